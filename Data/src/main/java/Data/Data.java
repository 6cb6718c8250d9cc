package Data;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for save one quallity data from archive <br /> <b>timeNS</b> -
 * time of datatime (IN NANO SECONDS) <br /> <b>value</b> - value of lookup parameter <br /> <b>quallity</b> - compact
 * field, which contain flags (see function)
 */
public final class Data
{
/**
 * Time in nanoseconds.
 */
public long timeNS;
    public float value;
    public int quality;
    private int iFlagsEvent;
    static final int MASK_VIRTUAL_EVENT = 8; ///< Mask for VIRTUAL EVENT flag
    static final int MASK_FIRST_EVENT = 1; //!< Mask for FIRST EVENT flag
    static final int MASK_LAST_EVENT = 2; ///< Mask for LAST EVENT flag
    static final int MASK_END_EVENT = 4; ///< Mask for END EVENT flag
    /**
     * Arc bits sit in 0x0F000000 and lie outside MASK_QUALITY. MASK_MARKER (0x2000) does not
     * overlap MASK_QUALITY (0x5BFF) either. So GetQuallity never carries arc or marker bits.
     */
    public static final int FIRST_ARCDATA = 0x01000000; //< Mask for first arc DATA
    public static final int LOST_ARCDATA = 0x02000000; //< Mask for lost DATA from arc
    public static final int MASK_ARCDATA = 0x0F000000; //< Mask for arc bits (cleared for virtual events)
    public static final int MASK_QUALITY = 0x5BFF; //< Mask for bits of QUALITY flags (no LOST_DATA)
    public static final int MASK_MARKER = 0x2000; //< Mask for bits of MARKER flags

    /**
     * Keeps quality exactly as given, arc bits included. Only the first-event flag is set.
     */
    public Data(long time_f, double value_f, String blob, int quality_f, boolean bFirstEvent_f)
    {
        SetTimeNanoSec(time_f);
        value = (float) value_f;
        quality = quality_f;
        iFlagsEvent = 0;
        SetFirstEvent(bFirstEvent_f);
    }

    /**
     * Last or end events are flagged virtual. The virtual flag must be set before it is tested, so
     * that arc bits are stripped. Example: 0x03000001 with bEndEvent_f stores 0x00000001.
     */
    public Data(long time_f, double value_f, String blob, int quality_f, boolean bFirstEvent_f,
                boolean bLastEvent_f, boolean bEndEvent_f)
    {
        SetTimeNanoSec(time_f);
        value = (float) value_f;
        SetFirstEvent(bFirstEvent_f);
        SetLastEvent(bLastEvent_f);
        SetEndEvent(bEndEvent_f);
        SetVirtualEvent(bLastEvent_f | bEndEvent_f);
        if (GetVirtualEvent())
            quality = quality_f & ~MASK_ARCDATA;
        else
            quality = quality_f;
    }

    public final boolean IsLostData()
    {
        return (quality & LOST_ARCDATA) != 0;
    }

    static public final boolean IsLostDataFromQuality(int iQuality)
    {
        return (iQuality & LOST_ARCDATA) != 0;
    }

    /**
     * True when any bit under MASK_QUALITY is set. LOST_ARCDATA and the marker bit do not count.
     */
    static public final boolean IsNoQualityDataFromQuality(int iQuality)
    {
        return (iQuality & Data.MASK_QUALITY) != 0;
    }

    /**
     * Set current time
     *
     * @param t New time in NANOSECONDS
     */
    public final void SetTimeNanoSec(long t)
    {
        timeNS = t;
    }

    /**
     * Get only microsecond part from time
     */
    public final long GetTimeOnlyMkSec()
    {
        // Example: 1_234_567_890 ns gives 1_234_567 / 1000 → remainder 567.
        return (timeNS / 1000) % 1000;
    }

    /**
     * Get only nanosecond part from time
     */
    public final long GetTimeOnlyNanoSec()
    {
        // Remainder below one millisecond. Example: 1_234_567_890 gives 567_890.
        return timeNS % 1000000;
    }

    /**
     * Get time in nanoseconds
     *
     * @return time in nanoseconds (long)
     */
    public final long GetTimeNanoSec()
    {
        return timeNS;
    }

