/*
 * A named time cursor with its drawing box. Only positive times are ever stored. The bMove flag
 * freezes the time, blocks hit testing and, in CursorsTime, prevents deletion. toString builds an
 * HTML list label.
 */
package Data;

import Tools.GeneralLib;

public class CursorTime
{
    private String name;
    private long time;
    public int x0;
    public int y0;
    public int w;
    public int h;
    private boolean bTemp;
    private boolean bMove;

    /**
     * The first two constructors always make the cursor movable, and a non-positive t leaves the
     * time at 0.
     */
    public CursorTime(String str, long t)
    {
        time = 0;
        bTemp = false;
        bMove = false;
        name = str;
        if (t > 0)
            time = t;
        x0 = 0;
        y0 = 0;
        h = 0;
        w = 10;
        bMove = true;
    }

    public CursorTime(String str, long t, boolean bTemp)
    {
        time = 0;
        this.bTemp = false;
        bMove = false;
        name = str;
        if (t > 0)
            time = t;
        x0 = 0;
        y0 = 0;
        h = 0;
        w = 10;
        this.bTemp = bTemp;
        bMove = true;
    }

    public CursorTime(String str, long t, boolean bTemp, boolean bMove)
    {
        time = 0;
        this.bTemp = false;
        this.bMove = false;
        name = str;
        if (t > 0)
            time = t;
        x0 = 0;
        y0 = 0;
        h = 0;
        w = 10;
        this.bTemp = bTemp;
        this.bMove = bMove;
    }

    public final boolean IsMove()
    {
        return bMove;
    }

    /**
     * The call is ignored when t is not positive or the cursor is fixed.
     */
    public final void SetTime(long t)
    {
        if (t > 0 && bMove)
            time = t;
    }

    public final void SetX0(int x)
    {
        x0 = x;
    }

    /**
     * The hit area is an open horizontal band of width w centred on x0; for example, x0=50 and
     * w=10 accept 45<iX<55. Only iY>0 is checked vertically.
     */
    public final boolean IsRect(int iX, int iY)
    {
        int x1 = x0 - (w >> 1);
        int x2 = x0 + (w >> 1);
        return bMove && iX > x1 && iX < x2 && iY > 0;
    }

    public final long GetTime()
    {
        return time;
    }

    public final String GetName()
    {
        return name;
    }

    public final void SetName(String name)
    {
        this.name = name;
    }

    public final boolean GetTemp()
    {
        return bTemp;
    }

    public final void SetTemp(boolean bTemp)
    {
        this.bTemp = bTemp;
    }

    public final String toString()
    {
        // The GeneralLib.GetMKSecOnly value is zero-padded to three digits after an apostrophe,
        // and the name follows in plain text.
        return "<html><b>" + GeneralLib.TimeToString(time) + String.format("'%03d", GeneralLib.GetMKSecOnly(time)) + "</b> - " + GetName();
    }

    public static final String STRING_START = "Запуск";
}
