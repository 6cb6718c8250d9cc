/*
 * JUnit tests that drive ArchivView through its menus and windows using TestLib helpers. They
 * cover the empty main window, loading a local archive (including a malformed configuration and
 * interval checks), and loading the same archive from a FakeFtpServer. Each test starts a fresh
 * view and writes its archive into a new temporary directory, and tearDown stops the view.
 * Expected rebuilds curves from events 0 to 59, with even events for Ia and odd ones for Q1, as
 * pairs of time from T0 and value.
 */
package Archiv;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import FTP.FileFTP;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;
import swingExt.spinner.DateSpinner;

import static Archiv.TestLib.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Запуск программы, открытие архива на диске и на FTP сервере.
 */
class ArchivViewTest {

    @TempDir
    File dir;

    @AfterEach
    void tearDown() throws Exception {
        Stop();
    }

    @Test
    void StartShowsMainWindow() throws Exception {
        ArchivView view = Start();
        assertEquals("Просмотр архивов", view.getTitle());
        JTabbedPane tabs = All(view.getContentPane(), JTabbedPane.class).get(0);
        assertEquals("Легенда", tabs.getTitleAt(0));
        assertEquals("Курсоры", tabs.getTitleAt(1));
        assertEquals("", StatusText(view));
    }

    // ожидаемые точки кривой: события сигнала (чётные - Ia, нечётные - Q1) от события first
    static List<double[]> Expected(int signal, int first) {
        List<double[]> list = new ArrayList<>();
        // For example, Expected(1, 31) gives events 31, 33, ..., 59, which is 15 points.
        for (int i = first; i < 60; i++)
            if (i % 2 == signal)
                list.add(new double[] {Time(i) - T0, Value(i)});
        return list;
    }

    /**
     * Sizes are compared first so that a missing point fails clearly; each pair is then compared
     * with a tolerance of 1e-6.
     */
    static void AssertPoints(List<double[]> expected, List<double[]> actual) {
        assertEquals(expected.size(), actual.size());
        for (int i = 0; i < expected.size(); i++)
            assertArrayEquals(expected.get(i), actual.get(i), 1e-6);
    }

    @Test
    void LoadLocalArchive() throws Exception {
        ArchivView view = Start();
        // The data files here are valid but config.xml is not XML, so loading has to stop at
        // parsing and leave no curves.
        File bad = new File(dir, "bad");
        bad.mkdir();
        WriteArchive(bad);
        Files.write(new File(bad, "config.xml").toPath(), "не XML".getBytes());
        ClickMenu(view, "Архив", "Открыть архив...");
        AnswerFileChooser(new File(bad, "config.xml"));
        WaitFor(() -> view.cfgInterval.isVisible(), "окно интервала");
        Press(Named(view.cfgInterval, "jButtonLoad"));
        WaitFor(() -> StatusText(view).startsWith(" Ошибка разбора XML файла конфигурации архива для "), "ошибка XML");
        assertTrue(view.GetGraph().listArrayData.isEmpty());

        // The archive written into the temporary root is the one used for the rest of the test.
        File config = WriteArchive(dir);
        // событие Ia без качества (0x4000): время событий не меняется при чтении качества
        try (RandomAccessFile f = new RandomAccessFile(new File(dir, String.format("%08X.BIN", T0 / 1000000000L + 1)), "rw")) {
            // The second data file is named by T0's second plus one in eight upper-case hex
            // digits; four bytes at offset 24 are overwritten.
            f.seek(24);
            f.write(new byte[] {0, 0x40, 0, 0});
        }
        // A full load, so both curves must match every event from 0.
        Load(view, config);
        AssertPoints(Expected(0, 0), Points(view.GetGraph().listArrayData.get(0)));
        AssertPoints(Expected(1, 0), Points(view.GetGraph().listArrayData.get(1)));

        // начало интервала во втором файле: до него - одна точка с последним значением
        ClickMenu(view, "Архив", "Открыть архив...");
        AnswerFileChooser(config);
        WaitFor(() -> view.cfgInterval.isVisible(), "окно интервала");
        List<DateSpinner> spinners = All(view.cfgInterval.getContentPane(), DateSpinner.class);
        // One millisecond after the last event, so the start exceeds the finish bound; pressing
        // Load must show the error and keep the frame open.
        Edt(() -> spinners.get(0).setValue(new Date(Time(59) / 1000000 + 1)));
        Press(Named(view.cfgInterval, "jButtonLoad"));
        assertEquals("Время начала больше времени окончания!", AnswerMessage());
        assertTrue(view.cfgInterval.isVisible());
        // A whole-millisecond start 110.5 s after T0; GetTime returns it unchanged because it
        // differs from the stored start bound.
        long tBegin = (T0 / 1000000 + 110500) * 1000000;
        Edt(() -> spinners.get(0).setValue(new Date(tBegin / 1000000)));
        Press(Named(view.cfgInterval, "jButtonLoad"));
        // First wait for the status to leave the previous "Архив загружен", so the next wait
        // cannot pass on the old text.
        WaitFor(() -> !StatusText(view).equals("Архив загружен"), "начало загрузки");
        WaitFor(() -> StatusText(view).equals("Архив загружен"), "загрузка архива");
        for (int s = 0; s < 2; s++) {
            List<double[]> expected = Expected(s, 31);
            // The leading point sits at tBegin with the last value before it: event 30 for Ia and
            // event 29 for Q1, followed by the events from 31.
            expected.add(0, new double[] {tBegin - T0, Value(30 - s)});
            AssertPoints(expected, Points(view.GetGraph().listArrayData.get(s)));
        }
    }

