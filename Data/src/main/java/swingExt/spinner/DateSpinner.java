package swingExt.spinner;

import java.util.Date;

import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Спиннер даты и времени, отображаемых по шаблону pattern.
 */
public class DateSpinner extends JSpinner
{
    public DateSpinner(String pattern, Date value)
    {
        // Null bounds leave the date unlimited; milliseconds are the default step field.
        super(new SpinnerDateModel(value, null, null, java.util.Calendar.MILLISECOND));
        setEditor(new JSpinner.DateEditor(this, pattern));
    }
}
