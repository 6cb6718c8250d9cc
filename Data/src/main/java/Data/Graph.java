/*
 * Swing panel that plots time series (ArrayData) into an off-screen image and lets the user zoom,
 * pan and place time and value cursors with the mouse. Mouse, resize and setter methods mostly
 * change axis ranges or cursors and then set bRepaint; a repeating Swing timer polls that flag and
 * calls repaint. repaint rebuilds the whole image first: CreateAxis lays out the plot bands and
 * groups non-TS arrays into value axes. Then come the shaded areas, the lines, the cursors, the
 * hover tooltip, the axes and the legend. The mouse points, cursorTime and the axis lists are
 * shared between the handlers and the rebuild, so layout computed there feeds the next mouse
 * event.
 */
package Data;

import Tools.GeneralLib;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * JPanel(true) asks Swing for double buffering, but the picture itself is composed in the private
 * buffer and paint only copies that image.
 */
public final class Graph extends JPanel {
    /**
     * Last known pointer position in panel pixels (y grows downward). Move and drag events update
     * it. The wheel zoom uses it as its anchor, and rebuildBuffer uses it to derive cursorTime and
     * the hover hint.
     */
    private final Point     mousePoint = new Point();
    /**
     * Pointer position at the previous drag step. Each drag measures its delta from here and then
     * resets it, so panning and cursor moves are incremental rather than measured from the press
     * point.
     */
    private final Point     mousePointStart = new Point();
    /**
     * Pointer position at the last press. Drags use it to decide whether the time axis, one value
     * axis or everything is panned, and clicks compare it with mousePoint to reject drags.
     */
    private final Point     mousePointPressed = new Point();

    /**
     * Becomes true on a button-1 press and false on buttons 2 and 3; other buttons leave it
     * unchanged. Only when it is true can a drag move a cursor.
     */
    private boolean         bMouseButton1 = false;
    /**
     * Time under the pointer, recomputed in rebuildBuffer from mousePoint.x and the visible plot's
     * left edge. A click on the time axis places a temporary cursor at this value.
     */
    private long            cursorTime = 0;
    /**
     * Zoom factor per wheel step. A span of 100 grows to 120 when zooming out and shrinks to about
     * 83.3 when zooming in.
     */
    private final float     scaleDiff = 1.2f;
    
    
    /**
     * Pixel limits to which line ends, band edges and cursor x positions are clamped before
     * drawing. Points far outside the view then reach Graphics as bounded coordinates instead of
     * huge ints.
     */
    private final int iGraphMaxX = 4096;
    private final int iGraphMinX = -100;
    private final int iGraphMaxY = 10000;
    private final int iGraphMinY = -100;
    
    /**
     * Every known data array, visible or not. The legend window is given this same list object.
     */
    public ArrayList<ArrayData> listArrayData = new ArrayList<>();
    /**
     * Subset of listArrayData with IsVisible() true, in the same order. It is rebuilt only by
     * CreateArrayDataVisible, and almost all layout, drawing and mouse handling work on this list.
     */
    public ArrayList<ArrayData> listArrayDataVisible = new ArrayList<>();
    /**
     * Value axes, one per group of non-TS, non-BLOB arrays sharing y0, type and unit. CreateAxis
     * rebuilds the grouping on every redraw and keeps an existing axis, with its scale, while a
     * matching array still exists.
     */
    public ArrayList<Axis> listAxis = new ArrayList<>();
    
    /**
     * Time ranges shaded in every visible plot. No-data areas are drawn in the last shading pass,
     * so they cover marker, no-quality and last-data shading where they overlap.
     */
    public AreaList Area_NoData = new AreaList(Color.BLUE, AreaList.ALL_GRAPH);
    public AreaList Area_LastData = new AreaList(Color.DARK_GRAY, AreaList.ALL_GRAPH);
    
    /**
     * Horizontal time axis. Its cursorsTime holds the time cursors, and its min and max times
     * define the visible window for all plots.
     */
    public Axis axisTime;
    /**
     * Value axis that received the temporary cursor from the last click on a value axis; the "add
     * cursor" menu command turns that cursor into a real one.
     */
    private Axis axisAddCursor = null;
    
    /**
     * Set to true whenever time or value cursors are added, moved, converted or cleared here;
     * nothing in this class sets it back to false.
     */
    public boolean bFlagEditCursor = true;
    public boolean bFlagEditCursorHand = false;
    /**
     * Dirty flag. Event handlers set it instead of painting, and the timer repaints at most once
     * per tick, so a burst of mouse events causes one rebuild per 200 ms.
     */
    public boolean bRepaint = false;

    /**
     * Minimum heights in pixels: each TS or BLOB row gets 25, and the single shared area for all
     * other arrays gets 250.
     */
    private final int iHGraphTypeTS_Min = 25;
    private final int iHGraphTypeTIT_Min = 250;
    
    private ConfigArcs configArcs = null;
    /**
     * Index in axisTime.cursorsTime of the time cursor grabbed by the current button-1 press, or
     * -1. It is reset on every press.
     */
    public int iEditCursorTime = -1;
    /**
     * Value cursor grabbed by the current button-1 press, or null. A click also clears it.
     */
    public CursorValue cursorValueEdit = null;
    
    private FrameLegendData legendData = null;
    
    /**
     * While true, the timer reapplies AutoScaleY periodically. Wheel zoom or drag panning on a
     * value axis turns it off until SetAutoScaleY(true).
     */
    private boolean bAutoScaleY = true;
    
    @SuppressWarnings("FieldMayBeFinal")
    private final DataApplet main;
    
    
    /**
     * Таймер, постоянно вызывающий перерисовку.
     */
    private final Timer timerRepaint;
    /**
     * Off-screen image with the whole picture. It is replaced only when the panel size changes and
     * stays null until the panel first has a non-zero size during a rebuild.
     */
    private BufferedImage buffer;
    
    /**
     * Drawing context of buffer, used by drawLine and rebuildBuffer. It is disposed at the end of
     * each rebuild, so it is only valid while a rebuild runs.
     */
    private Graphics2D graphics;
    
    /**
     * Number of line segments drawn in the last rebuild, including flushed vertical and horizontal
     * runs.
     */
    public long lCountPoint;
    
    /**
     * Переменные с информацией об источнике данных (станция, название объекта, номер).
     */
    public String sInfo_NameStation = "Station name";
    public String sInfo_NameDevice = "Device name";
    public String sInfo_NumberDevice = "000000";
    public String sInfo_LineFrequency = "50";
    
    
    /**
     * Timer period in milliseconds between checks of bRepaint.
     */
    int delayRepaint = 200;
    int delayAutoScale = 1000;
    /**
     * Ticks between auto-scale passes: 1000 / 200 + 1 = 6. Because the counter is compared before
     * it is incremented, a pass runs when the counter reaches 6, so one pass occurs every 7 ticks
     * (about 1.4 s).
     */
    int iDelayAutoScaleCountMax = delayAutoScale / delayRepaint + 1;
    int iDelayAutoScaleCount = 0;

    public Graph(DataApplet main){
        super(true);
        this.main = main;
        // These ToolTipManager settings are global for the whole application. They make the hover
        // hint built in rebuildBuffer appear after 100 ms and vanish after 2 s.
        ToolTipManager.sharedInstance().setDismissDelay(2000);
        ToolTipManager.sharedInstance().setInitialDelay(100);
        ToolTipManager.sharedInstance().setReshowDelay(1);
        ToolTipManager.sharedInstance().setLightWeightPopupEnabled(true);
        setDoubleBuffered(true);

        // Time axis starts with height 0. CreateAxis later sets its height limit and rectangle
        // from the panel size.
        axisTime = new Axis(0, false);
                
        // Runs on the Swing event thread, because javax.swing.Timer fires there. The auto-scale
        // branch runs once every iDelayAutoScaleCountMax + 1 ticks, while the dirty check runs on
        // every tick.
        ActionListener taskPerformer = (ActionEvent evt) -> {
            if (iDelayAutoScaleCount++ == iDelayAutoScaleCountMax){
                iDelayAutoScaleCount = 0;

                // AutoScaleY may itself set bRepaint, which the check below picks up in the same
                // tick.
                if (bAutoScaleY) 
                    AutoScaleY();

                long iMinX = Long.MAX_VALUE;
                for (ArrayData ad : listArrayDataVisible) 
                {
                    if (iMinX > ad.GetDataXMin()) 
                    {
                        iMinX = ad.GetDataXMin();
                    }
                }
            }
            // The flag is cleared before repaint, so any flag set during the rebuild leads to
            // another repaint on the next tick.
            if (bRepaint){
                bRepaint = false;
                repaint();
            }
        };

        timerRepaint = new Timer(delayRepaint, taskPerformer);
        timerRepaint.setRepeats(true);

        // The timer runs from construction on; RepaintStop and RepaintStart can pause it and
        // resume it.
        RepaintStart();
        
        // Listeners only forward to the form* methods, which read the position with
        // getMousePosition rather than from the event.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent evt) {
                formMousePressed(evt);
            }

