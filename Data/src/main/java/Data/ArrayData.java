/*
 * Holds one plotted signal: a list of Data samples in time order, with nanosecond timestamps,
 * float values and quality and marker flags, plus the screen scale that maps the signal onto a
 * chart area. Samples enter through the AddData variants, which keep cached X and Y bounds and set
 * bNewDataY so that FindMinMaxY rescans only when needed. RemoveTime trims the front as the time
 * window slides. Two AreaList fields record the spans of bad quality and of markers; they are
 * built step by step after each append or rebuilt by a full scan. iType picks the print format and
 * the fixed Y ranges of discrete signals, and SetHeight splits the Y range into stepY per pixel.
 */
package Data;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * хранение данных и их значений на экране
 */
final public class ArrayData
{
	private String name = "";
	/**
	 * Starts empty, so GetNamePublic and GetNamePublicFullShort fall back to name until
	 * SetNameFull is called.
	 */
	private String nameFull = "";
	/**
	 * Stays null until SetUnit is called.
	 */
	private String unit;
	/**
	 * FindMinX and FindMaxX take the first and last element as bounds, and the index lookups scan
	 * forward, so elements must stay ascending by timeNS. AddDataNoSorting can break this order
	 * until Sorting runs.
	 */
	final public Vector <Data> listData = new Vector <Data>();  // c вернаких через end event && virtual event	
	/**
	 * Index cached by FindIndexPrevVisible so that repeated calls with rising times skip the full
	 * scan; ClearData resets it to 0.
	 */
	private int iIndex_Visible = 0;
	/**
	 * Visible Y window; stepY is value units per pixel of height h.
	 */
	private float minY, maxY, stepY;  // координаты видимой области
	private long minX, maxX;
	public int x0, y0;                // координаты экрана цифр
	private int w, h;                 // размеры зоны данных
	/**
	 * Cached data bounds. Appends only widen the Y bounds, and FindMinMaxY recomputes them from
	 * the list when bNewDataY is set.
	 */
	private float fDataYMin = 0.0f;
	private float fDataYMax = 0.0f;
	private long iDataXMin = 0;
	private long iDataXMax = 0; 
	public Color colorNormal; 
	public Color colorNoQuality; 
	private boolean bCursor = false;  
	private boolean bVisible = true;
	/**
	 * Set when the cached Y bounds may be stale (first sample, a widened bound, a removed head
	 * sample); FindMinMaxY clears it.
	 */
	private boolean bNewDataY = false;
	private int iType;
	private int iLevel;
	/**
	 * RemoveTime decrements it for each dropped head sample, so it keeps pointing at the same
	 * sample.
	 */
	public int cursorIndex;	
	/**
	 * Spans where sample quality is nonzero, drawn over the graph; the marker list below holds
	 * spans of marked samples.
	 */
	public AreaList listArea_NoQuality = new AreaList(Color.RED, 0);
	public AreaList listArea_Marker    = new AreaList(Color.YELLOW, 0);
	private final ArrayList<String> listFormat = new ArrayList<String>();

	/**
	 * Each code is also the index of its entry in listFormat; for example TYPE_FLT3 = 6 selects
	 * "%.3f".
	 */
	public final static int TYPE_TS   = 1;
	public final static int TYPE_DTS  = 2;
	public final static int TYPE_8TS  = 3;
	public final static int TYPE_FLT1 = 4;
	public final static int TYPE_FLT2 = 5;
	public final static int TYPE_FLT3 = 6;
	public final static int TYPE_FLT4 = 7;
	public final static int TYPE_FLT5 = 8;
	public final static int TYPE_TIT  = 9;
	public final static int TYPE_UINT = 10;
	public final static int TYPE_INT4 = 11;
	public final static int TYPE_BLOB = 12;	
	
	//------------------------------------------------------------------------------
	/**
	 * конструктор
	 */
	public ArrayData(int iLevel)
	{
		SetLevel(iLevel);

		// Entries 0..12 make listFormat.get(iType) valid for every TYPE_ constant; the BLOB entry
		// is plain text rather than a format.
		listFormat.add(0, "%d");
		listFormat.add(1, "%d");
		listFormat.add(2, "%d");
		listFormat.add(3, "%d");
		listFormat.add(4, "%.1f");
		listFormat.add(5, "%.2f");
		listFormat.add(6, "%.3f");
		listFormat.add(7, "%.4f");
		listFormat.add(8, "%.5f");
		listFormat.add(9, "%d");
		listFormat.add(10, "%d");
		listFormat.add(11, "%4d");
		listFormat.add(12, "BLOB данные");

		x0 = 0;
		y0 = 0;
		w = 0;
		h = 0;
		minY = 0; maxY = 0; stepY = 0;
		minX = 0; maxX = 0;

		// iType is still 0 here, so GetFormat returns "%d" until SetType is called.
		ClearData();
	}

	//------------------------------------------------------------------------------
	/**
	 * видимость графика
	 */
	public final void SetVisible(boolean bVisible)
	{
		this.bVisible = bVisible;
	}

