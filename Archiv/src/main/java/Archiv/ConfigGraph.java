/*
 * Holds one graph group's plotting setup in three parallel copies: the file (default)
 * configuration, the current one being shown, and an edit copy. Each copy is a list of GraphLine
 * entries plus a SelectTime that describes the time window. Copy methods move lines and time
 * settings between the copies, and the lists receive the same GraphLine objects rather than new
 * ones, so a field change on a line shows in every list that holds it. The Add* paths pick a
 * palette color unlike the colors of existing lines, then re-sort the list by the archive's cell
 * order from applet.configArcs. Stored settings are parsed from '#'- and '~'-separated strings,
 * and SelectTime turns a count and a unit code into millisecond begin and end times.
 */
package Archiv;

import Tools.GeneralLib;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ConfigGraph
{
  /**
   * Values returned by SelectTime.GetType; SetSelectTypeConfigFile treats only TYPE_TRAND as trend
   * mode.
   */
  public static final int TYPE_ARC = 0, TYPE_TRAND = 1;
  /**
   * Unit codes for iTrendCountType and iArcCountType; in the time switches, PERIOD means a fixed
   * 86400000 ms window and ignores the count, while the other codes scale the count by days,
   * hours, minutes or seconds.
   */
  static final int SELECT_TYPE_PERIOD = 0, SELECT_TYPE_DAY = 1, SELECT_TYPE_HOUR = 2, SELECT_TYPE_MINUT = 3, SELECT_TYPE_SECOND = 4;  
  
  /**
   * Selects which list StringToConfig fills: EDIT fills the edit list, and any other value fills
   * the current list.
   */
  static final int TYPE_CONFIG_CURRENT = 1;
  static final int TYPE_CONFIG_EDIT = 2;
  /**
   * Load sources kept in iConfigTypeLoad; StringToConfigName can overwrite the value with any
   * parsed integer, not only these two.
   */
  static final int CONFIG_TYPE_LOAD_TM = 0, CONFIG_TYPE_LOAD_PC = 1;

  /**
   * Supplies configArcs for cell lookups and ordering; StringToConfigName writes the parsed
   * configuration name into it.
   */
  private ArchivView applet = null;
  private int iConfigTypeLoad;

  
  /**
   * Group name; CorrectNameConfig and GetListConfig build on it.
   */
  private String sName;
  
  /**
   * Becomes the edit name each time CopyGraphLineCurrent applies the edit copy; ReadCurrentCookie
   * uses whether it is set to choose between the stored edit config and the file config.
   */
  private String sConfigDefaultName;
  private String sConfigEditName;
  
  /**
   * Receives the arc name from the first record parsed by StringToConfig for the current or edit
   * target.
   */
  private Select selectFromCurrent;
  private Select selectFromEdit;
  public SelectTime selectTimeFile;
  public SelectTime selectTimeCurrent;
  public SelectTime selectTimeEdit;
  
  /**
   * Lines of the file configuration; AddGraphFile keeps them in cell order, and GetArcName reads
   * the arc of the first one.
   */
  public List<GraphLine> listGraphLineFromFile;

  public List<GraphLine> listGraphLineFromCurrent;

  public List<GraphLine> listGraphLineFromEdit;

  /**
   * Starts in TM load mode with empty names and empty lists; each of the three time selections
   * starts as a 15-minute trend window through the SelectTime defaults.
   */
  public ConfigGraph(ArchivView appletMain)
  {
    iConfigTypeLoad = CONFIG_TYPE_LOAD_TM;
    sName = "";
    sConfigDefaultName = "";
    sConfigEditName = "";
    applet = appletMain;
    selectFromCurrent = new Select();
    selectFromEdit = new Select();
    selectTimeFile = new SelectTime();
    selectTimeCurrent = new SelectTime();
    selectTimeEdit = new SelectTime();
    listGraphLineFromFile = new ArrayList<ConfigGraph.GraphLine>();
    listGraphLineFromCurrent = new ArrayList<ConfigGraph.GraphLine>();
    listGraphLineFromEdit = new ArrayList<ConfigGraph.GraphLine>();    
  }

  public void SetName(String sName)
  {
    this.sName = sName;
  }
  
  public String GetName()
  {
    return sName;
  }
  
  public void SetConfigTypeLoadPC()
  {
    iConfigTypeLoad = CONFIG_TYPE_LOAD_PC;   
  }
  
  public void SetConfigTypeLoadTM()
  {
    iConfigTypeLoad = CONFIG_TYPE_LOAD_TM;   
  }

  public boolean IsConfigTypeLoadTM()
  {
    boolean bResult = (iConfigTypeLoad == CONFIG_TYPE_LOAD_TM);
    return bResult;
  }  

  public boolean IsConfigTypeLoadPC()
  {
    boolean bResult = (iConfigTypeLoad == CONFIG_TYPE_LOAD_PC);  
    return bResult;
  }  
  
  public void SetSelectTypeConfigFile(int iType)
  {
    selectTimeFile.SetTypeTrend(iType == TYPE_TRAND);
  }
  
  /**
   * Writes one count unit into both the trend and the archive fields, so either mode of the file
   * selection uses the same unit.
   */
  public void SetSelectCountTypeConfigFile(int iArcCountType)
  {
    selectTimeFile.iArcCountType = iArcCountType;
    selectTimeFile.iTrendCountType = iArcCountType;
  }

  public void SetSelectTimeBeginConfigFile(long tArcTimeBegin)
  {
    selectTimeFile.tArcTimeBegin = tArcTimeBegin;
  }

  public void SetSelectTimeEndConfigFile(long tArcTimeEnd)
  {
    selectTimeFile.tArcTimeEnd = tArcTimeEnd;
  }

  public void SetSelectCountConfigFile(int iArcCount)
  {
    selectTimeFile.iArcCount = iArcCount;
    selectTimeFile.iTrendCount = iArcCount;
  }

  public void SetTypeTrendConfigFile(boolean bTypeTrend)
  {
    selectTimeFile.SetTypeTrend(bTypeTrend);
  }

  public void SetTypeTrendConfigCurrent(boolean bTypeTrend)
  {
    selectTimeCurrent.SetTypeTrend(bTypeTrend);
    System.out.println("AAAAAAAAAAAAAAAAAAAAAAAA Type from edit " + selectTimeCurrent.GetTypeTrend());    
    SaveConfigTime();
  }

  /**
   * Returns the arc of the first file line, or null when the file configuration has no lines.
   */
  public String GetArcName()
  {
    if (listGraphLineFromFile.size() > 0)
      return listGraphLineFromFile.get(0).sNameArc;
    return null;
  }
  
  public boolean IsGraphCurrentConfig(String sGraphName)
  {

    return listGraphLineFromCurrent.stream()
        .anyMatch(g -> g.sNameGraph.equals(sGraphName));
  }
  
  public boolean IsGraphFileConfig(String sGraphName)
  {
    return listGraphLineFromFile.stream()
        .anyMatch(g -> g.sNameGraph.equals(sGraphName));
  }
  
  public boolean IsGraphEditConfig(String sGraphName)
  {
    return listGraphLineFromEdit.stream()
        .anyMatch(g -> g.sNameGraph.equals(sGraphName));
  }
  
  /**
   * Replaces the edit lines with the current ones; both lists then refer to the same GraphLine
   * objects.
   */
  public void CopyGraphLineEdit()
  {
    listGraphLineFromEdit.clear();
    listGraphLineFromCurrent.stream().forEach(g -> listGraphLineFromEdit.add(g));
  }    
  
  /**
   * Copies every time field from timeFrom into timeTo, field by field, so the two selections stay
   * separate objects.
   */
  public void CopySelect(SelectTime timeTo, SelectTime timeFrom)
  {
    timeTo.SetTypeTrend(timeFrom.GetTypeTrend());
System.out.println("                CopySelect " + timeTo.GetTypeTrend());    
    timeTo.iTrendCount = timeFrom.iTrendCount;
    timeTo.iTrendCountType = timeFrom.iTrendCountType;
    timeTo.iArcCount = timeFrom.iArcCount;
    timeTo.iArcCountType = timeFrom.iArcCountType;
    timeTo.tArcTimeBegin = timeFrom.tArcTimeBegin;
    timeTo.tArcTimeEnd = timeFrom.tArcTimeEnd;
    
  }

  public void CopySelectCurrentToEdit()
  {
    CopySelect(selectTimeEdit, selectTimeCurrent);
  }

  /**
   * Setting the edit flag from the current flag first means the copy below leaves the current
   * trend or archive mode as it was, while counts, units and times still come from the edit
   * selection.
   */
  public void CopySelectEditToCurrent()
  {
    selectTimeEdit.bTypeTrend = selectTimeCurrent.bTypeTrend;    
    CopySelect(selectTimeCurrent, selectTimeEdit);
  }
  
  /**
   * The file selection is copied only when reading the stored time settings into selectTimeCurrent
   * reports failure; on success the parsed values stay.
   */
  public void CopySelectFileToCurrent()
  {
	boolean res = getCookie_ConfigTime();
    if (res == false)
    	CopySelect(selectTimeCurrent, selectTimeFile);
  }

  private void CopySelect_CurrentToFile()
  {
    CopySelect(selectTimeFile, selectTimeCurrent);
  }

  public void CopySelectFileToEdit()
  {
    CopySelect(selectTimeEdit, selectTimeFile);
  }  
  
  /**
   * Applies the whole edit copy to the current one: its lines, its time settings (apart from the
   * trend flag, see CopySelectEditToCurrent), and its name, which becomes the default name.
   */
  public void CopyGraphLineCurrent()
  {
	
    listGraphLineFromCurrent.clear();
    listGraphLineFromEdit
    .stream().forEach(
    		(g) -> {
    	listGraphLineFromCurrent.add(g);
    	System.out.println("            add graph " + g.sNameGraph + " " + g.fScaleMin + " " + g.fScaleMax);
    });

    CopySelectEditToCurrent();
    sConfigDefaultName = sConfigEditName;
    SaveConfigDefaultName();
  }

  /**
   * Replaces the file lines and time selection with the current ones, which makes the current
   * state the new default.
   */
  public void CopyConfig_CurrentToFile()
  {
    listGraphLineFromFile.clear();
    listGraphLineFromCurrent.stream().forEach(g -> listGraphLineFromFile.add(g));
    CopySelect_CurrentToFile();
  }
  
  public void CopyConfig_CurrentToEdit()
  {
    listGraphLineFromEdit.clear();
    listGraphLineFromCurrent.stream().forEach(g -> listGraphLineFromEdit.add(g));
  }

  public void CopyConfig_EditToCurrent()
  {
    listGraphLineFromCurrent.clear();
    listGraphLineFromEdit.stream().forEach(g -> listGraphLineFromCurrent.add(g));
  }

  /**
   * Rebuilds the current lines from the file lines in the order of the archive cells. The arc
   * index comes from the first file line, so only file lines whose graph name is a cell of that
   * arc are kept, and the first match per cell wins. For example, cells [T1, T2, P1] and file
   * lines [P1, T1] give current lines [T1, P1]. Afterwards the edit lines are synced and the time
   * selection is taken from storage or from the file.
   */
  public void CopyConfig_FileToCurrent()
  {
    int nCell;
    int iArcIndex;
    String sCellName;
System.out.println("CopyConfig_FileToCurrent...");    
    listGraphLineFromCurrent.clear();
    // With no file lines, the current list stays empty, and the edit list is still synced below.
    if (!listGraphLineFromFile.isEmpty())
    {
      iArcIndex = applet.configArcs.GetArcIndex(listGraphLineFromFile.get(0).sNameArc);
System.out.println("CopyConfig_FileToCurrent - sNameArc " + listGraphLineFromFile.get(0).sNameArc); 
System.out.println("CopyConfig_FileToCurrent - iArcIndex " + iArcIndex); 
      for (nCell = 0; nCell < applet.configArcs.GetSizeCell(iArcIndex); nCell++)
      {
        sCellName = applet.configArcs.GetCellName(iArcIndex, nCell);  
        
        for (GraphLine configItem : listGraphLineFromFile)
        { 
          if (configItem.sNameGraph.equals(sCellName))
          {
            listGraphLineFromCurrent.add(configItem);
System.out.println("CopyConfig_FileToCurrent - sCellName " + sCellName); 
            break;
          }
        }        
      }
    }
    CopyConfig_CurrentToEdit();
System.out.println("    CopySelectFileToCurrent...");    
    CopySelectFileToCurrent();
System.out.println("CopyConfig_FileToCurrent   END");    
  }
  
  /**
   * Resets the edit copy to the file defaults, both lines and time selection; the current state is
   * not touched.
   */
  public void CopyGraphDefaultToEdit()
  {
    listGraphLineFromEdit.clear();
    listGraphLineFromFile.stream().forEach(g -> listGraphLineFromEdit.add(g));       
    CopySelectFileToEdit();
  }
  
  private void SaveConfigDefaultName()
  {
  }
  
  /**
   * Compares only graph names in list order; colors, scales and time settings are ignored, so a
   * recolored line still counts as equal.
   */
  public boolean IsEqualConfigEditToCurrent()
  {
    boolean bResult;
    
    if (listGraphLineFromCurrent.size() == listGraphLineFromEdit.size())
    {
      bResult = true;
      for (int i = 0; i < listGraphLineFromEdit.size(); i++)
      {
        if (!listGraphLineFromCurrent.get(i).sNameGraph.equals(listGraphLineFromEdit.get(i).sNameGraph))
        {
          bResult = false;
          break; 
        }
      }
    }      
    else
    {
      bResult = false;
    }
    return bResult;
  }

  public boolean IsTypeArc()
  {
    return !selectTimeCurrent.GetTypeTrend(); 
  }

  public boolean IsTypeTrand()
  {
    return selectTimeCurrent.GetTypeTrend(); 
  }

  /**
   * For archive mode with a fixed begin time this is 0; see SelectTime.GetSelectCountType.
   */
  public int GetSelectType()
  {
    return selectTimeCurrent.GetSelectCountType(); 
  }
  public void NewConfigFile(String sFileName)
  {
    listGraphLineFromFile.clear();
  }
  
  /**
   * Adds a graph to the current list unless a line with the same graph name exists. A duplicate
   * returns true with no change, and a full list of 1000 lines returns false. After adding, the
   * edit list is replaced by the current lines, so any pending edits are dropped.
   */
  public boolean AddGraphCurrentConfig(String sGroup, String sArcName, String sGraphName, Color color, float fScaleMin, float fScaleMax)
  {
    int nColor, nLine;
    Color colorNew;
    boolean bResult;
    
    
    if (IsGraphCurrentConfig(sGraphName) == false)
    {
      if (listGraphLineFromCurrent.size() < 1000)
      {
        
        // Without a color, palette entries are tried from index 0. A candidate is rejected when
        // some existing line's color lies within 84 on each of red, green and blue, and the scan
        // then restarts with the next candidate. Existing line colors must be non-null, since
        // their channels are read.
        if (color == null)
        {
          nColor = 0;
          for (nLine = 0; nLine < listGraphLineFromCurrent.size(); nLine++)
          {
            colorNew = GeneralLib.listGraphColor[nColor];
            if ((Math.abs(listGraphLineFromCurrent.get(nLine).color.getRed() - colorNew.getRed()) <= 84) 
              && (Math.abs(listGraphLineFromCurrent.get(nLine).color.getGreen() - colorNew.getGreen()) <= 84) 
              && (Math.abs(listGraphLineFromCurrent.get(nLine).color.getBlue() - colorNew.getBlue()) <= 84))
            {
              if (nColor < GeneralLib.listGraphColor.length - 1)
              {
                nColor++;               
                // restart the scan with the first line
                nLine = -1;
              }         
              else
              {
                // When every palette entry clashes, this method falls back to the first palette
                // color.
                nColor = 0;
                break;
              }
            }            
          }
          colorNew = GeneralLib.listGraphColor[nColor];      
        }
        else
        {
          colorNew = color;
        }
        
        AddGraphCurrent(sArcName, sGraphName, fScaleMin, fScaleMax, colorNew);
        bResult = true;
        
        CopyConfig_CurrentToEdit();

        
      }
      else
      {
        bResult = false;
      }
    }
    else
    {
      bResult = true;
    }
    return bResult;
  }

  /**
   * Picks the color by cycling through the palette instead of checking distance: with an 8-color
   * palette, a list of 9 lines gives index 9 % 8 = 1.
   */
  public boolean AddGraphCurrentConfig(String sGroup, String sArcName, String sGraphName, float fScaleMin, float fScaleMax)
  {
    int nColor;
    Color colorNew;
    boolean bResult;
    
    if (IsGraphCurrentConfig(sGraphName) == false)
    {
      if (listGraphLineFromCurrent.size() < 1000)
      {
        nColor = listGraphLineFromCurrent.size() % GeneralLib.listGraphColor.length;
        colorNew = GeneralLib.listGraphColor[nColor];      
        
        AddGraphCurrent(sArcName, sGraphName, fScaleMin, fScaleMax, colorNew);
        bResult = true;
        
        CopyConfig_CurrentToEdit();
        
      }
      else
      {
        bResult = false;
      }
    }
    else
    {
      bResult = true;
    }
    return bResult;
  }

  /**
   * Same duplicate and color rules as AddGraphCurrentConfig, but the edit list holds at most 50
   * lines and the current list is not synced.
   */
  public boolean AddGraphEditConfig(String sGroup, String sArcName, String sGraphName, Color color, float fScaleMin, float fScaleMax)
  {
    int nColor, nLine;
    Color colorNew;
    boolean bResult;
    
    if (IsGraphEditConfig(sGraphName) == false)
    {
      if (listGraphLineFromEdit.size() < 50)
      {      
        if (color == null)
        {
          nColor = 0;
          for (nLine = 0; nLine < listGraphLineFromEdit.size(); nLine++)
          {
            colorNew = GeneralLib.listGraphColor[nColor];
            if ((Math.abs(listGraphLineFromEdit.get(nLine).color.getRed() - colorNew.getRed()) <= 84) 
              && (Math.abs(listGraphLineFromEdit.get(nLine).color.getGreen() - colorNew.getGreen()) <= 84) 
              && (Math.abs(listGraphLineFromEdit.get(nLine).color.getBlue() - colorNew.getBlue()) <= 84))
            {
              if (nColor < GeneralLib.listGraphColor.length - 1)
              {
                nColor++;               
                // restart the scan with the first line
                nLine = -1;
              }         
              else
              {
                // Unlike the current-list variant, a full clash here leaves nColor on the last
                // palette entry.
                break;
              }
            }            
          }
          colorNew = GeneralLib.listGraphColor[nColor];      
        }
        else
        {
          colorNew = color;
        }
        
        AddGraphEdit(sArcName, sGraphName, fScaleMin, fScaleMax, colorNew);
        bResult = true;
      }
      else
      {
        bResult = false;
      }
    }
    else
    {
      bResult = true;
    }
    return bResult;
  }
  
  /**
   * Adds to the file list with no size limit and no result; a duplicate graph name is silently
   * ignored.
   */
  public void AddGraphFileConfig(String sGroup, String sArcName, String sGraphName, Color color, float fScaleMin, float fScaleMax)
  {
    int nColor, nLine;
    Color colorNew;
    
    if (IsGraphFileConfig(sGraphName) == false)
    {
      if (color == null)
      {
        nColor = 0;
        for (nLine = 0; nLine < listGraphLineFromFile.size(); nLine++)
        {
          colorNew = GeneralLib.listGraphColor[nColor];
          if ((Math.abs(listGraphLineFromFile.get(nLine).color.getRed() - colorNew.getRed()) <= 84) 
            && (Math.abs(listGraphLineFromFile.get(nLine).color.getGreen() - colorNew.getGreen()) <= 84) 
            && (Math.abs(listGraphLineFromFile.get(nLine).color.getBlue() - colorNew.getBlue()) <= 84))
          {
            if (nColor < GeneralLib.listGraphColor.length - 1)
            {
              nColor++;               
              // restart the scan with the first line
              nLine = -1;
            }         
            else
            {
              break;
            }
          }            
        }
        colorNew = GeneralLib.listGraphColor[nColor];      
      }
      else
      {
        colorNew = color;
      }
      
      AddGraphFile(sArcName, sGraphName, fScaleMin, fScaleMax, colorNew);
    }
  }  
  
  /**
   * Removes only the first line whose graph name matches; the group and arc arguments are not
   * compared.
   */
  public void DeleteGraphCurrentConfig(String sGroup, String sArcName, String sGraphName)
  {
    int nGraph;
    
    for (nGraph = 0; nGraph < listGraphLineFromCurrent.size(); nGraph++)
    {
      if (listGraphLineFromCurrent.get(nGraph).sNameGraph.equals(sGraphName))
      {
        listGraphLineFromCurrent.remove(nGraph);
        break;  
      }
    }
    
  }

  public void DeleteGraphEditConfig(String sGroup, String sArcName, String sGraphName)
  {
    int nGraph;
    
    for (nGraph = 0; nGraph < listGraphLineFromEdit.size(); nGraph++)
    {
      if (listGraphLineFromEdit.get(nGraph).sNameGraph.equals(sGraphName))
      {
        listGraphLineFromEdit.remove(nGraph);
        break;  
      }
    }
  }
  
  /**
   * Empties only the current list; the edit and file lists keep their lines.
   */
  public void ClearGraphCurrentEdit()
  {
    listGraphLineFromCurrent.clear();
  }
  
  /**
   * In trend mode, subtracts the trend window length from tTime, after multiplying that length
   * (already in ms) by 1000 twice. In archive mode it returns 0.
   */
  public long GetTimeDelete(long tTime)
  {
    long tTimeDelet;
    tTimeDelet = 0;
    
    if (selectTimeCurrent.GetTypeTrend() == true)
    {
      tTimeDelet = tTime - selectTimeCurrent.GetSelectTimeDiffForTrend() * 1000 * 1000;
    }
    System.out.println("           GetTimeDelet2 " + tTimeDelet);    
    return tTimeDelet;
  }

  /**
   * Sorts in place by each line's cell index within its arc, using neighbour swaps that step back
   * after each swap, which makes it O(n^2). With indices [3,1]: at iCell 1, 1 < 3, so the 3 is
   * inserted after the 1, giving [3,1,3], and the first copy is removed, giving [1,3]. iCell stays
   * at 1 and the next pass finds the pair in order.
   */
  private void SortListGraph(List<GraphLine> configGraphList)
  {
    int iCell;

    if ((configGraphList != null) && (configGraphList.size() > 1))
    {
      iCell = 1;
      while (iCell < configGraphList.size())
      {
        if (applet.configArcs.GetCellIndex(configGraphList.get(iCell).sNameArc, configGraphList.get(iCell).sNameGraph)
          < applet.configArcs.GetCellIndex(configGraphList.get(iCell - 1).sNameArc, configGraphList.get(iCell - 1).sNameGraph))
        {
          // Inserting first and removing second keeps the earlier index valid: removing at iCell-1
          // shifts the inserted copy back to iCell.
          configGraphList.add(iCell + 1, configGraphList.get(iCell - 1));
          configGraphList.remove(iCell - 1);
          if (iCell > 1)
          {
            iCell--; 
          }
        }
        else
        {
          iCell++; 
        }
      }
    }
  }  
  
  /**
   * The new line is appended and then moved into cell order, so its final position is not
   * necessarily the end.
   */
  private void AddGraphCurrent(String sArcName, String sGraphName, float fScaleMin, float fScaleMax, Color color)
  {

    listGraphLineFromCurrent.add(new GraphLine(sArcName, sGraphName, fScaleMin, fScaleMax, color));
    SortListGraph(listGraphLineFromCurrent);
  }

  private void AddGraphEdit(String sArcName, String sGraphName, float fScaleMin, float fScaleMax, Color color)
  {

    listGraphLineFromEdit.add(new GraphLine(sArcName, sGraphName, fScaleMin, fScaleMax, color));
    
    SortListGraph(listGraphLineFromEdit);
  }
  
  private void AddGraphFile(String sArcName, String sGraphName, float fScaleMin, float fScaleMax, Color color)
  {

    listGraphLineFromFile.add(new GraphLine(sArcName, sGraphName, fScaleMin, fScaleMax, color));
    SortListGraph(listGraphLineFromFile);
  }
  
  /**
   * Public variant of AddGraphEdit with no duplicate, limit or color check; a null color is stored
   * as given.
   */
  public void AddGraphLineEdit(String sArcName, String sGraphName, float fScaleMin, float fScaleMax, Color color)
  {

    listGraphLineFromEdit.add(new GraphLine(sArcName, sGraphName, fScaleMin, fScaleMax, color));
    SortListGraph(listGraphLineFromEdit);
  }
  
  public void setGraphLineEditColor(int iGraph, Color color)
  {
    // новая линия: текущая и исходная конфигурации не меняются
    GraphLine g = listGraphLineFromEdit.get(iGraph);
    listGraphLineFromEdit.set(iGraph, new GraphLine(g.sNameArc, g.sNameGraph, g.fScaleMin, g.fScaleMax, color));
  }
  
  
  /**
   * Expects "type#name": the first field is parsed as an int into iConfigTypeLoad (a non-numeric
   * value throws NumberFormatException), and the second becomes the applet's configuration name in
   * either load mode. Fewer than two fields returns false and leaves both unchanged.
   */
  private boolean StringToConfigName(String sConfig)
  {
    boolean bResult;
    String[] sData;
    int nConfig, nResult;
    
    bResult = false;
    
    sData = sConfig.split("#");    
    nResult = 2;
    if (sData.length >= nResult)
    {
      bResult = true;
          
      nConfig = 0;
      iConfigTypeLoad = Integer.parseInt(sData[nConfig++]);
      if (iConfigTypeLoad == CONFIG_TYPE_LOAD_PC)
      {
          
        applet.nameConfigGraph = sData[nConfig++];
      }
      else
      {          
        applet.nameConfigGraph = sData[nConfig++];
      }
          
    }
    else
    {
      bResult = false;
    }
        
    return bResult;
  }
  
  /**
   * Expects seven '#' fields, in this order: trend flag ("1" means trend), trend unit, trend
   * count, archive unit, archive count, then begin and end time in hex. For example,
   * "1#3#15#3#15#0#0" is a 15-minute trend. A count or unit of 0 zeroes both, so a PERIOD unit
   * also clears its count. Fewer fields return false with nothing changed.
   */
  private boolean StringToConfigTime(String sConfig)
  {
    boolean bResult;
    String[] sData;
    int nConfig, nResult;
    
    bResult = false;
    sData = sConfig.split("#");    
    nResult = 7;
    if (sData.length >= nResult)
    {
      bResult = true;
          
      nConfig = 0;
      // Any flag text other than "1" selects archive mode.
      selectTimeCurrent.SetTypeTrend(sData[nConfig++].equals("1"));
System.out.println("??????????????????  StringToConfigTime " + selectTimeCurrent.GetTypeTrend());      
      selectTimeCurrent.iTrendCountType = Integer.parseInt(sData[nConfig++]);
      selectTimeCurrent.iTrendCount = Integer.parseInt(sData[nConfig++]);
      if ((selectTimeCurrent.iTrendCount == 0) || (selectTimeCurrent.iTrendCountType == 0))
      {
        selectTimeCurrent.iTrendCount = 0;
        selectTimeCurrent.iTrendCountType = 0;
      }
          
      selectTimeCurrent.iArcCountType = Integer.parseInt(sData[nConfig++]);
      selectTimeCurrent.iArcCount = Integer.parseInt(sData[nConfig++]);
      if ((selectTimeCurrent.iArcCount == 0) || (selectTimeCurrent.iArcCountType == 0))
      {
        selectTimeCurrent.iArcCount = 0;
        selectTimeCurrent.iArcCountType = 0;
      }
          
      selectTimeCurrent.tArcTimeBegin = Long.parseLong(sData[nConfig++], 16);
      selectTimeCurrent.tArcTimeEnd = Long.parseLong(sData[nConfig++], 16);
    }
    return bResult;
  }

  /**
   * Parses '~'-separated records. The first record's first '#' field is the arc name, and the
   * target list is cleared. Each later record is "arc#graph#rgbHex#min#max"; for example,
   * "A#T1#ff0000#0#100" adds a red line T1 scaled 0 to 100. Lines are appended as read, with no
   * sorting, duplicate check or size limit.
   */
  private boolean StringToConfig(int iTypeConfig, String sConfig)
  {
    boolean bResult;
    String[] sData;
    String[] sDataConfig;
    int nCount;
    
    bResult = false;
    
    sData = sConfig.split("~");
    if (sData.length >= 1)
    {
      bResult = true;
            
      sDataConfig = sData[0].split("#");
      if (sDataConfig.length >= 1)
      {
        if (iTypeConfig == TYPE_CONFIG_EDIT)
        {
          selectFromEdit.sArcName = sDataConfig[0];
          listGraphLineFromEdit.clear();
        }
        else
        {
          selectFromCurrent.sArcName = sDataConfig[0]; 
          listGraphLineFromCurrent.clear();
        }
      }
      else
      {
        return false;
      }
           
      for (nCount = 1; nCount < sData.length; nCount++)
      {
        sDataConfig = sData[nCount].split("#");
        // Records with fewer than five fields are skipped; a malformed number in a full record
        // throws instead.
        if (sDataConfig.length >= 5)
        {
          String sArcName = sDataConfig[0];
          String sGraphName = sDataConfig[1];
          Color color = new Color(Integer.parseInt(sDataConfig[2], 16));
          // Replacing the comma with a dot lets scales such as "1,5" parse as 1.5.
          float fScaleMin = Float.parseFloat(sDataConfig[3].replace(',','.'));
          float fScaleMax = Float.parseFloat(sDataConfig[4].replace(',','.'));         

          if (iTypeConfig == TYPE_CONFIG_EDIT)
          {
            listGraphLineFromEdit.add(new GraphLine(sArcName, sGraphName, fScaleMin, fScaleMax, color));
          }
          else
          {
            listGraphLineFromCurrent.add(new GraphLine(sArcName, sGraphName, fScaleMin, fScaleMax, color));
            
          }
              
        }
      }
    }

    if (bResult  == false)
    {
      return false;
    }
    else
    {
      System.out.println("Parser config  - OK");                  
    }
    return bResult;
  }
  
  /**
   * Builds the stored key from a fixed prefix, the group name and the config name: group "G1" with
   * config "A" gives "CfgArcG1A".
   */
  public String CorrectNameConfig(String sConfigName)
  {
    return "CfgArc" + GetName() + sConfigName;    
  }
  
  public void ApplyConfigDefault()
  {     
  }

  public void SaveConfigTime()
  {
  }

  public void SaveConfigName()
    {
    }
  
  public void SaveConfig(String sNameConfig)
  {
    SaveConfigDefaultName();
  }

  public void DeleteConfig(String sNameConfig)
  {
  }
  
  public String getCookie_ConfigDefaultName()
  {
    return sConfigDefaultName;
  }

  public boolean getCookie_ConfigTime()
  {
    boolean bResult;
    String sCookie = "";
    	
    bResult = StringToConfigTime(sCookie);
   
    return bResult;
  }

  public boolean getCookie_ConfigName()
  {
    boolean bResult;
    String sCookie = "";

    bResult = StringToConfigName(sCookie);

    return bResult;
  }

  /**
   * When a default configuration name is set, loads it into the edit copy and then applies it to
   * current. Otherwise it rebuilds current, edit and time settings from the file configuration.
   */
  public void ReadCurrentCookie()
  {
    sConfigDefaultName = getCookie_ConfigDefaultName();
    System.out.println("            ReadCurrentCookie " + GetName() + ", " + sConfigDefaultName);    

    if (sConfigDefaultName != null && !sConfigDefaultName.isEmpty())
    {
      ReadEditCookie(sConfigDefaultName);  
        CopyGraphLineCurrent();             
   }
   else
   {
     CopyConfig_FileToCurrent();                                              
   }  
  }
  
  /**
   * The edit name is recorded only when parsing succeeds; on failure the edit list and name keep
   * their prior state.
   */
  public void ReadEditCookie(String sConfigName)
  {
    if (StringToConfig(TYPE_CONFIG_EDIT, ""))
    {
       sConfigEditName = sConfigName;
System.out.println("Есть Cookie = " + sConfigName + GetName()); 
    }
    else
    {
      System.out.println("Нет Cookie = " + sConfigName + GetName());
      
    }
  }

  /**
   * Splits the stored text on ';', keeps entries that contain the group name, and takes the text
   * after the first '=' that follows that name. The pieces are joined with ';'.
   */
  public String GetListConfig()
  {
    String sResult;
    String sResultTmp = "";
    String[] sData;
    int nConfig;
    String sNameGroup = GetName();
    
    sResult = "";
    if (sResultTmp.length() > 10)
    {
      sData = sResultTmp.split(";");   
      for (nConfig = 0; nConfig < sData.length; nConfig++)
      {
        int i = sData[nConfig].indexOf(sNameGroup);
        if (i != -1)
        {
          i = sData[nConfig].indexOf("=", i);
          if (i != -1)
          {
            sResult += ((nConfig > 0)?";":"") + sData[nConfig].substring(i + 1);            
          }
        }
      }
    }
    else
    {
      sResult = "";
    }
    return sResult;
  }
  
  /**
   * Holds the arc name parsed from the first record of a stored configuration.
   */
  public class Select
  {
    public String sArcName; 
  }
  
  /**
   * A time window for one configuration copy: in trend mode it ends now and reaches back
   * iTrendCount units, and in archive mode it uses the archive count, or fixed begin and end times
   * when they are non-zero.
   */
  public class SelectTime
  {
    public boolean bTypeTrend;
    public int iTrendCount;
    public int iTrendCountType;
    public int iArcCount;
    public int iArcCountType;
    public long tArcTimeBegin, tArcTimeEnd;
  
    public SelectTime()
    {
      bTypeTrend = true;
      iTrendCount = 15;
      iTrendCountType = SELECT_TYPE_MINUT;
      iArcCount = iTrendCount;
      iArcCountType = iTrendCountType;
      tArcTimeBegin = 0;
      tArcTimeEnd = 0;
    }
    
    public void SetTimeEnd(long tTime)
    {        
      tArcTimeEnd = tTime;
    }

    public void SetTimeBegin(long tTime)
    {        
      tArcTimeBegin = tTime;
    }

    public void SetTypeTrend(boolean bType)
    {
      bTypeTrend = bType;
    }
    
    public boolean GetTypeTrend()
    {
      return bTypeTrend;
    }

    
    /**
     * True when no fixed end is set, so the archive window ends at the current time.
     */
    public boolean GetSelectArcCurrentTime()
    {
      return (tArcTimeEnd == 0);
    }

    public int GetType()
    {
      return bTypeTrend ? TYPE_TRAND : TYPE_ARC;
    }
    
    /**
     * Trend mode returns the trend unit. Archive mode returns 0 when a fixed begin time is set,
     * because the window then comes from the times rather than a count.
     */
    public int GetSelectCountType()
    {
      return bTypeTrend ? iTrendCountType : (tArcTimeBegin > 0 ? 0 : iArcCountType); 
    }
  
    public int GetSelectCount()
    {
    return bTypeTrend ? iTrendCount : (tArcTimeBegin > 0 ? 0 : iArcCount); 
    }
    
    /**
     * In trend mode, returns now minus the window; for example, MINUT with count 15 gives now -
     * 900000 ms. In archive mode, a non-zero begin is returned as is. Otherwise the window is
     * subtracted from the fixed end, or from now when the end is 0. An unknown unit subtracts
     * nothing.
     */
    public long GetSelectTimeBegin()
    {
      long tTimeResult;
      tTimeResult = 0L; 
      Calendar today = Calendar.getInstance();
      if (bTypeTrend == true)
      {
        tTimeResult += today.getTimeInMillis();
        switch (iTrendCountType)
        {
          case SELECT_TYPE_PERIOD: tTimeResult -= 86400000L;
                  break;
          case SELECT_TYPE_DAY: tTimeResult -= iTrendCount * 24 * 60 * 60 * 1000L;
                  break;
          case SELECT_TYPE_HOUR: tTimeResult -= iTrendCount * 60 * 60 * 1000L;
                  break;
          case SELECT_TYPE_MINUT: tTimeResult -= iTrendCount * 60 * 1000L;
                  break;
          case SELECT_TYPE_SECOND: tTimeResult -= iTrendCount * 1000L;
                  break;
          default:  break;            
        }
      }
      else
      {
        if (tArcTimeBegin == 0)
        {
          if (tArcTimeEnd == 0)
          {
            tTimeResult += today.getTimeInMillis();              
          }
          else
          {
            tTimeResult += tArcTimeEnd;
          }
          switch (iArcCountType)
          {
            case SELECT_TYPE_PERIOD: tTimeResult -= 86400000L;
                    break;
            case SELECT_TYPE_DAY: tTimeResult -= iArcCount * 24 * 60 * 60 * 1000L;
                    break;
            case SELECT_TYPE_HOUR: tTimeResult -= iArcCount * 60 * 60 * 1000L;
                    break;
            case SELECT_TYPE_MINUT: tTimeResult -= iArcCount * 60 * 1000L;
                    break;
            case SELECT_TYPE_SECOND: tTimeResult -= iArcCount * 1000L;
                    break;
            default:  break;            
          }
        }
        else
        {
          tTimeResult += tArcTimeBegin;              
        }      
      }
      return tTimeResult;
    }

    /**
     * Length of the trend window in ms, using the same unit rules as GetSelectTimeBegin; it is 0
     * in archive mode or for an unknown unit.
     */
    public long GetSelectTimeDiffForTrend()
    {
      long tDiffCount;
      tDiffCount = 0;
      if (bTypeTrend == true)
      {
        switch (iTrendCountType)
        {
          case SELECT_TYPE_PERIOD: tDiffCount = 86400000L;
                  break;
          case SELECT_TYPE_DAY: tDiffCount = iTrendCount * 24 * 60 * 60 * 1000L;
                  break;
          case SELECT_TYPE_HOUR: tDiffCount = iTrendCount * 60 * 60 * 1000L;
                  break;
          case SELECT_TYPE_MINUT: tDiffCount = iTrendCount * 60 * 1000L;
                  break;
          case SELECT_TYPE_SECOND: tDiffCount = iTrendCount * 1000L;
                  break;
          default:  break;            
        }
      }
      return tDiffCount;
    }
  
    /**
     * Returns now for trend mode, and for archive mode with no fixed end; otherwise it returns the
     * stored end time.
     */
    public long GetSelectTimeEnd()
    {
      long tTimeResult;
      if (bTypeTrend == true)
      {      
        tTimeResult = Calendar.getInstance().getTimeInMillis();
      }
      else
      {
        if (tArcTimeEnd == 0L)
        {
          tTimeResult = Calendar.getInstance().getTimeInMillis();
        }
        else
        {
          tTimeResult = tArcTimeEnd;
        }
      }
      return tTimeResult;
    }
  
    public long GetSelectTimeBeginForAxis( )
    {
      return GetSelectTimeBegin();
    }

    public long GetSelectTimeEndForAxis()
    {
      return GetSelectTimeEnd();
    }
  
  }
  
  
  /**
   * One plotted series: its arc, graph (cell) name, value scale range and color. The fields are
   * public and the instances are shared between the three lists.
   */
  public class GraphLine
  {
    public String sNameArc;
    public String sNameGraph;
    
    public float fScaleMin;
    public float fScaleMax;

    public Color color;

    public GraphLine(String sNameArc, String sNameGraph, float fScaleMin, float fScaleMax, Color color)
    {
      this.sNameArc = sNameArc;
      this.sNameGraph = sNameGraph;
      this.fScaleMin = fScaleMin;
      this.fScaleMax = fScaleMax;
      this.color = color;
    }  
  }
  
}
