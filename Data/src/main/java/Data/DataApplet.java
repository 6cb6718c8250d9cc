/*
 * A base window that owns a graph panel and the time cursors it shares with that panel. It
 * forwards time-range queries and repaint requests to the graph and shows optional configuration
 * frames. It also switches the mouse cursor using a counter of wait requests.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Cursor;
import java.io.IOException;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JFrame;

/**
 * Base frame class, which may have cursors.
 */
public abstract class DataApplet extends JFrame
{
    public CursorsTime cursors = new CursorsTime();
    /**
     * Built with this frame as its owner and given the same cursors object, so cursor changes made
     * here show on the graph.
     */
    private final Graph jPanelGraph;
    protected FrameConfigGoto frameConfigGoto = null;
    public FrameConfigExcel cfgExcel = null;
    /**
     * The type restored on the graph when a DEFAULT_CURSOR request ends the wait state.
     */
    private final int cursorSave = Cursor.DEFAULT_CURSOR;
    private int iCountWait = 0;
    public boolean bPublicFullName = true;

    public DataApplet() throws IOException
    {
        jPanelGraph = new Graph(this);
        jPanelGraph.setToolTipText("");
        jPanelGraph.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jPanelGraph.SetCursors(cursors);
    }

    /**
     * The applet is stored in a static GeneralLib field, so it applies to all users of that class.
     */
    public void SetApplet(JApplet applet)
    {
        GeneralLib.applet = applet;
    }

    public void GraphUpdate()
    {
        System.out.println("    GraphUpdate: bRepaint = true");
        // Only raises the graph's flag; nothing is drawn in this method.
        jPanelGraph.bRepaint = true;
    }

    public Graph GetGraph()
    {
        return jPanelGraph;
    }

    public void VisibleFrameConfigGoto()
    {
        // Requires a subclass to have assigned frameConfigGoto, since it starts as null.
        frameConfigGoto.Update();
        frameConfigGoto.setVisible(true);
        frameConfigGoto.setVisible(false);
        frameConfigGoto.setVisible(true);
    }

    public void VisibleFrameConfigExcel()
    {
        // Requires cfgExcel to have been assigned, since it starts as null.
        cfgExcel.Update();
        cfgExcel.setVisible(true);
        cfgExcel.setVisible(false);
        cfgExcel.setVisible(true);
    }

    public long GetTimeEnd()
    {
        return jPanelGraph.GetMaxTime();
    }

    public long GetTimeBegin()
    {
        return jPanelGraph.GetMinTime();
    }

    /**
     * Setting the current cursor. Wait cursor requests are counted; the new
     * cursor is set only when all wait requests are released.
     */
    public void SetCursor(int cursorNew)
    {
        // Example: two WAIT requests raise the count to 2, and one release makes it 1, so the wait
        // cursor stays. The second release brings it to 0 and applies cursorNew.
        int cursorCurrent = jPanelGraph.getCursor().getType();
        if (cursorNew == Cursor.WAIT_CURSOR) {
            if (cursorCurrent != Cursor.WAIT_CURSOR) {
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                jPanelGraph.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            }
            iCountWait++;
        } else {
            iCountWait--;
            if (iCountWait == 0) {
                // The graph returns to cursorSave, while the frame itself gets cursorNew.
                if (cursorNew == Cursor.DEFAULT_CURSOR)
                    jPanelGraph.setCursor(new Cursor(cursorSave));
                else
                    jPanelGraph.setCursor(new Cursor(cursorNew));
                setCursor(new Cursor(cursorNew));
            }
        }
    }

    /**
     * The base version returns null, so callers must handle a missing list.
     */
    public List<DataTimeCorrect> GetListTimeCorrect()
    {
        return null;
    }
}