	public final boolean IsVisible()
	{
		return bVisible;
	}

	//------------------------------------------------------------------------------
	/**
	 * Цвет графика
	 */
	public final void SetColor(Color color)
	{
		// Sets both colors, so SetColorNoQuality must be called after this to get a separate
		// no-quality color.
		colorNormal = color; 
		colorNoQuality = color;
	}

	public final void SetColorNoQuality(Color color)
	{
		colorNoQuality = color;
	}	

	public final Color GetColor()
	{
		return colorNormal;
	}

	//------------------------------------------------------------------------------
	/**
	 * Курсор графика
	 */
	public final void SetCursor(boolean bCursor)
	{
		this.bCursor = bCursor;
	}

	public final boolean IsCursor()
	{
		return bCursor;
	}	

	public final Color GetColorNoQuality()
	{
		return colorNoQuality;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * тип
	 */
	public final void SetType(int iType)
	{
		this.iType = iType;
		// For TS and DTS this snaps to the fixed range; for other types a zero shift keeps minY
		// and maxY and only recomputes stepY.
		SetMoveY(0);    // установим исходные минмаксы по Y (без сдвигов)
	}

	public final int GetType()
	{
		return iType;
	}

	public final boolean IsTypeTS()
	{
		return  (iType == TYPE_TS || iType == TYPE_DTS || iType == TYPE_8TS);
	}

	public final boolean IsTypeDTS()
	{
		return (iType == TYPE_DTS);
	}

	public final boolean IsTypeBLOB()
	{
		return (iType == TYPE_BLOB);
	}

	public final boolean IsTypeTIT()
	{
		// True for codes 4..11: the five float types, TIT, UINT and INT4.
		return (iType > TYPE_8TS && iType < TYPE_BLOB);
	}

	//------------------------------------------------------------------------------
	/**
	 * уровень вложенности
	 */
	public final void SetLevel(int level)
	{
		iLevel = level;
	}

	public final int GetLevel()
	{
		return iLevel;
	}	

	//------------------------------------------------------------------------------
	/**
	 * Кракое имя
	 */
	public final void SetName(String name)
	{
		this.name = name;
	}

	public final String GetName()
	{
		return name;
	}

	//------------------------------------------------------------------------------
	/**
	 * Полное имя
	 */
	public final void SetNameFull(String name)
	{
		this.nameFull = name;
	}

	public final String GetNameFull()
	{
		return nameFull;
	}

	public final String GetNamePublicFullShort()
	{
    	// For example, name "U1" with nameFull "Voltage" gives "Voltage (U1)"; an empty full name
    	// gives just "U1".
    	if (nameFull.isEmpty()) 
        	return name;
    	else    	
    		return nameFull+" ("+this.name+')';			
	}

	public final String GetNamePublic(boolean bFullName)
	{
		if (bFullName)
		{
        	if (this.nameFull.isEmpty()) 
            	return this.name;
        		else            	
        			return this.nameFull;
		}
		else           	
        	return this.name;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * Единица измерения
	 */
	public final void SetUnit(String unit)
	{
		this.unit = unit;
	}

	public final String GetUnit()
	{
		return unit;
	}	

	//------------------------------------------------------------------------------
	/**
	 * формат вывода
	 */
	public final String GetFormat()
	{
		// A type outside 0..12 makes ArrayList.get throw IndexOutOfBoundsException.
		return listFormat.get(iType);
	}	
	
	//------------------------------------------------------------------------------
	/**
	 * Установка min, max, stepY
	 */
	public final void SetMoveY(float diffY_f)
	{
		// TS and DTS ignore the shift and use fixed ranges. Every other type, including 8TS and
		// BLOB, moves both ends by diffY_f and keeps the span: 0..10 shifted by 2 becomes 2..12.
		if (iType == TYPE_TS || iType == TYPE_DTS)
		{			
			if (iType == TYPE_DTS)
			{
				minY = -0.3f;
				maxY = 3.3f;
			}
			else
			{
				minY = -0.5f;
				maxY = 1.5f;
			}
		}
		else
		{
			minY += diffY_f;
			maxY += diffY_f;
		}
		// For example, a span of 2.0 over h = 200 gives 0.01 value units per pixel.
		stepY = (maxY - minY) / h;
	}

	public final void SetHeight(int iHeight)
	{
		h = iHeight;
		// Recomputed here so that a resize keeps stepY matched to the current window.
		stepY = (maxY - minY) / h;
	}

	public final int GetHeigh()
	{
		return h;
	}	

	public final void SetWidth(int iWidth)
	{
		w = iWidth;
	}

	public final int GetWidth()
	{
		return w;
	}	

	public final void SetScaleY(float minY_f, float maxY_f)
	{		
		// A range with min >= max is ignored and the previous scale stays. Here all three TS types
		// and BLOB get -0.5..1.5; DTS does too, unlike in SetMoveY.
		if (minY_f < maxY_f)
		{
			if (IsTypeTS() || IsTypeBLOB())
			{
				minY = -0.5f;
				maxY = 1.5f;
			}
			else
			{			
				minY = minY_f;
				maxY = maxY_f;
			}
			stepY = (maxY - minY) / h; 
		}
	}

	public final void SetScaleX(long minX_l, long maxX_l)
	{
	    minX = minX_l;
		maxX = maxX_l;
    }

	/**
	 * Взятие данных по шкале
	 */
	public final float GetMinY()
	{	
		return minY;
	}

	public final float GetMaxY()
	{	
		return maxY;
	}

	public final float GetStepY()
	{	
		return stepY;
	}

	public final long GetMinX()
	{	
		return minX;
	}

	public final long GetMaxX()
	{	
		return maxX;
	}      	

	/**
	 * поиск минимумов и максимумов
	 */
	public final void FindMinMaxY()
	{
		// Rescans only when the flag is set. On an empty list the bounds become Float.MAX_VALUE
		// and -Float.MAX_VALUE.
		if (bNewDataY)
		{
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;

			// Cleared before the scan; appends that happen later set it again.
			bNewDataY = false;

			for (Data data : listData)
			{     		
				if (data.value < min)
				{
					min = data.value;
				}

				if (data.value > max)
				{
					max = data.value;
				}
			}
			fDataYMin = min;
			fDataYMax = max;
		}
	}

	public final float FindMinY()
	{ 
		if (bNewDataY)
			FindMinMaxY();		    
		return fDataYMin;
	}

	public final float FindMaxY()
	{      
		if (bNewDataY)
			FindMinMaxY();
		return fDataYMax;
	}

	/**
	 * Refreshes the cached bound from the last element, which is correct only while the list is
	 * sorted; 0 for an empty list.
	 */
	public final long FindMaxX()
	{
		if (listData.isEmpty())
			iDataXMax = 0;
		else
			iDataXMax = listData.lastElement().timeNS;		
		return iDataXMax;
	}

	public final long FindMinX()
	{      	
		if (listData.isEmpty())
			iDataXMin = 0;
		else 
			iDataXMin = listData.firstElement().timeNS;		
		return iDataXMin;
	}

	public final void ClearData()
	{
		// The scale, colors, type and bNewDataY are left unchanged; only the samples, areas and
		// cached bounds reset.
		listData.clear();

		listArea_Marker.Clear();
		listArea_NoQuality.Clear();
		
		iDataXMin = 0; 
		iDataXMax = 0;
		fDataYMin = 0; 
		fDataYMax = 0;    
		iIndex_Visible = 0;        
	}

	public final void DelVirtualLastData()
	{	
		if (listData.isEmpty()) return;	
			
		// Only a trailing sample flagged as a virtual event is removed; then iDataXMax is synced
		// to the new last sample.
		if (listData.lastElement().GetVirtualEvent())
		{
			listData.remove(listData.size() - 1);
			FindMaxX();		
		}
	}

	public final void Sorting()
	{
		// List.sort is stable, so samples with equal timestamps keep their insertion order.
		listData.sort((o1, o2) -> Long.compare(o1.timeNS, o2.timeNS));
	}

	/**
	 * Rejects times <= 0 and a time equal to the current maximum. A later sample is appended in
	 * order, but an earlier one is also appended at the end, which leaves the list unsorted until
	 * Sorting is called. Exceptions from the add are printed and give false.
	 */
	public final boolean AddDataNoSorting(Data data)
	{
		long iTimeNS = data.GetTimeNanoSec();
		float fValue = data.value;

		if (iTimeNS > 0)
		{
			if (listData.isEmpty())
			{
				iDataXMin = iTimeNS;
				iDataXMax = iTimeNS;
				fDataYMin = fValue;
				fDataYMax = fValue;
				bNewDataY = true;

				try
				{
					listData.add(data);
				}
				catch (Exception ex)
				{
					System.out.println(ex.getMessage());
					return false;
				}
			}
			else
			{
				if (iTimeNS > iDataXMax)
				{
					try
					{
						listData.add(data);
					}
					catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						return false;
					}

					if (iDataXMin > iTimeNS)
						iDataXMin = iTimeNS;

					if (iDataXMax < iTimeNS)
						iDataXMax = iTimeNS;

					if (fDataYMin > fValue)
					{
						fDataYMin = fValue;
						bNewDataY = true;
					}

					if (fDataYMax < fValue)
					{
						fDataYMax = fValue;
						bNewDataY = true;
					}
				}
				else
				{					
					// Only the current maximum is checked, so a duplicate of an earlier timestamp
					// is accepted.
					if (iTimeNS == iDataXMax)
					{
						return false;
					}
					else
					{					
						try
						{				
							listData.add(data);
						}
						catch (Exception ex)
						{
							System.out.println(ex.getMessage());
							return false;
						}					
					}

					if (iDataXMin > iTimeNS)
						iDataXMin = iTimeNS;

					if (iDataXMax < iTimeNS)
						iDataXMax = iTimeNS;

					if (fDataYMin > fValue)
					{
						fDataYMin = fValue;
						bNewDataY = true;
					}

					if (fDataYMax < fValue)
					{
						fDataYMax = fValue;
						bNewDataY = true;
					}
				}
			}
		}
		else
			return false;

		return true;
	}

	/**
	 * Same rules as AddDataNoSorting, except that an older sample triggers a full re-sort after
	 * its append, which keeps the list ordered at O(n log n) per late sample.
	 */
	public final boolean AddData(Data data)                    // время Т конкретно long
	{
		long iTimeNS = data.GetTimeNanoSec();
		float fValue = data.value;

		if (iTimeNS > 0)
		{
			if (listData.isEmpty())
			{
				iDataXMin = iTimeNS;
				iDataXMax = iTimeNS;
				fDataYMin = fValue;
				fDataYMax = fValue;
				bNewDataY = true;

				try
				{
					listData.add(data);
				}
				catch (Exception ex)
				{
					System.out.println(ex.getMessage());
					return false;
				}
			}
			else
			{
				if (iTimeNS > iDataXMax)
				{
					try
					{
						listData.add(data);
					}
					catch (Exception ex)
					{
						System.out.println(ex.getMessage());
						return false;
					}

					if (iDataXMin > iTimeNS)
						iDataXMin = iTimeNS;

					if (iDataXMax < iTimeNS)
						iDataXMax = iTimeNS;

					if (fDataYMin > fValue)
					{
						fDataYMin = fValue;
						bNewDataY = true;
					}

					if (fDataYMax < fValue)
					{
						fDataYMax = fValue;
						bNewDataY = true;
					}
				}
				else
				{					
					if (iTimeNS == iDataXMax)
					{
						return false;
					}
					else
					{					
						try
						{				
							listData.add(data);
							// Without this sort, FindMinX, FindMaxX and the index lookups would
							// read wrong bounds.
							listData.sort((o1, o2) -> Long.compare(o1.timeNS, o2.timeNS));						
						}
						catch (Exception ex)
						{
							System.out.println(ex.getMessage());
							return false;
						}					
					}

					if (iDataXMin > iTimeNS)
						iDataXMin = iTimeNS;

					if (iDataXMax < iTimeNS)
						iDataXMax = iTimeNS;

					if (fDataYMin > fValue)
					{
						fDataYMin = fValue;
						bNewDataY = true;
					}

					if (fDataYMax < fValue)
					{
						fDataYMax = fValue;
						bNewDataY = true;
					}
				}
			}
		}
		else
			return false;

		return true;
	}

	//------------------------------------------------------------------------------

	public final boolean AddData(long iTimeNS, float fValue, String sBLOB_Data, int iQuality, boolean bFirstEvent)
	{
		// Builds its own Data and requires strictly increasing times. If the new time is not after
		// the maximum and the list holds one sample, that sample is dropped and the new one takes
		// its place. With more samples the call is logged and rejected.
		boolean bRes = true;

		// BLOB samples carry no plottable value, so they sit at 0.5, in the middle of the
		// -0.5..1.5 range that SetScaleY sets for BLOB.
		if (IsTypeBLOB()) fValue = 0.5f;

		if (iTimeNS > 0)
		{
			if (listData.isEmpty())
			{
				iDataXMin = iTimeNS;
				iDataXMax = iTimeNS;
				fDataYMin = fValue;
				fDataYMax = fValue;
				bNewDataY = true;

				try
				{
					listData.add(new Data(iTimeNS, fValue, sBLOB_Data, iQuality, bFirstEvent));
				}
				catch (OutOfMemoryError ex)
				{
					System.out.println(ex.getMessage());	
					return false;
				}					
			}
			else
			{
				if (iTimeNS > iDataXMax)
				{
					try
					{
						listData.add(new Data(iTimeNS, fValue, sBLOB_Data, iQuality, bFirstEvent));
					}
					catch (OutOfMemoryError ex)
					{
						System.out.println(ex.getMessage());	
						return false;
					}					
				}
				else
				{		
					if (listData.size()==1)
					{
						ClearData();
                        // With the list now empty, the recursive call takes the first branch; the
                        // bound updates below then compare against this same sample and change
                        // nothing.
                        AddData(iTimeNS, fValue, sBLOB_Data, iQuality, bFirstEvent);
                    }
					else
					{
						System.out.println("iTimeNS > iDataXMax! tNew=" + iTimeNS + ", iDataXMax=" + iDataXMax 
								+ ", tOld=" + listData.get(listData.size()-1).timeNS
								+ ", delta=" + (iTimeNS - iDataXMax));					
						return false;
					}
				}

				if (iDataXMin > iTimeNS)
					iDataXMin = iTimeNS;

				if (iDataXMax < iTimeNS)
					iDataXMax = iTimeNS;

				if (fDataYMin > fValue)
				{
					fDataYMin = fValue;
					bNewDataY = true;
				}

				if (fDataYMax < fValue)
				{
					fDataYMax = fValue;
					bNewDataY = true;
				}
			}
		}
		else
		{
			System.out.println("iTimeNS > 0! tNew=" + iTimeNS + ", iDataXMax=" + iDataXMax 
					+ ", tOld=" + (listData.isEmpty() ? 0 : listData.get(listData.size()-1).timeNS)
					+ ", delta=" + (iTimeNS - iDataXMax));
			bRes = false;
		}
		return bRes;
	}

	/**
	 * Unlike the five-argument variant, this accepts a time equal to the maximum (>=) and rejects
	 * an earlier time at once, with no log and no reset.
	 */
	public final boolean AddData(long iTimeNS, float fValue, String sBLOB_Data, int iQuality, boolean bFirstEvent, boolean bLastEvent, boolean bEndEvent)
	{
		boolean bRes = true;

		if (IsTypeBLOB()) fValue = 0.5f;

		if (iTimeNS > 0)
		{
			if (listData.isEmpty())
			{
				iDataXMin = iTimeNS;
				iDataXMax = iTimeNS;
				fDataYMin = fValue;
				fDataYMax = fValue;
				bNewDataY = true;

				try
				{
					listData.add(new Data(iTimeNS, fValue, sBLOB_Data, iQuality, bFirstEvent, bLastEvent, bEndEvent));
				}
				catch (Exception ex)
				{
					System.out.println(ex.getMessage());	
					return false;
				}					
			}
			else
			{
				if (iTimeNS >= iDataXMax)
				{
					try
					{
						listData.add(new Data(iTimeNS, fValue, sBLOB_Data, iQuality, bFirstEvent, bLastEvent, bEndEvent));
					}
					catch (Exception ex)
					{
						System.out.println(ex.getMessage());	
						return false;
					}					
				}
				else
					return false;

				if (iDataXMin > iTimeNS)
					iDataXMin = iTimeNS;

				if (iDataXMax < iTimeNS)
					iDataXMax = iTimeNS;

				if (fDataYMin > fValue)
				{
					fDataYMin = fValue;
					bNewDataY = true;
				}

				if (fDataYMax < fValue)
				{
					fDataYMax = fValue;
					bNewDataY = true;
				}
			}
		}
		else
			bRes = false;

		return bRes;
	}	

	/**
	 * Inserts at any position 0..size without comparing times with its neighbours, so the caller
	 * must pick an index that keeps time order. A bad index or a time <= 0 is ignored silently,
	 * and BLOB values are not forced to 0.5 here.
	 */
	public final void AddDataIt(int iIndex, long iTimeNS, float fValue, String sBLOB_Data, int iQuality, boolean bFirstEvent, boolean bLastEvent, boolean bEndEvent)
	{
		if (0 <= iIndex && iIndex <= listData.size() && iTimeNS > 0)            
		{
			try
			{
				listData.add(iIndex, new Data(iTimeNS, fValue, sBLOB_Data, iQuality, bFirstEvent, bLastEvent, bEndEvent));
			}
			catch (Exception ex)
			{
				System.out.println(ex.getMessage());
				return;
			}

			if (iDataXMin > iTimeNS)
				iDataXMin = iTimeNS;

			if (iDataXMax < iTimeNS)
				iDataXMax = iTimeNS;

			if (fDataYMin > fValue)
			{
				fDataYMin = fValue;
				bNewDataY = true;
			}

			if (fDataYMax < fValue)
			{
				fDataYMax = fValue;
				bNewDataY = true;
			}
		}
	}	
	
	//------------------------------------------------------------------------------	

	public final void AddVirtualLastData(long iTimeNS)
	{
		// Repeats the last value and quality at a later time, flagged as an end event by the
		// constructor argument order used in AddData, so the graph extends flat to iTimeNS. Y
		// bounds are untouched because the value is repeated.
		if (iTimeNS > 0 && !listData.isEmpty())
		{
			if (iTimeNS > iDataXMax)
			{  				
				final Data d = listData.get(listData.size()-1);

				try
				{			
					listData.add(new Data(iTimeNS, d.value, null, d.quality, false, false, true));
				}
				catch (Exception ex)
				{
					System.out.println(ex.getMessage());					
					return;
				}
				System.out.println("AddVirtualLastData: l="+this.name+", t="+iTimeNS+", v="+d.value+", q=0x"+Integer.toHexString(d.quality));
			}

			if (iDataXMin > iTimeNS)
				iDataXMin = iTimeNS;

			if (iDataXMax < iTimeNS)
				iDataXMax = iTimeNS;            
		}
	}

	/**
	 * Call after each append; it looks only at the last two samples. Bad after good, or a first
	 * sample that is bad, opens an area 100 timeNS units long. Bad after bad extends the last area
	 * to the new time. Good after bad extends it to the good sample, which closes it. Example:
	 * qualities 0,5,5,0 at t = 10,20,30,40 give 20..120, then 20..30, then 20..40.
	 */
	public final void AddAreaNoQuality()
	{
		int iSize = listData.size();

		if (iSize == 0) return; 		
		
		if (listData.get(iSize-1).GetQuallity() != 0)    //данные нет квалити
		{
			if (iSize > 1 && listData.get(iSize-2).GetQuallity() == 0 
                    || iSize == 1 )   //бывшие квалити + текущая нет кваити = новая зона от одной нулевой 
			{                     		
				listArea_NoQuality.AddArea(listData.get(iSize-1).timeNS, listData.get(iSize-1).timeNS + 100);
			}
			else    					      //бывшие квалити + текущая нет кваити = продлить зону
			{
				if (iSize > 1 && listData.get(iSize-2).GetQuallity() != 0)    						
				{                    			      
					int iSizeArea = listArea_NoQuality.GetSize();

					if (iSizeArea > 0)                                        //продлить
					{
						// EditTimeEnd finds the area by its begin time, so the last area's
						// tTimeBegin is passed back.
						listArea_NoQuality.EditTimeEnd(listArea_NoQuality.GetArea(iSizeArea-1).tTimeBegin, listData.get(iSize-1).timeNS);  
					}
				}
			}
		}
		else   //данные с квалити
		{                
			int iSizeArea = listArea_NoQuality.GetSize();

			if (iSize > 1 && listData.get(iSize-2).GetQuallity() != 0)
			{                    	    							   						

				if (iSizeArea > 0)
				{
					listArea_NoQuality.EditTimeEnd(listArea_NoQuality.GetArea(iSizeArea-1).tTimeBegin, listData.get(iSize-1).timeNS);  //продлить
				}
			}						
		}
	}

	/**
	 * Full rebuild of the list. A bad run spans from its first bad sample to the next good sample;
	 * a run still open at the end stops 100 units past the last sample. Qualities 0,5,5,0 at
	 * 10,20,30,40 give the single area 20..40.
	 */
	public final void SetAreasNoQuality()    //при добавлении новых данных запускать
	{		
		listArea_NoQuality.Clear();

		int iSize = listData.size();

		if (iSize == 0) return;

		boolean bAreaNoQuality = false;
		long lTimeNS = 0;

		for (int i = 0; i < iSize; i++)
		{
			if (listData.get(i).GetQuallity() > 0)    //данные нет квалити
			{
				if (!bAreaNoQuality)
				{
					bAreaNoQuality = true;
					lTimeNS = listData.get(i).timeNS;
				}
			}
			else   //данные с квалити
			{
				if (bAreaNoQuality)
				{
					bAreaNoQuality = false;
					listArea_NoQuality.AddArea(lTimeNS, listData.get(i).timeNS);
				}
			}
		}

		//область без квалити до конца
		if (bAreaNoQuality)
			listArea_NoQuality.AddArea(lTimeNS, listData.get(iSize-1).timeNS + 100);
	}

	/**
	 * Call after each append. A marked last sample that is not a first event adds an area from the
	 * previous sample's time to its own. Consecutive marked samples each add a separate short area
	 * rather than extending one area.
	 */
	public final void AddAreaMarker()
	{		
		int iSize = listData.size();

		if (iSize < 2) return;

		// First-event samples, flagged by TestRunBegin, do not start a marker span from the sample
		// before them.
		if (listData.get(iSize-1).GetMarker() > 0 && !listData.get(iSize-1).GetFirstEvent())    //пошла зона с Маркером
		{     		     		
			listArea_Marker.AddArea(listData.get(iSize-2).timeNS, listData.get(iSize-1).timeNS );
		}
	}

	/**
	 * Full rebuild. An area starts at the sample before the first marked one (or 100 units before
	 * it at index 0) and ends at the last marked sample of the run. Markers 0,1,1,0 at 10,20,30,40
	 * give 10..30.
	 */
	public final void SetAreasMarker()    //при добавлении новых данных запускать
	{		
		listArea_Marker.Clear();

		int iSize = listData.size();

		if (iSize == 0) return;

		boolean bAreaMarker = false;
		long lTimeNS = 0;

		for (int i = 0; i < iSize; i++)
		{
			if (listData.get(i).GetMarker() > 0)    //пошла зона с Маркером
			{
				if (!bAreaMarker)
				{
					bAreaMarker = true;
					if (i>0)
						lTimeNS = listData.get(i-1).timeNS;
					else
						lTimeNS = listData.get(i).timeNS - 100;
				}
			}
			else   //зона без Маркером
			{
				if (bAreaMarker)
				{
					bAreaMarker = false;
					listArea_Marker.AddArea(lTimeNS, listData.get(i-1).timeNS);
				}
			}
		}

		//область с Маркером до конца
		if (bAreaMarker)
			listArea_Marker.AddArea(lTimeNS, listData.get(iSize-1).timeNS);
	}

	public final float GetDataYMin()
	{ 
		return fDataYMin;
	}

	public final float GetDataYMax()
	{      
		return fDataYMax;
	}

	/**
	 * Recomputed from the list each time rather than read from the cache, so the result depends on
	 * the list order.
	 */
	public final long GetDataXMin()
	{
		return FindMinX();
	}

	public final long GetDataXMax()
	{
		return FindMaxX();
	}

	public final int GetLen()
	{
		return listData.size();
	}

	/**
	 * Starts at the hint iIndex, whose time must be <= tTime, and scans forward to the first
	 * sample at or after tTime. It returns that index on an exact match, otherwise the one before.
	 * Times 10,20,30 with iIndex 0: tTime 25 gives 1, tTime 20 gives 1, tTime 35 gives -1. Fewer
	 * than two samples, or a hint past tTime, also give -1.
	 */
	public final int GetDataForTime(int iIndex, long tTime)  //Вернуть индекс с таким же временем или меньшим
	{
		if (listData.size() > 1 && iIndex < listData.size() && listData.get(iIndex).timeNS <= tTime)
		{
			if (listData.get(iIndex).timeNS != tTime)
			{
				for (int i = iIndex; i < listData.size(); i++)
				{
					if (listData.get(i).timeNS >= tTime)
					{
						if (listData.get(i).timeNS > tTime && i > 0)
							i--;

						return i;
					}
				}
				return -1;
			}
			return iIndex;
		}
		else
		{
			return -1;
		}
	}

	public final Data GetData(int index)
	{      
		if (listData.size() > index)
		{ 
			return listData.get(index); 
		}
		else
			return null;
	}

	/**
	 * Counts back from the end: index 0 is the newest sample, 1 the one before it; null if out of
	 * range.
	 */
	public final Data GetDataEnd(int index)
	{      
		if (listData.size() > index)
		{ 
			return listData.get(listData.size()-1-index); 
		}
		else
			return null;
	}

	//------------------------------------------------------------------------------

	/**
	 * Определяем пришло ли время для контроля конца 
	 */
	public final boolean IsLastTime(long time)
	{ 
		// True when time falls in (second-to-last, last], meaning the newest sample has just
		// crossed it. Times 10,20: 15 and 20 give true, 10 gives false.
		final int iSize = listData.size();

		if (iSize > 1)
			return (listData.get(iSize-1).timeNS >= time && listData.get(iSize-2).timeNS < time);  
		else
			return false;
	}

	/**
	 * Определяем пришло ли время для контроля начала 
	 */
	public final boolean TestRunBegin(long time)
	{  
		if (this.IsLastTime(time))
		{
			// Flags the newest sample as a first event, which AddAreaMarker then skips when it
			// opens marker spans.
			listData.get(listData.size()-1).SetFirstEvent(true);                	
			return true;	}  		
		else
			return false;
	}

	/**
	 * Установка последнего события 
	 */
	public final void SetRunEnd(long time)
	{           
		// Expects at least two samples and works on the second-to-last one. If it is already a
		// last event, only its time moves. Otherwise a copy of its value and quality, flagged as a
		// last event, is inserted at time just before the newest sample. The cached bounds are not
		// updated.
		final int iIndex = listData.size()-2;

		if (listData.get(iIndex).GetLastEvent())
		{
			listData.get(iIndex).timeNS = time;
		}
		else
		{          	
			final Data d = listData.get(iIndex);

			try
			{
				listData.add(iIndex+1, new Data(time, d.value, null, d.quality, false, true, false));    
			}
			catch (Exception ex)
			{
				System.out.println(ex.getMessage());					
			}
		}
	}	

	/**
	 * частота
	 */   
	public final int GetFrequency(long time1, long time2)
	{      
		// Builds a histogram of the rates 1e9 / Δt for samples timed in [time1, time2], with bins
		// 0..49999; rates beyond that go into the last bin. It returns the most common bin, or -1
		// when the list or the range gives nothing. Δt = 20,000,000 ns counts into bin 50.
		final int FREQUENCY = 50000;

		int iRes = -1;
		final int indexMax = listData.size();

		if (indexMax > 1 && time2 > time1)
		{ 
			// 50,000 ints are allocated on each call.
			final int [] iFrequency = new int [FREQUENCY];

			for (int i=1;i<indexMax;i++)
			{                              
				if (listData.get(i).timeNS >= time1 && listData.get(i).timeNS <= time2)
				{
					// Equal neighbouring timestamps give an infinite rate; Math.round turns it
					// into Long.MAX_VALUE, which lands in the last bin.
					final long t = Math.round(1_000_000_000.0 / (listData.get(i).timeNS - listData.get(i-1).timeNS));
					if ( t >= FREQUENCY)
					{
						iFrequency[FREQUENCY-1]++;
					}
					else
					{
						iFrequency[(int) t]++;
					}
				}
				else
					if (listData.get(i).timeNS > time2)
						break;
			}


			int iMax = 0;
			for (int i=0;i<FREQUENCY;i++)
			{     		
				// Strict > keeps the lowest rate among tied bins.
				if (iFrequency[i] > iMax)
				{		
					iMax = iFrequency[i];
					iRes = i;
				}
			}
			return iRes; 
		}		
		else
			return iRes; 
	} 

	//------------------------------------------------------------------------------

	public final int FindIndexPrevVisible(long timeNS) //Вернуть индекс предшествующей времени точки
	{ 
		// Reuses the cached index when its time is before timeNS and the next sample's time is at
		// or after it; otherwise FindIndexTime rescans. Times 10,20,30 with cache 1: timeNS 25
		// returns 1 at once, while 35 rescans and gets -1. A -1 is cached too, which forces a
		// rescan on the next call.
		final int indexMax = listData.size();
		
		if (iIndex_Visible >= 0 && iIndex_Visible < indexMax)
		{
			if (listData.get(iIndex_Visible).timeNS < timeNS)
			{
				if (iIndex_Visible + 1 < indexMax)
				{           
					if (listData.get(iIndex_Visible + 1).timeNS < timeNS)
					{                             
						iIndex_Visible = FindIndexTime(timeNS);
					}
					else
						return iIndex_Visible; 
				}
				else
					return iIndex_Visible;
			}
			else        	
				iIndex_Visible = FindIndexTime(timeNS);
		}    	
		else
			iIndex_Visible = FindIndexTime(timeNS);
		
		return iIndex_Visible;
	} 
	
	/**
	 * Linear scan returning the index before the first sample at or after timeNS, or 0 if the
	 * first sample already qualifies. An exact match still returns the previous index: times
	 * 10,20,30 with timeNS 20 give 0. Gives -1 if the list is empty or every sample is earlier.
	 */
	public final int FindIndexTime(long timeNS)
	{ 
		final int indexMax = listData.size();    	

		for (int i=0;i<indexMax;i++)
		{                                
			if (listData.get(i).timeNS >= timeNS)
			{
				if (i > 0 ) 
					return i-1;        			
				else        			
					return 0;    				
			}
		}
		return -1;
	} 

	/**
	 * Drops head samples older than timeNS but clamps one sample to timeNS, so the line still
	 * starts at the window edge. Times 10,20,30 with RemoveTime(25): 10 is removed because 20 is
	 * not after 25, then 20 is clamped to 25, leaving 25,30.
	 */
	public final void RemoveTime(final long timeNS)
	{        	     		
		while (!listData.isEmpty() && listData.get(0).GetTimeNanoSec() < timeNS)           
		{                          	
			// Clamps instead of removing when the next sample is after the cut and is not a first
			// event, or when only one sample is left.
			if ((listData.size()>1 && listData.get(1).GetTimeNanoSec()>timeNS 
					&& listData.get(1).GetFirstEvent() == false)
					|| listData.size() == 1)
			{
				listData.get(0).SetTimeNanoSec(timeNS);
				break;       	     	
			}
			else
			{
				// A pair ending in an end event is squeezed to timeNS and timeNS+1, and both area
				// lists are rebuilt from that pair.
				if (listData.size() == 2 && listData.get(1).GetEndEvent() == true)
				{
					listData.get(0).SetTimeNanoSec(timeNS);
					listData.get(1).SetTimeNanoSec(timeNS+1);
					listArea_NoQuality.Clear();
					if (listData.get(1).GetQuallity() > 0)
						listArea_NoQuality.AddArea(timeNS, timeNS+1);
					listArea_Marker.Clear();
					if (listData.get(0).GetMarker() > 0)
						listArea_Marker.AddArea(timeNS, timeNS+1);			
				}
				else
				{
					listData.remove(0);
					// The removed sample may have held a Y bound, so the bounds are marked for a
					// rescan.
					bNewDataY = true;
					if (cursorIndex > 0)
						cursorIndex--;
				}
			}         	
		}

		// Resets the cached bounds when nothing is left; otherwise only the X minimum follows the
		// new head.
		if (listData.isEmpty())
			ClearData();  //сбросы поиска min-avg-max
		else
			iDataXMin = listData.get(0).GetTimeNanoSec();   //время первой

		// The area lists are cut at the same time, so spans stay aligned with the remaining
		// samples.
		listArea_NoQuality.RemoveTime(timeNS);
		listArea_Marker.RemoveTime(timeNS);
	} 

	public final int GetBLOB_StringsLen()
	{
		// Delegates to a temporary Data built with iType; nothing is added to listData. The two
		// methods below work the same way.
		final Data d= new Data(0, 0.0, "", iType, false); 
		return d.GetBLOB_StringsLen(iType);
	}

	public final List<String> GetBLOB_StringsTitle()
	{
		final Data d = new Data(0, 0.0, "", iType, false); 
		return d.GetBLOB_StringsTitle(iType);
	}

	public final List<String> GetBLOB_StringsType()
	{
		final Data d = new Data(0, 0.0, "", iType, false); 
		return d.GetBLOB_StringsType(iType);
	}

	@Override
	public final String toString()
	{    	   
		// Returns only the short name, not the full one.
		return GetName();
	}

	/**
	 * True when any timestamp is not strictly greater than the one before, or when the first is <=
	 * 0, since maxTime starts at 0. Times 10,20,20 give true.
	 */
	public final boolean IsErrorTime()
	{
		final int indexMax = this.GetLen();
		long maxTime = 0;
		
		for (int i=0; i<indexMax; i++)
		{                                
			if (maxTime >= listData.get(i).timeNS)
			{
				return true;
			}											
			maxTime = listData.get(i).timeNS;
		}
		return false;
	}	
}
