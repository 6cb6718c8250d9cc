/*
 * Builds a synthetic archive and simulates a user working with the ArchivView program. The archive
 * is an XML configuration saved in windows-1251 plus little-endian BIN files made of 64-byte event
 * records. Clicks and mouse events are posted with invokeLater so the test thread is not blocked
 * by modal dialogs they open, while Edt waits with invokeAndWait. WaitFor polls state that appears
 * later on the EDT. Components are found by a depth-first walk of the container tree, by name or
 * by type.
 */
package Archiv;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import Data.ArrayData;
import Data.Data;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Общее для тестов: архив для загрузки, запуск программы, действия пользователя.
 */
class TestLib {

    static final long T0 = 1704067200L * 1000000000L + 123456L;   // 01/01/2024 00:00:00 UTC + 123 мкс 456 нс
    /**
     * The cell AIDs 1 and 2 are the first int of every record WriteArchive writes: even events
     * belong to Ia and odd events to Q1.
     */
    static final String CONFIG = "<?xml version=\"1.0\" encoding=\"windows-1251\"?>\n"
            + "<Archive name=\"ПС-1\">\n"
            + "  <Cell AID=\"1\" name=\"Ia\" type=\"9\" unit=\"А\" nameFull=\"Ток фазы A\"/>\n"
            + "  <Cell AID=\"2\" name=\"Q1\" type=\"1\" unit=\"\" nameFull=\"Выключатель Q1\"/>\n"
            + "</Archive>\n";

    // время события i: три файла по 100 с, в каждом по 10 событий каждого сигнала через 1 с
    static long Time(int i) {
        // i / 20 picks a file and i % 20 a second within it: Time(23) = T0 + 100 s + 3 s.
        return T0 + (i / 20) * 100000000000L + (i % 20) * 1000000000L;
    }

    // Ia: значение i * 1.5 в double; Q1: i % 4 / 2 в int (double = 0)
    static double Value(int i) {
        // Integer division gives odd events 0 or 1: Value(1) = 1 / 2 = 0 and Value(3) = 3 / 2 = 1.
        // Even events give, for example, Value(4) = 6.0.
        return (i % 2 == 0) ? i * 1.5 : (i % 4) / 2;
    }

