package Data;

import java.awt.Color;
import java.util.ArrayList;

/**
 * List(ArrayList) of parts (lines) of a graph
 *		
 */
public class AreaList {
	/** list of parts (lines) of a graph graph from BEGIN to END */
	private final ArrayList<Area> listArea;
	private Color color;																	/** color of Area */
	private int iIndexGraph;																/** index of the Graph to which it belongs */
	final static int ALL_GRAPH = -1;														/** index of the Graph belongs for all Graphs; */
	

	public AreaList(Color color_, int iIndexGraph_) {
		listArea = new ArrayList<>();
		this.color = color_;
		this.iIndexGraph = iIndexGraph_;
		Clear();
	}
	/** clear the list of Areas */
	public final void Clear() {
		listArea.clear();
	}
	/** return color of Area */
	public final Color GetColor() { return color; }
	/** get index of the Graph to which it belongs */
	public final int GetIndexGraph() { return iIndexGraph; }
	/** get number of Areas */
	public final int GetSize() { return listArea.size(); }
	/** get Area
	 * @param iIndex - index of Area
	 * @return Area  
	 */
	public final Area GetArea(int iIndex) { return listArea.get(iIndex); }
	/** add AREA (we know always Begin End of Area
	*   there should not be two regions stuck together
	 * @param tTimeBegin - begin time of Area 
	 * @param tTimeEnd - end time of Area 
	 */
	public void AddArea(long tTimeBegin, long tTimeEnd) {
		
		// Only reversed bounds are dropped; begin equal to end is kept as a single instant.
		if (tTimeBegin > tTimeEnd) return; // nothing
		
		int iSize = listArea.size();
		if (iSize > 0) {
			
			// Only the last area is checked, so areas must arrive in increasing begin order. An
			// overlapping or touching area extends the last one, e.g. [10,20] then [20,30] gives
			// [10,30].
			if (listArea.get(iSize - 1).tTimeEnd >= tTimeBegin) {
				
				// The last area is never shortened: [10,30] then [15,20] stays [10,30].
				if (listArea.get(iSize - 1).tTimeEnd < tTimeEnd) listArea.get(iSize - 1).tTimeEnd = tTimeEnd;

			} else listArea.add(new Area(tTimeBegin, tTimeEnd));

		} else listArea.add(new Area(tTimeBegin, tTimeEnd));
	}
	/** find Area from Begin Area
	 * @param tTimeBegin time of begin of searching Area
	 * @return Area or null if does not exists 
	 */
	public final Area FindAreaFromBegin(long tTimeBegin) {
		int iSize = listArea.size();
		for(int i = 0; i < iSize; i++)
			if (listArea.get(i).tTimeBegin == tTimeBegin) return listArea.get(i);
		return null;
	}
	/** find Area from End Area
	 * @param tTimeEnd time of end of searching Area
	 * @return Area or null if does not exists 
	 */
	public final Area FindAreaFromEnd(long tTimeEnd) {
		int iSize = listArea.size();
		for(int i = 0; i < iSize; i++)
			if (listArea.get(i).tTimeEnd == tTimeEnd) return listArea.get(i);
		return null;
	}
	/** change time of begin of Area has Time End = tTimeEnd (or false if does not exists)  
	 * @param tTimeBegin new time of begin of Area
	 * @return true if operation is done successfully or false if does not exists
	 */
	public final boolean EditTimeBegin(long tTimeBegin, long tTimeEnd) {
		// Edits the first area whose end matches; the new begin is not checked against its end or
		// neighbours.
		Area area = FindAreaFromEnd(tTimeEnd);
		if (area == null) return false;
		area.tTimeBegin = tTimeBegin;
		return true;
	}
	public final boolean EditTimeEnd(long tTimeBegin, long tTimeEnd) {
		// Edits the first area whose begin matches; the new end is not checked.
		Area area = FindAreaFromBegin(tTimeBegin);
		if (area == null) return false;
		area.tTimeEnd = tTimeEnd;
		return true;
	}
	
	/**
	 * Assumes areas sorted by begin. Areas ending at or before tTimeMin are removed, and the first
	 * one straddling it is clipped, e.g. min 15 turns [10,20] into [15,20].
	 */
	public final void RemoveTime(long tTimeMin) {
		while(listArea.isEmpty() == false) {
			if (listArea.get(0).tTimeBegin >= tTimeMin) return; 
			if (listArea.get(0).tTimeEnd <= tTimeMin) listArea.remove(0); else {
				listArea.get(0).tTimeBegin = tTimeMin;
				return;
			}
		}
	}

} /** class AreaList */
