/*
 * An ordered list of time cursors, a counter for default names "t<n>" and a pending time timeTemp
 * for cursors created without one. A temporary cursor is added first and later kept with
 * TempToReal or removed with TempToDelete. Fixed cursors cannot be deleted.
 */
package Data;

import java.util.ArrayList;

public final class CursorsTime
{
    private ArrayList<CursorTime> listCursor = new ArrayList<>();
    private long timeTemp;
    /**
     * Reset to 1 by ClearAll and incremented on every add, named ones included. After ClearAll,
     * AddCursor() gives "t1", but adding a named cursor first makes it "t2".
     */
    private int iIndexCursor;

    public CursorsTime()
    {
        ClearAll();
    }

    public void ClearAll()
    {
        listCursor.clear();
        timeTemp = 0;
        iIndexCursor = 1;
    }

    public void AddCursor(String name, long time)
    {
        listCursor.add(new CursorTime(name, time));
        iIndexCursor++;
    }

    /**
     * Passing bMove false makes a fixed cursor that DelCursor leaves in place.
     */
    public void AddCursor(String name, long time, boolean bMove)
    {
        listCursor.add(new CursorTime(name, time, false, bMove));
        iIndexCursor++;
    }

    public void AddCursor(String name)
    {
        listCursor.add(new CursorTime(name, timeTemp));
        iIndexCursor++;
    }

    public void AddCursor()
    {
        listCursor.add(new CursorTime("t" + iIndexCursor, timeTemp));
        iIndexCursor++;
    }

    public void AddCursor(boolean bTemp)
    {
        listCursor.add(new CursorTime("t" + iIndexCursor, timeTemp, bTemp));
        iIndexCursor++;
    }

    public void DelCursor(int index)
    {
        if (index >= 0 && index < listCursor.size() && listCursor.get(index).IsMove())
            listCursor.remove(index);
    }

    /**
     * The search stops at the first name match even when that cursor is fixed, so later cursors
     * with the same name are untouched.
     */
    public void DelCursor(String sName)
    {
        int index = 0;
        while (index < listCursor.size()) {
            if (listCursor.get(index).GetName().equals(sName)) {
                if (listCursor.get(index).IsMove())
                    listCursor.remove(index);
                break;
            }
            index++;
        }
    }

    public int GetSize()
    {
        return listCursor.size();
    }

    /**
     * No bounds check is made; an out-of-range index throws from ArrayList.get.
     */
    public CursorTime GetCursor(int index)
    {
        return listCursor.get(index);
    }

    public CursorTime GetCursor(String sName)
    {
        for (CursorTime cursor : listCursor) {
            if (cursor.GetName().equals(sName))
                return cursor;
        }
        return null;
    }


    /**
     * Only the first temporary cursor is affected.
     */
    public void TempToReal()
    {
        for (CursorTime cursor : listCursor) {
            if (cursor.GetTemp()) {
                cursor.SetTemp(false);
                break;
            }
        }
    }


    /**
     * The counter is decremented so that the next default name reuses the removed cursor's number.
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


    public void SetTimeTemp(long t)
    {
        timeTemp = t;
    }
}