    // архив: конфигурация и три файла BIN, плюс короткий и отключённые события
    static File WriteArchive(File dir) throws IOException {
        File config = new File(dir, "config.xml");
        Files.write(config.toPath(), CONFIG.getBytes(Charset.forName("windows-1251")));
        // Each file has 21 slots of 64 bytes. A record holds int AID, int 0, long time in ns, long
        // 0, int 0, double value and int value, 40 bytes in all, and the rest of the slot stays
        // zero.
        for (int f = 2; f >= 0; f--) {
            ByteBuffer bb = ByteBuffer.allocate(64 * 21).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = f * 20; i < f * 20 + 20; i++) {
                bb.position((i - f * 20) * 64);
                bb.putInt(1 + i % 2).putInt(0).putLong(Time(i)).putLong(0).putInt(0);
                bb.putDouble(i % 2 == 0 ? Value(i) : 0).putInt((int) Value(i));
            }
            bb.position(20 * 64);
            // Slot 20 at offset 1280 carries the file's first and last event times.
            bb.putInt(0x80000001).putInt(0).putLong(Time(f * 20)).putLong(Time(f * 20 + 19));  // не используется
            // The name is eight hex digits of T0's seconds plus f * 100 + 1, so the three files
            // are 100 seconds apart.
            String name = String.format("%08X.BIN", (T0 / 1000000000L) + f * 100 + 1);
            try (FileOutputStream os = new FileOutputStream(new File(dir, name))) {
                os.write(bb.array());
            }
        }
        // At 10 bytes this file is shorter than one 64-byte record.
        Files.write(new File(dir, "00000001.BIN").toPath(), new byte[10]);
        return config;
    }

    // файл BIN: события сигнала aid со значением value в моменты times; имя - по первому моменту
    static void WriteBin(File dir, int aid, double value, long... times) throws IOException {
        // Same layout as WriteArchive without the trailing int. times must not be empty, and
        // Files.write replaces a file that already has the same name.
        ByteBuffer bb = ByteBuffer.allocate(64 * times.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < times.length; i++) {
            bb.position(i * 64);
            bb.putInt(aid).putInt(0).putLong(times[i]).putLong(0).putInt(0).putDouble(value);
        }
        Files.write(new File(dir, String.format("%08X.BIN", times[0] / 1000000000L + 1)).toPath(), bb.array());
    }

    // события кривой без виртуальных: {время, значение}
    static List<double[]> Points(ArrayData ad) {
        List<double[]> list = new ArrayList<>();
        for (Data d : ad.listData)
            if (!d.GetVirtualEvent())
                list.add(new double[] {d.GetTimeNanoSec() - T0, d.GetValue()});
        return list;
    }

    static ArchivView Start() throws Exception {
        // Nimbus ставится на EDT: окна прошлого теста ещё могут обрабатывать события
        Edt(() -> ArchivView.main(new String[0]));
        // main is posted to the EDT, so the window becomes showing only later.
        WaitFor(() -> Find() != null, "главное окно");
        ArchivView view = Find();
        Edt(() -> view.setSize(1200, 800));
        return view;
    }

    static void Stop() throws Exception {
        // Every window is disposed, including dialogs and windows that are already hidden.
        Edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /**
     * Returns the first showing ArchivView, or null.
     */
    private static ArchivView Find() {
        for (Frame f : Frame.getFrames())
            if (f instanceof ArchivView && f.isShowing())
                return (ArchivView) f;
        return null;
    }

    // загрузка архива через Архив → Открыть архив... с интервалом по границам архива
    static void Load(ArchivView view, File config) throws Exception {
        ClickMenu(view, "Архив", "Открыть архив...");
        AnswerFileChooser(config);
        WaitFor(() -> view.cfgInterval.isVisible(), "окно интервала");
        // An empty invokeAndWait returns only after all events queued before it have run, so the
        // interval window has finished its setup before the button press.
        Edt(() -> {});
        Press(Named(view.cfgInterval, "jButtonLoad"));
        // Loading is finished when the status menu shows "Архив загружен".
        WaitFor(() -> StatusText(view).equals("Архив загружен"), "загрузка архива");
    }

    static String StatusText(ArchivView view) {
        // The status is the text of the last menu in the menu bar.
        JMenu m = view.getJMenuBar().getMenu(view.getJMenuBar().getMenuCount() - 1);
        return m.getText();
    }

    /**
     * Matches menu and item text exactly and clicks the first match. doClick is posted rather than
     * waited for, because an item that opens a modal dialog would block the test thread until the
     * dialog closes. Fails the test if no item matches.
     */
    static void ClickMenu(ArchivView view, String menu, String item) throws Exception {
        for (int i = 0; i < view.getJMenuBar().getMenuCount(); i++) {
            JMenu m = view.getJMenuBar().getMenu(i);
            if (m.getText().equals(menu)) {
                for (int j = 0; j < m.getItemCount(); j++) {
                    JMenuItem it = m.getItem(j);
                    if (it.getText().equals(item)) {
                        SwingUtilities.invokeLater(it::doClick);
                        return;
                    }
                }
            }
        }
        fail("нет пункта меню " + item);
    }

    /**
     * Depth-first: a direct child wins before any deeper match. Components with a null name are
     * skipped, and null is returned when none matches.
     */
    static Component Named(Container c, String name) {
        for (Component comp : c.getComponents()) {
            if (name.equals(comp.getName()))
                return comp;
            if (comp instanceof Container) {
                Component r = Named((Container) comp, name);
                if (r != null)
                    return r;
            }
        }
        return null;
    }

    /**
     * Collects matches in tree order, and SetInterval relies on this order for the spinners. A
     * matching component that is itself a container is also searched.
     */
    static <T extends Component> List<T> All(Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component comp : c.getComponents()) {
            if (type.isInstance(comp))
                list.add(type.cast(comp));
            if (comp instanceof Container)
                list.addAll(All((Container) comp, type));
        }
        return list;
    }

    // нажатие кнопки мыши на компоненте, как это делает пользователь
    static void Press(Component c) {
        // Only MOUSE_PRESSED is sent, so listeners that act on released or clicked events are not
        // triggered.
        Mouse(c, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 1, 5, 5);
    }

    static void Mouse(Component c, int id, int button, int count, int x, int y) {
        // Uses the BUTTON3 mask for the right button and BUTTON1 for all others. Released and
        // clicked events carry no modifiers because the button is up, and only BUTTON3 events are
        // marked as popup triggers.
        int mod = (button == MouseEvent.BUTTON3) ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED ? 0 : mod, x, y, count, button == MouseEvent.BUTTON3, button)));
    }

    // ответ в открытом окне выбора файла
    static void AnswerFileChooser(File file) throws Exception {
        WaitFor(() -> Visible(JFileChooser.class) != null, "окно выбора файла");
        JFileChooser fc = Visible(JFileChooser.class);
        // Approving the selection closes the chooser as if the user had pressed OK.
        Edt(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    // текст открытого сообщения JOptionPane; окно закрывается
    static String AnswerMessage() throws Exception {
        WaitFor(() -> Visible(JOptionPane.class) != null, "сообщение");
        JOptionPane op = Visible(JOptionPane.class);
        // String.valueOf turns a non-String message object into text before the dialog window is
        // disposed.
        String s = String.valueOf(op.getMessage());
        Edt(() -> SwingUtilities.getWindowAncestor(op).dispose());
        return s;
    }

    /**
     * Returns the first showing component of the type in any showing window, in the order of
     * Window.getWindows, or null.
     */
    static <T extends Component> T Visible(Class<T> type) {
        for (Window w : Window.getWindows())
            if (w.isShowing())
                for (T c : All(w, type))
                    if (c.isShowing())
                        return c;
        return null;
    }

    static void Edt(Runnable r) throws Exception {
        // invokeAndWait throws an Error if called on the EDT, so these helpers are for the test
        // thread only.
        SwingUtilities.invokeAndWait(r);
    }

    static void WaitFor(Callable<Boolean> cond, String what) throws Exception {
        // Polls up to 300 times at 50 ms, about 15 s, then asserts once more so a timeout fails
        // with the name of what was awaited.
        for (int i = 0; i < 300; i++) {
            if (cond.call())
                return;
            Thread.sleep(50);
        }
        assertTrue(cond.call(), "не дождались: " + what);
    }
}
