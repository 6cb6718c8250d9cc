/*
 * An ordered list of value cursors, a counter for default names "v<n>" and a pending value
 * valueTemp for new cursors. It uses the same temporary cursor cycle as CursorsTime, but every
 * cursor can be deleted.
 */
package Data;

import java.util.ArrayList;

/**
 * Class of some value cursors
 */
public final class CursorsValue
{
    private ArrayList<CursorValue> listCursor = new ArrayList<>();
    private float valueTemp;
    /**
     * A public counter that starts at 1 after ClearAll and rises with every add, whichever
     * overload is used.
     */
    public int iIndexCursor;

    public CursorsValue()
    {
        ClearAll();
    }

    public void ClearAll()
    {
        listCursor.clear();
        valueTemp = 0;
        iIndexCursor = 1;
    }

    public void AddCursor(String name, float value, String sUnit)
    {
        listCursor.add(new CursorValue(name, value, sUnit));
        iIndexCursor++;
    }

    /**
     * Stores the given instance itself, so later changes to it show in the list.
     */
    public void AddCursor(CursorValue cur)
    {
        listCursor.add(cur);
        iIndexCursor++;
    }

    public void AddCursor(String sUnit)
    {
        listCursor.add(new CursorValue("v" + iIndexCursor, valueTemp, sUnit));
        iIndexCursor++;
    }

    public void AddCursor(String sUnit, boolean bTemp)
    {
        listCursor.add(new CursorValue("v" + iIndexCursor, valueTemp, sUnit, bTemp));
        iIndexCursor++;
    }

    /**
     * Unlike time cursors, there is no movable check; any in-range cursor is removed.
     */
    public void DelCursor(int index)
    {
        if (index >= 0 && index < listCursor.size())
            listCursor.remove(index);
    }

    public void DelCursor(String sName)
    {
        for (int i = 0; i < listCursor.size(); i++) {
            if (listCursor.get(i).GetName().equals(sName)) {
                listCursor.remove(i);
                break;
            }
        }
    }

    public int GetSize()
    {
        return listCursor.size();
    }

    public CursorValue GetCursor(int index)
    {
        return listCursor.get(index);
    }

    public void SetValueTemp(float v)
    {
        valueTemp = v;
    }

    public void TempToReal()
    {
        for (CursorValue cursor : listCursor) {
            if (cursor.GetTemp()) {
                cursor.SetTemp(false);
                break;
            }
        }
    }

    /**
     * The counter is decremented so the next default name reuses the number.
     */
    public void TempToDelete()
    {
        for (int i = 0; i < listCursor.size(); i++) {
            if (listCursor.get(i).GetTemp()) {
                listCursor.remove(i);
                iIndexCursor--;
                break;
            }
        }
    }
}