            @Override
            public void mouseClicked(MouseEvent evt) {
                formMouseClicked(evt);
            }

        });

        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                formMouseMoved(evt);
            }

        });

        addMouseWheelListener((MouseWheelEvent evt) -> {
            formMouseWheelMoved(evt);
        });
        
        // Resize and show only mark the panel dirty. The next rebuild detects the new size,
        // recreates the buffer and redoes the layout.
        addComponentListener(new ComponentAdapter(){
            @Override
            public void componentResized(ComponentEvent evt) {
                bRepaint = true;
            }
            
            @Override
            public void componentShown(ComponentEvent evt) {
                System.out.println("          >> bRepaint = true componentShown()");
                bRepaint = true;
            }
        });
    }
    
    /**
     * Остановить таймер перерисовки.
     */
    public void RepaintStop(){
        // While stopped, changes that only set bRepaint are not drawn until the timer restarts.
        timerRepaint.stop();
    }
    
    /**
     * Запуск таймера перерисовки.
     */
    public void RepaintStart(){
        timerRepaint.start();
    }
    
    /**
     * Удаление курсоров по времени, если оно меньше tTimeMin.
     */
    public void DelCursorsTimeToTimeMin(long tTimeMin){
        // Walks from the end so that deleting index i doesn't shift cursors that are still to be
        // checked.
        for (int i = axisTime.cursorsTime.GetSize() - 1; i >= 0; i--){
            // Cursors exactly at tTimeMin are kept; only strictly earlier ones are removed.
            if (axisTime.cursorsTime.GetCursor(i).GetTime() < tTimeMin){
                axisTime.cursorsTime.DelCursor(i);
                bFlagEditCursor = true;
                System.out.println("          >> bRepaint = true DelCursorsTimeToTimeMin()");
                bRepaint = true;
            }
        }
    }
    
    /**
     * Вернет текущую позицию курсора на графике (по времени).
     * @return текущая позиция курсора на графике (по времени)
     */
    public long GetCursorTime(){
        return cursorTime;
    }
    
    /**
     * Установка атрибута автоматического вертикального масштабирования.
     */
    public void SetAutoScaleY(boolean bValue){
        // Enabling scales all axes at once instead of waiting for the timer. Disabling leaves the
        // current scales as they are.
        bAutoScaleY = bValue;
        if (bAutoScaleY) 
            AutoScaleY();
    }   

    /**
     * Получение значения атрибута автоматического вертикального масштабирования.
     */
    public boolean GetAutoScaleY(){
        return bAutoScaleY;
    }
    
    /**
     * Найти и получить минимальное время (по видимым графикам).
     * @return минимальное время (по видимым графикам)
     */
    public long GetMinTime(){
        // Smallest GetDataXMin over visible arrays. Long.MAX_VALUE is the "nothing found" marker,
        // turned into 0 when there are no visible arrays.
        long t;
        long timeRes = Long.MAX_VALUE;
        for (ArrayData ad : listArrayDataVisible) {
            t = ad.GetDataXMin();
            if (t < timeRes){
                timeRes = t;
            }
        }
        if (timeRes == Long.MAX_VALUE){
            timeRes = 0;
        }
        return timeRes;
    } 
    
    /**
     * Найти и получить максимальное время (по видимым графикам).
     * @return максимальное время (по видимым графикам)
     */
    public long GetMaxTime(){
        long t;
        // Starts at 0, so with no visible arrays, or only arrays whose maximum is not above 0, the
        // result is 0.
        long timeRes = 0;
        for (ArrayData ad : listArrayDataVisible) {
            t = ad.GetDataXMax();
            if (t > timeRes) {
                timeRes = t;
            }
        }
        return timeRes;
    } 
    
    /**
     * Выполняется корректировка высоты графика,
     * в зависимости от количества ТС и ТИТ сигналов, от текущей высоты,
     * от минимального размера каждого внутри.
     */
    public void GraphHeightCorrect(){
        
        // Makes the panel tall enough for its rows, then stacks the bands from the bottom: a 20 px
        // strip, the shared area for non-TS arrays, then one fixed row per TS or BLOB array.
        // Example: 3 TS arrays, some TIT arrays and an axis height of 20 give a minimum of 75 +
        // 250 + 20 = 345.
        int iHeightMin;
        int iCountTIT = 0;
        int iCountTS = 0;
        
        for (ArrayData ad : listArrayDataVisible) {
            if (ad.IsTypeTS() || ad.IsTypeBLOB()) {
                iCountTS++;
            } else {
                // Set to 1 rather than incremented, because all non-TS, non-BLOB arrays share one
                // plot area, however many there are.
                iCountTIT = 1;
            }
        }
        // Высота графика по умолчанию, когда все сигналы имеют минимальные размеры.
        iHeightMin = iCountTS * iHGraphTypeTS_Min + iCountTIT * iHGraphTypeTIT_Min + axisTime.GetHeight();
        if (getParent() != null) {
            int iParentH = getParent().getHeight();
            int iH = getHeight();
            // Inside a parent, the panel grows to fill the parent's height when that is larger
            // than the minimum, so the bands stretch with the window.
            if (iParentH > iHeightMin) {
                iHeightMin = Math.max(iHeightMin, iParentH);
            }
            System.out.println("Расчет высоты: ParentH=" + iParentH + ", H=" + iH + ", NewH=" + iHeightMin);
        } else {
            // Without a parent the current height is kept if it is larger, so the panel never
            // shrinks here.
            iHeightMin = Math.max(iHeightMin, getHeight());
        }
        if (getHeight() != iHeightMin) {
            // The preferred size is updated too, so an enclosing layout or scroll pane sees the
            // new height; the preferred width is fixed at 300.
            setSize(getWidth(), iHeightMin);
            setPreferredSize(new Dimension(300, iHeightMin));
        }
        
        
        int iH = getHeight();
        int iHGraphTypeTS;
        int iHGraphTypeTIT;
        // The shared area takes all height left after the 20 px strip and the TS rows. Example:
        // height 600 with 4 TS rows gives (600 - 20 - 100) / 1 = 480.
        if (iCountTIT > 0){
            iHGraphTypeTS = iHGraphTypeTS_Min;
            iHGraphTypeTIT = (iH - 20 - iCountTS*iHGraphTypeTS) / iCountTIT;
        } else {
            // With no shared area, TS rows keep the 25 px minimum; with no arrays at all both
            // heights are 0.
            if (iCountTS > 0){
                iHGraphTypeTS = iHGraphTypeTS_Min;
            } else {
                iHGraphTypeTS = 0;
            }
            iHGraphTypeTIT = 0;
        }

        // Расположение от нижнего края.
        int iYcurrent = 20 + iHGraphTypeTIT;
        
        for (ArrayData ad : listArrayDataVisible) {
            if (ad.IsTypeTS() || ad.IsTypeBLOB()) {
                ad.y0 = iYcurrent;
                iYcurrent += iHGraphTypeTS;
                ad.SetHeight(iHGraphTypeTS);
            } else {
                // Every non-TS array gets the same y0 and height, which is what lets CreateAxis
                // group them into shared axes.
                ad.y0 = 20;
                ad.SetHeight(iHGraphTypeTIT);
            }
        }

        listAxis.forEach((axis) -> {
            // Every value axis keeps its x and width but is fitted to the shared area's band.
            axis.SetRect(axis.GetX0(), 20, axis.GetWidth(), iHGraphTypeTIT);
        });
    }
    
    /**
     * Назначение отдельного окна с легендой.
     */
    public void SetLegendData(FrameLegendData legendData){
        this.legendData = legendData;
        // The legend gets a reference to listArrayData itself, so later additions appear in it
        // without another call.
        if (this.legendData != null)
            this.legendData.listArrayData = listArrayData;
    }
    
    /**
     * Назначение отображаемого времени.
     */
    public void SetViewTime(long timeNS){
        // Values of 0 or below are ignored and leave the view unchanged.
        if (timeNS > 0){
            axisTime.setTime(timeNS);
            System.out.println("          >> bRepaint = true SetViewTime()");
            bRepaint = true;
        }
    }    
    
    /**
     * Назначение отображаемого диапазона по времени.
     */
    public void SetViewTime(long timeBeginNS, long timeEndNS){
        // Empty or reversed ranges are ignored.
        if (timeBeginNS < timeEndNS) {
            axisTime.setTime(timeBeginNS, timeEndNS);
            System.out.println("          >> bRepaint = true SetViewTime2()");
            bRepaint = true;
        }
    }
    
    /**
     * Добавляет/находит по имени массив графика по умолчанию.
     * При создании нового, добавляет его в конец и возвращает его.
     * @param bNewGraph Если true, то сразу добавляется новый массив, без поиска.
     * @return ссылка на найденный/созданный массив
     */
    public ArrayData SetGraphParam(String sName, boolean bNewGraph){
        // Returns the first array whose name equals sName exactly. With bNewGraph true the search
        // is skipped, so several arrays may share a name.
        if (!bNewGraph){
            for (ArrayData ad : listArrayData) {
                if (ad.GetName().compareTo(sName) == 0){
                    return ad;
                }
            }
        }
        // New arrays start as TIT, in mA, magenta, with a 0..400 value scale; callers adjust these
        // as needed.
        ArrayData arrayData = new ArrayData(1);
        arrayData.SetName(sName);
        arrayData.SetType(ArrayData.TYPE_TIT);
        arrayData.SetUnit("мА");
        arrayData.SetColor(Color.MAGENTA);
        arrayData.SetScaleY(0.0f, 400.0f);
        listArrayData.add(arrayData);
        System.out.println("        SetGraphParam add new NAME " + sName);
        return arrayData;
    }
    /**
     * Like the name-based overload, but the name is taken from column 0 of the configuration row
     * iIndex. Without a configuration it is "ID" + (iIndex + 1), so index 0 becomes "ID1". The
     * type also comes from the configuration when one is set.
     */
    public ArrayData SetGraphParam(int iIndex, boolean bNewGraph){
        String sName;
        if (configArcs != null){
            sName = configArcs.GetCellName(0, iIndex);
        } else {
            sName = "ID" + (iIndex + 1);
        }
        if (!bNewGraph){
            for (ArrayData ad : listArrayData) {
                if (ad.GetName().compareTo(sName) == 0){
                    return ad;
                }
            }
        }
        ArrayData arrayData = new ArrayData(1);
        arrayData.SetName(sName);
        arrayData.SetType((configArcs != null) ? configArcs.GetCellType(0, iIndex) : ArrayData.TYPE_TIT);
        arrayData.SetUnit("мА");
        arrayData.SetColor(Color.MAGENTA);
        arrayData.SetScaleY(0.0f, 400.0f);
        listArrayData.add(arrayData);
        System.out.println("        SetGraphParam add new NAME " + sName);
        return arrayData;
    }
    
    /**
     * Создание массива видимых графиков, с атрибутом видимости в true.
     */
    public void CreateArrayDataVisible(){
        // Must be called after visibility changes, because layout, drawing and mouse handling read
        // only listArrayDataVisible.
        listArrayDataVisible.clear();
        listArrayData.stream().filter((ad) -> (ad.IsVisible())).forEachOrdered((ad) -> {
            listArrayDataVisible.add(ad);
        });
    }
    
    /**
     * Обработчик при вращении колесом мыши.
     * Если находится на окне оси, то масштабирует шкалу.
     */
    private void formMouseWheelMoved(MouseWheelEvent evt){
        // 1 = вниз
        if (listArrayDataVisible.isEmpty()) return;
        // A wheel step over a value axis rescales only that axis around its midpoint; anywhere
        // else it zooms the time axis around the pointer.
        for (Axis axis : listAxis) {
            if (axis.IsRect(mousePoint.x, mousePoint.y)) {
                float maxY = axis.GetMaxY();
                float minY = axis.GetMinY();
                // A rotation of exactly 1 (one step down) zooms out; any other value, including
                // multi-step scrolls, takes the zoom-in branch.
                if (evt.getWheelRotation() == 1) {
                    // Zooming out is allowed only while the span is below 1,000,000. Example:
                    // 0..100 gives fS = 50, then max = 50 + 60 = 110 and min = 50 - 60 = -10, a
                    // span of 120.
                    if (maxY - minY < 1000000) { //Уменьшаем масштаб
                        float fS = (maxY - minY) / 2;
                        maxY = minY + fS + fS * scaleDiff;
                        minY = minY + fS - fS * scaleDiff;
                        bAutoScaleY = false;
                    }
                } else {
                    // Zooming in stops once the span is 0.01 or less. Either zoom direction
                    // switches automatic vertical scaling off.
                    if (maxY - minY > 0.01) {  //Увеличиваем масштаб
                        float fS = (maxY - minY) / 2;
                        maxY = minY + fS + fS / scaleDiff;
                        minY = minY + fS - fS / scaleDiff;
                        bAutoScaleY = false;
                    }
                }
                // The scale is written back even when a limit prevented any change, and the wheel
                // event is fully handled by this axis.
                axis.SetScaleY(minY, maxY);
                System.out.println("          >> bRepaint = true formMouseWheelMoved()");
                bRepaint = true;
                return;
            }
        }
        // Time zoom keeps the time under the pointer fixed. Example: view 0..1000 with the pointer
        // a quarter across gives tTimeMouse = 250. Zooming out then gives min = 250 - 300 = -50
        // and max = 250 + 900 = 1150.
        long maxX = axisTime.GetMaxTime();
        long minX = axisTime.GetMinTime();
        float fStepTime = axisTime.GetStepTime();
        if (evt.getWheelRotation() == 1) {
            // IsScaleUp and IsScaleDown let the axis refuse further zoom. When refused, the old
            // range is passed to setTime unchanged.
            if (axisTime.IsScaleUp()) {
                long tTimeMouse = minX + (long) ((mousePoint.x - axisTime.GetX0()) * fStepTime);
                minX = tTimeMouse - (long) ((tTimeMouse - minX) * scaleDiff);
                maxX = tTimeMouse + (long) ((maxX - tTimeMouse) * scaleDiff);
            }
        } else {
            if (axisTime.IsScaleDown()) {
                long tTimeMouse = minX + (long) ((mousePoint.x - axisTime.GetX0()) * fStepTime);
                minX = tTimeMouse - (long) ((tTimeMouse - minX) / scaleDiff);
                maxX = tTimeMouse + (long) ((maxX - tTimeMouse) / scaleDiff);
            }
        }
        axisTime.setTime(minX, maxX);
        System.out.println("          >> bRepaint = true formMouseWheelMoved2()");
        bRepaint = true;
    }

    private void formMouseDragged(MouseEvent evt) {
        //Проверим куда пользователь поместил мышь
        boolean bMoveCursor = false;
        // Null when the pointer is outside the panel; such drag events are ignored.
        Point mouse = getMousePosition();
        if (mouse == null) {
            return;
        }
        mousePoint.setLocation(mouse);
        if (listArrayDataVisible.isEmpty()) {
            return;
        }
        if (bMouseButton1){
            // Dragging a grabbed time cursor shifts its time by the pixel delta times the time per
            // pixel. Example: a 10 px drag at 1,000 ns per pixel moves it 10,000 ns.
            if (iEditCursorTime >= 0){
                float fStepTime = axisTime.GetStepTime();
                long lDiffX = (long)((mousePoint.x - mousePointStart.x) * fStepTime);
                axisTime.cursorsTime.GetCursor(iEditCursorTime).SetTime(
                        axisTime.cursorsTime.GetCursor(iEditCursorTime).GetTime() + lDiffX);
                bFlagEditCursor = true;
                bMoveCursor = true;
            }
            // The outer loop stops as soon as a cursor has been moved, and the inner break leaves
            // the cursor scan. A time-cursor drag in the same event also stops this search.
            if (cursorValueEdit != null){
                int i = 0;
                for (; (i < listAxis.size()) && !bMoveCursor; i++){
                    ArrayData arrayData = listAxis.get(i).listArrayData.get(0);
                    for (int ii = 0; ii < listAxis.get(i).cursorsValue.GetSize(); ii++){
                        CursorValue cur = listAxis.get(i).cursorsValue.GetCursor(ii);
                        if (cur == cursorValueEdit){
                            // Screen y grows downward while values grow upward, so the delta is
                            // subtracted. The value per pixel comes from the axis's first array.
                            float fDiffY = (mousePoint.y - mousePointStart.y) * arrayData.GetStepY();
                            cursorValueEdit.SetValue(cursorValueEdit.GetValue() - fDiffY);
                            bFlagEditCursor = true;
                            bMoveCursor = true;
                            break;
                        }
                    }
                }
            }
        }
        // Without a cursor move the drag pans. A press on the time axis pans time; a press on a
        // value axis pans that axis; a press elsewhere pans time and every value axis together.
        if (!bMoveCursor){
            boolean bRect = false;
            if (axisTime.IsRect(mousePointPressed.x, mousePointPressed.y)) {
                bRect = true;
                AxisMoveTime();
            }
            if (!bRect) {
                for (int i = 0; i < listAxis.size(); i++) {
                    if (listAxis.get(i).IsRect(mousePointPressed.x, mousePointPressed.y)) {
                        bRect = true;
                        AxisMoveValue(i);
                        break;
                    }
                }
            }
            if (!bRect) {
                AxisMoveTime();
                for (int i = 0; i < listAxis.size(); i++) {
                    AxisMoveValue(i);
                }
            }
        }
        // Later deltas are measured from here, so each event applies only the motion since the
        // previous one.
        mousePointStart.setLocation(mousePoint);
        bRepaint = true;
    }

    private void formMouseMoved(MouseEvent evt) {
        if (listArrayDataVisible.isEmpty()) {
            return;
        }
        // В этом событии мы следим за перемещением курсора мыши,
        // чтобы отрисовывать перемещающийся курсор
        Point p = getMousePosition();
        if (p != null) {
            // Only the position is stored; cursorTime, the cursor line and the tooltip follow from
            // it in the next rebuild.
            mousePoint.setLocation(p);
            bRepaint = true;
        }
    }
    
    private void jMenuItemMousePressed(MouseEvent evt){
        // Items are told apart by the component name set in AddPopupItem.
        if (evt.getComponent().getName().equals("CmdGotoTime")){
            main.VisibleFrameConfigGoto();
        }
        if (evt.getComponent().getName().equals("CmdAddCursorTime")){
            // Turns the temporary time cursor created by the click into a real one.
            axisTime.cursorsTime.TempToReal();
            bFlagEditCursor = true;
            bFlagEditCursorHand = true;
        }
        if (evt.getComponent().getName().equals("CmdAddCursorValue")){
            // axisAddCursor is set by the value-axis click that opened this menu;
            // bFlagEditCursorHand is set even when it is null.
            if (axisAddCursor != null){
                axisAddCursor.cursorsValue.TempToReal();
                bFlagEditCursor = true;
            }
            bFlagEditCursorHand = true;
        }
    }

    private void formMouseClicked(MouseEvent evt){
        if (listArrayDataVisible.isEmpty()) return;
        // Any click ends a value-cursor drag.
        cursorValueEdit = null;
        // A release counts as a click only if the pointer stayed within 4 px of the press point in
        // both directions, so drags don't open menus.
        if( (Math.abs(mousePointPressed.x - mousePoint.x) < 5) && (Math.abs(mousePointPressed.y - mousePoint.y) < 5) ) {
            if (axisTime.IsRect(mousePointStart.x, mousePointStart.y)) {
                // A left double click on the time axis opens the go-to-time dialog; any other
                // click there opens the cursor menu.
                if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() >= 2) {
                    main.VisibleFrameConfigGoto();
                } else {
                    JPopupMenu jPopupMenuCursor = new JPopupMenu();
                    jPopupMenuCursor.removeAll();
                    jPopupMenuCursor.addPopupMenuListener(new PopupMenuListener() {
                        @Override
                        public void popupMenuCanceled(PopupMenuEvent evt) {
                        }

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                            // When the menu closes, TempToDelete is applied to the time cursors
                            // and the panel repaints at once, not on the next timer tick.
                            axisTime.cursorsTime.TempToDelete();
                            repaint();
                        }

                        @Override
                        public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                        }
                    });
                    AddPopupItem(jPopupMenuCursor, "Добавить курсор", "CmdAddCursorTime");
                    AddPopupItem(jPopupMenuCursor, "Перейти на время...", "CmdGotoTime");
                    // A temporary time cursor is placed at the time under the pointer, so the user
                    // sees where "add cursor" would put it.
                    axisTime.cursorsTime.SetTimeTemp(cursorTime);
                    axisTime.cursorsTime.AddCursor(true);
                    // The menu opens 5 px below and to the right of the click point.
                    jPopupMenuCursor.show((JPanel) evt.getSource(), evt.getX() + 5, evt.getY() + 5);
                }
            }
            for (Axis axisValue : listAxis) 
            {
                // Only the first value axis under the click gets a menu, because of the break
                // below.
                if (axisValue.IsRect(mousePointStart.x, mousePointStart.y)) 
                {
                    JPopupMenu jPopupMenuCursor = new JPopupMenu();
                    jPopupMenuCursor.removeAll();
                    jPopupMenuCursor.addPopupMenuListener(new PopupMenuListener() {
                        @Override
                        public void popupMenuCanceled(PopupMenuEvent evt) {
                        }

                        @Override
                        public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                            // On close, temporary value cursors are deleted on every axis. The
                            // smallest iIndexCursor among the axes is then copied to all of them,
                            // so they stay in step.
                            listAxis.forEach((axis) -> {
                                axis.cursorsValue.TempToDelete();
                            });
                            int iMinIndex = Integer.MAX_VALUE;
                            for (Axis axis : listAxis) 
                                if (iMinIndex > axis.cursorsValue.iIndexCursor)
                                    iMinIndex = axis.cursorsValue.iIndexCursor;
                            for (Axis axis : listAxis) 
                                    axis.cursorsValue.iIndexCursor = iMinIndex;
                        }

                        @Override
                        public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                        }
                    });
                    AddPopupItem(jPopupMenuCursor, "Добавить курсор", "CmdAddCursorValue");
                    // The pixel distance from the axis's y0 to the click, times the value per
                    // pixel, plus the axis minimum gives the value under the pointer.
                    float fDiffY = (axisValue.GetY0() - mousePointStart.y) * axisValue.GetStepY();
                    axisValue.cursorsValue.SetValueTemp(fDiffY + axisValue.GetMinY());
                    axisAddCursor = axisValue;
                    axisAddCursor.cursorsValue.AddCursor(axisAddCursor.listArrayData.get(0).GetUnit(), true);
                    // All axes share the clicked axis's cursor index, so the next cursor on any
                    // axis continues the same numbering.
                    listAxis.forEach((axis) -> {
                        axis.cursorsValue.iIndexCursor = axisAddCursor.cursorsValue.iIndexCursor;
                    });
                    jPopupMenuCursor.show((JPanel) evt.getSource(), evt.getX() + 5, evt.getY() + 5);
                    break;
                }
            }
        }
        System.out.println("          >> bRepaint = true formMouseClicked()");
        // Every click marks the panel dirty, even one that showed no menu.
        bRepaint = true;
    }
    
    private void formMousePressed(MouseEvent evt) {
        if (listArrayDataVisible.isEmpty()) return;
        Point mouse = getMousePosition();
        // A press outside the panel's visible area is ignored entirely.
        if (mouse == null) return;
        mousePointPressed.setLocation(mouse);
        // Drags start measuring from the press point.
        mousePointStart.setLocation(mousePointPressed);
        iEditCursorTime = -1;
        switch (evt.getButton()) {
            case MouseEvent.BUTTON1:
                bMouseButton1 = true;
                break;
            case MouseEvent.BUTTON2:
                bMouseButton1 = false;
                break;
            case MouseEvent.BUTTON3:
                bMouseButton1 = false;
                break;
        }
        if (bMouseButton1){
            // Only button 1 can grab a cursor. The first time cursor whose hit area contains the
            // press point wins.
            for (int i = 0; i < axisTime.cursorsTime.GetSize(); i++){
                if (axisTime.cursorsTime.GetCursor(i).IsRect(mousePointStart.x, mousePointStart.y)){
                    iEditCursorTime = i;
                    bFlagEditCursorHand = true;
                    break;
                }
            }
            
            cursorValueEdit = null;
            // The inner break leaves only the current axis, so if value cursors on several axes
            // contain the press point, the one on the last such axis is kept.
            for (Axis axis : listAxis) {
                for (int ii = 0; ii < axis.cursorsValue.GetSize(); ii++) {
                    CursorValue cur = axis.cursorsValue.GetCursor(ii);
                    if (cur.IsRect(mousePointStart.x, mousePointStart.y)) {
                        cursorValueEdit = cur;
                        bFlagEditCursorHand = true;
                        break;
                    }
                }
            }
        }
    }

    /** Сдвиг оси времени при перетаскивании мышью. */
    private void AxisMoveTime() {
        // Both window ends move by the same amount, so the span stays the same.
        long maxX = axisTime.GetMaxTime();
        long minX = axisTime.GetMinTime();
        float fStepTime = axisTime.GetStepTime();
        // The delta is subtracted, so the content follows the pointer. Dragging right by 10 px at
        // 1,000 ns per pixel moves the window 10,000 ns earlier.
        long lDiffX = (long) ((mousePoint.x - mousePointStart.x) * fStepTime);

        minX -= lDiffX;
        maxX -= lDiffX;

        axisTime.setTime(minX, maxX);
    }

    /** Сдвиг оси значений при перетаскивании мышью. */
    private void AxisMoveValue(int iIndex) {
        // Converts the pointer y to the bottom-up coordinates used by y0.
        int iInvMouseY = getHeight() - mousePoint.y;

        ArrayData d = listAxis.get(iIndex).listArrayData.get(0);

        // Pans only when the pointer is vertically inside the band of the axis's first array;
        // panning switches automatic scaling off.
        if (iInvMouseY >= d.y0 && iInvMouseY <= d.y0 + d.GetHeigh()) {
            //mousePoint.y - mousePointStart.y        получаем смещение в пикселях.
            // d.GetStepY()                           значение на пиксель, переводим смещение в значение
            float fDiffY = (mousePoint.y - mousePointStart.y) * d.GetStepY();
            listAxis.get(iIndex).SetMoveY(fDiffY);
            bAutoScaleY = false;
        }
    }
    
    /**
     * Метод Автомаштабирования по Y.
     * Проходит по всем осям и устанавливает на них автоматический масштаб.
     */
    public void AutoScaleY(){  
        // |= keeps bRepaint true if any axis reports a change, and never clears a flag that is
        // already set.
        listAxis.forEach((axis) -> {
            bRepaint |= axis.SetAutoScaleY();
            });
    } 
    
    /**
     * Автомаштабирования по X.
     * Проходит по всем видимым массивам, вычисляет мин и мах, устанавливает на ось времени.
     */
    public void AutoScaleX() {
        // Fits the time axis to the data of all visible arrays. The minimum is the smallest
        // positive start time: zero or negative starts are skipped, and 0 acts as "not found yet".
        long lTimeMin = 0;
        long lTimeMax = 0;
        for (ArrayData arrayData : listArrayDataVisible) {
            if ((arrayData.GetDataXMin() < lTimeMin) || (lTimeMin == 0)) {
                if (arrayData.GetDataXMin() > 0) {
                    lTimeMin = arrayData.GetDataXMin();
                }
            }
            if (arrayData.GetDataXMax() > lTimeMax) {
                lTimeMax = arrayData.GetDataXMax();
            }
        }
        // Пустое пространство по краям.
        long lDiff = (lTimeMax - lTimeMin)*2/100;
        lTimeMin = lTimeMin - lDiff;
        lTimeMax = lTimeMax + lDiff;

        axisTime.setTime(lTimeMin, lTimeMax);
        System.out.println("          >> bRepaint = true AutoScaleX()");
        bRepaint = true;
    }

    /**
     * Используется для поиска времени, а у массивов могут не совпадать количество значений и промежутки.
     * Точнее, времени оборванных концов.
     */
    public long FindMaxTime(long lTimeMax) {
        // Finds the latest sample time, over all arrays including hidden ones, at the index
        // FindIndexTime returns for lTimeMax. The result is -1 if no array yields a usable index.
        long lTimeRes = -1;
        int iIndex;
        for (ArrayData arrayData : listArrayData) {
            iIndex = 0;
            try {
                // If the search throws, the message is logged and iIndex stays 0, so the array's
                // first sample is used.
                iIndex = arrayData.FindIndexTime(lTimeMax);
            } catch (Exception ex) {
                System.out.println("ERROR: " + ex.getMessage());
            }
            try {
                if (iIndex >= 0) {
                    if (arrayData.GetData(iIndex).timeNS > lTimeRes) {
                        lTimeRes = arrayData.GetData(iIndex).timeNS;
                    }
                }
            } catch (Exception ex) {
                System.out.println("ERROR: " + ex.getMessage());
            }
        }
        return lTimeRes;
    }
    
    /**
     * Метод формирования осей для отрисовки графиков.
     * Проходит по всем видимым, и заполняет структуру вида по типу и единице измерения.
     * Если нет подходящей, то создает под каждый новый.
     */
    public void CreateAxis() {
        // Heights and y0 must be set before grouping, because axes are matched on y0.
        GraphHeightCorrect();
        axisTime.SetHeightMAX(getHeight());
        // The time axis covers every visible array, including TS and BLOB ones.
        axisTime.listArrayData.clear();
        listArrayDataVisible.forEach((ad) -> {
            axisTime.listArrayData.add(ad);
        });
        listAxis.forEach((axis) -> {
            // Marks every axis as unused. Axes that get no array in this pass are removed below.
            axis.ClearTestAddArrayData();
        });
        int iX = 0;
        for (ArrayData arrayData : listArrayDataVisible) {
            if ((!arrayData.IsTypeTS()) && (!arrayData.IsTypeBLOB())) {
                boolean bResult = false;
                // An array joins the first axis with the same y0, type and unit. A new axis is
                // created, with the array's own scale, only when none matches.
                for (Axis axis : listAxis) {
                    if ((arrayData.y0 == axis.iArrayDataY0)
                            && (arrayData.GetType() == axis.iArrayDataType)
                            && (arrayData.GetUnit().equals(axis.sArrayDataUnit))) {
                        axis.SetHeightMAX(getHeight());
                        axis.AddArrayData(arrayData);
                        axis.SetRect(iX, arrayData.y0, axis.GetVertWidch(), arrayData.GetHeigh());
                        bResult = true;
                        break;
                    }
                }
                if (!bResult) {
                    Axis axis = new Axis(getHeight(), true);
                    axis.AddArrayData(arrayData);
                    axis.SetScaleY(arrayData.GetMinY(), arrayData.GetMaxY());
                    axis.SetRect(iX, arrayData.y0, axis.GetVertWidch(), arrayData.GetHeigh());
                    listAxis.add(axis);
                }
            }
        }
        // Removes in place without advancing the index, so the element that moves into slot i is
        // checked as well.
        int i = 0;
        while (i < listAxis.size()) {
            if (!listAxis.get(i).GetTestAddArrayData()) {
                listAxis.remove(i);
            } else {
                i++;
            }
        }
        
        // Axes are packed side by side from the left; ix ends up as their total width.
        int ix = 0;
        for (Axis axis : listAxis) {
            axis.SetX(ix);
            ix += axis.GetWidth();
        }
        for (ArrayData ad : listArrayDataVisible) {
            // Every plot starts one pixel left of the axes' right edge and fills the rest of the
            // width, never less than 100 px, so very narrow panels still get a drawable plot.
            ad.x0 = ix - 1;
            ad.SetWidth(getWidth() - ad.x0);
            // Чтобы не было нулевой ширины
            if (ad.GetWidth() < 100){
                ad.SetWidth(100);
            }
        }
        // The axes' scales are refreshed only after the plot sizes are final, since the value per
        // pixel depends on the height.
        listAxis.forEach((axis) -> {
            axis.UpdateGraphScaleY();
        });
        axisTime.UpdateScaleX();
        if (listArrayDataVisible.size() > 0){
            // The time axis spans the first visible plot horizontally and is 21 px tall at the
            // bottom; with no arrays it spans the whole width.
            axisTime.SetRect(listArrayDataVisible.get(0).x0, 0, listArrayDataVisible.get(0).GetWidth(), 21);
        } else {
            axisTime.SetRect(0, 0, getWidth(), 21);
        }
    }
    
    /**
     * Аналог graphics.drawLine с ограничением диапазона координат.
     */
    private void drawLine(int x, int y, int x1, int y1){
        // Each coordinate is clamped on its own, so a line that leaves the range is bent toward
        // the limit rather than clipped along its direction.
        if (x > iGraphMaxX) x = iGraphMaxX; else if (x < iGraphMinX) x = iGraphMinX;
        if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
        if (y > iGraphMaxY) y = iGraphMaxY; else if (y < iGraphMinY) y = iGraphMinY;
        if (y1 > iGraphMaxY) y1 = iGraphMaxY; else if (y1 < iGraphMinY) y1 = iGraphMinY;
        graphics.drawLine(x, y, x1, y1);
    }
    
    /**
     * Вывод буфера с графиками на экран.
     */
    @Override
    public void paint(Graphics g) {
        // Builds the image only when none exists; otherwise it shows the image made by the last
        // repaint() call.
        if (buffer == null) rebuildBuffer();

        Graphics2D g2d = (Graphics2D) g;
        g2d.drawImage(buffer, 0, 0, this);
        g2d.dispose();
    }

    @Override
    public void repaint() {
        // The image is rebuilt right away on every repaint() call, so Swing's later paint only
        // copies it. This is why the timer's repaint does all the drawing work.
        rebuildBuffer();
        super.repaint();
    }

    /**
     * Redraws the whole picture into buffer. Layout comes first, then four shading passes and the
     * data lines. Then, when arrays are visible, come the time cursors, the value cursors, the
     * pointer line, the tooltip and the axes, and finally the legend. Timing and counts are
     * printed to standard output.
     */
    private void rebuildBuffer(){
        long tTimeBegin = new java.util.Date().getTime();
        long tTimeEnd;
        int iCountV = 0;
        int iCountH = 0;
        int iCountD = 0;
        int iCountP = 0;
        countTreug = 0;

        int iWidth = getWidth();
        int iHeight = getHeight();

        System.out.println("        >> rebuildBuffer() w=" + iWidth + ", h=" + iHeight);

        // The image is reallocated only when the size changes. A zero width or height returns
        // early and keeps the old image.
        if (buffer == null || iWidth != buffer.getWidth() || iHeight != buffer.getHeight()){
            if (iWidth == 0 || iHeight == 0) return;
            buffer = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_ARGB);
            graphics = buffer.createGraphics();
        } else {
            graphics = (Graphics2D) buffer.getGraphics();
        }

        // Составление осей, на которых выводятся графики
        CreateAxis();
        float fStepTime = axisTime.GetStepTime();
        
        graphics.setBackground(Color.WHITE);
        graphics.clearRect(0, 0, iWidth, iHeight);
        
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int ixRect, iyRect, iwRect, ihRect;
        // Рисуются зоны маркеров во всех окнах графиков.
        for (ArrayData arrayData : listArrayDataVisible) {
            long maxX = arrayData.GetMaxX();
            long minX = arrayData.GetMinX();
            ixRect = arrayData.x0;
            iyRect = arrayData.y0;
            iwRect = arrayData.GetWidth();
            ihRect = arrayData.GetHeigh();
            
            graphics.setClip(0, 0, iWidth, iHeight);
            
            if (iwRect > 0) {
                ixRect++;
                iyRect++;

                ihRect -= 2;
                iwRect -= 2;
                
                graphics.clipRect(ixRect, iHeight - ihRect - iyRect, iwRect, ihRect);

                // Shading is done only when the array has a sample at or before the window start,
                // as reported by FindIndexPrevVisible.
                int index = arrayData.FindIndexPrevVisible(minX);
                if (index != -1) {
                    graphics.setColor(arrayData.listArea_Marker.GetColor());
                    int iSize = arrayData.listArea_Marker.GetSize();
                    int x1, x2;
                    for (int iArea = 0; iArea < iSize; iArea++) {
                        Area area = arrayData.listArea_Marker.GetArea(iArea);
                        // The areas are scanned in list order and the scan stops at the first one
                        // starting at or after the window end, so later areas are never drawn.
                        if (area.tTimeBegin < maxX) {
                            // Time maps to pixels as (t - minX) / fStepTime + left edge. Example:
                            // minX = 1000, 10 per pixel and a left edge of 51 put t = 1500 at x =
                            // 101.
                            x1 = (int) ((area.tTimeBegin - minX) / fStepTime) + ixRect;
                            if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
                            x2 = (int) ((area.tTimeEnd - minX) / fStepTime) + ixRect;
                            if (x2 > iGraphMaxX) x2 = iGraphMaxX; else if (x2 < iGraphMinX) x2 = iGraphMinX;
                            // A 2 px gap is left at the right end of each area, but every area is
                            // at least 1 px wide.
                            graphics.fillRect(x1, iHeight - (iyRect + ihRect), Math.max(x2 - x1 - 2, 1), ihRect);
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // A plot with no width shows a centered error message and ends this pass for the
                // remaining arrays.
                graphics.setColor(Color.RED);
                String s = "Ошибка: нет данных о ширине графика";
                Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
                graphics.drawString(s, (iWidth - (int) rectText.getWidth()) >> 1, (iHeight - (int) rectText.getHeight()) >> 1);
                break;
            }
        }
        // Рисуются зоны без качества во всех окнах графиков.
        for (ArrayData arrayData : listArrayDataVisible) {
            long maxX = arrayData.GetMaxX();
            long minX = arrayData.GetMinX();
            ixRect = arrayData.x0;
            iyRect = arrayData.y0;
            iwRect = arrayData.GetWidth();
            ihRect = arrayData.GetHeigh();
            
            graphics.setClip(0, 0, iWidth, iHeight);
            
            if (iwRect > 0) {
                ixRect++;
                iyRect++;

                ihRect -= 2;
                iwRect -= 2;
                
                graphics.clipRect(ixRect, iHeight - ihRect - iyRect, iwRect, ihRect);

                int index = arrayData.FindIndexPrevVisible(minX);
                if (index != -1) {
                    graphics.setColor(arrayData.listArea_NoQuality.GetColor());
                    int iSize = arrayData.listArea_NoQuality.GetSize();
                    int x1, x2;
                    for (int iArea = 0; iArea < iSize; iArea++) {
                        Area area = arrayData.listArea_NoQuality.GetArea(iArea);
                        if (area.tTimeBegin < maxX) {
                            x1 = (int) ((area.tTimeBegin - minX) / fStepTime) + ixRect;
                            if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
                            x2 = (int) ((area.tTimeEnd - minX) / fStepTime) + ixRect;
                            if (x2 > iGraphMaxX) x2 = iGraphMaxX; else if (x2 < iGraphMinX) x2 = iGraphMinX;
                            graphics.fillRect(x1, iHeight - (iyRect + ihRect), Math.max(x2 - x1 - 2, 1), ihRect);
                        } else {
                            break;
                        }
                    }
                }
            } else {
                graphics.setColor(Color.RED);
                String s = "Ошибка: нет данных о ширине графика";
                Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
                graphics.drawString(s, (iWidth - (int) rectText.getWidth()) >> 1, (iHeight - (int) rectText.getHeight()) >> 1);
                break;
            }
        }

        // Рисуется зона после последних данных.
        for (ArrayData arrayData : listArrayDataVisible) {
            long maxX = arrayData.GetMaxX();
            long minX = arrayData.GetMinX();
            ixRect = arrayData.x0;
            iyRect = arrayData.y0;
            iwRect = arrayData.GetWidth();
            ihRect = arrayData.GetHeigh();

            graphics.setClip(0, 0, iWidth, iHeight);

            if (iwRect > 0) {
                ixRect++;
                iyRect++;

                ihRect -= 2;
                iwRect -= 2;

                graphics.clipRect(ixRect, iHeight - ihRect - iyRect, iwRect, ihRect);

                int index = arrayData.FindIndexPrevVisible(minX);
                if (index != -1) {
                    graphics.setColor(Area_LastData.GetColor());
                    int iSize = Area_LastData.GetSize();
                    int x1, x2;
                    for (int iArea = 0; iArea < iSize; iArea++) {
                        Area area = Area_LastData.GetArea(iArea);
                        if (area.tTimeBegin < maxX) {
                            x1 = (int) ((area.tTimeBegin - minX) / fStepTime) + ixRect;
                            if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
                            x2 = (int) ((area.tTimeEnd - minX) / fStepTime) + ixRect;
                            if (x2 > iGraphMaxX) x2 = iGraphMaxX; else if (x2 < iGraphMinX) x2 = iGraphMinX;
                            graphics.fillRect(x1, iHeight - (iyRect + ihRect), Math.max(x2 - x1 - 2, 1), ihRect);
                        } else {
                            break;
                        }
                    }
                }
            } else {
                graphics.setColor(Color.RED);
                String s = "Ошибка: нет данных о ширине графика";
                Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
                graphics.drawString(s, (iWidth - (int) rectText.getWidth()) >> 1, (iHeight - (int) rectText.getHeight()) >> 1);
                break;
            }
        }
        // Рисуется зона отсутствия данных.
        for (ArrayData arrayData : listArrayDataVisible) {
            long maxX = arrayData.GetMaxX();
            long minX = arrayData.GetMinX();
            ixRect = arrayData.x0;
            iyRect = arrayData.y0;
            iwRect = arrayData.GetWidth();
            ihRect = arrayData.GetHeigh();
            
            graphics.setClip(0, 0, iWidth, iHeight);
            
            if (iwRect > 0) {
                ixRect++;
                iyRect++;

                ihRect -= 2;
                iwRect -= 2;
                
                graphics.clipRect(ixRect, iHeight - ihRect - iyRect, iwRect, ihRect);

                int index = arrayData.FindIndexPrevVisible(minX);
                if (index != -1) {
                    graphics.setColor(Area_NoData.GetColor());
                    int iSize = Area_NoData.GetSize();
                    int x1, x2;
                    for (int iArea = 0; iArea < iSize; iArea++) {
                        Area area = Area_NoData.GetArea(iArea);
                        if (area.tTimeBegin < maxX) {
                            x1 = (int) ((area.tTimeBegin - minX) / fStepTime) + ixRect;
                            if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
                            x2 = (int) ((area.tTimeEnd - minX) / fStepTime) + ixRect;
                            if (x2 > iGraphMaxX) x2 = iGraphMaxX; else if (x2 < iGraphMinX) x2 = iGraphMinX;
                            graphics.fillRect(x1, iHeight - (iyRect + ihRect), Math.max(x2 - x1 - 2, 1), ihRect);
                        } else {
                            break;
                        }
                    }
                }
            } else {
                graphics.setColor(Color.RED);
                String s = "Ошибка: нет данных о ширине графика";
                Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
                graphics.drawString(s, (iWidth - (int) rectText.getWidth()) >> 1, (iHeight - (int) rectText.getHeight()) >> 1);
                break;
            }
        }
        
        // Рисуются сами графики в каждом из областей
        listArrayDataVisible.forEach((arrayData) -> {
            // The hover flags are cleared first and set again below for lines near the pointer.
            arrayData.SetCursor(false);
        });
        lCountPoint = 0;
        
        Point pOval = new Point();
        
        int iWLine = 2;
        int iOvalRadius = 2;
        int iOvalDistMin = 20; //Минимальное расстояние между точками
        
        // (2 + 2) & 0xFFFE clears the lowest bit, giving 4, and the increment makes it 5, so the
        // dot diameter is always odd and centers on a pixel.
        int diametr = (iOvalRadius + iWLine) & 0xFFFE;
        diametr++;
        int iYGmin = 0;
        int iYGmax = 0;
        int iXGmin = 0;
        int iXGmax = 0;
        
        Point mouse = getMousePosition();
        
        for (ArrayData arrayData : listArrayDataVisible) {
            boolean bVLine = false;
            boolean bHLine = false;
            int x, x1, y, y1;
            long timeOld;
            long maxX = arrayData.GetMaxX();
            long minX = arrayData.GetMinX();
            ixRect = arrayData.x0;
            iyRect = arrayData.y0;
            iwRect = arrayData.GetWidth();
            ihRect = arrayData.GetHeigh();

            graphics.setClip(0, 0, iWidth, iHeight);

            float stepY = arrayData.GetStepY();
            float minY = arrayData.GetMinY();
            
            // cursorTime is recomputed for each array from that array's left edge; the last
            // visible array sets the value used afterward.
            cursorTime = minX + (long)((mousePoint.x - ixRect) * fStepTime);

            graphics.setColor(Color.BLACK);
            // The frame is drawn before the 1 px inset, so it stays outside the clipped plot area.
            graphics.drawRect(ixRect, iHeight - ihRect - iyRect, iwRect - 1, ihRect);
            
            ixRect++;
            iyRect++;
            ihRect -= 2;
            iwRect -= 2;

            int ixClipRect = ixRect;
            int iyClipRect = iHeight - ihRect - iyRect;
            
            graphics.clipRect(ixClipRect, iyClipRect, iwRect, ihRect);
                    
            graphics.setColor(arrayData.GetColor());
            int index = arrayData.FindIndexPrevVisible(minX);
            // An array without a sample at or before the window start is skipped, so no line is
            // drawn for it.
            if (index == -1){
                continue;
            }
            x = -1;
            y = 0;
            
            // Dots are drawn only when at least iOvalDistMin px (20) from the last dot, so the
            // squared distance is compared with 400.
            int iY, iOvalLen = iOvalDistMin * iOvalDistMin;
            boolean bFirst = true;
            int iLen = arrayData.GetLen();
            
            boolean bTypeTIT = arrayData.IsTypeTIT();
            boolean bTypeTS = arrayData.IsTypeTS();
            
            graphics.setColor(arrayData.colorNormal);
            graphics.setStroke(new BasicStroke(iWLine));
            
            // Consecutive samples that land on the same pixel column are merged into one vertical
            // run, and samples on the same row into one horizontal run. A run is drawn only when
            // the direction changes, so dense data costs few drawLine calls.
            while (index < iLen) {
                timeOld = arrayData.listData.get(index).timeNS;

                // cursorIndex ends as the last sample at or before cursorTime, which the tooltip
                // reads.
                if (timeOld <= cursorTime) {
                    arrayData.cursorIndex = index;
                }
                x1 = (int) ((timeOld - minX) / fStepTime) + ixRect;
                // The value is turned into bottom-up pixels and then flipped into screen y with
                // the band's offset.
                iY = (int) ((arrayData.listData.get(index).value - minY) / stepY);
                y1 = iHeight - (iY + iyRect);

                if (bFirst) {
                    bFirst = false;
                    // The first sample draws a single point and starts both runs and the dot
                    // spacing from there.
                    drawLine(x1, y1, x1, y1);
                    pOval.move(x1, y1);
                    iYGmin = y1;
                    iYGmax = y1;
                    iXGmin = x1;
                    iXGmax = x1;
                } else {

                    // TIT arrays connect samples with straight lines; TS arrays draw steps
                    // (horizontal, then vertical).
                    if (bTypeTIT) {
                        if (x == x1) {
                            // Вертикальная линия
                            if (y != y1) {
                                // A horizontal run in progress is drawn first, so the vertical run
                                // starts cleanly.
                                if (bHLine) {
                                    bHLine = false;
                                    drawLine(iXGmin, y, iXGmax, y);
                                    lCountPoint++;
                                    iCountH--;
                                }
                                bVLine = true;
                                //Оба уже внутри минмакса, не расширяем.
                                if ((y <= iYGmin) || (y >= iYGmax) || (y1 <= iYGmin) || (y1 >= iYGmax)) {
                                    iCountV++;
                                    if (y < y1) {
                                        if (y1 > iYGmax) {
                                            iYGmax = y1;
                                        }
                                        if (y < iYGmin) {
                                            iYGmin = y - 1;
                                        }
                                    } else {
                                        if (y > iYGmax) {
                                            iYGmax = y + 1;
                                        }
                                        if (y1 < iYGmin) {
                                            iYGmin = y1;
                                        }
                                    }
                                }
                                iXGmin = x1;
                                iXGmax = x1;
                            } else {
                                // Counts repeated samples on the same pixel.
                                iCountP++;
                            }
                        } else if (y == y1) {
                            // Горизонтальная линия
                            if (bVLine) {
                                bVLine = false;
                                drawLine(x, iYGmin, x, iYGmax);
                                lCountPoint++;
                                iCountV--;
                            }
                            bHLine = true;
                            //Оба уже внутри минмакса, не расширяем.
                            if ((x <= iXGmin) || (x >= iXGmax) || (x1 <= iXGmin) || (x1 >= iXGmax)) {
                                iCountH++;
                                if (x < x1) {
                                    if (x1 > iXGmax) {
                                        iXGmax = x1;
                                    }
                                    if (x < iXGmin) {
                                        iXGmin = x + 1;
                                    }
                                } else {
                                    if (x > iXGmax) {
                                        iXGmax = x - 1;
                                    }
                                    if (x1 < iXGmin) {
                                        iXGmin = x1;
                                    }
                                }
                            }
                            iYGmin = y1;
                            iYGmax = y1;
                        } else {
                            if (bVLine) {
                                bVLine = false;
                                drawLine(x, iYGmin, x, iYGmax);
                                lCountPoint++;
                                iCountV--;
                            } else if (bHLine) {
                                bHLine = false;
                                drawLine(iXGmin, y, iXGmax, y);
                                lCountPoint++;
                                iCountH--;
                            }
                            drawLine(x, y, x1, y1);
                            lCountPoint++;
                            iCountD++;
                            iYGmin = y1;
                            iYGmax = y1;
                            iXGmin = x1;
                            iXGmax = x1;
                        }
                    } else if (bTypeTS) {
                        if (x == x1) {
                            // Вертикальная линия
                            if (y != y1) {
                                if (bHLine) {
                                    bHLine = false;
                                    drawLine(iXGmin, y, iXGmax, y);
                                    lCountPoint++;
                                    iCountH--;
                                }
                                bVLine = true;
                                //Оба уже внутри минмакса, не расширяем.
                                if ((y <= iYGmin) || (y >= iYGmax) || (y1 <= iYGmin) || (y1 >= iYGmax)) {
                                    iCountV++;
                                    if (y < y1) {
                                        if (y1 > iYGmax) {
                                            iYGmax = y1;
                                        }
                                        if (y < iYGmin) {
                                            iYGmin = y - 1;
                                        }
                                    } else {
                                        if (y > iYGmax) {
                                            iYGmax = y + 1;
                                        }
                                        if (y1 < iYGmin) {
                                            iYGmin = y1;
                                        }
                                    }
                                }
                                iXGmin = x1;
                                iXGmax = x1;
                            } else {
                                iCountP++;
                            }
                        } else if (y == y1) {
                            // Горизонтальная линия
                            if (bVLine) {
                                bVLine = false;
                                drawLine(x, iYGmin, x, iYGmax);
                                lCountPoint++;
                                iCountV--;
                            }
                            bHLine = true;
                            if ((x <= iXGmin) || (x >= iXGmax) || (x1 <= iXGmin) || (x1 >= iXGmax)) {
                                iCountH++;
                                if (x < x1) {
                                    if (x1 > iXGmax) {
                                        iXGmax = x1;
                                    }
                                    if (x < iXGmin) {
                                        iXGmin = x + 1;
                                    }
                                } else {
                                    if (x > iXGmax) {
                                        iXGmax = x - 1;
                                    }
                                    if (x1 < iXGmin) {
                                        iXGmin = x1;
                                    }
                                }
                            }
                            iYGmin = y1;
                            iYGmax = y1;
                        } else {
                            // A TS change in both x and y draws any pending vertical run. It then
                            // closes a horizontal run at the old level up to the new x, and starts
                            // a vertical run at the new x toward the new level, giving a step
                            // shape.
                            if (bVLine) {
                                drawLine(x, iYGmin, x, iYGmax);
                                lCountPoint++;
                                iCountV--;
                            }
                            if ((x <= iXGmin) || (x >= iXGmax) || (x1 <= iXGmin) || (x1 >= iXGmax)) {
                                iCountH++;
                                if (x < x1) {
                                    if (x1 > iXGmax) {
                                        iXGmax = x1;
                                    }
                                    if (x < iXGmin) {
                                        iXGmin = x + 1;
                                    }
                                } else {
                                    if (x > iXGmax) {
                                        iXGmax = x - 1;
                                    }
                                    if (x1 < iXGmin) {
                                        iXGmin = x1;
                                    }
                                }
                            }

                            bHLine = false;
                            drawLine(iXGmin, y, iXGmax, y);
                            lCountPoint++;
                            iCountH--;

                            bVLine = true;
                            //Оба уже внутри минмакса, не расширяем.
                            if ((y <= iYGmin) || (y >= iYGmax) || (y1 <= iYGmin) || (y1 >= iYGmax)) {
                                iCountV++;
                                if (y < y1) {
                                    if (y1 > iYGmax) {
                                        iYGmax = y1;
                                    }
                                    if (y < iYGmin) {
                                        iYGmin = y - 1;
                                    }
                                } else {
                                    if (y > iYGmax) {
                                        iYGmax = y + 1;
                                    }
                                    if (y1 < iYGmin) {
                                        iYGmin = y1;
                                    }
                                }
                            }
                            iXGmin = x1;
                            iXGmax = x1;
                        }
                    } else {
                        System.out.println("RePaint: Не ТИТ и не ТС");
                    }
                    
                    // Проверка, что находится рядом с курсором
                    if (mouse != null){
                        if (IsGraphToCursor(x, y, x1, y1, mouse.x, mouse.y)){
                            arrayData.SetCursor(true);
                        }
                    }

                    if (iOvalLen != 0) {
                        // Если не виртуальная точка, то рисуем точкой все события
                        if (!arrayData.listData.get(index).GetVirtualEvent()) {
                            if ((int) pOval.distanceSq(x1, y1) >= iOvalLen) {
                                graphics.fillOval(x1 - (diametr >> 1) - 1, y1 - (diametr >> 1) - 1, diametr + 1, diametr + 1);
                                pOval.move(x1, y1);
                            }
                        }
                    }
                }
                x = x1;
                y = y1;

                // Drawing stops after the first sample past the window end, so the line still
                // reaches the right edge.
                if (timeOld > maxX) 
                    break;
                index++;
            }
            // Runs still pending when the loop ends are drawn here.
            if (bVLine) {
                drawLine(x, iYGmin, x, iYGmax);
                lCountPoint++;
            }
            if (bHLine) {
                drawLine(iXGmin, y, iXGmax, y);
                lCountPoint++;
            }
            graphics.setStroke(new BasicStroke());
        }

        // Вывод времени завершения отрисовки линии.
        tTimeEnd = new java.util.Date().getTime();
        System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+line)");
        
        if (listArrayDataVisible.isEmpty()) {
            graphics.setClip(0, 0, iWidth, iHeight);
            graphics.setColor(Color.RED);
            String s = "Нет данных для отображения";
            Rectangle2D rectText = GeneralLib.TextRectangle(s, graphics);
            graphics.drawString(s, (iWidth - (int) rectText.getWidth()) >> 1, (iHeight - (int) rectText.getHeight()) >> 1);
        } else {
            graphics.setClip(0, 0, iWidth, iHeight);
            // Cursor drawing is clipped to the plot area above the time axis.
            graphics.clipRect(axisTime.GetX0(), iHeight - axisTime.GetY0() + 1, axisTime.GetWidth() - 1, iHeight - axisTime.GetHeight());
            
            float []dash2 = {10.0f, 10.0f};
            // Cursors being moved are drawn with a wide 10-on 10-off dash; fixed ones with a thin
            // 10/3 dash.
            BasicStroke penMove = new BasicStroke(2,
                                                BasicStroke.CAP_BUTT,
                                                BasicStroke.JOIN_BEVEL,
                                                10.0f,
                                                dash2, 
                                                0.0f);
            float []dash = {10.0f, 3.0f, 10.0f, 3.0f};
            BasicStroke penNoMove = new BasicStroke(1,
                                                BasicStroke.CAP_SQUARE,
                                                BasicStroke.JOIN_BEVEL,
                                                10.0f,
                                                dash, 
                                                0.0f);
            // Перерисовываем курсоры по времени.
            if (axisTime.cursorsTime != null) {
                if (axisTime.cursorsTime.GetSize() > 0) {
                    CursorTime cur;
                    int j;
                    int jMax = axisTime.cursorsTime.GetSize();
                    for (j = 0; j < jMax; j++) {
                        cur = axisTime.cursorsTime.GetCursor(j);
                        if (cur.IsMove()) {
                            graphics.setStroke(penMove);
                        } else {
                            graphics.setStroke(penNoMove);
                        }
                        int x1 = (int) ((cur.GetTime() - axisTime.GetMinTime()) / fStepTime) + axisTime.GetX0();
                        if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
                        // The cursor's pixel x is stored on the cursor object.
                        cur.x0 = x1;
                        // Temporary cursors (from an open menu) are gray; confirmed ones are
                        // black.
                        if (cur.GetTemp()) {
                            graphics.setColor(Color.GRAY);
                        } else {
                            graphics.setColor(Color.BLACK);
                        }
                        graphics.drawLine(x1, 0, x1, iHeight);
                        graphics.drawString(cur.GetName(), x1 + 5, iHeight - 30);
                    }
                }
            }
            tTimeEnd = new java.util.Date().getTime();
            System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursorsTime)");
            graphics.setStroke(penMove);
            // Перерисовываем курсоры по значениям
            if (!listAxis.isEmpty()) {
                // Value cursors are clipped to the plot of the first axis's first array.
                ArrayData aD = listAxis.get(0).listArrayData.get(0);
                ixRect = aD.x0;
                iyRect = aD.y0;
                iwRect = aD.GetWidth();
                ihRect = aD.GetHeigh();

                ixRect++;
                iyRect++;

                ihRect -= 2;
                iwRect -= 2;

                graphics.setClip(0, 0, iWidth, iHeight);
                graphics.clipRect(ixRect, iHeight - ihRect - iyRect, iwRect, ihRect);

                listAxis.forEach((axis) -> {
                    ArrayData arrayData = axis.listArrayData.get(0);
                    for (int ii = 0; ii < axis.cursorsValue.GetSize(); ii++) {
                        CursorValue cur = axis.cursorsValue.GetCursor(ii);
                        // The value becomes bottom-up pixels using the first array's minimum and
                        // step and is then flipped to screen y. The result is stored on the cursor
                        // in y0.
                        int y11 = ((int) ((cur.GetValue() - axis.listArrayData.get(0).GetMinY()) / arrayData.GetStepY())) + arrayData.y0;
                        int y = -y11 + iHeight;
                        cur.y0 = y;
                        if (cur.GetTemp()) {
                            graphics.setColor(Color.GRAY);
                        } else {
                            graphics.setColor(Color.BLACK);
                        }
                        graphics.drawLine(0, y, iWidth, y);
                    }
                });
            }
            tTimeEnd = new java.util.Date().getTime();
            System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursorsValue)");
            // ДОБАВЛЯЕТ ЛИНИЮ ТЕКУЩЕГО ВРЕМЕНИ
            graphics.setClip(0, 0, iWidth, iHeight);
            graphics.clipRect(axisTime.GetX0(), iHeight - axisTime.GetY0() + 1, axisTime.GetWidth() - 1, iHeight - axisTime.GetHeight());
            graphics.setStroke(new BasicStroke());
            graphics.setColor(Color.BLACK);
            // The solid black line marks the time under the pointer, clamped like every other x.
            int x1 = (int) ((cursorTime - axisTime.GetMinTime()) / fStepTime) + axisTime.GetX0();
            if (x1 > iGraphMaxX) x1 = iGraphMaxX; else if (x1 < iGraphMinX) x1 = iGraphMinX;
            graphics.drawLine(x1, 0, x1, iHeight);
            // ДОБАВЛЯЕТ ЛИНИЮ ТЕКУЩЕГО ВРЕМЕНИ (КОНЕЦ)

            tTimeEnd = new java.util.Date().getTime();
            System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursorCurrent)");

            // Создание надписи с помощью HTML для всплывающего значения.
            String sHint = null;
            // Builds an HTML tooltip with the pointer time as heading and one list item per
            // hovered array: the value at cursorIndex, or "no quality" when the quality is
            // non-zero, plus the quality in hex.
            for (ArrayData ad : listArrayDataVisible) {
                if (ad.IsCursor()) {
                    String sLegendHint;
                    Data d = ad.GetData(ad.cursorIndex);
                    if (d != null) {
                        if (d.GetQuallity() == 0) {
                            if (ad.IsTypeTS()) {
                                sLegendHint = String.format("%s: %1d", ad.GetNamePublic(main.bPublicFullName), (int) d.GetValue());
                            } else if (ad.IsTypeBLOB()) {
                                sLegendHint = String.format("%s: %s", ad.GetNamePublic(main.bPublicFullName), d.GetBLOB_HTML_StringValue(0));
                            } else {
                                sLegendHint = String.format("%s: %f (%s)", ad.GetNamePublic(main.bPublicFullName), d.GetValue(), ad.GetUnit());
                            }
                        } else {
                            sLegendHint = String.format("%s: нет качества", ad.GetNamePublic(main.bPublicFullName));
                        }
                        sLegendHint += String.format(" (качество 0x%X)", d.quality);
                    } else {
                        sLegendHint = String.format("%s: нет данных", ad.GetNamePublic(main.bPublicFullName));
                    }
                    if (sHint == null) {
                        sHint = "<html><ul>";
                        // The time text is followed by an apostrophe and a three-digit sub-second
                        // field from GetMKSecOnly.
                        sHint += "<span style=\"font-weight: 600\">" + GeneralLib.TimeToString(cursorTime) + String.format("'%03d", GeneralLib.GetMKSecOnly(cursorTime)) + "</span>";
                    }
                    // Six-digit hex of the array color for the list marker; for example, magenta
                    // gives FF00FF.
                    String sColor = String.format("%02X%02X%02X", ad.GetColor().getRed(), ad.GetColor().getGreen(), ad.GetColor().getBlue());
                    sHint += "<li style=\"color:#" + sColor + "\"><span style=\"background-color:inherit;color:black\">" + sLegendHint + "</span></li>";
                }
            }
            if (sHint != null) {
                sHint += "</ul>";
            }
            // A null text removes the tooltip when no line is near the pointer.
            setToolTipText(sHint);
            tTimeEnd = new java.util.Date().getTime();
            System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+hint)");
            // Конец создания надписи для всплывающего табло над мышью
            
            axisTime.setGraphics(graphics);
            axisTime.Paint();
            // Вывод времени завершения отрисовки осей времени.
            tTimeEnd = new java.util.Date().getTime();
            System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+axisTime)");
            listAxis.stream().map((axis) -> {
                axis.setGraphics(graphics);
                return axis;
            }).forEachOrdered((axis) -> {
                axis.Paint();
            });
            System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+listAxis)");
        }
        tTimeEnd = new java.util.Date().getTime();
        System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+cursors)");   

        // Обновление информации в легенде окна.
        if (legendData != null) {
            // Установим курсор ожидания
            main.SetCursor(Cursor.WAIT_CURSOR);
            if (listArrayDataVisible.isEmpty()) {
                legendData.Update(0L);
            } else {
                legendData.Update(cursorTime);
            }
            main.SetCursor(Cursor.DEFAULT_CURSOR);
        }
        tTimeEnd = new java.util.Date().getTime();
        System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms (+legend)");        
        
        graphics.drawImage(buffer, 0, 0, this);
        graphics.dispose();
        
        tTimeEnd = new java.util.Date().getTime();
        
        System.out.println("RePaint: " + (tTimeEnd - tTimeBegin) + " ms, TR=" + countTreug);
        System.out.println("VisibleLine: " + lCountPoint + ", -V: " + iCountV + ", -H: " + iCountH + ", -P: " + iCountP + ", +D: " + iCountD);                  
    }
    
    
    /**
     * Distance in pixels within which a line counts as under the pointer.
     */
    static final int IR = 6;
    /**
     * Number of segments that passed the bounding-box test during the current rebuild.
     */
    int countTreug;
    
    /**
     * First a cheap test: the pointer must lie in the segment's box widened by IR, for either y
     * order. Then the squared distance to the line is found with Heron's formula: 4·Area² /
     * length² = height². Example: segment (0,0)-(10,0) and pointer (5,3) give Area² = 225 and
     * 4·225/100 = 9, which is at most 36, so the result is true.
     */
    private boolean IsGraphToCursor(int x0, int y0, int x1, int y1, int xCursor, int yCursor){
        // Определяет, находится ли отрезок x0 y0 - x1 y1 рядом с точкой xCursor yCursor (позицией курсора)
        // Проверка, что курсор находится в прямоугольнике отрезка
        if (((x0 - IR <= xCursor) && (xCursor <= x1 + IR)   && ((y0 - IR <= yCursor) && (yCursor <= y1 + IR)))
                ||
                ((x0 - IR <= xCursor) && (xCursor <= x1 + IR)   && ((y1 - IR <= yCursor) && (yCursor <= y0 + IR)))) {
            // Вычисление расстояния от отрезка
            // Метод площадей:
            countTreug ++;

            float fL3 = (float)java.awt.geom.Point2D.distance(x0, y0, x1, y1);
            float fL1 = (float)java.awt.geom.Point2D.distance(x0, y0, xCursor, yCursor);
            float fL2 = (float)java.awt.geom.Point2D.distance(xCursor, yCursor, x1, y1);
            float fP = (fL1 + fL2 + fL3) / 2;
            int iH = (int) (4f / ((fL3*fL3))*fP*(fP-fL1)*(fP-fL2)*(fP-fL3));
            return (iH <= IR*IR);
        } else {
            return false;
        }
        
    }
    
    /**
     * Назначение в графике ссылки на созданный класс с конфигурациями путей
     * до архивов.
     */
    public void SetConfigArcs(ConfigArcs configArcs) {
        // Once set, SetGraphParam(int, …) takes names and types from this configuration.
        this.configArcs = configArcs;
    }
    
    /**
     * Очистка всех данных в графиках.
     * Всех, неважно видимых или нет.
     */
    public void ClearDataAll() {
        // Clears the samples of every array, visible or not, plus the two panel-wide area lists;
        // the arrays themselves stay.
        listArrayData.forEach((arrayData) -> {
            arrayData.ClearData();
        });
        Area_NoData.Clear();
        Area_LastData.Clear();
    }
    
    /**
     * Очистка всех данных, курсоров, графиков.
     */
    public void ClearAll() {
        // Clears the samples first, then removes all arrays, the time axis's cursors and the
        // legend contents.
        ClearDataAll();
        listArrayData.clear();
        if (axisTime.cursorsTime != null) {
            axisTime.cursorsTime.ClearAll();
        }
        if (axisTime.cursorsValue != null) {
            axisTime.cursorsValue.ClearAll();
        }
        bFlagEditCursor = true;
        if (legendData != null) {
            legendData.Update(); //Очищение легенды
        }
    }
    
    /**
     * Добавление ссылки на CursorsTime (Курсоры по времени) в ось времени.
     */
    public void SetCursors(CursorsTime cursors) {
        // The time axis uses the given cursor list itself, so changes made here are visible to
        // every other holder of that list.
        axisTime.cursorsTime = cursors;
    }
    
    /**
     * Добавление пункта в popupMenu.
     */
    private void AddPopupItem(JPopupMenu popupMenu, String sText, String sCommand) {
        // The command string goes into the component name, which jMenuItemMousePressed reads to
        // choose the action.
        JMenuItem jMenuItem = new JMenuItem();

        jMenuItem.setText(sText);
        jMenuItem.setName(sCommand);
        // The action runs on mouse press rather than through an ActionListener.
        jMenuItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                jMenuItemMousePressed(evt);
            }
        });
        popupMenu.add(jMenuItem);
    }
}
