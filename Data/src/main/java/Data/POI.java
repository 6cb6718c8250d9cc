/*
 * Exports the curves currently visible in the applet's graph in one of two forms. The COMTRADE
 * form is a .cfg and ASCII .dat pair, with every channel resampled at one common rate. The Excel
 * form is a streamed .xlsx workbook with an information sheet, an event table with one block of
 * columns per curve, and an optional time-correction sheet. Both exports pick the target file
 * through a Swing save dialog, show progress with a wait cursor, report the outcome in a message
 * box and return an empty string. The Excel path keeps its working state in static fields (current
 * sheet, style map, graph and the bErrorNULL flag), which the cell helpers read and set, so the
 * helpers always write into the sheet created last.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ColorScaleFormatting;
import org.apache.poi.ss.usermodel.ComparisonOperator;
import org.apache.poi.ss.usermodel.ConditionalFormattingRule;
import org.apache.poi.ss.usermodel.ConditionalFormattingThreshold;
import org.apache.poi.ss.usermodel.DataBarFormatting;
import org.apache.poi.ss.usermodel.ExtendedColor;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.streaming.SXSSFRow;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFConditionalFormattingRule;
import org.apache.poi.xssf.usermodel.XSSFPatternFormatting;
import org.apache.poi.xssf.usermodel.XSSFSheetConditionalFormatting;

/** Класс для записи в файлы XLSX и comtrade
 *
 */
public class POI
{
    /** наличие NULL при записи в файл  */
    static boolean bErrorNULL;
    /** стили для ячеек в файле Excel  */
    static Map<String, CellStyle> styles;
    /** лист в файле Excel  */
    static SXSSFSheet sheet;

    /** ссылка на объект Graph */
    static Graph graph ;
    /** количество столбцов на одном графике */
    final static int ColCount = 7;

