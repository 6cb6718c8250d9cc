/*
 * Static helpers for time formatting from nanoseconds, message dialogs, text measurement with the
 * current font, and checks of graph colors against reserved colors.
 */
package Tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

/**
 * Общие функции: время, сообщения, размеры текста, цвета графиков.
 */
public class GeneralLib
{
    /**
     * Used as the parent of message dialogs; with null, JOptionPane uses its default frame.
     */
    public static JApplet applet = null;

    // Цвета графиков по умолчанию (палитра FrameNewColor)
    public static Color[] listGraphColor = {
        new Color(255, 235, 0), new Color(255, 0, 255), new Color(255, 128, 255), new Color(255, 128, 128),
        new Color(255, 128, 0), new Color(128, 0, 128), new Color(128, 0, 0), new Color(128, 128, 255),
        new Color(255, 0, 128), new Color(128, 255, 0), new Color(128, 0, 255), new Color(128, 128, 0),
        new Color(128, 255, 128), new Color(128, 255, 255), new Color(0, 0, 0), new Color(0, 128, 255),
        new Color(0, 128, 128), new Color(0, 128, 0), new Color(0, 0, 255), new Color(0, 255, 255),
        new Color(0, 255, 128), new Color(0, 255, 0), new Color(170, 170, 170)
    };

    // Цвета, которые график использует сам: фон, области без качества, области маркеров
    private static final Color[] listNoUseColor = {Color.WHITE, Color.RED, Color.YELLOW};

    public static String TimeToString(long tNS)
    {
        return TimeToString(tNS, "dd/MM/yyyy HH:mm:ss.SSS");
    }

    public static String TimeToString(long tNS, String format)
    {
        // Nanoseconds become milliseconds, and anything below a millisecond is dropped. The time
        // is formatted in the default time zone.
        return new SimpleDateFormat(format).format(new Date(tNS / 1000000));
    }

    // Микросекунды внутри миллисекунды
    public static long GetMKSecOnly(long tNS)
    {
        // For example, 1234567890 ns gives 1234567 µs, and 567 is returned.
        return (tNS / 1000) % 1000;
    }

    public static void ShowMessage(String text, String title, int type)
    {
        JOptionPane.showMessageDialog(applet, text, title, type);
    }

    public static Rectangle2D TextRectangle(String s, Graphics2D graphics)
    {
        return graphics.getFontMetrics().getStringBounds(s, graphics);
    }

    public static int TextWidth(String s, Graphics2D graphics)
    {
        // The width is truncated to an int, not rounded.
        return (int) TextRectangle(s, graphics).getWidth();
    }

    public static int TextHeight(String s, Graphics2D graphics)
    {
        return (int) TextRectangle(s, graphics).getHeight();
    }

    public static boolean IsNoUseColor(Color color)
    {
        // Compares the full RGB value including alpha, so only exact matches count.
        for (Color c : listNoUseColor)
            if (c.getRGB() == color.getRGB())
                return true;
        return false;
    }

    public static boolean IsNearNoUseColor(Color color)
    {
        // A color is near a reserved color when each channel differs by at most 84: (200,200,200)
        // is near white, but the palette gray (170,170,170) differs by 85 and is not.
        for (Color c : listNoUseColor)
            if ((Math.abs(c.getRed() - color.getRed()) <= 84)
                    && (Math.abs(c.getGreen() - color.getGreen()) <= 84)
                    && (Math.abs(c.getBlue() - color.getBlue()) <= 84))
                return true;
        return false;
    }
}
