/*
 * GUI tests on a loaded archive graph that move a real mouse with java.awt.Robot. They cover
 * showing all data, short names, wheel zoom and drag pan, time and value cursors with the cursor
 * tree, go-to-time, and legend visibility and colour. setUp starts the view, loads the archive
 * from WriteArchive and waits until the axes have a width and the legend shows two checkboxes,
 * since every click position is computed from axis geometry relative to the graph component. Robot
 * input needs a display.
 */
package Archiv;

import Data.ArrayData;
import Data.Axis;
import Data.FrameConfigGoto;
import Data.Graph;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import swingExt.spinner.DateSpinner;

import static Archiv.TestLib.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * График, оси, курсоры, переход на время, легенда; мышь - через java.awt.Robot.
 */
class GraphTest {

    @TempDir
    File dir;
    ArchivView view;
    Graph graph;
    Robot robot;

    @BeforeEach
    void setUp() throws Exception {
        view = Start();
        Load(view, WriteArchive(dir));
        graph = view.GetGraph();
        robot = new Robot();
        // Each Robot event is followed by a 20 ms pause.
        robot.setAutoDelay(20);
        WaitFor(() -> !graph.listAxis.isEmpty() && graph.axisTime.GetWidth() > 0
                && All(view.jPanelLegend, JCheckBox.class).size() == 2, "оси графика и легенда");
    }

    @AfterEach
    void tearDown() throws Exception {
        Stop();
    }

    /**
     * Graph coordinates become screen coordinates through the graph's on-screen origin;
     * waitForIdle lets the resulting events be processed before returning.
     */
    void MouseTo(int x, int y) {
        Point p = graph.getLocationOnScreen();
        robot.mouseMove(p.x + x, p.y + y);
        robot.waitForIdle();
    }

    void Click(int x, int y, int mask) throws Exception {
        MouseTo(x, y);
        Thread.sleep(500);    // время под мышью обновляет перерисовка графика по таймеру (200 мс)
        robot.mousePress(mask);
        robot.mouseRelease(mask);
        robot.waitForIdle();
    }

    // середина оси времени, оси значений Ia и поля графика
    Point TimeAxis() {
        Axis a = graph.axisTime;
        // This is the middle of the axis rectangle; the formula treats Y0 as the lower edge, with
        // height measured upward.
        return new Point(a.GetX0() + a.GetWidth() / 2, a.GetY0() - a.GetHeight() / 2);
    }

    Point ValueAxis() {
        Axis a = graph.listAxis.get(0);
        return new Point(a.GetX0() + a.GetWidth() / 2, a.GetY0() - a.GetHeight() / 2);
    }

    Point Plot() {
        // Takes x from the time axis and y from the Ia axis, which gives a point inside the plot
        // area.
        return new Point(TimeAxis().x, ValueAxis().y);
    }

    // пункт открытого контекстного меню
    void PressPopupItem(String name) throws Exception {
        WaitFor(() -> VisibleNamed(name) != null, "пункт меню " + name);
        Press(VisibleNamed(name));
        // Clearing the selected path closes the popup, so the next one opens from a clean state.
        Edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    }