    /** Возвращает название файла cfg, куда сохранить файл comtrade
     *
     */
    public static String SaveComtrade(String pathHint,String[] extensions)
    {
        // Stays null when the dialog is cancelled or closed; sayComtrade treats null or empty as
        // "nothing to do".
        String filename = null;

        JFileChooser fileopen = new JFileChooser();
        fileopen.updateUI();
        fileopen.setDialogTitle("Сохранить в файл...");
        fileopen.setDialogType(JFileChooser.SAVE_DIALOG);
        fileopen.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Turning off the accept-all filter leaves only the two ExtFileFilter entries added below
        // in the chooser's list.
        fileopen.setAcceptAllFileFilterUsed(false);
        fileopen.resetChoosableFileFilters();
        ExtFileFilter ff1 = new ExtFileFilter("cfg", "*.cfg — файлы comtrade");
        fileopen.addChoosableFileFilter(ff1);
        ExtFileFilter ff2 = new ExtFileFilter("*", "*.* — все файлы");
        fileopen.addChoosableFileFilter(ff2);
        // An empty or null hint leaves the chooser in its default directory; sayComtrade always
        // passes null.
        if((pathHint != null) && ( !"".equals(pathHint)) )
            fileopen.setCurrentDirectory(new File(pathHint));

        int ret = fileopen.showSaveDialog(null);
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File file = fileopen.getSelectedFile();
            filename = file.getPath();
            // Appends ".cfg" unless the chosen name already ends with it in any letter case, e.g.
            // "rec" becomes "rec.cfg" and "REC.CFG" is kept; sayComtrade relies on this suffix to
            // build the .dat name.
            if (filename.toLowerCase().endsWith(".cfg"))
                filename = file.getPath();
            else
                filename = file.getPath()+".cfg";
        }
        return filename;
    }

    /** Преображает вещественное число в строку с точкой в качестве разделителя
     *
     */
    public static String doubleToStringComtrade(double f) {
        // String.format uses the default locale, which may use a comma as the decimal separator;
        // the replace forces a point, e.g. 1.5 gives "1,500000" under such a locale and is written
        // as "1.500000". Always six decimals.
        return String.format("%f", f).replace(',', '.');
    }

    /** Функция записи файлов comtrade (.cfg и .dat)
     *
     */
    public static String sayComtrade(DataApplet applet,long tTimeBegin, long tTimeEnd)
    {
        // The shared error flag is reset at the start of every export.
        bErrorNULL = false;

        applet.SetCursor(Cursor.WAIT_CURSOR);

        // The wait cursor is already set while the dialog is open. This early return sits before
        // the try block, so it must restore the default cursor itself; the finally below does not
        // cover it.
        String filename = SaveComtrade(null,null);
        if( (filename == null) || (filename.isEmpty()) )
        {
            applet.SetCursor(Cursor.DEFAULT_CURSOR);
            return "";
        }

        FileOutputStream fileOut = null;
        try {
            // Kept in the static field so that other static members can reach the same graph.
            graph = applet.GetGraph();

            //заполняем список видимых кривых
            graph.CreateArrayDataVisible();

            List<ArrayData> listTIT = new ArrayList<>();
            List<ArrayData> listTS = new ArrayList<>();
            // Only curves with at least one point are exported. TIT and DTS curves become analog
            // channels and TS curves become digital channels, in visible order, which fixes the
            // A1..An and D1..Dn numbering in both files; curves of any other type are dropped.
            graph.listArrayDataVisible.stream()
                    .filter(arrayData -> arrayData.GetLen()>0)
                    .forEachOrdered(arrayData ->
                    {
                        if (arrayData.IsTypeTIT() || arrayData.IsTypeDTS())
                            listTIT.add(arrayData);
                        else if (arrayData.IsTypeTS())
                            listTS.add(arrayData);
                    });

            // Per analog channel: the smallest and largest written value, and the index found at
            // the previous sample step, which is reused as the start of the next lookup.
            double[] listMax = new double[listTIT.size()];
            double[] listMin = new double[listTIT.size()];
            int[] listTIT_Index = new int[listTIT.size()];
            int[] listTS_Index = new int[listTS.size()];
            for(int i=0;i<listTIT.size();i++)
            {
                // Starting at the opposite extremes lets the first written value replace both;
                // these values end up in the min and max fields of the channel lines in the .cfg.
                listMax[i] = -Double.MAX_VALUE;
                listMin[i] = Double.MAX_VALUE;
            }

            // Checked after the arrays are built; returning here still runs the finally block,
            // which restores the cursor, and no file has been created yet.
            if( (listTIT.isEmpty()) && (listTS.isEmpty()) )
            {
                GeneralLib.ShowMessage("Нет ТИТ или ТС для записи","Ошибка",JOptionPane.ERROR_MESSAGE);
                return "";
            }

            // Every visible curve is asked for its frequency over the interval, including curves
            // with no points or of a type that is not exported.
            int iFrequency[] = new int[graph.listArrayDataVisible.size()];

            int iFrequencyMax = -1;
            int iIndexFrequencyMax = -1;
           for(int i=0;i<graph.listArrayDataVisible.size();i++)
           {
                iFrequency[i] = graph.listArrayDataVisible.get(i).GetFrequency(tTimeBegin, tTimeEnd);
                if( iFrequency[i] > iFrequencyMax )
                {
                    iFrequencyMax = iFrequency[i];
                    iIndexFrequencyMax = i;
                }
           }
            // The sampling rate is the highest frequency any visible curve reports, but never
            // below 32000. For example, a maximum of 10000 becomes 32000 and a maximum of 50000 is
            // kept; the index is cleared whenever the floor applies.
            if(iFrequencyMax < 32000)
            {
                iFrequencyMax = 32000;
                iIndexFrequencyMax = -1;
            }

           long tTimeStart;
           // The trigger timestamp in the .cfg is the start cursor's time when that cursor exists,
           // otherwise the start of the interval.
           CursorTime cur = applet.cursors.GetCursor(CursorTime.STRING_START);
            if(cur != null)
               tTimeStart = cur.GetTime();
            else
                tTimeStart = tTimeBegin;

            int iCountPoint = 0;
            // The .dat name is built by cutting after the dot of the final ".cfg" and adding
            // "dat", e.g. "rec.cfg" gives ii=3 and "rec."+"dat". The guard rejects names where
            // ".cfg" is not the last four characters.
            int ii = filename.toLowerCase().lastIndexOf(".cfg");
            if(ii != filename.length()-4)
            {
                //Это не cfg файл
                GeneralLib.ShowMessage("Расширение файла не cfg","Ошибка",JOptionPane.ERROR_MESSAGE);
                return "";
            }
            String filename2 = filename.substring(0,++ii)+"dat";
            //открываем
            fileOut = new FileOutputStream(filename2);

            ArrayData ad = (iIndexFrequencyMax >= 0) ? graph.listArrayDataVisible.get(iIndexFrequencyMax) : null;
            // Times are in nanoseconds. Samples run from tTimeBegin to tTimeEnd inclusive, one
            // step of 1e9/rate apart; at 32000 the step is 31250 ns, so a 1 ms interval yields 33
            // rows (offsets 0 through 1000000).
            long time = tTimeBegin;
            String s;
            while(time <= tTimeEnd)
            {
                // Each row starts with the sample number counted from 1 and the offset from the
                // start in microseconds, e.g. the third sample at 32000 gives "3,62".
                s = (++iCountPoint)+","+((time-tTimeBegin)/1000);
                for(int i=0;i<listTIT.size();i++)
                {
                    // GetDataForTime receives the index found at the previous step; a negative
                    // result writes 0 and leaves the stored index unchanged for the next step.
                    int iIndex = listTIT.get(i).GetDataForTime(listTIT_Index[i],time);
                    if(iIndex >= 0)
                    {
                        listTIT_Index[i]    =iIndex;

                        Data d = listTIT.get(i).GetData(iIndex);
                        double v;
                        // A point with non-zero quality is written as 0, and that 0 also counts
                        // toward the channel's min and max.
                        if( d.GetQuallity() == 0 )
                            v = d.value;
                        else
                            v = 0;
                        s = s + ","+doubleToStringComtrade(v);
                        if(listMax[i] < v)
                            listMax[i] = v;
                        if(listMin[i] > v)
                            listMin[i] = v;
                    }
                    else
                        s = s + ",0";
                }
                for(int i=0;i<listTS.size();i++)
                {
                    int iIndex = listTS.get(i).GetDataForTime(listTS_Index[i],time);
                    if(iIndex >= 0)
                    {
                        listTS_Index[i]    =iIndex;

                        Data d = listTS.get(i).GetData(iIndex);
                        // A digital channel reads 1 only when the value is positive and the
                        // quality is zero; a missing, non-positive or bad-quality point gives 0.
                        if( (d.value > 0) && ( d.GetQuallity() == 0 ) )
                            s = s + ",1";
                        else
                            s = s + ",0";
                    }
                    else
                        s = s + ",0";
                }

                s = s + "\r\n";
                // Each row ends with CR LF and is encoded with the platform default charset, as
                // are all header lines below.
                fileOut.write(s.getBytes());

                // Integer division truncates the step, e.g. a rate of 48000 gives 20833 ns instead
                // of 20833.33, so the real spacing is slightly shorter than 1/rate.
                time += 1000000000L/iFrequencyMax;
            }
            //закрываем
            fileOut.close();

            // The .cfg is written after the .dat because the channel min and max and the sample
            // count are only known once sampling has finished.
            fileOut = new FileOutputStream(filename);
            // Station line: the station name, then the device name followed by "N" and its number,
            // then 2000 as the third field.
            s = graph.sInfo_NameStation+","+graph.sInfo_NameDevice+" N"+graph.sInfo_NumberDevice+","+2000+"\r\n";
            fileOut.write(s.getBytes());
            // Channel-count line: the total, then the analog count with "A" and the digital count
            // with "D", e.g. 3 analog and 2 digital give "5,3A,2D".
            s = listTIT.size()+listTS.size()+","+listTIT.size()+"A,"+listTS.size()+"D\r\n";
            fileOut.write(s.getBytes());
            for(int i=0;i<listTIT.size();i++)
            {
                // Analog channel line: index, name, empty phase and circuit fields, unit,
                // multiplier 1, offset 0, skew 0, the observed min and max, primary and secondary
                // ratios 1 and 1, and "P".
                s = "A"+(i+1)+","+listTIT.get(i).GetNamePublicFullShort()+",,,"+listTIT.get(i).GetUnit()+",1,0,0,"+doubleToStringComtrade(listMin[i])+","+doubleToStringComtrade(listMax[i])+",1,1,P\r\n";
                fileOut.write(s.getBytes());
            }
            for(int i=0;i<listTS.size();i++)
            {
                // Digital channel line: index, name, an empty field and 0.
                s = "D"+(i+1)+","+listTS.get(i).GetNamePublicFullShort()+",,0\r\n";
                fileOut.write(s.getBytes());
            }
            // After the channel lines: the line frequency from the graph, then "1" sampling rate,
            // then that rate with the last sample number, which equals the number of rows written
            // to the .dat.
            s = graph.sInfo_LineFrequency+"\r\n";
            fileOut.write(s.getBytes());
            s = "1\r\n";
            fileOut.write(s.getBytes());
            s = iFrequencyMax+","+iCountPoint+"\r\n";
            fileOut.write(s.getBytes());
            // First-sample and trigger timestamps: the millisecond text followed by three more
            // digits from GetMKSecOnly, giving microsecond resolution to match the .dat offsets.
            s = GeneralLib.TimeToString(tTimeBegin,"dd/MM/yyyy,HH:mm:ss.SSS") + String.format("%03d", GeneralLib.GetMKSecOnly(tTimeBegin)) + "\r\n";
            fileOut.write(s.getBytes());
            s = GeneralLib.TimeToString(tTimeStart,"dd/MM/yyyy,HH:mm:ss.SSS") + String.format("%03d", GeneralLib.GetMKSecOnly(tTimeStart)) + "\r\n";
            fileOut.write(s.getBytes());
            // The data file type and the time multiplier 1 match the plain-text rows and the
            // microsecond offsets already written.
            s = "ASCII\r\n";
            fileOut.write(s.getBytes());
            s = "1\r\n";
            fileOut.write(s.getBytes());
            //закрываем
            fileOut.close();

            // Reached only when both files have been written and closed.
            GeneralLib.ShowMessage("Файл записан успешно.", "Информация", JOptionPane.INFORMATION_MESSAGE);
        }
        catch(IOException ex)
        {
            // An IOException from either file ends up here; any file already written stays on
            // disk.
            GeneralLib.ShowMessage("Ошибка записи в файл"+filename+":\n"+ex.getLocalizedMessage(),"Ошибка",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            //снимаем курсор Ожидание при выходе
            applet.SetCursor(Cursor.DEFAULT_CURSOR );
            //закрываем файл, если запись прервана
            if (fileOut != null)
                try { fileOut.close(); } catch (IOException ex) { System.out.println(ex.getMessage()); }
        }
        // Returns "" on every path; the result is reported only through message boxes.
        return "";
    }

    /**
     * Asks for an .xlsx target the same way SaveComtrade does for .cfg, appending ".xlsx" unless
     * the name already ends with it in any letter case, e.g. "report" becomes "report.xlsx".
     * Returns null on cancel.
     */
    public static String Save(String pathHint,String[] extensions)
    {
        String filename = null;

        JFileChooser fileopen = new JFileChooser();
        fileopen.updateUI();
        fileopen.setDialogTitle("Сохранить в файл...");
        fileopen.setDialogType(JFileChooser.SAVE_DIALOG);
        fileopen.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileopen.setAcceptAllFileFilterUsed(false);
        fileopen.resetChoosableFileFilters();
        ExtFileFilter ff1 = new ExtFileFilter("xlsx", "*.xlsx — файлы Excel");
        fileopen.addChoosableFileFilter(ff1);
        ExtFileFilter ff2 = new ExtFileFilter("*", "*.* — все файлы");
        fileopen.addChoosableFileFilter(ff2);
        if((pathHint != null) && ( !"".equals(pathHint)) )
            fileopen.setCurrentDirectory(new File(pathHint));

        int ret = fileopen.showSaveDialog(null);
        if (ret == JFileChooser.APPROVE_OPTION)
        {
            File file = fileopen.getSelectedFile();
            filename = file.getPath();
            if (filename.toLowerCase().endsWith(".xlsx"))
                filename = file.getPath();
            else
                filename = file.getPath()+".xlsx";
        }
        return filename;
    }

    /** Функция записи .xlsx в файл
     *
     */

    public static String sayExcel(DataApplet applet,long tTimeBegin, long tTimeEnd) throws IllegalAccessException, NoSuchMethodException, IllegalArgumentException, InvocationTargetException
    {
        bErrorNULL = false;

        // No wait cursor is set before this dialog, so a cancel needs no cursor reset.
        String filename = Save(null,null);
        if( (filename == null) || (filename.isEmpty()) )
        {
            return "";
        }

        FileOutputStream out;
        try {
            //создаем файл
            out = new FileOutputStream(filename);
        }
        catch(FileNotFoundException ex)
        {
            // The stream is opened before any workbook work, so an unwritable path is reported
            // right away; the wait cursor is not yet set at this return.
            Logger.getLogger(POI.class.getName()).log(Level.SEVERE, null, ex);
            GeneralLib.ShowMessage("Ошибка открытия файла "+filename+":\n"+ex.getLocalizedMessage(), "Ошибка", JOptionPane.ERROR_MESSAGE);
            //нет права на создание файла
            return "";
        }

        //ставим курсор Ожидание
        applet.SetCursor(Cursor.WAIT_CURSOR);

        // Declared outside the try so the finally block can dispose it. The workbook is created
        // with a window of 100 rows: older rows are flushed to temporary files, so rows are filled
        // top-down and each is finished (height included) before moving on.
        SXSSFWorkbook wb = null;
        // Try-with-resources closes the stream on every exit, including the early returns on
        // bErrorNULL below.
        try (out)
        {
    //создаем книгу
            wb = new SXSSFWorkbook(100);	//выделяем память с учетом сброса на диск

            graph = applet.GetGraph();
            //заполняем список видимых кривых
            graph.CreateArrayDataVisible();
            // Read once; every later loop and both range builders use the same visible list, so a
            // curve's position n always maps to columns n*ColCount onward.
            int iListArrayDataVisibleSize = graph.listArrayDataVisible.size();

    // styles
            styles = createStyles(wb);

    // create a new sheet
            sheet = wb.createSheet("Информация");
            // Information sheet: title in B1, then depth, start and end in rows 2 to 4 (1-based),
            // an empty row, the "initial state" title and a table with one row per curve.
            int iRow = 0;
            int iCol = 1;
        //	Заголовок
            setValue(iRow, iCol++, "Информация", "titleGraph2");
            // setHeight calls need the row to exist; they come right after a write to that row.
            sheet.getRow(iRow).setHeight((short) 400 );

            iRow++;
            iCol = 0;

             //добавляем глубину
            setValue(iRow, iCol++, "Глубина", null);
            // Depth is the formula B4-B3, the end minus the start written on the next two rows.
            // The OnlyTime format "[h]:MM:ss" keeps counting hours past 24, e.g. a 26-hour span
            // shows 26:00:00.
            setFormula(iRow, iCol++, "B4-B3", "OnlyTime");
            sheet.getRow(iRow).setHeight((short) 300 );	//задаем высоту строки

            iRow++;
            iCol = 0;
            //добавляем Начало
            setValue(iRow, iCol++, "Начало", null);
            // Nanoseconds divided by 1000000 give the milliseconds Date needs, dropping the
            // sub-millisecond part, e.g. 1500000123 ns becomes 1500 ms.
            setValue(iRow, iCol++, new Date(tTimeBegin/1000000L), null);
            sheet.getRow(iRow).setHeight((short) 300 );	//задаем высоту строки

            iRow++;
            iCol = 0;
            //добавляем Конец
            setValue(iRow, iCol++, "Окончание", null);
            setValue(iRow, iCol++, new Date(tTimeEnd/1000000L), null);
            sheet.getRow(iRow).setHeight((short) 300 );	//задаем высоту строки
            //сделать ширину столбцов
            sheet.setColumnWidth(0, 256 * 14);
            sheet.setColumnWidth(1, 256 * 24);
            sheet.setColumnWidth(2, 256 * 10);
            sheet.setColumnWidth(3, 256 * 14);
            sheet.setColumnWidth(4, 256 * 10);
            sheet.setColumnWidth(5, 256 * 10);
            sheet.setColumnWidth(6, 256 * 24);  // Дата и время
            sheet.setColumnWidth(7, 256 * 10);  // + время

            // Skips to row 4 (0-based) and creates it empty; the "initial state" title goes on row
            // 5.
            iRow++;
            //создаем пустую строку
            setRow(iRow++);
            iCol = 1;
            //добавляем "Начальное состояние"
            setValue(iRow, iCol++, "Начальное состояние", "titleGraph2");
            sheet.getRow(iRow).setHeight((short) 400 );	//задаем высоту строки

            //добавляем заголовок
            iRow++;
            iCol = 0;
            // The eight headers match the eight columns filled per curve below.
            setValue(iRow, iCol++, "№ графика", "title");
            setValue(iRow, iCol++, "Название", "title");
            setValue(iRow, iCol++, "Тип", "title");
            setValue(iRow, iCol++, "Значение", "title");
            setValue(iRow, iCol++, "Единица измерения", "title");
            setValue(iRow, iCol++, "Качество (HEX)", "title");
            setValue(iRow, iCol++, "Дата и время (мс)", "title");
            setValue(iRow, iCol++, " + время (мкс)", "title");
            sheet.getRow(iRow).setHeight((short) 600 );

            iRow++;
            iCol = 0;
            //заполняем начальное состояние
            List<Integer> listFirstIndex = new ArrayList<>();
            listFirstIndex.clear();
            for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
            {
                ArrayData arrayData = graph.listArrayDataVisible.get(iArrayData);

                // The int overload writes a plain numeric cell: the 1-based position of the curve
                // in the visible list.
                setValue(iRow, iCol + 0, iArrayData +1);
                setValue(iRow, iCol + 1, arrayData.GetNamePublicFullShort(),"Center");
                listFirstIndex.add(iArrayData, 0);
                //инициализируем массив индексом первого элемента после начала
                if(arrayData.GetLen() > 0)
                {
                    // The scan stops at the first point later than the start, so it relies on
                    // time-ascending points. Example: points at 5, 8, 12 and a start of 10 give 2,
                    // and the initial state comes from index 1 (time 8).
                    for (int i = 0; i < arrayData.GetLen(); i++)
                    {
                        if (arrayData.GetData(i).GetTimeNanoSec() <= tTimeBegin)
                            listFirstIndex.set(iArrayData, i + 1);
                        else
                            break;
                    }
                }
                // iIndex-1 is the last point at or before the start, used for every cell of this
                // row.
                int iIndex = listFirstIndex.get(iArrayData);
                if(arrayData.IsTypeTS() )
                {
                    setValue(iRow, iCol + 2, "ТС","Center");
                    if(iIndex != 0)
                    {
                        setValue(iRow, iCol + 3, arrayData.GetData(iIndex-1).GetValue(),"ValueTS");
                        // Quality and marker are written as hex text, e.g. 8192 gives "0x2000";
                        // the events sheet colours the same text.
                        setValue(iRow, iCol + 5, "0x"+Integer.toHexString(arrayData.GetData(iIndex-1).GetQuallityAndMarker()),null);
                        setValue(iRow, iCol + 6, new Date(arrayData.GetData(iIndex-1).GetTimeMlSec()),null);
                        // The sub-millisecond part in nanoseconds divided by 1000 gives
                        // microseconds, shown with three decimals, e.g. 123456 ns shows as
                        // 123.456.
                        setValue(iRow, iCol + 7, arrayData.GetData(iIndex-1).GetTimeOnlyNanoSec()/1000.0,"mkSec_double");
                    }
                    else
                        setValue(iRow, iCol + 3, "нет","Center");
                }
                else
                {
                    // Every curve that is not TS is labelled ТИТ here, DTS curves included.
                    setValue(iRow, iCol + 2, "ТИТ","Center");
                    if(iIndex != 0)
                    {
                        setValue(iRow, iCol + 3, arrayData.GetData(iIndex-1).GetValue(),null);
                        setValue(iRow, iCol + 4, arrayData.GetUnit(),"Center");
                        setValue(iRow, iCol + 5, "0x"+Integer.toHexString(arrayData.GetData(iIndex-1).GetQuallityAndMarker()),"Quality");
                        setValue(iRow, iCol + 6, new Date(arrayData.GetData(iIndex-1).GetTimeMlSec()),null);
                        setValue(iRow, iCol + 7, arrayData.GetData(iIndex-1).GetTimeOnlyNanoSec()/1000.0,"mkSec_double");
                    }
                    else
                    {
                        setValue(iRow, iCol + 3, "нет","Center");
                        // The unit is still written when the curve has no value at the start.
                        setValue(iRow, iCol + 4, arrayData.GetUnit(),null);
                    }
                }
                sheet.getRow(iRow).setHeight((short) 300 );

                iRow++;
            }

            //добавляем лист События
        sheet = wb.createSheet("События");
            // Assigning the static sheet sends all later helper writes to the events sheet; the
            // information sheet is not touched after this.
            iRow = 0;
        // сделать заголовк столбика
            for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
            {
                // Row 0: each curve's name, merged across the first six columns of its
                // seven-column block; the seventh stays empty as a separator.
                ArrayData arrayData = graph.listArrayDataVisible.get(iArrayData);
                WriteHead_Name(arrayData,iRow,iArrayData*ColCount);
                // bErrorNULL means a row or cell could not be created. The export is abandoned;
                // the stream is still closed and the workbook disposed, and the file created
                // earlier is left without a workbook written into it.
                if(bErrorNULL)
                {
                    GeneralLib.ShowMessage("Ошибка создания файла "+filename+".\nНет памяти!", "Ошибка", JOptionPane.ERROR_MESSAGE);
                    return "";
                }
            }
            sheet.getRow(iRow).setHeight((short) 600 );

            iRow++;
            for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
            {
                ArrayData arrayData = graph.listArrayDataVisible.get(iArrayData);
                // Row 1: the column headers of each curve's block.
                WriteHead(arrayData,iRow,iArrayData*ColCount);
                if(bErrorNULL)
                {
                    GeneralLib.ShowMessage("Ошибка создания файла "+filename+".\nНет памяти!", "Ошибка", JOptionPane.ERROR_MESSAGE);
                    return "";
                }
            }
            sheet.getRow(iRow).setHeight((short) 1000 );

            // Running event number per curve, so each block numbers its own events from 1.
            List<Integer> listCountEvent = new ArrayList<>();
            listCountEvent.clear();
            for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
                listCountEvent.add(0);

            List<Integer> listIndex = new ArrayList<>();
            listIndex.clear();
            for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
            {
                // Starts each curve at its last point at or before tTimeBegin when there is one,
                // so the state at the start is the first event listed; otherwise it starts at the
                // first point.
                int iIndex = listFirstIndex.get(iArrayData);
                if(iIndex >0)
                    -- iIndex;
                listIndex.add(iIndex);
            }

            //добавляем все события: в каждой строке по одному событию каждого графика
            iRow++;
            // Each pass writes at most one event per curve, all into the same row. Example: curve
            // A at times 1, 2, 3 and curve B at 2, with start 2, give a row with A@2 and B@2, then
            // a row with A@3 only.
            boolean bNewRow;
            do
            {           //цикл, пока в массивах остаются события
                bNewRow = false;
                for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
                {
                    ArrayData arrayData = graph.listArrayDataVisible.get(iArrayData);

                    int iLen = arrayData.GetLen();
                    //ищем следующее событие (увеличивая индекс)
                    int iIndex = listIndex.get(iArrayData);
                    // Scans forward for the next point that is not virtual and not later than
                    // tTimeEnd, writes it, and stops for this curve until the next pass.
                    while(iIndex < iLen)
                    {
                        Data data = arrayData.GetData(iIndex);
                        // The index moves on before the checks, so each point is visited once
                        // whether it is written or skipped.
                        listIndex.set(iArrayData, iIndex + 1);
                        if(!data.GetVirtualEvent())
                        {
                            // Points after tTimeEnd are consumed without being written, so once a
                            // curve passes the end its remaining points are used up in a single
                            // pass.
                            if (data.GetTimeNanoSec() <= tTimeEnd)
                            {
                               //счетчик событий
                                int iCountEvent = listCountEvent.get(iArrayData) + 1;
                                listCountEvent.set(iArrayData, iCountEvent);

                                //записываем событие в файл
                                WriteEvent(arrayData, data, iCountEvent, iRow, iArrayData * ColCount);

                                if (bErrorNULL)
                                {
                                    GeneralLib.ShowMessage("Ошибка создания файла " + filename + ".\nНет памяти!", "Ошибка", JOptionPane.ERROR_MESSAGE);
                                    return "";
                                }
                                bNewRow = true;

                                break;
                            }
                        }
                        ++iIndex;
                    }
                }
                // The row advances only if some curve wrote into it; curves that run out earlier
                // leave their block empty in later rows.
                if(bNewRow)
                {
                    sheet.getRow(iRow).setHeight((short) 300 );
                    iRow++;
                }
                //проверяем, остались ли необработанные события
                for(int iArrayData=0;iArrayData<iListArrayDataVisibleSize;iArrayData++)
                {
                    // Another pass runs while any curve has unvisited points. Indices only grow,
                    // so the loop ends after at most as many passes as there are points.
                    ArrayData arrayData = graph.listArrayDataVisible.get(iArrayData);
                    if (listIndex.get(iArrayData) < arrayData.GetLen())
                    {
                        bNewRow = true;
                        break;
                    }

                }
            }
            while(bNewRow);

            //расставляем условное форматирование
            XSSFSheetConditionalFormatting sheetFormatting = (XSSFSheetConditionalFormatting) sheet.getSheetConditionalFormatting();

            // One range per curve. This array is filled for the quality column first and refilled
            // later for the microsecond column.
            CellRangeAddress[] rg = new CellRangeAddress[iListArrayDataVisibleSize];

            //Качество: зеленая = 0
            XSSFConditionalFormattingRule cfRuleQualityOK = sheetFormatting.createConditionalFormattingRule(ComparisonOperator.EQUAL, "\"0x0\"");
            //заливка
            XSSFPatternFormatting fFill = cfRuleQualityOK.createPatternFormatting();
            // The three quality rules compare the cell's text with quoted strings, since quality
            // is written as text such as "0x0" or "0x2000".
            fFill.setFillBackgroundColor(new XSSFColor(Color.GREEN));

            // Offset 6 is 1-based, so it names block column 5, the quality column of each curve,
            // from row 3 to the last row.
            ListArrayDataToRangeAddress(rg,6);
            sheetFormatting.addConditionalFormatting(rg, cfRuleQualityOK);

            //Качество: желтая = 2000
            XSSFConditionalFormattingRule cfRuleQualityMark = sheetFormatting.createConditionalFormattingRule(ComparisonOperator.EQUAL, "\"0x2000\"");
            //заливка
            XSSFPatternFormatting fFill2 = cfRuleQualityMark.createPatternFormatting();
            // Second rule on the same quality ranges, for the text "0x2000".
            fFill2.setFillBackgroundColor(new XSSFColor(Color.YELLOW));
            sheetFormatting.addConditionalFormatting(rg, cfRuleQualityMark);

            //Качество: красная если больше 0
            XSSFConditionalFormattingRule cfRuleQuality = sheetFormatting.createConditionalFormattingRule(ComparisonOperator.GT, "\"0x0\"");
            //заливка
            XSSFPatternFormatting fFill3 = cfRuleQuality.createPatternFormatting();
            // Third rule on the same ranges: a text comparison greater than "0x0".
            fFill3.setFillBackgroundColor(new XSSFColor(Color.RED));
            sheetFormatting.addConditionalFormatting(rg, cfRuleQuality);

            // Each curve gets its own colour scale on its event-number column (offset 1), so the
            // scale runs between that curve's own smallest and largest numbers.
            for(int iIndex=0;iIndex<iListArrayDataVisibleSize;iIndex++)
            {
                //№ события: цветовая шкала от минимума к максимуму
                 XSSFConditionalFormattingRule cfRuleCount = sheetFormatting.createConditionalFormattingColorScaleRule();
                 ColorScaleFormatting clrFmt = cfRuleCount.getColorScaleFormatting();
                 clrFmt.setNumControlPoints(2);

                // The two RGB triples are the colours of the lower and upper ends of the scale;
                // the same pair is used by every scale in this sheet.
                byte[] rgb1 = new byte[] { (byte) 99, (byte) 190,(byte) 123};
                byte[] rgb2 = new byte[] { (byte)255, (byte) 239,(byte) 156};
                org.apache.poi.ss.usermodel.Color[] colors = new org.apache.poi.ss.usermodel.Color[] { new XSSFColor(rgb1), new XSSFColor(rgb2)};
                clrFmt.setColors(colors);
                // MIN and MAX thresholds follow whatever values end up in the range rather than
                // fixed numbers.
                clrFmt.getThresholds()[0].setRangeType(ConditionalFormattingThreshold.RangeType.MIN);
                clrFmt.getThresholds()[1].setRangeType(ConditionalFormattingThreshold.RangeType.MAX);

                CellRangeAddress[] rg2 = new CellRangeAddress[1];
                ArrayDataToRangeAddress(rg2,1,iIndex);
                sheetFormatting.addConditionalFormatting(rg2, cfRuleCount);
            }

            // Same per-curve scale on the date column (offset 2), so the earliest and latest
            // events of each curve sit at the two ends.
            for(int iIndex=0;iIndex<iListArrayDataVisibleSize;iIndex++)
            {
                // Время: цветовая шкала от минимума к максимуму
                 XSSFConditionalFormattingRule cfRuleTime = sheetFormatting.createConditionalFormattingColorScaleRule();
                 ColorScaleFormatting clrFmtTime = cfRuleTime.getColorScaleFormatting();
                 clrFmtTime.setNumControlPoints(2);

                byte[] rgb1 = new byte[] { (byte) 99, (byte) 190,(byte) 123};
                byte[] rgb2 = new byte[] { (byte)255, (byte) 239,(byte) 156};
                org.apache.poi.ss.usermodel.Color[] colors = new org.apache.poi.ss.usermodel.Color[] { new XSSFColor(rgb1), new XSSFColor(rgb2)};
                clrFmtTime.setColors(colors);
                clrFmtTime.getThresholds()[0].setRangeType(ConditionalFormattingThreshold.RangeType.MIN);
                clrFmtTime.getThresholds()[1].setRangeType(ConditionalFormattingThreshold.RangeType.MAX);

                CellRangeAddress[] rg2 = new CellRangeAddress[1];
                ArrayDataToRangeAddress(rg2,2,iIndex);
                sheetFormatting.addConditionalFormatting(rg2, cfRuleTime);
            }

            //Микросекунды: цветовая шкала от 0 до 1000
            XSSFConditionalFormattingRule cfRuleTime2 = sheetFormatting.createConditionalFormattingColorScaleRule();
            // One rule covers the microsecond column of all curves, with fixed thresholds 0 and
            // 1000, so 500 µs is midway in every block.
            ColorScaleFormatting clrFmtTime2 = cfRuleTime2.getColorScaleFormatting();
            clrFmtTime2.setNumControlPoints(2);

           byte[] rgb1 = new byte[] { (byte) 99, (byte) 190,(byte) 123};
           byte[] rgb2 = new byte[] { (byte)255, (byte) 239,(byte) 156};
           org.apache.poi.ss.usermodel.Color[] colors = new org.apache.poi.ss.usermodel.Color[] { new XSSFColor(rgb1), new XSSFColor(rgb2)};
           clrFmtTime2.setColors(colors);
           clrFmtTime2.getThresholds()[0].setRangeType(ConditionalFormattingThreshold.RangeType.NUMBER);
           clrFmtTime2.getThresholds()[0].setValue(0.0);
           clrFmtTime2.getThresholds()[1].setRangeType(ConditionalFormattingThreshold.RangeType.NUMBER);
           clrFmtTime2.getThresholds()[1].setValue(1000.0);

            // Offset 3 names block column 2, the microsecond column; rg is overwritten with these
            // ranges.
            ListArrayDataToRangeAddress(rg,3);
            sheetFormatting.addConditionalFormatting(rg, cfRuleTime2);

            //Прогресс бар
            for(int iIndex=0;iIndex<iListArrayDataVisibleSize;iIndex++)
            {
                // A data bar per curve on block column 4 (offset 5), whose cells hold a formula
                // copying the value, so the bar shows relative size next to the number.
                SheetConditionalFormatting sheetCF = sheet.getSheetConditionalFormatting();
                ExtendedColor color = sheet.getWorkbook().getCreationHelper().createExtendedColor();
                color.setARGBHex("FF008AEF");
                ConditionalFormattingRule rule1 = sheetCF.createConditionalFormattingRule(color);
                DataBarFormatting db1 = rule1.getDataBarFormatting();

                // Icon-only hides the copied number, leaving just the bar in that column.
                db1.setIconOnly(true);
                db1.getMinThreshold().setRangeType(ConditionalFormattingThreshold.RangeType.MIN);
                db1.getMaxThreshold().setRangeType(ConditionalFormattingThreshold.RangeType.MAX);

                CellRangeAddress[] rg2 = new CellRangeAddress[1];
                ArrayDataToRangeAddress(rg2, 5, iIndex);
                sheetCF.addConditionalFormatting(rg2, rule1);
            }

            // Freezes the two top rows (curve names and headers) and no columns.
            sheet.createFreezePane( 0, 2 );

            //Добавляем корректировки времени
            List<DataTimeCorrect> listTimeCorrect = applet.GetListTimeCorrect();
            // The corrections sheet is added only when the applet returns a list; an empty list
            // still gives a sheet with only the headers.
            if(listTimeCorrect != null)
            {
                //добавляем лист корректировки времени
                sheet = wb.createSheet("Корректировки времени");

                iCol = 0;
                iRow = 0;
                //	Заголовок
                setValue(iRow, 1, "Корректировки времени", "titleGraph2");
                sheet.setColumnWidth(1, 256 * 24);  // Дата и время

                iRow++;
                setValue(iRow, iCol++, "№", "title");
                setValue(iRow, iCol++, "Время", "title");
                setValue(iRow, iCol++, "Время (мкс)", "title");
                // At this point iCol is 3, so the 15-character width goes to the "Корректировка
                // (нс)" column written next.
                sheet.setColumnWidth(iCol, 256 * 15);
                setValue(iRow, iCol++, "Корректировка (нс)", "title");

                iCol = 0;
                for (int i = 0; i < listTimeCorrect.size(); i++)
                {
                    iRow++;
                    setValue(iRow, iCol + 0, i + 1);
                    setValue(iRow, iCol + 1, new Date(listTimeCorrect.get(i).GetTime() / 1000000L), null);
                    // The correction time is split like the event times: milliseconds for the
                    // Date, and the remaining nanoseconds shown in microseconds, e.g. 1234567890
                    // gives 1234 ms and 567.89 µs.
                    long tOnlyNanoSec = listTimeCorrect.get(i).GetTime() % 1000000L;
                    setValue(iRow, iCol + 2, tOnlyNanoSec / 1000.0, "mkSec_double");
                    // The correction is cast to int, which drops any fraction of it.
                    setValue(iRow, iCol + 3, (int) listTimeCorrect.get(i).GetCorrect());
                }
            }

            // Sheets are created in the order information (0), events (1), corrections (2), so the
            // file opens on the events sheet.
            wb.setActiveSheet(1);
            //записываем созданный в памяти Excel документ в файл
            wb.write(out);
            // Closing here flushes the file before the success message; try-with-resources closes
            // it again on exit.
            out.close();
            GeneralLib.ShowMessage("Файл записан успешно.", "Информация", JOptionPane.INFORMATION_MESSAGE);
        }
        catch(Error ex)
        {
            // Errors such as OutOfMemoryError raised while building the workbook are reported here
            // instead of propagating.
            GeneralLib.ShowMessage("Ошибка при создании структуры"+filename+":\n"+ex.getLocalizedMessage(),"Ошибка",JOptionPane.ERROR_MESSAGE);
        }
        catch(IOException ex)
        {
            GeneralLib.ShowMessage("Ошибка записи в файл "+filename+":\n"+ex.getLocalizedMessage(),"Ошибка",JOptionPane.ERROR_MESSAGE);
        }
        finally
        {
            //снимаем курсор Ожидание при выходе
            applet.SetCursor(Cursor.DEFAULT_CURSOR );
            //удаляем временные файлы книги
            if (wb != null)
                wb.dispose();
        }

        // Every path returns ""; results are reported only through message boxes.
        return "";
    }

    /** расставить условное форматирование
     *
     */
    private static void ListArrayDataToRangeAddress(CellRangeAddress[] rg, int iOffset)
    {
        //расставляем условное форматирование
        int iRowLast = sheet.getLastRowNum() + 1;
        // Fills rg[i] with the same column of every curve's block, from row 3 (the first event
        // row) to the last row; getLastRowNum is 0-based, hence the +1 above. rg needs at least
        // one slot per visible curve.
        int iListArrayDataVisibleSize = graph.listArrayDataVisible.size();
        String sCol;
        String sRange;
        for(int iIndex=0;iIndex<iListArrayDataVisibleSize;iIndex++)
        {
            sCol = DigitsToChars(iIndex*ColCount + iOffset );

            // Example: offset 6 for curve 1 gives DigitsToChars(13) = "M", hence "M3:M<last>".
            sRange = sCol + "3:" + sCol + iRowLast;
            rg[iIndex] = CellRangeAddress.valueOf(sRange);
        }
    }

    /** Установить Range для одного Index
     *
     */
    private static void ArrayDataToRangeAddress(CellRangeAddress[] rg, int iOffset , int iIndexListArrayData)
    {
        //расставляем условное форматирование
        int iRowLast = sheet.getLastRowNum() + 1;
        // Same as above for a single curve, e.g. offset 1 for curve 2 gives DigitsToChars(15) =
        // "O", hence the range "O3:O<last>".
        String sCol = DigitsToChars(iIndexListArrayData*ColCount + iOffset);

        String sRange = sCol + "3:" + sCol + iRowLast;
        rg[0] = CellRangeAddress.valueOf(sRange);
    }

    /** Преобразование номера столбца (начиная с 1) в буквы A, B и т.д.
     *
     */
    public static String DigitsToChars(int number)
    {
      // Builds letters from right to left in bijective base 26: 1 is A, 26 is Z. For 28: i=28 adds
      // 'B' and moves to 27/26=1, then i=1 adds 'A', giving "AB". An input of 0 returns "".
      String res = "";
      for (int i = number; i != 0;  i = (i - 1) / 26)
      {
        res = String.format("%c%s", ((i - 1) % 26) + 'A', res);
      }
      return res;
    }

    /** Записываем заголовок с названием графика
     *
     */
    private static void WriteHead_Name(ArrayData arrayData,int iRow, int iCol)
    {
        // The caller checks bErrorNULL after this call.
        setValue(iRow, iCol, arrayData.GetNamePublicFullShort(),"titleGraph");

        // Merges ColCount-1 = 6 columns from the block start, e.g. curve 1 covers columns 7
        // through 12; the block's last column stays outside the merge.
        CellRangeAddress region = new CellRangeAddress(iRow, iRow, iCol, iCol + ColCount - 2);
        sheet.addMergedRegion(region);
    }

    /** функция записи заголовка для графика
     *
     */
    private static void WriteHead(ArrayData arrayData,int iRow, int iCol)
    {
        // Writes the headers in the same column order as WriteEvent, stopping at the first failed
        // write so that bErrorNULL stays set for the caller.
        setValue(iRow, iCol++, "№ события", "title");
        if(bErrorNULL)
            return;

        setValue(iRow, iCol++, "Дата и время (мс)", "title");
        if(bErrorNULL)
            return;
        //задаем ширину столбца
        sheet.setColumnWidth(iCol-1, 6144);

        setValue(iRow, iCol++, " + время (мкс)", "title");
        if(bErrorNULL)
            return;

        if(arrayData.IsTypeTS())
        {
            setValue(iRow, iCol++, "Значение (0/1)", "title");
            if(bErrorNULL)
                return;
        }
        else
        {
            // The unit is added in parentheses only when it is not empty, e.g. "Значение (V)"; TS
            // curves always get "(0/1)".
            String s = arrayData.GetUnit();
            if( s.isEmpty() )
                setValue(iRow, iCol++, "Значение", "title");
            else
                setValue(iRow, iCol++, "Значение ("+arrayData.GetUnit()+")", "title");
            if(bErrorNULL)
                return;
        }
        //объединяем ячейки заголовка значения
        CellRangeAddress region = new CellRangeAddress(iRow, iRow, iCol-1, iCol);
        sheet.addMergedRegion(region);

        // 3584 is 14 characters for the value column; the bar column after it gets 20.
        sheet.setColumnWidth(iCol-1, 3584);  
        setValue(iRow, iCol++, " ", "title");

        sheet.setColumnWidth(iCol-1, 256 * 20);  
        setValue(iRow, iCol++, "Качество (HEX)", "title");
        if(bErrorNULL)
            return;
    }

    /** функция записи строки события для графика
     *
     */
    private static void WriteEvent(ArrayData arrayData,Data data, int iCountEvent, int iRow, int iCol)
    {
        // One event per call: number, date, microseconds, value, bar formula and quality, in block
        // columns 0 to 5, matching WriteHead.
        setValue(iRow, iCol, iCountEvent);
        if(bErrorNULL)
            return;

        //дата и время
        setValue(iRow, iCol + 1, new Date(data.GetTimeMlSec()),null);
        if(bErrorNULL)
            return;

        // The sub-millisecond nanoseconds divided by 1000, e.g. 250 ns shows as 0.250 µs.
        setValue(iRow, iCol + 2, data.GetTimeOnlyNanoSec()/1000.0,"mkSec_double");
        if(bErrorNULL)
            return;

        if(arrayData.IsTypeTS())
        {
            // TS values use the "0" format so they show as whole numbers.
            setValue(iRow, iCol + 3, data.GetValue(),"ValueTS");
            if (bErrorNULL)
                return;
        }
        else
        {
            setValue(iRow, iCol + 3, data.GetValue(),null);
            if (bErrorNULL)
                return;
        }

        //тепловая диаграмма
        setFormula(iRow, iCol + 4, DigitsToChars(iCol + 3 + 1)+(iRow + 1),null);
        if(bErrorNULL)
            return;

        // Quality is hex text, which the quality-column rules compare as strings.
        setValue(iRow, iCol + 5, "0x"+Integer.toHexString(data.GetQuallityAndMarker()),"Quality");
        if(bErrorNULL)
            return;
    }

    /** получение строки листа, при отсутствии строка создается
     *
     */
    private static Row setRow(int iRow)
    {
        //создаем строку
        SXSSFRow row = sheet.getRow(iRow);
        // An existing row is reused so that several cells can go on one row; a new row is made
        // only when none exists yet.
        if(row == null)
        {
            row = sheet.createRow(iRow);
            if(row == null)
            {
                // A null from createRow sets the shared flag and is passed back to the caller.
                bErrorNULL = true;
                return null;
            }
        }
        ++iRow;
        return row;
    }

    /**	процедура записи формулы в ячейку
    *  @param int iRow, int iCol адреса ячейки
    *  @param formula формула
    *  @param style стиль оформления
    */
    public static void setFormula(int iRow, int iCol, String formula,String style) {
        // Shares the row lookup with setValue and marks failures in bErrorNULL. The style is
        // looked up by its name from createStyles; a null name leaves the default style.
        Row row = setRow(iRow);
        if(row == null)
        {
            bErrorNULL = true;
            return;
        }
        Cell cell = row.createCell(iCol);
        if(cell == null)
        {
            bErrorNULL = true;
            return;
        }
        cell.setCellType(CellType.STRING);
        cell.setCellFormula(formula);
        if(style != null)
            cell.setCellStyle(styles.get(style));   // стиль оформления
    }

    /**	процедура записи значения в ячейку листа Excel
    *  @param int iRow, int iCol адреса ячейки
    *  @param value значение
    *  @param style стиль оформления
    */
    public static void setValue(int iRow, int iCol, String value,String style) {
        // Writes a text cell on the current static sheet, creating the row if needed and flagging
        // a missing row or cell in bErrorNULL.
        Row row = setRow(iRow);
        if(row == null)
        {
            bErrorNULL = true;
            return;
        }
        Cell cell = row.createCell(iCol);
        if(cell == null)
        {
            bErrorNULL = true;
            return;
        }
        cell.setCellType(CellType.STRING);
        cell.setCellValue(value);
        if(style != null)
            cell.setCellStyle(styles.get(style));   // стиль оформления
    }

    /** процедура записи значения в ячейку листа Excel
     *
     */
    private static void setValue(int iRow, int iCol, int value) {
        // Numeric cell with no style, used for counters and curve numbers.
        Row row = setRow(iRow);
        if(row == null)
        {
            bErrorNULL = true;
            return;
        }
        Cell cell = row.createCell(iCol);
        if(cell == null)
        {
            bErrorNULL = true;
            return;
        }
        cell.setCellType(CellType.NUMERIC);
        cell.setCellValue(value);
    }

    /** процедура записи значения в ячейку листа Excel
     *
     */
    private static void setValue(int iRow, int iCol, double value,String style) {
        // Uses the row from setRow directly. With no style named, "input_double" shows six
        // decimals.
        Cell cell = setRow(iRow).createCell(iCol);
        if(cell == null)
        {
            bErrorNULL = true;
            return;
        }
        cell.setCellValue(value);
        if(style != null)
            cell.setCellStyle(styles.get(style));   // стиль оформления
        else
            cell.setCellStyle(styles.get("input_double"));   // стиль оформления
    }

    /** процедура записи значения в ячейку листа Excel
     *
     */
    private static void setValue(int iRow, int iCol, Date value,String style) {
        // With no style named, "input_date" shows day, month, year and time to the millisecond.
        Row row = setRow(iRow);
        if(row == null)
        {
            bErrorNULL = true;
            return;
        }
        Cell cell = row.createCell(iCol);
        if(cell == null)
        {
            bErrorNULL = true;
            return;
        }
        cell.setCellValue(value);
        if(style != null)
            cell.setCellStyle(styles.get(style));   // стиль оформления
        else
            cell.setCellStyle(styles.get("input_date"));
    }

    /** процедура записи значения в ячейку листа Excel
     *
     */
    private static void setValue(int iRow, int iCol, boolean value) {
        // Boolean cell with no style, flagged the same way as the other overloads.
        Row row = setRow(iRow);
        if(row == null)
        {
            bErrorNULL = true;
            return;
        }
        Cell cell = row.createCell(iCol);
        if(cell == null)
        {
            bErrorNULL = true;
            return;
        }
        cell.setCellType(CellType.BOOLEAN);
        cell.setCellValue(value);
    }

    /**	создание стилей ячеек
     *  @param SXSSFWorkbook - книга
     *  @return возвращает карту стилей с уникальным строковым именем для каждого стиля
     */
    private static Map<String, CellStyle> createStyles(SXSSFWorkbook wb)
    {
        // Every style and font is created on the given workbook and filed under a fixed name;
        // setValue and setFormula look styles up by these names. The three fonts are shared among
        // several styles.
        Map<String, CellStyle> stylesMap = new HashMap<>();

        //шрифт для заголовка Информация
        Font titleFont = wb.createFont();
        titleFont.setFontHeightInPoints((short)9);
        titleFont.setFontName("Trebuchet MS");

        CellStyle style;
        style = wb.createCellStyle();
        style.setFont(titleFont);
        style.setWrapText(true);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setBorderBottom(BorderStyle.THICK);
        style.setBottomBorderColor(IndexedColors.BLACK.getIndex());
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex()); // Цвет
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // "title" is used for header cells: wrapped, centred, thick black bottom border and grey
        // fill.
        stylesMap.put("title", style);

        //шрифт для заголовка графика
        Font titleGraphFont = wb.createFont();
        titleGraphFont.setFontHeightInPoints((short)12);
        titleGraphFont.setFontName("Trebuchet MS");

        style = wb.createCellStyle();
        style.setFont(titleGraphFont);
        style.setWrapText(true);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setFillForegroundColor(IndexedColors.AQUA.getIndex()); // Цвет
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        stylesMap.put("titleGraph", style);

        //шрифт для заголовка Начальное состояние
        style = wb.createCellStyle();
        style.setFont(titleGraphFont);
        style.setWrapText(true);
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setVerticalAlignment(VerticalAlignment.CENTER);
        style.setFillForegroundColor(IndexedColors.LIME.getIndex()); // Цвет
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // Same as "titleGraph" apart from the fill colour, sharing the same 12-point font.
        stylesMap.put("titleGraph2", style);

        //шрифт для ячеек с данными
        Font itemFont = wb.createFont();
        itemFont.setFontHeightInPoints((short)9);
        itemFont.setFontName("Trebuchet MS");

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.LEFT);
        style.setFont(itemFont);
        stylesMap.put("item_left", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        stylesMap.put("item_right", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(BorderStyle.DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(BorderStyle.DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(BorderStyle.DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(BorderStyle.DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        // Four-part currency format: positive, negative in parentheses, zero as a dash, and text.
        style.setDataFormat(wb.createDataFormat().getFormat("_($* #,##0.00_);_($* (#,##0.00);_($* \"-\"??_);_(@_)"));
        stylesMap.put("input_$", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(BorderStyle.DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(BorderStyle.DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(BorderStyle.DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(BorderStyle.DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        // Percent with three decimals, e.g. 0.12345 shows as 12.345%.
        style.setDataFormat(wb.createDataFormat().getFormat("0.000%"));
        stylesMap.put("input_%", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        style.setDataFormat(wb.createDataFormat().getFormat("0.000000"));
        stylesMap.put("input_double", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        // Three decimals for microsecond values, e.g. 123.456.
        style.setDataFormat(wb.createDataFormat().getFormat("0.000"));
        stylesMap.put("mkSec_double", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        // Whole-number format for TS values, e.g. 1.0 shows as 1.
        style.setDataFormat(wb.createDataFormat().getFormat("0"));
        stylesMap.put("ValueTS", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        stylesMap.put("Quality", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setFont(itemFont);
        stylesMap.put("Center", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        // "MM" right after "h" is read by Excel as minutes, and ".000" adds milliseconds to the
        // time.
        style.setDataFormat(wb.createDataFormat().getFormat("d/mm/yyyy   h:MM:ss.000"));
        stylesMap.put("input_date", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.CENTER);
        style.setFont(itemFont);
        // The bracketed hours keep counting past 24, used for the span on the information sheet.
        style.setDataFormat(wb.createDataFormat().getFormat("[h]:MM:ss"));
        stylesMap.put("OnlyTime", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(BorderStyle.DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(BorderStyle.DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(BorderStyle.DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(BorderStyle.DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setDataFormat(wb.createDataFormat().getFormat("$##,##0.00"));
        style.setBorderBottom(BorderStyle.DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex()); // Цвет
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // Same dotted grey borders as the input styles, plus a grey fill and a currency format.
        stylesMap.put("formula_$", style);

        style = wb.createCellStyle();
        style.setAlignment(HorizontalAlignment.RIGHT);
        style.setFont(itemFont);
        style.setBorderRight(BorderStyle.DOTTED);
        style.setRightBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderBottom(BorderStyle.DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderLeft(BorderStyle.DOTTED);
        style.setLeftBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setBorderTop(BorderStyle.DOTTED);
        style.setTopBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setDataFormat(wb.createDataFormat().getFormat("0"));
        style.setBorderBottom(BorderStyle.DOTTED);
        style.setBottomBorderColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex()); // Цвет
        style.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        // Same as "formula_$" but with a whole-number format.
        stylesMap.put("formula_i", style);

        // The caller stores this map in the static styles field before any helper runs.
        return stylesMap;
    }
}
