/*
 * Holds a channel configuration: an ordered list of cells, each with an AID, a short name, a type
 * code, a unit and a full name, plus a list of run times in nanoseconds. Cells are found either by
 * short name, using a linear search that returns the first match, or by position, with default
 * values for indices at or beyond the end. The name-based getters return an empty string or 0 when
 * no cell matches.
 */
package Data;

import java.util.ArrayList;

public class ConfigArc {
	public ArrayList<Long>listRun;																
	private final ArrayList<Cell> listCell;										/** list of cells (channel, runs)*/ 
	private String name;																	
	private long timeBegin;																
	private String nameChannelOut;													

	/**
	 * Inner class, so each Cell belongs to an enclosing ConfigArc instance.
	 */
	public class Cell {																			
		public String name;													
		public String nameFull;																	
		public int AID;
		public int type;																/** type of channel or run */
		public String unit; 															/** unit for cell */
		/**
		 * Numeric codes stored in type; codes 1 to 3 form the TS family that IsTypeTS checks.
		 */
		static final int TYPE_TS = 1;
		static final int TYPE_DTS= 2;
		static final int TYPE_8TS= 3;
		static final int TYPE_FLT1= 4;
		static final int TYPE_FLT2= 5;
		static final int TYPE_FLT3= 6;
		static final int TYPE_FLT4= 7;
		static final int TYPE_FLT5= 8;
		static final int TYPE_TIT= 9;
		static final int TYPE_UINT= 10;
		static final int TYPE_INT4= 11;
		static final int TYPE_BLOB= 12;

			
		public Cell(int AID_, String name_, int type_, String unit_, String nameFull_) {
			AID = AID_;
			name = name_; type = type_; unit = unit_; nameFull = nameFull_;
		}

		public boolean IsTypeTS() {
			return (type == TYPE_TS) || (type == TYPE_DTS) || (type == TYPE_8TS);
		}

		public String GetNamePublic() {
			// The full name is used unless it is empty.
			if (nameFull.isEmpty()) return name; else return nameFull;
		}
	}

	/**
	 * timeBegin and nameChannelOut keep their default values until they are set.
	 */
	public ConfigArc() {
		listCell = new ArrayList<>();
		listRun = new ArrayList<>();
		name = "";
	}
	public void SetName(String name_) { name = name_; }
	public String GetName() { return name; }
	
	public int GetSize() { return listCell.size(); }

	public void SetTimeBegin(long time_) { timeBegin = time_; }
	public void SetNameChannelOut(String name_) { nameChannelOut = name_; }
	
	public void AddCell(int AID_, String name_, int type_, String unit_, String nameFull_) {
		listCell.add(new Cell(AID_, name_, type_, unit_, nameFull_));
	}
	/**
	 * Runs are appended in call order with no check for duplicates.
	 */
	public void AddRun(long timeNS_) { listRun.add(timeNS_); }
	/**
	 * Returns the unit of the first cell whose short name matches, or an empty string.
	 */
	public String GetUnit(String nameCell_) {
		for(Cell cell: listCell) {
			if (cell.name.equals(nameCell_)) {
				System.out.println("            GetUnit " + nameCell_ + " unit " + cell.unit);
				return cell.unit;
			}
		}
		return "";
	}
	public String GetNameFull(String nameCell_) {
		for(Cell cell: listCell) {
			if (cell.name.equals(nameCell_)) {
				System.out.println("            GetUnit " + nameCell_ + " unit " + cell.unit);
				return cell.nameFull;
			}
		}
		return "";
	}

	public int GetType(String nameCell_) {
		for(Cell cell: listCell) {
			if (cell.name.equals(nameCell_)) {
				System.out.println("            GetUnit " + nameCell_ + " unit " + cell.unit);
				return cell.type;
			}
		}
		return 0;
	}

	public int GetCellType(int iIndex) {
		// The index-based getters return a default (0, false, an empty string or -1) for an index
		// at or past the end of the list.
		if ( iIndex < listCell.size() ) return listCell.get(iIndex).type;
		else return 0;
	}

	public boolean IsCellTypeTS(int iIndex) {
		if ( iIndex < listCell.size() ) return listCell.get(iIndex).IsTypeTS();
		else return false;
	}

	/**
	 * Returns the first matching position, or -1 when no cell has that short name.
	 */
	public int GetCellIndex(String nameCell_) {
		for(int i = 0; i < listCell.size(); i++) 
			if (listCell.get(i).name.equals(nameCell_)) return i;
		return -1;
	}

	public String GetCellName(int iIndexCell_) {
		if ( iIndexCell_ < listCell.size() ) return listCell.get(iIndexCell_).name;
		else return "";
	}

	/**
	 * Returns -1 for an index past the end, the same value GetCellIndex uses for a name it cannot
	 * find.
	 */
	public int GetCellAID(int iIndexCell_) {
		if ( iIndexCell_ < listCell.size() ) return listCell.get(iIndexCell_).AID;
		else return -1;
	}

	public String GetCellNameFull(int iIndexCell_) {
		if ( iIndexCell_ < listCell.size() ) return listCell.get(iIndexCell_).nameFull;
		else return "";
	}

}		/** end of class ConfigArc */