    // двойной щелчок по строке списка директории FTP
    static void DoubleClick(JList<String> list, String item) throws Exception {
        // The wait covers the list being refilled after the previous double-click; the handler
        // uses the selected value, so the click position (5,5) does not matter.
        WaitFor(() -> ((javax.swing.DefaultListModel<String>) list.getModel()).contains(item), item);
        Edt(() -> list.setSelectedValue(item, false));
        Mouse(list, java.awt.event.MouseEvent.MOUSE_CLICKED, java.awt.event.MouseEvent.BUTTON1, 2, 5, 5);
    }

    @Test
    void LoadFtpArchive() throws Exception {
        WriteArchive(dir);
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        // Mirrors the temporary directory under /home/arc; the user's home is /home, so the first
        // listing shows "arc/".
        fs.add(new DirectoryEntry("/home/arc"));
        for (File f : dir.listFiles()) {
            FileEntry entry = new FileEntry("/home/arc/" + f.getName());
            entry.setContents(Files.readAllBytes(f.toPath()));
            fs.add(entry);
        }
        FakeFtpServer server = new FakeFtpServer();
        // Port 0 lets the server take a free port, which is read back with getServerControlPort.
        server.setServerControlPort(0);
        server.setFileSystem(fs);
        server.addUserAccount(new UserAccount("user", "pass", "/home"));
        server.start();
        try {
            ArchivView view = Start();
            ClickMenu(view, "Архив", "Открыть архив на FTP...");
            WaitFor(() -> FileFTP.dialogFTP != null && FileFTP.dialogFTP.isShowing(), "окно FTP");
            java.awt.Container dlg = FileFTP.dialogFTP.getContentPane();
            // doClick runs Connect synchronously on the event dispatch thread, so the status can
            // be checked right afterwards.
            Edt(() -> {
                ((JTextField) Named(dlg, "jTextFieldHost")).setText("127.0.0.1");
                ((JTextField) Named(dlg, "jTextFieldPort")).setText("" + server.getServerControlPort());
                ((JTextField) Named(dlg, "jTextFieldUser")).setText("user");
                ((JTextField) Named(dlg, "jPasswordField")).setText("bad");
                ((javax.swing.JButton) Named(dlg, "jButtonConnect")).doClick();
            });
            assertTrue(((JLabel) Named(dlg, "jLabelStatus")).getText().startsWith("Ошибка входа на сервер: 530"));
            Edt(() -> {
                ((JTextField) Named(dlg, "jPasswordField")).setText("pass");
                ((javax.swing.JButton) Named(dlg, "jButtonConnect")).doClick();
            });
            @SuppressWarnings("unchecked")
            JList<String> list = (JList<String>) Named(dlg, "jListDir");
            DoubleClick(list, "arc/");
            DoubleClick(list, "config.xml");
            WaitFor(() -> view.cfgInterval.isVisible(), "окно интервала");
            Press(Named(view.cfgInterval, "jButtonLoad"));
            WaitFor(() -> StatusText(view).equals("Архив загружен"), "загрузка архива");
            AssertPoints(Expected(0, 0), Points(view.GetGraph().listArrayData.get(0)));
            AssertPoints(Expected(1, 0), Points(view.GetGraph().listArrayData.get(1)));
        } finally {
            // The server stops even when an assertion fails.
            server.stop();
        }
    }
}
