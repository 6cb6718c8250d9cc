/*
 * A named value cursor carrying a unit and a drawing box. Its hit test is a horizontal band around
 * y0, and toString builds an HTML label with the value and its unit.
 */
package Data;

/**
 * Class of one value cursor
 */
public class CursorValue
{
    private String name;
    private float value;
    public int x0;
    public int y0;
    public int w;
    public int h;
    public String sUnit;
    private boolean bTemp;

    public CursorValue(String str, float v, String sUnit)
    {
        bTemp = false;
        name = str;
        value = v;
        this.sUnit = sUnit;
        x0 = 0;
        y0 = 0;
        w = 0;
        // h is the band height used by IsRect, while w stays 0 and is not used in the hit test.
        h = 10;
        bTemp = false;
    }
    public CursorValue(String str, float v, String sUnit, boolean bTemp)
    {
        this.bTemp = false;
        name = str;
        value = v;
        this.sUnit = sUnit;
        x0 = 0;
        y0 = 0;
        w = 0;
        h = 10;
        this.bTemp = bTemp;
    }

    public void SetValue(float v)
    {
        value = v;
    }

    public void SetY0(int y)
    {
        y0 = y;
    }

    /**
     * The band is open; for example, y0=100 and h=10 accept 95<iY<105. Only iX>0 is checked
     * horizontally.
     */
    public boolean IsRect(int iX, int iY)
    {
        int y1 = y0 - (h >> 1);
        int y2 = y0 + (h >> 1);
        return iY > y1 && iY < y2 && iX > 0;
    }

    public float GetValue()
    {
        return value;
    }

    public String GetName()
    {
        return name;
    }

    public void SetName(String name)
    {
        this.name = name;
    }

    public boolean GetTemp()
    {
        return bTemp;
    }

    public void SetTemp(boolean bTemp)
    {
        this.bTemp = bTemp;
    }

    public String toString()
    {
        // The value is shown with three decimals, followed by the unit.
        return "<html>" + name + String.format(" - <b> %.3f %s", value, sUnit);
    }
}
