/*
 * Keeps one axis of a chart, either a vertical value axis or a horizontal time axis, with its
 * pixel rectangle, its current range and the ArrayData series it scales. Range changes made
 * through setTime, setTimeShift, SetScaleY, SetMoveY or SetAutoScaleY are passed on to every
 * series in listArrayData through SetScaleX or SetScaleY. Paint draws ticks and labels with the
 * Graphics2D given to setGraphics, so that call must come first. Step sizes come from the MAS_V
 * and MAS_TIME tables. Paint also records the widest value label, and GetVertWidch later reports
 * it.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Graphics2D;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Axis {
	final static int AXIS_WIDTH_MIN= 10;													/** constant of minimal width of vertical axis */
	private int iX0;		/** left pixel of rect */
	private int iY0;		/** bottom pixel of rect (in Graphics2D coordinates - from bottom to top) */
	private int iH;			/** height */
	private int iW;			/** width */

	private Graphics2D graphics;

	private final boolean bVertical;
	private float fMin;
	private float fMax;
	private long iMin;
	private long iMax;
	private int iH_JPanel;																		/** height of the JPanel (jPanelBase) */
	
	public List<ArrayData> listArrayData;											/** linked list of Arrays of data for every CHannel */
	public CursorsTime cursorsTime;									/** cursors for time axis */
	public CursorsValue cursorsValue;								/** cursors for value axis */

	/**
	 * Set by every AddArrayData call, even one that passes a series already in the list, and
	 * cleared only by ClearTestAddArrayData.
	 */
	private boolean bTestAddArrayData;

	/**
	 * Y0, type and unit are copied from the most recently added new series; adding a duplicate
	 * leaves them unchanged.
	 */
	public int iArrayDataY0;
	public int iArrayDataType;
	public String sArrayDataUnit;
	public int iTextWidthMax;																/** max width Y Vertical axis */
	
	Axis(int iH_JPanel_, boolean bVertical_) {
		
		listArrayData = new LinkedList<>();
		cursorsTime = null;
		cursorsValue = null;
		bTestAddArrayData = false;
		iTextWidthMax = AXIS_WIDTH_MIN;

		bVertical = bVertical_;
		// Only the cursor set that matches the orientation is created; the other stays null.
		if (bVertical) cursorsValue = new CursorsValue(); else cursorsTime = new CursorsTime();
		fMin = 0; fMax = 0;
		iX0 = 0;
		iH = 0;
		iW = 0;
		iH_JPanel	= iH_JPanel_;
		// Until SetRect runs, the axis sits at the panel height with zero size.
		iY0 = iH_JPanel;
	}
	public void ClearTestAddArrayData() { 
		listArrayData.clear();
		bTestAddArrayData = false;
	}
	public boolean GetTestAddArrayData() { return bTestAddArrayData; }
	public void AddArrayData(ArrayData ad) {
		// indexOf compares with equals, so a series already present is not added a second time.
		if (listArrayData.indexOf(ad) < 0) {
			listArrayData.add(ad);
			iArrayDataY0	= ad.y0;
			iArrayDataType	= ad.GetType();
			sArrayDataUnit	= ad.GetUnit();
		}
		bTestAddArrayData = true; 
	}
	public int GetY0() { return iY0; }
	public int GetX0() { return iX0; }
	public int GetHeight() { return iH; }
	public int GetWidth() { return iW; }
	public void SetHeightMAX(int iHeightMAX) { iH_JPanel = iHeightMAX; }
	public void SetRect(int x0, int y0, int w, int h) {
		iX0 = x0;
		// y0 is stored measured from the panel height: with a panel 400 high, SetRect(0, 100, w,
		// h) gives iY0 = 300. SetHeightMAX must run before SetRect for a new height to apply.
		iY0 = iH_JPanel - y0;
		iH = h;
		iW = w;
	}
	public void SetX(int x0) { iX0 = x0; }
	public boolean IsRect(int iX, int iY) {
		// x covers [iX0, iX0+iW) and y covers (iY0-iH, iY0], so with iY0 = 300 and iH = 50, rows
		// 251 to 300 count as inside.
		return (iX >= iX0) && (iX < (iX0 + iW)) && (iY <= iY0) && (iY > (iY0 - iH));
	}
	public void setGraphics(Graphics2D graphics) { this.graphics = graphics; }
	public boolean IsVertical() { return bVertical; }
	
	public void setTime(long iMinNS, long iMaxNS) {
		iMin = iMinNS; iMax = iMaxNS;
		UpdateScaleX();
	}
	public void setTime(long iTimeNS) {
		// Recentres on the given time and keeps the span. Integer halving drops an odd nanosecond,
		// so min 0 and max 11 recentred on 100 give 95 to 105.
		long timeDiff = (iMax - iMin) / 2;
		iMin = iTimeNS - timeDiff; iMax = iTimeNS + timeDiff;
		UpdateScaleX();
	}
	public void setTimeShift(long iTimeShiftNS) {
		iMin += iTimeShiftNS; iMax += iTimeShiftNS;
		UpdateScaleX();
	}
	public void UpdateScaleX() {
		listArrayData.forEach((ad) -> { ad.SetScaleX(iMin, iMax); });
	}
	public boolean IsScaleDown() {
		// True while the span is wider than 50 microseconds.
		long iWidthTimeMax_ = 50000L;	// 50 microseconds in nanoseconds
		return (GetMaxTime() - GetMinTime()) > iWidthTimeMax_;
	}
	public boolean IsScaleUp() {
		// True while the span is shorter than 30 days; the product still fits in a long.
		long iWidthTimeMin_= 1000000000L * 60 * 60 * 24 * 30; // 30 days
		return (GetMaxTime() - GetMinTime()) < iWidthTimeMin_;
	}
	public float GetMinY() { return fMin; }
	public float GetMaxY() { return fMax; }
	public long GetMinTime() { return iMin; }
	public long GetMaxTime() { return iMax; }
	
	public final void SetMoveY(float diffY_f) {
		SetScaleY(fMin + diffY_f, fMax + diffY_f);
	}
	public boolean SetScaleY(float minY_f, float maxY_f) {
		// Returns true only when either bound really changes, and only then updates the series.
		if ( (minY_f != fMin) || (maxY_f != fMax) ) {
			fMin = minY_f; fMax = maxY_f;
			UpdateGraphScaleY();
			return true;
		}
		else return false;
	}
	/** auto-Scale of Y-axis */
	public boolean SetAutoScaleY() {
		// Starts at the opposite extremes so that any visible series replaces them; invisible
		// series are ignored.
		float fMinNew_f = Float.MAX_VALUE;
		float fMaxNew_f = -Float.MAX_VALUE;

		float fFind_f;
		for(ArrayData ad: listArrayData) {
			if (ad.IsVisible()) {
				fFind_f = ad.FindMinY(); if (fFind_f < fMinNew_f) fMinNew_f = fFind_f;
				fFind_f = ad.FindMaxY(); if (fFind_f > fMaxNew_f) fMaxNew_f = fFind_f;
			}
		}
		// With no visible series the range falls back to 0 to 100.
		if (fMinNew_f == Float.MAX_VALUE) fMinNew_f = 0;
		if (fMaxNew_f == -Float.MAX_VALUE) fMaxNew_f = 100;

		// Pads the range by 2% on each side, or by 1 when it is flat: data from 10 to 60 gives a
		// padding of 1 and a scale of 9 to 61.
		float fSpace_f = (fMaxNew_f - fMinNew_f) * 0.02f;
		if (fSpace_f == 0) fSpace_f = 1;
		fMaxNew_f += fSpace_f;
		fMinNew_f -= fSpace_f;

		if ( SetScaleY(fMinNew_f, fMaxNew_f) ) {
			System.out.println("bRepaint = true - AutoScaleY");
			return true;
		}
		else return false;
	}
	/** Scale changed in ArrayData */
	public void UpdateGraphScaleY() {
		listArrayData.forEach((ad) -> {
			ad.SetScaleY(fMin, fMax);
		});
	}
	public float GetStepY() {
		if (listArrayData.isEmpty() == false) {
			// Takes the step from the first series only; an empty list gives 0.
			return listArrayData.get(0).GetStepY();
		}
		else return 0;
	}
	public float GetStepTime() {
		// Nanoseconds per pixel: a 1 s span over 1000 pixels gives 1,000,000.
		if (iW != 0)return (float)(iMax - iMin) / iW;
		else return 0;
	}
	public int GetVertWidch() {
		// iTextWidthMax is updated during Paint, so the width reflects the labels drawn most
		// recently.
		return iTextWidthMax + AXIS_WIDTH_MIN;
	}
	/**
	 * Ascending candidate value steps. Paint takes the first entry at least as large as the step
	 * it needs, or the last entry if none is large enough.
	 */
	final static float[] MAS_V = {
		0.0001f,	0.0002f,	0.0005f,
		0.001f,		0.002f,		0.005f,
		0.01f,		0.02f,		0.05f,
		
		0.1f,		0.2f,		0.5f,
		1.0f,		2.0f,		5.0f,
		10.0f,		20.0f,		25.0f,
		50.0f,		100.0f,		200.0f,
		250.0f,
		500.0f,	
		1000.0f,	2000.0f,	2500.0f,
		5000.0f,	
		10000.0f, 	20000.0f, 	25000.0f,
		50000.0f, 	100000.0f, 	200000.0f,
		250000.0f,
		500000.0f,
		1.0e6f,		2.0e6f,		2.5e6f,
		5.0e6f,		1.0e7f,		2.0e7f,
		2.5e7f,		5.0e7f,
		1.0e8f,		2.0e8f,		2.5e8f,
		5.0e8f,
		1.0e9f,		2.0e9f,		2.5e9f,
		
		5.0e9f,		1.0e10f,	2.0e10f,	
		2.5e10f,	5.0e10f,	1.0e11f,		
		2.0e11f,	2.5e11f,	5.0e11f,			
		1.0e12f,	2.0e12f,	2.5e12f,	
		5.0e12f,	1.0e13f,	2.0e13f,	
		2.5e13f,	5.0e13f,	1.0e14f,
		2.0e14f,	2.5e14f,	5.0e14f,
		1.0e15f,	1.0e16f,	1.0e17f,
		1.0e18f,	1.0e19f,	1.0e20f,
	}; /** different Y axis steps for {0.1; 0.2; 0.5} grid */
	/**
	 * Ascending candidate time steps in nanoseconds, searched the same way as MAS_V.
	 */
	final static long[] MAS_TIME = {
		50L,			100L,			250L,			
		500L,			1000L,			2000L,			
		5000L,			10000L,			25000L,
		50000L,			100000L,		250000L,
		500000L,		1000000L,			
		2000000L,		5000000L,		10000000L,
		25000000L,		50000000L,		
		100000000L,		250000000L,		500000000L, 
		1000000000L,	2000000000L,	5000000000L,		// seconds
		10000000000L,	15000000000L,	20000000000L,
		30000000000L,	
		60000000000L,	120000000000L,	300000000000L,		// minutes
		600000000000L,	900000000000L,	1200000000000L,
		1800000000000L, 
		3600000000000L,	7200000000000L, 10800000000000L,	// hours
		14400000000000L,21600000000000L,28800000000000L,
		43200000000000L,
		86400000000000L,	172800000000000L,259200000000000L,		// days
		345600000000000L,432000000000000L,
		864000000000000L,
		1296000000000000L,	
		2592000000000000L,		// 30 days
		5270400000000000L,		// 61 days
		15724800000000000L,		// 182 days (6 months)
		31536000000000000L,		// 365 (1 year)
		63072000000000000L,		// 730 (2 years)
		94608000000000000L,		// 1095 (3 years)
		126144000000000000L,	// 1460 (4 years)
		157680000000000000L,	// 1825 (5 years)
	}; /** different time axis steps in nanoseconds */
	/**Paint Axis*/
	public void Paint() {
		// Nothing is drawn when the top edge would lie above the panel.
		if ( (iY0 - iH) < 0 ) return; // size of axis < 0 - don't draw
		graphics.setClip(iX0, iY0 - iH, iW, iH);
		graphics.setColor(Color.BLACK);
		int fontSize = graphics.getFont().getSize();
		if (bVertical) {								// do Schedule Points VERTICAL (Axis Y)
			int i, j;
			float fDiff = fMax - fMin;
			// Needs at least one series, since the unit label is read from the first one.
			String ss = listArrayData.get(0).GetUnit(); // first unit
			int iTextWidth = GeneralLib.TextWidth(ss, graphics);
			iTextWidthMax = (iTextWidth > AXIS_WIDTH_MIN) ? iTextWidth : AXIS_WIDTH_MIN;
			graphics.drawString(ss, iX0 + iW - 6 - iTextWidth, iY0 - iH + fontSize);
			
			// Narrows the clip to below the unit text so that tick labels cannot overwrite it.
			graphics.setClip(iX0, iY0 - iH + fontSize + 2, iW, iH - fontSize - 2);
			
			graphics.drawLine(iX0 + iW - 1, iY0 - iH, iX0 + iW - 1, iY0);
			float fXCurrent = iY0;
			float fStep = (fMax-fMin)/iH;
			// Value span divided by how many labels fit at 1.5 text heights each. Span 100, height
			// 300 and text 12 high give 300/18 ≈ 16.7 slots and a step of 6, which the table then
			// rounds up to 10.
			float fStepAxis = fDiff/(iH/(GeneralLib.TextHeight("1", graphics)*1.5f)); // the steps for scales
			for(i=0; fStepAxis > MAS_V[i] && i+1 < MAS_V.length; i++) { }
			fStepAxis = MAS_V[i]; // now we have step for Y-axis
			// 1st step on the axis
			double fValue = fMin - fMin%fStepAxis;
			// draw scales on axis
			while(fValue < fMax) {
				// The first value is fMin rounded toward zero to a multiple of the step. For fMin
				// = 7 and step 5 it is 5, which maps below iY0 and is skipped; for fMin = -7 it is
				// -5, which is already inside.
				float fTemp = (float) (iY0 - (fValue - fMin)/fStep);
				if(fTemp > fXCurrent) {
					fValue += fStepAxis; continue; 		// below the bottom of the axis - skip
				}
				j = (int)fTemp;
				graphics.drawLine(iX0 + iW - 1 - 4, j, iX0 + iW - 1, j); // draw tick
				// The number of decimal places follows the step size: a step of 0.05 prints two
				// places, steps from 1 up to below 1e6 print integers, and larger steps use %g.
				if		(fStepAxis < 0.001f) ss = String.format("%.4f", fValue); 
				else if	(fStepAxis < 0.01f ) ss = String.format("%.3f", fValue); 
				else if	(fStepAxis < 0.1f  ) ss = String.format("%.2f", fValue); 
				else if	(fStepAxis < 1)	ss = String.format("%.1f", fValue);
				else if(fStepAxis < 1e6f) ss = String.format("%d", (int)fValue);
				else					ss = String.format("%g", fValue);
				iTextWidth = GeneralLib.TextWidth(ss, graphics);
				// Keeps the widest label for GetVertWidch.
				if (iTextWidth > iTextWidthMax) iTextWidthMax = iTextWidth; // search max width of text
				/** 5 pixels gap to axis */
				graphics.drawString(ss, iX0 + iW - 1 - 5 - iTextWidth, j + (fontSize >> 1));
				fValue	+= fStepAxis;
			}		// end of while
		}
		else 	{ 							// do Schedule Points HORIZONTAL (Axis Time X)
				
			graphics.drawLine(iX0, iY0 - iH, iX0 + iW, iY0 - iH);
			
			long lDiff_ns	= iMax - iMin;
			float fXCurrent	= iX0;
			float fStep		= GetStepTime();
			float fTemp_f;
			String ss;
			// The width of a sample label sets how many labels fit. A 1 s span over 1000 pixels
			// with a 100-pixel label needs a step of 1e8 ns, and the table gives exactly 100 ms.
			long lStepTime	= (long)(lDiff_ns/( (float)iW/GeneralLib.TextWidth("   00.000'000   ", graphics)) );
			int j;
			for(j=0; lStepTime > MAS_TIME[j] && j+1 < MAS_TIME.length; j++) { }
			lStepTime = MAS_TIME[j]; // found and set step time!
			long lGMTOffset_ms = 0;
			long lMin_ns = iMin + (lGMTOffset_ms * 1000000);
			long lMax_ns = iMax + (lGMTOffset_ms * 1000000);
			// With the offset at 0, the first tick is lMin_ns rounded toward zero to a multiple of
			// the step.
			for(long iTimeCurrent = (lMin_ns - lMin_ns%lStepTime - (lGMTOffset_ms*1000000));
					iTimeCurrent < lMax_ns; iTimeCurrent += lStepTime) {
				fTemp_f = (iTimeCurrent - lMin_ns)/fStep + iX0;
				// Ticks left of iX0 are skipped. A pixel below -100 skips that tick, and one
				// beyond 10000 ends the loop, so nothing is drawn far outside the axis.
				if(fTemp_f >= fXCurrent) {
					int iTemp = (int)fTemp_f;
					/** iTemp < -100 - do not draw outside on the left! */
					if(iTemp < -100) 
						continue;
					/** iTemp > 10000 - do not draw outside on the right! */
					if(iTemp > 10000)
						break;
					graphics.drawLine(iTemp, iY0 - iH, iTemp, iY0 - iH + 4);
					Date time = new Date();
					// Date takes milliseconds, and SimpleDateFormat renders it in the default time
					// zone.
					time.setTime(iTimeCurrent/1000000L);
					Format formatter;
					// The label format follows the step: below 1 s it shows seconds and
					// milliseconds, below one day a clock time, and otherwise a date.
					if(lStepTime < 1000000000L) {
						formatter = new SimpleDateFormat("ss.SSS");
					}		// < 1S
					else if (lStepTime < 86400000000000L) { 
						formatter = new SimpleDateFormat("HH:mm:ss");
					}		// < 24H
					else {
						formatter =  new SimpleDateFormat("dd/MM/yyyy");
					}		// > 24H
					ss = formatter.format(time);
					// For steps under 1 ms the microsecond digits are appended, giving labels such
					// as 12.345'678.
					if(lStepTime < 1000000L ) {
						ss = ss + String.format("'%03d", (iTimeCurrent/1000L)%1000 );
					}
					int iTextWidth = GeneralLib.TextWidth(ss, graphics);
					// Centres the label horizontally under its tick, one font height below the
					// axis line.
					graphics.drawString(ss, 
							iTemp - (iTextWidth >> 1), 
							iY0 - iH + 4 + fontSize);
				}
			}
		}
	}

} /** class Axis */
