/*
 * An immutable pair of a time and its correction value.
 */
package Data;

public class DataTimeCorrect
{
    private final long tTime;
    private final long tCorrect;

    public DataTimeCorrect(long tTime, long tCorrect)
    {
        this.tTime = tTime;
        this.tCorrect = tCorrect;
    }

    public long GetTime()
    {
        return tTime;
    }

    public long GetCorrect()
    {
        return tCorrect;
    }
}