    /**
     * Every showing window is searched, because a popup may live in a window of its own.
     */
    static Component VisibleNamed(String name) {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w.isShowing())
                for (JMenuItem it : All(w, JMenuItem.class))
                    if (it.isShowing() && name.equals(it.getName()))
                        return it;
        return null;
    }

    long Span() {
        // Width of the visible time window in nanoseconds.
        return graph.axisTime.GetMaxTime() - graph.axisTime.GetMinTime();
    }

    @Test
    void ShowAllData() throws Exception {
        // The view is narrowed first so that pressing the menu visibly changes it.
        graph.SetViewTime(Time(10), Time(12));
        JMenu menu = view.getJMenuBar().getMenu(1);
        assertEquals("Показать все данные", menu.getText());
        Press(menu);
        // Two percent margin on each side: for a 100 s span, diff is 2 s and the window runs from
        // Time(0) - 2 s to Time(59) + 2 s.
        long diff = (Time(59) - Time(0)) * 2 / 100;
        WaitFor(() -> graph.axisTime.GetMinTime() == Time(0) - diff, "масштаб по всем данным");
        assertEquals(Time(59) + diff, graph.axisTime.GetMaxTime());
    }

    @Test
    void ShortNames() throws Exception {
        JLabel label = All(view.jPanelLegend, JLabel.class).stream()
                .filter(l -> l.getText() != null && l.getText().startsWith("Ток фазы A")).findFirst().get();
        assertEquals("Ток фазы A (А)", label.getText());
        JMenuItem item = view.getJMenuBar().getMenu(2).getItem(0);
        assertEquals("Только короткие имена", item.getText());
        Press(item);
        // Two mouse moves over the plot follow the menu press before the legend label is awaited.
        MouseTo(Plot().x, Plot().y);
        MouseTo(Plot().x + 5, Plot().y);
        WaitFor(() -> label.getText().equals("Ia (А)"), "короткое имя в легенде");
    }

    @Test
    void ZoomAndPan() throws Exception {
        long span = Span();
        MouseTo(Plot().x, Plot().y);
        // One wheel step of -1 narrows the span; the following drag of ten 10 px steps to the
        // right must shift the window to earlier times while keeping the span within 0.1%.
        robot.mouseWheel(-1);
        robot.waitForIdle();
        WaitFor(() -> Span() < span, "уменьшение интервала");
        long span2 = Span();
        long min = graph.axisTime.GetMinTime();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 10; i++)
            MouseTo(Plot().x + i * 10, Plot().y);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        assertTrue(graph.axisTime.GetMinTime() < min);
        assertEquals(span2, Span(), span2 / 1000.0);
    }

    // строка дерева курсоров по тексту узла; ветви раскрываются, как это делает пользователь
    static int TreeRow(JTree tree, String prefix) throws Exception {
        int[] row = {-1};
        Edt(() -> {
            // Rows revealed by expansion are visited too, since getRowCount is read on every pass;
            // the last matching row wins, and -1 means no row matched.
            for (int r = 0; r < tree.getRowCount(); r++) {
                tree.expandRow(r);
                if (tree.getPathForRow(r).getLastPathComponent().toString().startsWith(prefix))
                    row[0] = r;
            }
        });
        return row[0];
    }

    static void ClickTreeRow(JTree tree, int row, int button) {
        // Clicks 5 px into the row at its vertical middle.
        Rectangle b = tree.getRowBounds(row);
        Mouse(tree, MouseEvent.MOUSE_CLICKED, button, 1, b.x + 5, b.y + b.height / 2);
    }

    @Test
    void TimeCursors() throws Exception {
        Point p = TimeAxis();
        Click(p.x, p.y, InputEvent.BUTTON1_DOWN_MASK);
        PressPopupItem("CmdAddCursorTime");
        assertEquals(1, graph.axisTime.cursorsTime.GetSize());
        long t = graph.axisTime.cursorsTime.GetCursor(0).GetTime();

        // легенда: значения кривых на курсоре
        ArrayData ia = graph.listArrayData.get(0);
        int i = 0;
        // The legend value is the last Ia event at or before t: if t lies between Time(10) and
        // Time(12), the loop stops with i = 10.
        while (i + 2 < 60 && Time(i + 2) <= t)
            i += 2;
        String expected = String.format("%f", Value(i));
        WaitFor(() -> All(view.jPanelLegend, JTextField.class).stream().anyMatch(f -> f.getText().equals(expected)), "значение Ia в легенде " + expected + " " + (t - T0) + " " + graph.GetCursorTime() + " " + All(view.jPanelLegend, JTextField.class).stream().map(JTextField::getText).toList());

        JTree tree = All(view.getContentPane(), JTree.class).get(0);
        String name = graph.axisTime.cursorsTime.GetCursor(0).toString();
        WaitFor(() -> tree.isShowing() && TreeRow(tree, name) >= 0, "курсор на вкладке Курсоры");
        // The view is moved away from t, so clicking the tree row must bring the cursor back into
        // view.
        Edt(() -> graph.SetViewTime(Time(0), Time(1)));
        ClickTreeRow(tree, TreeRow(tree, name), MouseEvent.BUTTON1);
        WaitFor(() -> graph.axisTime.GetMinTime() < t && t < graph.axisTime.GetMaxTime(), "переход к курсору");
        // A right-click opens the tree popup that holds the delete command.
        ClickTreeRow(tree, TreeRow(tree, name), MouseEvent.BUTTON3);
        PressPopupItem("CmdDeleteCursorTime");
        assertEquals(0, graph.axisTime.cursorsTime.GetSize());
        WaitFor(() -> TreeRow(tree, name) < 0, "курсор удалён из дерева");
    }

    @Test
    void ValueCursors() throws Exception {
        Point p = ValueAxis();
        Click(p.x, p.y, InputEvent.BUTTON1_DOWN_MASK);
        PressPopupItem("CmdAddCursorValue");
        Axis axis = graph.listAxis.get(0);
        assertEquals(1, axis.cursorsValue.GetSize());
        float v = axis.cursorsValue.GetCursor(0).GetValue();
        // A click at mid-axis must give a cursor strictly inside the axis range.
        assertTrue(v > axis.GetMinY() && v < axis.GetMaxY());

        JTree tree = All(view.getContentPane(), JTree.class).get(0);
        String name = axis.cursorsValue.GetCursor(0).toString();
        WaitFor(() -> tree.isShowing() && TreeRow(tree, name) >= 0, "курсор на вкладке Курсоры");
        ClickTreeRow(tree, TreeRow(tree, name), MouseEvent.BUTTON3);
        PressPopupItem("CmdDeleteCursorValue");
        assertEquals(0, axis.cursorsValue.GetSize());
    }

    @Test
    void GotoTime() throws Exception {
        Point p = TimeAxis();
        Click(p.x, p.y, InputEvent.BUTTON1_DOWN_MASK);
        PressPopupItem("CmdGotoTime");
        FrameConfigGoto frame = All(view.getLayeredPane(), FrameConfigGoto.class).get(0);
        WaitFor(frame::isVisible, "окно перехода");
        DateSpinner spinner = All(frame.getContentPane(), DateSpinner.class).get(0);
        // Time(30) is truncated to whole milliseconds, as the spinner holds them; the view then
        // has to span 30 s on each side of t.
        long t = (Time(30) / 1000000) * 1000000;
        Edt(() -> spinner.setValue(new Date(t / 1000000)));
        Press(Named(frame.getContentPane(), "jButtonApply"));
        WaitFor(() -> graph.axisTime.GetMinTime() == t - 30000000000L, "переход на время");
        assertEquals(t + 30000000000L, graph.axisTime.GetMaxTime());
        assertFalse(frame.isVisible());

        // Reopens the frame and aims one second past the last event, which must be refused with
        // the frame left open.
        Edt(() -> view.VisibleFrameConfigGoto());
        Edt(() -> spinner.setValue(new Date(Time(59) / 1000000 + 1000)));
        Press(Named(frame.getContentPane(), "jButtonApply"));
        assertEquals("Время перехода больше загруженных данных.", AnswerMessage());
        assertTrue(frame.isVisible());
    }

    @Test
    void Legend() throws Exception {
        ArrayData q1 = graph.listArrayData.get(1);
        JCheckBox box = All(view.jPanelLegend, JCheckBox.class).stream()
                .filter(b -> b.getName().equals("Q1")).findFirst().get();
        // Unchecking hides Q1, and the CmdCheckRevers popup item then makes it visible again.
        Edt(box::doClick);
        assertFalse(graph.listArrayDataVisible.contains(q1));
        Mouse(box, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 1, 5, 5);
        PressPopupItem("CmdCheckRevers");
        assertTrue(graph.listArrayDataVisible.contains(q1));

        // цвет: предупреждения и новый цвет кривой
        JTextField color = All(view.jPanelLegend, JTextField.class).stream()
                .filter(f -> "Q1".equals(f.getName()) && !f.isEditable() && f.getText().isEmpty()).findFirst().get();
        // The colour swatch is the read-only, empty text field named Q1.
        Mouse(color, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
        WaitFor(view.frameNewColor::isVisible, "окно цвета");
        java.awt.Container c = view.frameNewColor.getContentPane();
        JLabel warning = (JLabel) Named(c, "jLabelWarning");
        // White is refused, and lowering blue to 200 still leaves the colour close to the
        // forbidden one.
        Edt(() -> {
            ((JSlider) Named(c, "jSliderRed")).setValue(255);
            ((JSlider) Named(c, "jSliderGreen")).setValue(255);
            ((JSlider) Named(c, "jSliderBlue")).setValue(255);
        });
        assertEquals("Запрещённый цвет", warning.getText());
        Edt(() -> ((JSlider) Named(c, "jSliderBlue")).setValue(200));
        assertEquals("Цвет близок к запрещённому", warning.getText());
        // jFieldColorDef323 gives a colour already in use; jFieldColorDef346 gives (0, 0, 255),
        // which OK applies to Q1 before the frame closes.
        Mouse(Named(c, "jFieldColorDef323"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
        // An empty task on the event dispatch thread returns only after the click has been
        // handled.
        Edt(() -> {});
        assertEquals("Цвет совпадает с уже используемым", warning.getText());
        Mouse(Named(c, "jFieldColorDef346"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
        Mouse(Named(c, "jButtonOk"), MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON1, 1, 5, 5);
        Edt(() -> {});
        assertEquals(new Color(0, 0, 255), q1.GetColor());
        assertFalse(view.frameNewColor.isVisible());
    }
}