    /**
     * Get time in milliseconds
     *
     * @return time (long)
     */
    public final long GetTimeMlSec()
    {
        // Integer division truncates toward zero. Example: 1_234_567_890 gives 1234.
        return timeNS / 1000000;
    }

    /**
     * Get real value of selected data
     *
     * @return -- value in data (class DOUBLE)
     */
    public double GetValue()
    {
        return value;
    }

    /**
     * Get value of quallity field
     *
     * @return quality (without LOST_DATA, MARKER and --VIRTUAL_EVENT)
     */
    public final int GetQuallity()
    {
        // Example: quality 0x03002001 gives 0x0001 here, 0x2000 from GetMarker and 0x2001 from
        // GetQuallityAndMarker.
        return (quality & MASK_QUALITY);
    }

    /**
     * Get value of MARKER bit of quallity field
     *
     * @return MARKER bit of quallity
     */
    public final int GetMarker()
    {
        return quality & MASK_MARKER;
    }

    /**
     * Get value of quality field
     *
     * @return quality (without LOST_DATA and --VIRTUAL_EVENT)
     */
    public final int GetQuallityAndMarker()
    {
        return quality & (MASK_QUALITY | MASK_MARKER);
    }

    /**
     * Get value of field in BLOB-type format (TABLE(Blob))
     *
     * @iSubType index of one of tables in BLOB structure
     * @return string value of selected field
     */
    public final String GetBLOB_HTML_StringValue(int iSubType)
    {
        return "";
    }

    /**
     * Get value of field in BLOB-type format (STRING[])
     *
     * @iSubType index of one of tables in BLOB structure
     * @return string[] value of selected field
     */
    public final List<String> GetBLOB_StringsData(int iSubType)
    {
        return new ArrayList<>();
    }

    /**
     * Get titles of field in BLOB-type format (STRING[])
     *
     * @iSubType index of one of tables in BLOB structure
     * @return string[] of titles of selected field
     */
    public final List<String> GetBLOB_StringsTitle(int iSubType)
    {
        return new ArrayList<>();
    }

    /**
     * Get types of field in BLOB-type format (STRING[])
     *
     * @iSubType index of one of tables in BLOB structure
     * @return string[] of types of selected field
     */
    public final List<String> GetBLOB_StringsType(int iSubType)
    {
        return new ArrayList<>();
    }

    /**
     * Get length of field in BLOB-type format (STRING[])
     *
     * @iSubType index of one of tables in BLOB structure
     * @return length of selected field
     */
    public final int GetBLOB_StringsLen(int iSubType)
    {
        return 0;
    }

    public boolean GetVirtualEvent()
    {
        return (iFlagsEvent & MASK_VIRTUAL_EVENT) > 0;
    }

    public void SetVirtualEvent(boolean bVirtualEvent)
    {
        if (bVirtualEvent)
            iFlagsEvent |= MASK_VIRTUAL_EVENT;
        else
            iFlagsEvent &= ~MASK_VIRTUAL_EVENT;
    }

    public boolean GetFirstEvent()
    {
        return (iFlagsEvent & MASK_FIRST_EVENT) > 0;
    }

    /**
     * Always the opposite of GetFirstEvent.
     */
    public boolean GetNoFirstEvent()
    {
        return (iFlagsEvent & MASK_FIRST_EVENT) == 0;
    }

    public void SetFirstEvent(boolean bFirstEvent)
    {
        if (bFirstEvent)
            iFlagsEvent |= MASK_FIRST_EVENT;
        else
            iFlagsEvent &= ~MASK_FIRST_EVENT;

    }

    public boolean GetLastEvent()
    {
        return (iFlagsEvent & MASK_LAST_EVENT) > 0;
    }

    public void SetLastEvent(boolean bLastEvent)
    {
        if (bLastEvent)
            iFlagsEvent |= MASK_LAST_EVENT;
        else
            iFlagsEvent &= ~MASK_LAST_EVENT;

    }

    public boolean GetEndEvent()
    {
        return (iFlagsEvent & MASK_END_EVENT) > 0;
    }

    public void SetEndEvent(boolean bEndEvent)
    {
        if (bEndEvent)
            iFlagsEvent |= MASK_END_EVENT;
        else
            iFlagsEvent &= ~MASK_END_EVENT;

    }
}
