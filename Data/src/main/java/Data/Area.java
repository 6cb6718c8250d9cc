package Data;

/**
 * Time interval from tTimeBegin to tTimeEnd; AreaList changes both fields in place.
 */
public class Area {
	public long tTimeBegin; 																/** < begin of the Area */
	public long tTimeEnd;																	/** < end of the Area */

	public Area(long tTimeBegin, long tTimeEnd) {
		this.tTimeBegin = tTimeBegin;
		this.tTimeEnd = tTimeEnd;
	}
}
