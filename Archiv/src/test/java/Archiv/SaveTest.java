/*
 * Drives the running ArchivView window through the TestLib helpers to save loaded archive data to
 * a file. The Excel test first checks that an inverted interval is rejected, then saves the whole
 * archive and compares the sheet with reference points. The COMTRADE test adds extra BIN files
 * before loading, saves a 750 ms interval and checks the header and data lines. Each test starts
 * the program itself, and tearDown closes every window so the next test finds only its own main
 * window.
 */
package Archiv;

import Data.FrameConfigExcel;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import javax.swing.JRadioButton;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import swingExt.spinner.DateSpinner;

import static Archiv.TestLib.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * Сохранение интервала в Excel и в COMTRADE.
 */
class SaveTest {

    /**
     * A fresh directory for each test holds the written archive and the saved output files.
     */
    @TempDir
    File dir;

    @AfterEach
    void tearDown() throws Exception {
        // Disposing all windows also removes dialogs left open by a failed assertion, which would
        // otherwise be found by Visible in later tests.
        Stop();
    }

    // окно сохранения через Архив → Сохранить данные в файл...
    static FrameConfigExcel OpenSave(ArchivView view) throws Exception {
        ClickMenu(view, "Архив", "Сохранить данные в файл...");
        // The menu click is posted with invokeLater, so the window may not exist yet and has to be
        // polled.
        WaitFor(() -> view.cfgExcel != null && view.cfgExcel.isVisible(), "окно сохранения");
        return view.cfgExcel;
    }

    // установить начало и окончание интервала, мс от T0
    static void SetInterval(FrameConfigExcel frame, long msBegin, long msEnd) throws Exception {
        // Runs entirely on the EDT. The first DateSpinner in tree order is the begin time and the
        // second is the end time. T0 is in ns, so T0 / 1000000 is in ms and drops T0's 123456 ns:
        // msBegin 2500 gives T0's whole milliseconds plus 2.5 s.
        Edt(() -> {
            ((JRadioButton) Named(frame.getContentPane(), "jRadioButtonFirstSelect")).doClick();
            ((JRadioButton) Named(frame.getContentPane(), "jRadioButtonEndSelect")).doClick();
            List<DateSpinner> spinners = All(frame.getContentPane(), DateSpinner.class);
            spinners.get(0).setValue(new Date(T0 / 1000000 + msBegin));
            spinners.get(1).setValue(new Date(T0 / 1000000 + msEnd));
        });
    }

    @Test
    void SaveExcel() throws Exception {
        ArchivView view = Start();
        Load(view, WriteArchive(dir));
        FrameConfigExcel frame = OpenSave(view);
        // The begin (5 s) is after the end (1 s), so applying must show an error and open no file
        // chooser.
        SetInterval(frame, 5000, 1000);
        Press(Named(frame.getContentPane(), "jButtonApply"));
        assertEquals("Время начала больше времени окончания!", AnswerMessage());
        assertNull(Visible(javax.swing.JFileChooser.class));

        frame = OpenSave(view);
        // The archive-bound radio buttons make the interval cover the whole archive.
        Edt(((JRadioButton) Named(frame.getContentPane(), "jRadioButtonFirstArchiv"))::doClick);
        Edt(((JRadioButton) Named(frame.getContentPane(), "jRadioButtonEndArchiv"))::doClick);
        Press(Named(frame.getContentPane(), "jButtonApply"));
        File file = new File(dir, "out.xlsx");
        AnswerFileChooser(file);
        assertEquals("Файл записан успешно.", AnswerMessage());
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            assertEquals("Информация", wb.getSheetName(0));
            Sheet sheet = wb.getSheet("События");
            // Each signal takes 7 columns: column c*7 holds the 1-based row number and column
            // c*7+3 the value. Data starts at row index 2, and the row after the last expected
            // point must be absent.
            for (int c = 0; c < 2; c++) {
                List<double[]> expected = ArchivViewTest.Expected(c, 0);
                for (int i = 0; i < expected.size(); i++) {
                    assertEquals(i + 1, sheet.getRow(2 + i).getCell(c * 7).getNumericCellValue());
                    assertEquals(expected.get(i)[1], sheet.getRow(2 + i).getCell(c * 7 + 3).getNumericCellValue(), 1e-6);
                }
                assertNull(sheet.getRow(2 + expected.size()));
            }
        }
    }

    @Test
    void SaveComtrade() throws Exception {
        ArchivView view = Start();
        File config = WriteArchive(dir);
        // Ia: два события с одним временем в интервале; после интервала - события через 25 мкс (40 кГц)
        WriteBin(dir, 1, 3.0, Time(0) + 3100000000L, Time(0) + 3100000000L);
        long[] burst = new long[50];
        for (int k = 0; k < burst.length; k++)
            burst[k] = Time(0) + 4500000000L + k * 25000L;
        WriteBin(dir, 1, 3.0, burst);
        Load(view, config);
        FrameConfigExcel frame = OpenSave(view);
        // Switches the save window to COMTRADE output before the interval is set.
        Edt(() -> frame.Update(FrameConfigExcel.TYPE_FILE_COMTRADE));
        SetInterval(frame, 2500, 3250);
        Press(Named(frame.getContentPane(), "jButtonApply"));
        // The name is given without an extension; the .cfg and .dat files are read from the same
        // base name.
        AnswerFileChooser(new File(dir, "out"));
        assertEquals("Файл записан успешно.", AnswerMessage());

        List<String> cfg = Files.readAllLines(new File(dir, "out.cfg").toPath());
        List<String> dat = Files.readAllLines(new File(dir, "out.dat").toPath());
        // Expects 2 channels: 1 analog and 1 digital.
        assertEquals("2,1A,1D", cfg.get(1));
        assertEquals("A1,Ток фазы A (Ia),,,А,1,0,0,3.000000,3.000000,1,1,P", cfg.get(2));
        assertEquals("D1,Выключатель Q1 (Q1),,0", cfg.get(3));
        // The rate line is 32000 followed by the number of data lines.
        assertEquals("32000," + dat.size(), cfg.get(6));
        // 750 ms at 32 samples per ms gives 24000 samples, and with the end point the total is
        // 24001.
        assertEquals(750 * 32 + 1, dat.size());
        // Q1 becomes 1 at Time(3) = T0 + 3 s, because Value(3) = (3 % 4) / 2 = 1. The interval
        // start drops T0's sub-millisecond part, so tSwitch = 3e9 + 123456 - 2.5e9 = 500123456 ns.
        long tSwitch = T0 + 3000000000L - (T0 / 1000000 + 2500) * 1000000;   // событие Q1 = 1, нс от начала
        for (int k = 0; k < dat.size(); k += 100) {
            String[] row = dat.get(k).split(",");
            // The second field is a time in microseconds, converted here to ns for comparison with
            // tSwitch.
            long t = Long.parseLong(row[1]) * 1000;
            assertEquals(String.valueOf(k + 1), row[0]);
            // Ia is 3.0 through the whole interval: Time(2) at 2 s has value 2 * 1.5, and the
            // added events at 3.1 s are also 3.0.
            assertEquals("3.000000", row[2]);
            assertEquals(t >= tSwitch ? "1" : "0", row[3]);
        }
        // The last sample lies after the switch, so its digital column must not be 0.
        assertFalse(dat.get(dat.size() - 1).endsWith(",0"));
    }
}
