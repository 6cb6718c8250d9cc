/*
 * Keeps an ordered list of archive configurations with unique names and answers lookups by archive
 * name or index, returning "", -1 or 0 when nothing matches. Each successful add recomputes which
 * configuration has the longest run list. That list becomes the shared run-time list, and
 * listRunEnd is rebuilt from it. CorrectRunEnd then raises entries of listRunEnd as later times
 * are reported, so it must only be called after a configuration with runs exists.
 */
package Data;

import java.util.ArrayList;

public class ConfigArcs
{
    /**
     * Name uniqueness is kept by AddConfigArc, so a name lookup can stop at the first match.
     */
    private final ArrayList<ConfigArc> listConfigArc = new ArrayList<>();
    /**
     * Index of the configuration whose listRun is longest, or -1 while no configuration has any
     * runs.
     */
    private int iIndexRunTime = -1;
    /**
     * Always one entry longer than the chosen run list: entry 0 is 0, entry i holds run i-1's
     * time, and the last entry is Long.MAX_VALUE.
     */
    public ArrayList<Long> listRunEnd = new ArrayList<>();
    public boolean bError = false;

    public ConfigArcs()
    {
        listConfigArc.clear();
    }

    /**
     * A duplicate name returns false and leaves the list and run data unchanged; otherwise the
     * configuration is appended and the run data is recomputed.
     */
    public final boolean AddConfigArc(ConfigArc cfg)
    {
        for (ConfigArc configArc : listConfigArc) {
            if (configArc.GetName().equals(cfg.GetName())) {
                return false;
            }
        }
        listConfigArc.add(cfg);
        InitRunTime();
        return true;
    }

    public final String GetArcName(int iIndex)
    {
        // Only the upper bound is checked, so a negative index reaches ArrayList.get and throws.
        if (iIndex < listConfigArc.size())
            return listConfigArc.get(iIndex).GetName();
        else
            return "";
    }

    public final int GetSizeCell(int iArcIndex)
    {
        if (iArcIndex < listConfigArc.size())
            return listConfigArc.get(iArcIndex).GetSize();
        else
            return -1;
    }

    public final int GetSizeCell(String sArcName)
    {
        for (ConfigArc configArc : listConfigArc) {
            if (configArc.GetName().equals(sArcName))
                return configArc.GetSize();
        }
        return -1;
    }

    public final int GetSize()
    {
        return listConfigArc.size();
    }

    public final String GetUnit(String nameArc, String nameCell)
    {
        for (ConfigArc configArc : listConfigArc) {
            if (configArc.GetName().equals(nameArc))
                return configArc.GetUnit(nameCell);
        }
        return "";
    }

    public final String GetNameFull(String nameArc, String nameCell)
    {
        for (ConfigArc configArc : listConfigArc) {
            if (configArc.GetName().equals(nameArc))
                return configArc.GetNameFull(nameCell);
        }
        return "";
    }

    public final int GetCellType(String nameArc, String nameCell)
    {
        for (ConfigArc configArc : listConfigArc) {
            if (configArc.GetName().equals(nameArc))
                return configArc.GetType(nameCell);
        }
        return 0;
    }

    public final int GetCellType(int iIndexArc, int iIndexCell)
    {
        // Both indexes are checked only against their upper bounds, and the cell count comes from
        // the archive's GetSize.
        if (iIndexArc < listConfigArc.size() && iIndexCell < listConfigArc.get(iIndexArc).GetSize())
            return listConfigArc.get(iIndexArc).GetCellType(iIndexCell);
        else
            return 0;

    }

    public final boolean IsCellTypeTS(int iIndexArc, int iIndexCell)
    {
        if (iIndexArc < listConfigArc.size() && iIndexCell < listConfigArc.get(iIndexArc).GetSize())
            return listConfigArc.get(iIndexArc).IsCellTypeTS(iIndexCell);
        return false;
    }

    public final int GetCellIndex(String nameArc, String nameCell)
    {
        for (int i = 0; i < listConfigArc.size(); i++) {
            if (listConfigArc.get(i).GetName().equals(nameArc)) {
                return listConfigArc.get(i).GetCellIndex(nameCell);
            }
        }
        return -1;
    }

    public final String GetCellName(int iIndexArc, int iIndexCell)
    {
        if (iIndexArc < listConfigArc.size() && iIndexCell < listConfigArc.get(iIndexArc).GetSize()) {
            return listConfigArc.get(iIndexArc).GetCellName(iIndexCell);
        }
        return "";
    }

    public final int GetCellAID(int iIndexArc, int iIndexCell)
    {
        if (iIndexArc < listConfigArc.size() && iIndexCell < listConfigArc.get(iIndexArc).GetSize()) {
            return listConfigArc.get(iIndexArc).GetCellAID(iIndexCell);
        }
        return -1;
    }

    public final String GetCellNameFull(int iIndexArc, int iIndexCell)
    {
        if (iIndexArc < listConfigArc.size() && iIndexCell < listConfigArc.get(iIndexArc).GetSize())
            return listConfigArc.get(iIndexArc).GetCellNameFull(iIndexCell);

        return "";
    }

    public final int GetArcIndex(String nameArc)
    {
        for (int i = 0; i < listConfigArc.size(); i++) {
            if (listConfigArc.get(i).GetName().equals(nameArc)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The strict comparison means that on a tie the earliest configuration wins. Example: run
     * lists of sizes 2 and 3, the second being [100,200,300], give iIndexRunTime 1 and listRunEnd
     * [0,100,200,MAX].
     */
    private void InitRunTime()
    {
        int iCountMax = 0;
        iIndexRunTime = -1;
        for (int i = 0; i < listConfigArc.size(); i++) {
            if (listConfigArc.get(i).listRun.size() > iCountMax) {
                iCountMax = listConfigArc.get(i).listRun.size();
                iIndexRunTime = i;
            }
        }
        listRunEnd.clear();
        if (iIndexRunTime >= 0) {
            for (int i = 0; i < listConfigArc.get(iIndexRunTime).listRun.size(); i++) {
                if (i > 0)
                    listRunEnd.add(listConfigArc.get(iIndexRunTime).listRun.get(i - 1));
                else
                    listRunEnd.add(0L);
            }
        }
        // The sentinel is appended even when no configuration has runs, which leaves listRunEnd as
        // [MAX].
        listRunEnd.add(Long.MAX_VALUE);
    }

    /**
     * Returns the configuration's own list rather than a copy, or null when no runs exist.
     */
    public final ArrayList<Long> GetListRunTime()
    {
        if (iIndexRunTime >= 0)
            return listConfigArc.get(iIndexRunTime).listRun;
        else
            return null;
    }

    /**
     * Finds the first run whose time exceeds lTime and raises its end entry to lTime if that entry
     * is lower. Example: listRun [100,200,300], listRunEnd [0,100,200,MAX], lTime 150 gives i=1,
     * 100<150, so entry 1 becomes 150 and the call returns 1. Otherwise it returns -1.
     */
    public final int CorrectRunEnd(long lTime)
    {
        ArrayList<Long> listRun = listConfigArc.get(iIndexRunTime).listRun;
        for (int i = 0; i < listRun.size(); i++) {
            if (listRun.get(i) > lTime) {
                if (listRunEnd.get(i) < lTime) {
                    listRunEnd.set(i, lTime);
                    return i;
                }
                break;
            }
        }
        return -1;
    }
}
