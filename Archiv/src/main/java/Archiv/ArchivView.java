/*
 * Main window of an archive viewer. It reads an archive's XML configuration, maps each configured
 * cell's AID to a graph series, and decodes fixed 64-byte little-endian event records from .BIN
 * files into those series, from a local directory or through the FTP dialog. Before loading,
 * FindSelect scans the local .BIN files and FindSelectFTP reads the first and last FTP files; both
 * find the earliest and latest event time and pass it to the interval frame. ReadDir then loads
 * only events inside configGraph.selectTimeCurrent, with listAIDtoIndex linking the configuration
 * step to record decoding. A half-second Swing timer rebuilds the cursor tree from the graph's
 * cursors, and pop-up frames on the layered main panel are re-centred on every resize.
 */
package Archiv;

import Data.ArrayData;
import Data.Axis;
import Data.ConfigArcs;
import Data.CursorTime;
import Data.CursorValue;
import Data.CursorsTime;
import Data.CursorsValue;
import Data.Data;
import Data.DataApplet;
import Data.FrameConfigExcel;
import Data.FrameConfigGoto;
import Data.FrameLegendData;
import Data.FrameNewColor;

import FTP.DialogFTP;
import FTP.FileFTP;

import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.jdesktop.layout.GroupLayout;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Extends DataApplet, which supplies GetGraph(), frameConfigGoto, cfgExcel and bPublicFullName
 * used here.
 */
public class ArchivView extends DataApplet {
    
    /**
     * Size in bytes of one event record. The readers parse the first 40 bytes and skip the other
     * 24, and files shorter than one record are ignored.
     */
    final int iEventLenMax = 64;          // максимальный размер структуры события для чтения файла

    /**
     * Chooses the source for ReadDir, ReadFileBin and FindFileTime: true reads through
     * FileFTP.dialogFTP, false reads local files. The Load command sets it to false and LoadFTP
     * sets it to true.
     */
    public boolean bReadFTP = false;      // флаг чтения файла подключения с FTP сервера

    /**
     * Replaced by a fresh instance on each ReadDir call, and only archive 0 of it is used to build
     * the series.
     */
    public ConfigArcs configArcs = new ConfigArcs();   // конфигурация выбранного архива
    public String nameConfigGraph;        // имя файла конфигурации выбранных для визуализации данных
    public ConfigGraph configGraph;       // конфигурация выбранных для визуализации данных
    
    /**
     * Path of the archive configuration file, which ReadDir parses as XML; the .BIN files are
     * looked up in ArchivDir.
     */
    public String ArchivFile = null;      // Получаем название файла архива
    /**
     * For local loading this is the parent directory of ArchivFile.
     */
    public String ArchivDir = null;       // Получаем название директории нахождения файла архива
    
    private final JTree jTreeCursors;        // дерево с курсорами времени и значения
    //Панель с кривыми легенды
    public FrameLegendData jPanelLegend;
    /**
     * Fires every 500 ms on the event dispatch thread to rebuild the cursor tree.
     */
    private final Timer timerForm;
    /**
     * True until the first CursorTree call, which builds the fixed two-group skeleton that later
     * calls refill.
     */
    private boolean bFirstTreeCursor = true;
    
    public FrameNewColor frameNewColor = new FrameNewColor(this);
    public FrameMessage message = null;
    public FrameConfigInterval cfgInterval = null;
    
    /**
     * Indexed by AID, the low 16 bits of a record's first int. Each slot holds the configured cell
     * index, which is also the series index, or -1 for AIDs not in the configuration. ReadDir
     * rebuilds it with 65536 entries.
     */
    private ArrayList<Integer> listAIDtoIndex = new ArrayList<>(); // список соответствия AID - индекс в ConfigGraph.listGraphLineFromCurrent

    /**
     * Running minimum and maximum of event times found by FindFileTime. FindSelect resets them to
     * Long.MAX_VALUE and Long.MIN_VALUE before a scan, so they keep those values if no valid
     * record is found.
     */
    private long tTimeFileBegin;          // начальное время для всех файлов
    private long tTimeFileEnd;            // конечное время для всех файлов

    public ArchivView() throws IOException {
        // Runs first because it creates jPanelMain, the tab pane and the scroll panes that the
        // rest of the constructor fills.
        initComponents();
        
        configGraph = new ConfigGraph(this);
        jTreeCursors = new JTree();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        // Placeholder model; the first CursorTree call replaces it with the cursor groups.
        jTreeCursors.setModel(new DefaultTreeModel(root));
        jTreeCursors.setRootVisible(false);
        jTreeCursors.setAutoscrolls(true);
        jTreeCursors.setMaximumSize(new Dimension(1000, 1000));
        jTreeCursors.setShowsRootHandles(true);
        jTreeCursors.setVisible(true);
        jTreeCursors.setBounds(0, 0, 1000, 1000);
        // A click is handled by jTreeCursorsEvent, which selects the clicked row before acting.
        jTreeCursors.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                jTreeCursorsEvent(e);
            }
        });
        jTreeCursors.updateUI();
        
        // Every pop-up frame is added and then moved to layer 1, so it stays above the split pane
        // on the default layer 0.
        jPanelMain.add(frameNewColor, JLayeredPane.DEFAULT_LAYER);
        jPanelMain.setLayer(frameNewColor, 1);
        SetPanelPositionCenter(frameNewColor);
                
        jPanelLegend = new FrameLegendData(this, frameNewColor);
        // Inserting at index 0 pushes the Курсоры tab created in initComponents to index 1, which
        // is the index the timer selects.
        jTabbedPane.insertTab("Легенда", null, jPanelLegend, "", 0);
        jTabbedPane.setSelectedComponent(jPanelLegend);
        GetGraph().SetLegendData(jPanelLegend);

        // Created hidden here; FindSelect and FindSelectFTP fill it with a time range and show it.
        if (cfgInterval == null) {
            cfgInterval = new FrameConfigInterval(this);
            jPanelMain.add(cfgInterval, JLayeredPane.DEFAULT_LAYER);
            jPanelMain.setLayer(cfgInterval, 1);
            SetPanelPositionCenter(cfgInterval);
        }
        cfgInterval.setVisible(false);
        
        // The message frame is added on the modal layer, but setLayer then moves it to layer 1
        // like the other frames. It starts hidden.
        message = new FrameMessage();
        jPanelMain.add(message, JLayeredPane.MODAL_LAYER);
        jPanelMain.setLayer(message, 1);
        SetPanelPositionCenter(message);
        message.setVisible(false);

        // The cursor tree fills the Курсоры tab, and the graph fills the right side of the split
        // pane.
        jScrollPaneCursors.setViewportView(jTreeCursors);
        
        jScrollPaneGraph.setViewportView(GetGraph());
        
        jPanelLegend.updateUI();
        jTreeCursors.updateUI();
        frameNewColor.updateUI();
        GetGraph().updateUI();
        
        // Each tick clears the graph's edit flag and rebuilds the tree. When the graph has flagged
        // a cursor edit by hand, it also switches to tab 1, the Курсоры tab.
        ActionListener taskPerformer = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (GetGraph() != null){
                    GetGraph().bFlagEditCursor = false;
                    CursorTree();
                    if (GetGraph().bFlagEditCursorHand) {
                        // отобразим вкладку курсоров
                        GetGraph().bFlagEditCursorHand = false;
                        jTabbedPane.setSelectedIndex(1);
                    }
                }
            }
        };
        timerForm = new Timer(500, taskPerformer);
        timerForm.setRepeats(true);
        timerForm.start();

        // Clears the Запуск... status text set in initComponents.
        Log("");
    }
    
    @Override
    public void VisibleFrameConfigGoto(){
        if (frameConfigGoto == null){
            frameConfigGoto = new FrameConfigGoto(this);
            jPanelMain.add(frameConfigGoto, JLayeredPane.DEFAULT_LAYER);
            jPanelMain.setLayer(frameConfigGoto, 1);
            SetPanelPositionCenter(frameConfigGoto);
        }
        super.VisibleFrameConfigGoto();
    }

    /**
     * The disabled jMenuLinkInfo menu serves as the status line, and an empty string clears it.
     */
    private void Log(String str){
        jMenuLinkInfo.setText(str);
    }
 
    /**
     * Finds the archive time range over FTP by reading only the first and last names of the
     * dialog's directory listing. It takes the earliest valid time from the first file and the
     * latest from the last file, then opens the interval frame with them. It returns early if the
     * dialog reports no valid file or no listing.
     */
    public void FindSelectFTP() {
        if (!FileFTP.dialogFTP.IsFileCorrect())
            return;
        
        // These are full paths from the dialog; when bReadFTP is true, ReadDir opens ArchivFile
        // through GetInputStreamForFileFullPath.
        ArchivDir = FileFTP.dialogFTP.GetFullDir();
        ArchivFile = FileFTP.dialogFTP.GetFullFile();

        List<String> listDir = FileFTP.dialogFTP.GetListDir();
        // A null listing aborts, while an empty one leaves both names null.
        if (listDir == null)
            return;
        String fileFirst = null;
        String fileEnd = null;
        if (!listDir.isEmpty()) {
            fileFirst = listDir.get(0);
            fileEnd = listDir.get(listDir.size() - 1);
        }
        System.out.println("BIN: first " + fileFirst + "; end " + fileEnd);
        
        // Listing order is taken as time order, and with a single file both calls read the same
        // file.
        long tT1 = FTPReadFileBinForTime(fileFirst, true);
        long tT2 = FTPReadFileBinForTime(fileEnd, false);
        System.out.println("TIME: first " + GeneralLib.TimeToString(tT1, "dd/MM/yy HH:mm:ss.SSS") + "; end " + GeneralLib.TimeToString(tT2, "dd/MM/yy HH:mm:ss.SSS"));
        
        cfgInterval.Update(tT1, tT2);
        cfgInterval.setVisible(true);
        cfgInterval.setVisible(false);
        cfgInterval.setVisible(true);
    }
    
    /**
     * Scans every local .BIN file of at least one record in ArchivDir and widens tTimeFileBegin
     * and tTimeFileEnd with the valid event times. It then hands that range to the interval frame.
     * Unlike the local branch of ReadFilesBIN, it does not require 12-character names, and the
     * Load command starts it on its own thread.
     */
    private void FindSelect() {
        if (ArchivFile == null || ArchivDir == null) {
            return;
        }

        File folder = new File(ArchivDir);

        // These start values are replaced by any real time: the first valid time becomes both the
        // minimum and the maximum.
        tTimeFileBegin = Long.MAX_VALUE;
        tTimeFileEnd = Long.MIN_VALUE;
        // The order of listFiles does not matter here, because only the minimum and maximum are
        // kept.
        for (File file : folder.listFiles()) {
            if (file.isFile() && file.length() >= iEventLenMax &&
                    file.getName().toUpperCase().lastIndexOf(".BIN") > 0) {
                Log("Просмотр файла " + file.getName() + "...");
                FindFileTime(file);
            }
        }

        Log("");
        System.out.println("TIME: first " + GeneralLib.TimeToString(tTimeFileBegin, "dd/MM/yy HH:mm:ss.SSS") + "; end " + GeneralLib.TimeToString(tTimeFileEnd, "dd/MM/yy HH:mm:ss.SSS"));
        if (cfgInterval == null) {
            cfgInterval = new FrameConfigInterval(this);
            jPanelMain.add(cfgInterval, JLayeredPane.DEFAULT_LAYER);
            jPanelMain.setLayer(cfgInterval, 1);
            SetPanelPositionCenter(cfgInterval);
        }
        cfgInterval.Update(tTimeFileBegin, tTimeFileEnd);
        cfgInterval.setVisible(true);
        cfgInterval.setVisible(false);
        cfgInterval.setVisible(true);
    }
    
    /**
     * Loads the selected archive. It reads ArchivFile as Windows-1251 text, parses it as XML into
     * configArcs, registers one series per cell of archive 0, then fills the series from the .BIN
     * files. It returns false when ArchivFile is null or the XML cannot be parsed, and rethrows an
     * I/O error while reading the text unchecked. configGraph.selectTimeCurrent must already hold
     * the wanted interval, because the record readers and AddVirtualLastData use it.
     */
    public boolean ReadDir() throws InterruptedException{   // считывание файлов архива
           
        if (ArchivFile == null)
            return false;
        
        // ReadFilesBIN tests FileFTP.bReadFTP rather than this field, so the flag is copied before
        // reading starts.
        FileFTP.bReadFTP = bReadFTP;
        StringBuilder c = new StringBuilder();
        try {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    ((bReadFTP) ? FileFTP.dialogFTP.GetInputStreamForFileFullPath(ArchivFile) : new FileInputStream(ArchivFile)), "Windows-1251"))) {
                // readLine drops the line terminators, so each line is rejoined with a plain
                // newline.
                for(String line = r.readLine(); line != null; line = r.readLine()) {
                    c.append(line);
                    c.append("\n");
                }
            }
            // The FTP transfer is finished with CompletePendingCommand; a failure is only printed,
            // and parsing goes on.
            if (bReadFTP && !FileFTP.dialogFTP.CompletePendingCommand())
                System.out.println("Ошибка завершения чтения файла");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        configArcs = new ConfigArcs();
        configArcs.bError = false;
        // Создание парсера
        try {
            // Получаем фабрику, чтоб после получить SAX парсер
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // Без проверки XML файла на соответствие DTD
            spf.setValidating(false);
            // Запрет внешних сущностей
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            //Получаем сам парсер
            SAXParser saxParser = spf.newSAXParser();
            // Получаем XMLreader представляющий SAX парсер
            XMLReader xmlReader = saxParser.getXMLReader();
            // Устанавливаем свой обработчик для парсера
            xmlReader.setContentHandler(new ParserXML_ConfigArc());
                        
            // разбор прочитанного текста через CharArrayReader
            CharArrayReader t = new CharArrayReader(c.toString().toCharArray());
            // The whole text is parsed from memory, and getResult then returns what the handler
            // collected, labelled with ArchivFile.
            xmlReader.parse(new InputSource(t));
            
            // Only this one configuration is added, so archive index 0 below refers to it.
            configArcs.AddConfigArc(((ParserXML_ConfigArc)xmlReader.getContentHandler()).getResult(ArchivFile)); // конфигурация архива
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            Log(" Ошибка разбора XML файла конфигурации архива для " + ArchivFile);
            configArcs.bError = true;
        }
        if (configArcs.bError)
            return false;
        
        GetGraph().SetConfigArcs(configArcs);

        // Every AID slot starts at -1, so ReadFileBin skips records with unknown AIDs. An AID
        // above 65535 would fall outside the list.
        listAIDtoIndex.clear();
        for (int i = 0; i < 65536; i++)
            listAIDtoIndex.add(-1);
        
        // ReadFileBin uses the cell index i stored below as its index into both
        // listGraphLineFromCurrent and listArrayData.
        configGraph.ClearGraphCurrentEdit();

        for (int i = 0; i < configArcs.GetSizeCell(0); i++) {
            String sNameArc = configArcs.GetArcName(0);
            String sNameGraph = configArcs.GetCellName(0, i);
            // Each cell is added with a Y scale of 0 to 100.
            configGraph.AddGraphCurrentConfig(null, sNameArc, sNameGraph, 0, 100);
            int indexAID = configArcs.GetCellAID(0, i);
            // A cell with a negative AID still gets a graph line, but no record can reach it.
            if (indexAID >= 0)
                listAIDtoIndex.set(indexAID, i);
        }

        System.out.println("добавление графиков BEGIN: size " + configGraph.listGraphLineFromCurrent.size());
        
        // Old series are removed before the new ones are registered in line order.
        GetGraph().ClearAll();
        
        for (int i = 0; i < configGraph.listGraphLineFromCurrent.size(); i++) {

            // Colour and Y scale come from the graph line. Type, unit and full name come from
            // configArcs, looked up by archive name and cell name.
            ArrayData arrGraph = GetGraph().SetGraphParam(configGraph.listGraphLineFromCurrent.get(i).sNameGraph, true);
            arrGraph.SetColor(configGraph.listGraphLineFromCurrent.get(i).color);
            arrGraph.SetScaleY(configGraph.listGraphLineFromCurrent.get(i).fScaleMin, configGraph.listGraphLineFromCurrent.get(i).fScaleMax);
            
            arrGraph.SetType(configArcs.GetCellType(configGraph.listGraphLineFromCurrent.get(i).sNameArc, 
                                                    configGraph.listGraphLineFromCurrent.get(i).sNameGraph));
            arrGraph.SetUnit(configArcs.GetUnit(configGraph.listGraphLineFromCurrent.get(i).sNameArc, 
                                                 configGraph.listGraphLineFromCurrent.get(i).sNameGraph));
            arrGraph.SetNameFull(configArcs.GetNameFull(configGraph.listGraphLineFromCurrent.get(i).sNameArc, 
                                                        configGraph.listGraphLineFromCurrent.get(i).sNameGraph));
            
            System.out.println("добавление графиков: " + configGraph.listGraphLineFromCurrent.get(i).sNameGraph + 
                                        " (" + configGraph.listGraphLineFromCurrent.get(i).fScaleMin + ", " + configGraph.listGraphLineFromCurrent.get(i).fScaleMax + ")");
        }
        
        // Called once all series are registered and before any record is appended.
        GetGraph().CreateArrayDataVisible();

        ReadFilesBIN(new File(ArchivDir));
        
        // Each series gets a virtual point at the interval end, added only after all files are
        // read and sorted.
        long tArcTimeEnd = configGraph.selectTimeCurrent.GetSelectTimeEnd();
        for (int i = 0; i < GetGraph().listArrayData.size(); i++)
            GetGraph().listArrayData.get(i).AddVirtualLastData(tArcTimeEnd);
            
        // определяем флаги на графике и сохраняем цвета
        for (int i = 0; i < GetGraph().listArrayData.size(); i++) {
            // Quality areas and markers are set on the complete, sorted data.
            GetGraph().listArrayData.get(i).SetAreasNoQuality();
            GetGraph().listArrayData.get(i).SetAreasMarker();
        }
        
        // определяем диапазоны по осям OX и Y
        GetGraph().AutoScaleY();
        // Scales are fitted last, to the data just loaded.
        GetGraph().AutoScaleX();

        System.out.println("LOAD: окончание загрузки.");

        Log("Архив загружен");
        return true;
    }
    
    /**
     * Reads into the series the .BIN files that can hold events of the selected interval, then
     * sorts each series because records are appended unsorted. Over FTP it starts at the last file
     * whose name time is below tArcTimeBegin; locally it reads every matching file in name order.
     * Both branches stop after reading the first file whose name time reaches tArcTimeEnd.
     */
    public void ReadFilesBIN(File folder) throws InterruptedException{       // считывание файлов архива
        if (FileFTP.bReadFTP) { // чтение данных с FTP
            String fileFirst = null;
            DialogFTP dlg = FileFTP.dialogFTP;
            List<String> listDir = dlg.GetListDir();
            if (listDir == null || listDir.isEmpty())
                return;
            for (int i = 0; i < listDir.size(); i++) {
                // The name time is the hex value of the name without .BIN, minus 1, times
                // 1000000000. For example, 0000000A.BIN gives (10-1)*10^9 = 9*10^9. A name that is
                // not hexadecimal makes Long.valueOf throw NumberFormatException.
                long t = ((Long.valueOf(listDir.get(i).toUpperCase().replaceFirst(".BIN", ""), 16) - 1) * 1000000000);
                // With name times 0, 10^9, 2*10^9 and 3*10^9 and tArcTimeBegin 1.5*10^9, fileFirst
                // ends as the second file and the scan stops at the third. If even the first file
                // is not below tArcTimeBegin, reading starts with that first file.
                if (t < configGraph.selectTimeCurrent.tArcTimeBegin)
                    fileFirst = listDir.get(i);     // первый файл меньше tArcTimeBegin
                else {
                    if (fileFirst == null)
                        fileFirst = listDir.get(i);      // первый файл больший tArcTimeBegin
                    break;
                }
            }
            if (fileFirst != null) {
                boolean b = false;
                
                // Files before fileFirst in the listing are skipped, and each file from fileFirst
                // on is read.
                for (int i = 0; i < listDir.size(); i++) {
                    if (fileFirst.equals(listDir.get(i)))
                        b = true;
                    if (b) {
                        System.out.println("Чтение файла " + listDir.get(i));
                        Log("Чтение файла " + listDir.get(i) + "...");
                        jMenuLinkInfo.revalidate();
                        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                        // Because bReadFTP is true here, ReadFileBin opens only the file name of
                        // this File through the dialog.
                        boolean bRead = ReadFileBin(new File(listDir.get(i)));
                        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        // The test comes after the read, so the first file reaching tArcTimeEnd is
                        // still read. In the example above, with tArcTimeEnd 2.5*10^9, the second,
                        // third and fourth files are read.
                        if (!bRead || (Long.valueOf(listDir.get(i).toUpperCase().replaceFirst(".BIN", ""), 16) - 1) * 1000000000 >= configGraph.selectTimeCurrent.tArcTimeEnd)
                            break;
                    }
                }
            }
            // сортировка, чтобы разместить изменения времени на графиках
            for (int j = 0; j < GetGraph().listArrayData.size(); j++)
                GetGraph().listArrayData.get(j).Sorting();
            // The FTP session is closed after every read. This branch returns before the final
            // cursor reset, which the loop has already done.
            dlg.CloseFTP();
            return;
            
        } else {  // чтение данных из FileBin
            
            // Only used to check that at least one candidate file exists.
            File fileLast = null;
            
            for (File file : folder.listFiles()) {
                if (file.isFile() && file.length() >= iEventLenMax &&
                        file.getName().toUpperCase().lastIndexOf(".BIN") > 0)
                    fileLast = file;
            }
                                    
            if (fileLast == null) {
                // нет последнего файла для определения диапазона по оси OX
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }

            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // Sorted in File order, which compares path names. With 12-character names of eight
            // hex digits in one case, this matches name time order.
            for (File file : java.util.Arrays.stream(folder.listFiles()).sorted().toArray(File[]::new)) {  // по имени, т.е. по времени
                // Requires names of exactly 12 characters, eight hex digits plus .BIN, which the
                // check that set fileLast does not.
                if (file.isFile() && file.length() >= iEventLenMax && file.getName().length() == 12 &&
                        file.getName().toUpperCase().lastIndexOf(".BIN") > 0) {

                    System.out.println("Чтение файла " + file.getName());
                    Log("Чтение файла " + file.getName() + "...");
                    boolean bRead = ReadFileBin(file);

                    // As in the FTP branch, the file that reaches tArcTimeEnd is read before the
                    // loop stops.
                    if (!bRead || (Long.valueOf(file.getName().toUpperCase().replaceFirst(".BIN", ""), 16) - 1) * 1000000000 >= configGraph.selectTimeCurrent.tArcTimeEnd)
                        break;
                }
            }
            
            // сортировка, чтобы разместить изменения времени на графиках
            for (int j = 0; j < GetGraph().listArrayData.size(); j++)
                GetGraph().listArrayData.get(j).Sorting();
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
   
    /**
     * Decodes 64-byte little-endian event records into the series. It returns true at the end of
     * the stream or when no stream could be opened, and rethrows I/O errors unchecked. Records are
     * read in blocks of up to 64000 bytes, which is exactly 1000 records.
     */
    private boolean ReadFileBin(File file) { // чтение файла file
        
        try (InputStream is = ((bReadFTP) ? FileFTP.dialogFTP.GetInputStreamForFile(file.getName()) : new FileInputStream(file))) {
            // A missing stream counts as a file read with no data.
            if (is == null)
                return true;

            final int bufSize = 64000;
            byte[] buffer = new byte[bufSize];
            ByteBuffer bb = ByteBuffer.wrap(buffer);
            bb.order(ByteOrder.LITTLE_ENDIAN);
                
            long availableBytes;
            while (true) {            
                // Each block is filled from offset 0, and bytes left over from a previous block
                // are not carried over.
                bb.clear();
                int n;
                availableBytes = 0;
                do {
                    // Reading continues until the buffer is full or read returns no bytes. A short
                    // block therefore occurs only at the end of the stream or when read returns 0.
                    n = is.read(bb.array(), (int) availableBytes, bufSize - (int) availableBytes);
                    if (n > 0)
                        availableBytes += n;
                } while (n > 0 && availableBytes < bufSize);

                // Чтение события: AID, время0, время1, качество, значение
                while (availableBytes >= iEventLenMax) {

                    // The parsed layout is: AID-and-flags int, 4 skipped bytes, two times, quality
                    // int, double value and int value, 40 bytes in all. The final skip moves to
                    // the next record.
                    int aidType = bb.getInt();     // 4 байта
                    bb.position(bb.position() + 4);
                    long time0 = bb.getLong();       // 8 байтов
                    long time1 = bb.getLong();       // 8 байтов
                    // The later of the two times is used as the event time.
                    time1 = Math.max(time0, time1);
                    int quality = bb.getInt();           // 4 байта
                    double dValue = Double.longBitsToDouble(bb.getLong());   // 8 байтов
                    int iValue = bb.getInt();   // 4 байта
                    bb.position(bb.position() + iEventLenMax - 40);

                    availableBytes -= iEventLenMax;

                    // A record is dropped when bit 31 is set, when its time is below the fixed
                    // threshold, or when its time is after the interval end.
                    if ((aidType & 0x80000000) != 0 || time1 < 31536000000000000L || time1 > configGraph.selectTimeCurrent.tArcTimeEnd)  // если бит 31 поднят - то это значение не используется
                        continue;

                    // The low 16 bits select the slot, and the upper bits carry flags such as bit
                    // 29.
                    int index = listAIDtoIndex.get(aidType & 0xFFFF);
                    if (index < 0)
                        continue;

                    // A slot pointing past the configured lines shows an error dialog, and only
                    // this record is skipped.
                    if (index >= configGraph.listGraphLineFromCurrent.size()) {
                        System.out.println("ERROR: file=" + file.getName() + ", index=" + (index & 0xFFFF) +
                                ", indexMAX=" + (configGraph.listGraphLineFromCurrent.size() - 1));
                        System.out.println("ERROR: чтение этого файла прервано!!!");
                        JOptionPane.showMessageDialog(null, "Ошибка при чтении файла " + file.getName() +
                                "\nindex = " + (index & 0xFFFF) + "!!!\nindexMAX = " +
                                (configGraph.listGraphLineFromCurrent.size() - 1), "Внимание", JOptionPane.ERROR_MESSAGE);
                        continue;
                    }

                    // An event before the interval replaces the whole series with one point at
                    // tArcTimeBegin. If events come in time order, only the last earlier value is
                    // kept: events at begin-300 and begin-100 leave only the second one's value,
                    // placed at begin.
                    if (time1 < configGraph.selectTimeCurrent.tArcTimeBegin) {       
                        ClearData(index);
                        time1 = configGraph.selectTimeCurrent.tArcTimeBegin;
                    }

                    // A zero double falls back to the integer field, so an integer-only record
                    // still shows its value; a 0.0 with iValue 0 stays 0.
                    if (dValue == 0)
                        dValue = iValue;
                    // Bit 29 of the AID int becomes the single-value flag.
                    Data dt = new Data(time1, // время
                            dValue,     // значение
                            null,      //не используется
                            quality,    // качество     
                            (aidType & 0x20000000) > 0);     // одиночное значение не соединяем линией

                    // добавляем данные
                    GraphAddData(index, dt);
                }

                // A remainder of 1 to 63 bytes is reported and dropped. At the end of the stream
                // (n == -1) the file is done; otherwise the next block is read.
                if (availableBytes < iEventLenMax) {
                    if (availableBytes != 0) {
                        System.out.println("Файл " + file.getName() + ". Прочитаны данные меньше " + iEventLenMax + " байт");
                    }
                    if (n == -1) 
                        return true;  // конец чтения файла
                }
            }
        }catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * AddDataNoSorting appends without ordering, and ReadFilesBIN sorts every series afterwards.
     */
    private boolean GraphAddData(int index, Data dt) {
        return GetGraph().listArrayData.get(index).AddDataNoSorting(dt);
    }

    /**
     * Clears the series at index, reached through SetGraphParam with false.
     */
    private void ClearData(int index){
        GetGraph().SetGraphParam(index, false).ClearData();
    }
    
    /**
     * Reads a whole FTP file one 64-byte record at a time and returns its earliest event time when
     * bStart is true, or its latest otherwise. Each record contributes the later of its two times
     * after times below the threshold are zeroed. It returns 0 when no stream opens or no record
     * has a valid time; records with valid times T2 then T1, where T1 < T2, give T1 for bStart and
     * T2 otherwise.
     */
    private long FTPReadFileBinForTime(String fileName, boolean bStart) { // чтение файла
        try {
            InputStream is = FileFTP.dialogFTP.GetInputStreamForFile(fileName);
            long tAidRead;
            if (is == null)
                return 0;

            long tTime = 0;

            byte[] aEvent = new byte[iEventLenMax];
            long availableBytes;
            while (true) {            
                int n;
                availableBytes = 0;
                do {
                    byte[] buf = new byte[iEventLenMax];
                    // Reads only the bytes still missing from the current record and copies them
                    // into aEvent at the current offset.
                    n = is.read(buf, 0, iEventLenMax - (int) availableBytes);
                    if (n > 0) {
                        System.arraycopy(buf, 0, aEvent, (int) availableBytes, n);
                        availableBytes += n;
                    }
                } while (n > 0 && availableBytes < iEventLenMax);

                if (availableBytes == iEventLenMax) {

                    // определяем время
                    ByteBuffer bb = ByteBuffer.wrap(aEvent);
                    bb.order(ByteOrder.LITTLE_ENDIAN);

                    bb.getInt();     // AID, 4 байта
                    bb.getInt();     // 4 байта
                    long tTime0 = bb.getLong();   // 8 байтов
                    long tTime1 = bb.getLong();   // 8 байтов
                    bb.getInt();  // качество, 4 байта
                    Double.longBitsToDouble(bb.getLong()); // значение, 8 байтов
                    bb.getInt();
                    // A zeroed time loses in Math.max, so a record with one valid time still
                    // counts.
                    if (tTime0 < 31536000000000000L)
                        tTime0 = 0;
                    if (tTime1 < 31536000000000000L)
                        tTime1 = 0;
                    tAidRead = Math.max(tTime0, tTime1);
                    if (tAidRead != 0) {
                        if (bStart) {
                            // A tTime of 0 means no valid time yet, so the first valid time is
                            // taken as it is.
                            if (tTime == 0)
                                tTime = tAidRead;
                            else
                                tTime = Math.min(tTime, tAidRead);
                        } else {
                            tTime = Math.max(tTime, tAidRead);
                        }
                    }
                }
                // At the end of the stream the FTP transfer is completed before returning, and any
                // trailing partial record is not parsed.
                if (n == -1) {
                    if (!FileFTP.dialogFTP.CompletePendingCommand())
                        System.out.println("Ошибка завершения чтения файла");
                    return tTime;  // конец чтения файла
                }
                // Reached only when read returned 0 on a partial record; those bytes are discarded
                // as the next pass starts a new record.
                if (availableBytes < iEventLenMax)
                    System.out.println("Прочитаны данные меньше 64 байт");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
// FIND FILE
    private void FindFileTime(File file) {
        // Uses the same block decoding as ReadFileBin but reads only the event time, then skips
        // the remaining 40 bytes of the record. Valid times widen tTimeFileBegin and tTimeFileEnd,
        // with no interval limit applied.
        try (InputStream is = ((bReadFTP) ? FileFTP.dialogFTP.GetInputStreamForFile(file.getName()) : new FileInputStream(file))) {
            if (is == null)
                return;

            final int bufSize = 64000;
            byte[] buffer = new byte[bufSize];
            ByteBuffer bb = ByteBuffer.wrap(buffer);
            bb.order(ByteOrder.LITTLE_ENDIAN);

            long availableBytes;
            while (true) {            
                bb.clear();
                int n;
                availableBytes = 0;
                do {
                    n = is.read(bb.array(), (int) availableBytes, bufSize - (int) availableBytes);
                    if (n > 0)
                        availableBytes += n;
                } while (n > 0 && availableBytes < bufSize);

                while (availableBytes >= iEventLenMax) {

                    int aidType = bb.getInt();     // 4 байта
                    bb.position(bb.position() + 4);
                    long time0 = bb.getLong();       // 8 байтов
                    long time1 = bb.getLong();       // 8 байтов
                    time1 = Math.max(time0, time1);
                    bb.position(bb.position() + iEventLenMax - 24);

                    availableBytes -= iEventLenMax;

                    if ((aidType & 0x80000000) != 0 || time1 < 31536000000000000L)  // если бит 31 поднят - то это значение не используется
                        continue;

                    if (time1 < tTimeFileBegin)
                        tTimeFileBegin = time1;
                    if (time1 > tTimeFileEnd)
                        tTimeFileEnd = time1;
                }
                    
                if (availableBytes < iEventLenMax) {
                    if (availableBytes != 0) {                       
                        System.out.println("Файл " + file.getName() + ". Прочитаны данные меньше " + iEventLenMax + " байт");
                    }
                    // At the end of the stream an FTP transfer is completed before returning.
                    if (n == -1) {
                        if (bReadFTP && !FileFTP.dialogFTP.CompletePendingCommand())
                            System.out.println("Ошибка завершения чтения файла");
                        return;  // конец чтения файла
                    }
                }
            }
        }catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
// TREE CURSORS
    private void jTreeCursorsEvent(MouseEvent e){       // обработка событий на дереве курсоров
        
        // The row under the pointer is selected first, so the popup commands can read the clicked
        // node from the selection. Depth-3 paths (root, group, cursor) are cursor nodes: a
        // right-click offers deletion, and a left-click on a time cursor moves the graph view to
        // its time. Clicks outside any row do nothing.
        int selRow = ((JTree)e.getSource()).getRowForLocation(e.getX(), e.getY());
        ((JTree)e.getSource()).setSelectionRow(selRow);
        TreePath selPath = ((JTree)e.getSource()).getSelectionPath();
        if(selRow != -1) {
            if(e.getButton() == MouseEvent.BUTTON3){     // правая кнопка мыши на дереве курсоров
                jPopupMenu1.removeAll();
                switch (selPath.getPathCount()){
                    case 1://корень
                        break;
                    case 2://Время или значение
                        break;
                    case 3://Курсор Время или Значение
                        Object o = ((DefaultMutableTreeNode)selPath.getLastPathComponent()).getUserObject();
                        if (o instanceof CursorTime)
                            AddPopupItem(jPopupMenu1,"Удалить курсор","CmdDeleteCursorTime");
                        if (o instanceof CursorValue)
                            AddPopupItem(jPopupMenu1,"Удалить курсор","CmdDeleteCursorValue");
                        break;
                }

                // The popup is shown even when empty, as it is for the root and group rows.
                jPopupMenu1.show(((JTree)e.getSource()), e.getX()+5, e.getY()+5);
            }else{
                if(e.getButton() == MouseEvent.BUTTON1){      // левая кнопка мыши на дереве курсоров
                    switch (selPath.getPathCount()){
                        case 1://корень
                            break;
                        case 2://Время или значение
                            break;
                        case 3://Курсор Время или Значение
                            Object o = ((DefaultMutableTreeNode)selPath.getLastPathComponent()).getUserObject();
                            if (o instanceof CursorTime)
                                GetGraph().SetViewTime(((CursorTime)o).GetTime());
                            break;
                    }
                }
            }
        }
    }

    /**
     * The command is stored as the item's component name and dispatched by jMenuItemMousePressed
     * on mouse press, not through an action listener.
     */
    private void AddPopupItem(JPopupMenu p, String TextMenu, String Command){
        JMenuItem item=new JMenuItem();
        item.setText(TextMenu);
        item.setName(Command);
        item.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                jMenuItemMousePressed(evt);
            }
        });
        p.add(item);
    }
    
    /**
     * Deletes the cursor selected in the tree: a time cursor from the time axis by name, or a
     * value cursor by name from every axis. Setting bRepaint and bFlagEditCursor leaves redrawing
     * to the graph, and the next timer tick rebuilds the tree without the deleted cursor.
     */
    private void jMenuItemMousePressed(MouseEvent evt) {       // обработка событий из контекстного меню дерева курсоров
        
        if (evt.getComponent().getName().equals("CmdDeleteCursorTime")){                    // удалить курсор времени
            Object o = ((DefaultMutableTreeNode)jTreeCursors.getSelectionPath().getLastPathComponent()).getUserObject();
            if (o instanceof CursorTime){
                GetGraph().axisTime.cursorsTime.DelCursor(((CursorTime)o).GetName());
                System.out.println("bRepaint = true - CmdDeleteCursorTime");
                GetGraph().bRepaint = true;
                GetGraph().bFlagEditCursor = true;
            }
        }
        
        if (evt.getComponent().getName().equals("CmdDeleteCursorValue")){                    // удалить курсор значения
            Object o = ((DefaultMutableTreeNode)jTreeCursors.getSelectionPath().getLastPathComponent()).getUserObject();
            if (o instanceof CursorValue){
                for (int i = 0; i < GetGraph().listAxis.size(); i++)
                    GetGraph().listAxis.get(i).cursorsValue.DelCursor(((CursorValue)o).GetName());
                System.out.println("bRepaint = true - CmdDeleteCursorValue");
                GetGraph().bRepaint = true;
                GetGraph().bFlagEditCursor = true;
            }
        }
    }
    
    /**
     * The first call builds the skeleton: root Курсоры with child 0 for time cursors and child 1
     * for value cursors, each holding a Нет курсоров placeholder. Later calls refill those two
     * children from the graph, so their order must stay fixed. The edited cursor is selected, the
     * time cursor by its index iEditCursorTime and the value cursor by identity with
     * cursorValueEdit.
     */
    public void CursorTree(){                   // установка дерева курсоров
        if (bFirstTreeCursor){
            bFirstTreeCursor = false;
            DefaultMutableTreeNode top = new DefaultMutableTreeNode("Курсоры");

            DefaultMutableTreeNode cursorsTime = new DefaultMutableTreeNode("По времени");
            top.add(cursorsTime);
            DefaultMutableTreeNode cursorsValue = new DefaultMutableTreeNode("По значению");
            top.add(cursorsValue);
            
            cursorsTime.add(new DefaultMutableTreeNode("Нет курсоров"));
            cursorsValue.add(new DefaultMutableTreeNode("Нет курсоров"));
            jTreeCursors.setModel(new DefaultTreeModel(top));
        }else{
            TreeModel model = jTreeCursors.getModel();
            CursorsTime cursorsTimeDB = GetGraph().axisTime.cursorsTime;               // курсоры времени
            ((DefaultMutableTreeNode)model.getChild(model.getRoot(),0)).removeAllChildren();         // получим родителя
            int iIndex = 0;                                                                     // индекс предка
            for (; iIndex < cursorsTimeDB.GetSize(); iIndex++) {
                DefaultMutableTreeNode cr = new DefaultMutableTreeNode(cursorsTimeDB.GetCursor(iIndex));
                ((DefaultMutableTreeNode)model.getChild(model.getRoot(),0)).add(cr);
                if (iIndex == GetGraph().iEditCursorTime)
                    jTreeCursors.getSelectionModel().setSelectionPath(new TreePath(cr.getPath())); // сфокусировать и выделить курсор
            }
            // iIndex ends at the cursor count, so 0 means there are no time cursors.
            if (iIndex == 0) {
                DefaultMutableTreeNode cr = new DefaultMutableTreeNode("Нет курсоров");
                ((DefaultMutableTreeNode)model.getChild(model.getRoot(),0)).add(cr);
            }
          
            // Value cursors are counted across all axes, because iIndex restarts for each axis.
            int iIndexAll = 0;                                                                  // счетчик кол-ва курсоров
            ((DefaultMutableTreeNode)model.getChild(model.getRoot(),1)).removeAllChildren();    // получим родителя
            iIndex = 0;                                                                         // индекс предка
            for (int iAxis = 0; iAxis < GetGraph().listAxis.size(); iAxis++){
                CursorsValue cursorsValueDB = GetGraph().listAxis.get(iAxis).cursorsValue;          // курсоры значений
                for (iIndex = 0; iIndex < cursorsValueDB.GetSize(); iIndex++){
                    DefaultMutableTreeNode cr = new DefaultMutableTreeNode(cursorsValueDB.GetCursor(iIndex));
                    ((DefaultMutableTreeNode)model.getChild(model.getRoot(),1)).add(cr);
                    if(cursorsValueDB.GetCursor(iIndex) == GetGraph().cursorValueEdit)
                        // сфокусировать и выделить курсор
                        jTreeCursors.getSelectionModel().setSelectionPath(new TreePath(cr.getPath()));
                    iIndexAll++;
                }
            }
            if (iIndexAll == 0) {
                DefaultMutableTreeNode cr = new DefaultMutableTreeNode("Нет курсоров");
                ((DefaultMutableTreeNode)model.getChild(model.getRoot(),1)).add(cr);
            }
        }
        // Redraws the tree after the direct node edits above.
        jTreeCursors.updateUI();
    }

    /**
     * Centres F on the main panel, halving by a right shift: a panel 800 wide and a frame 300 wide
     * give x = 250. A null frame, such as one not yet created, is ignored.
     */
    private void SetPanelPositionCenter(JInternalFrame F){
        if (F != null)
            F.setLocation((jPanelMain.getWidth() - F.getWidth()) >> 1,(jPanelMain.getHeight() - F.getHeight()) >> 1);
    }
    
    
// *************************************  *****************************************************
// *************************************  СОЗДАНИЕ ГРАФИЧЕСКОГО ИНТЕРФЕЙСА *****************************************************
// *************************************  *****************************************************
    private void initComponents() {

        // Builds a layered main panel holding a split pane, with the tab pane containing the
        // Курсоры tab on the left and the graph scroll pane on the right, plus the menu bar.
        // Window resize and state listeners re-centre the pop-up frames.
        jPopupMenu1 = new JPopupMenu();
        jPanelMain = new JLayeredPane();
        jSplitPaneMain = new JSplitPane();
        jScrollPaneGraph = new JScrollPane();
        jTabbedPane = new JTabbedPane();
        jScrollPaneCursors = new JScrollPane();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenuItem1 = new JMenuItem();
        jMenuItem2 = new JMenuItem();
        jMenuItemSaveExcel = new JMenuItem();
        jMenu2 = new JMenu();
        jMenu3 = new JMenu();
        jCheckBoxMenuNames = new JCheckBoxMenuItem();
        jMenu4 = new JMenu();
        jMenuLinkInfo = new JMenu();

        jPopupMenu1.setDoubleBuffered(true);

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Просмотр архивов");
        setBackground(new Color(255, 255, 255));
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent evt) {
                formWindowStateChanged(evt);
            }
        });

        jPanelMain.setAutoscrolls(true);
        jPanelMain.setDoubleBuffered(true);
        jPanelMain.setOpaque(true);

        // The left part starts 305 pixels wide and can be collapsed with one click.
        jSplitPaneMain.setDividerLocation(305);
        jSplitPaneMain.setDoubleBuffered(true);
        jSplitPaneMain.setMinimumSize(new Dimension(156, 20));
        jSplitPaneMain.setOneTouchExpandable(true);

        jScrollPaneGraph.setAutoscrolls(true);
        jScrollPaneGraph.setDoubleBuffered(true);
        jSplitPaneMain.setRightComponent(jScrollPaneGraph);
        jScrollPaneGraph.getAccessibleContext().setAccessibleDescription("");
        jScrollPaneGraph.getAccessibleContext().setAccessibleParent(jSplitPaneMain);

        jTabbedPane.setAutoscrolls(true);
        jTabbedPane.setDoubleBuffered(true);
        jTabbedPane.setName("");
        jTabbedPane.setOpaque(true);

        jScrollPaneCursors.setDoubleBuffered(true);
        // This tab starts at index 0 and moves to 1 when the constructor inserts the legend tab.
        jTabbedPane.addTab("Курсоры", jScrollPaneCursors);

        jSplitPaneMain.setLeftComponent(jTabbedPane);
        jTabbedPane.getAccessibleContext().setAccessibleName("Легенда");

        jPanelMain.setLayer(jSplitPaneMain, JLayeredPane.DEFAULT_LAYER);

        // The split pane fills the main panel with no gaps, and 724 by 485 is its preferred size.
        GroupLayout jPanelMainLayout = new GroupLayout(jPanelMain);
        jPanelMain.setLayout(jPanelMainLayout);
        jPanelMainLayout.setHorizontalGroup(jPanelMainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelMainLayout.createSequentialGroup()
                .add(jSplitPaneMain, GroupLayout.DEFAULT_SIZE, 724, Short.MAX_VALUE)
                .add(0, 0, 0))
        );
        jPanelMainLayout.setVerticalGroup(jPanelMainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanelMainLayout.createSequentialGroup()
                .add(jSplitPaneMain, GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                .add(0, 0, 0))
        );

        jMenuBar1.setDoubleBuffered(true);

        jMenu1.setText("Архив");
        jMenu1.setDoubleBuffered(true);
        jMenu1.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jMenu1MousePressed(evt);
            }
        });

        // Load, LoadFTP and Save share jMenuItemActionPerformed and are told apart by action
        // command.
        jMenuItem1.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        jMenuItem1.setText("Открыть архив...");
        jMenuItem1.setActionCommand("Load");
        jMenuItem1.setDoubleBuffered(true);
        jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem1);

        jMenuItem2.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        jMenuItem2.setText("Открыть архив на FTP...");
        jMenuItem2.setActionCommand("LoadFTP");
        jMenuItem2.setDoubleBuffered(true);
        jMenuItem2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem2);

        jMenuItemSaveExcel.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
        jMenuItemSaveExcel.setText("Сохранить данные в файл...");
        jMenuItemSaveExcel.setActionCommand("Save");
        jMenuItemSaveExcel.setDoubleBuffered(true);
        jMenuItemSaveExcel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItemSaveExcel);

        jMenuBar1.add(jMenu1);

        // A top-level menu used as a button: pressing it rescales both axes to all data.
        jMenu2.setText("Показать все данные");
        jMenu2.setDoubleBuffered(true);
        jMenu2.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jMenu2MousePressed(evt);
            }
        });
        jMenuBar1.add(jMenu2);

        jMenu3.setText("Настройки");

        jCheckBoxMenuNames.setText("Только короткие имена");
        jCheckBoxMenuNames.setActionCommand("");
        jCheckBoxMenuNames.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jCheckBoxMenuNamesMousePressed(evt);
            }
        });
        jMenu3.add(jCheckBoxMenuNames);

        jMenuBar1.add(jMenu3);

        // A disabled menu used only to show a fixed label.
        jMenu4.setBorder(BorderFactory.createEtchedBorder());
        jMenu4.setText("     Версия 1.2.8     ");
        jMenu4.setActionCommand("");
        jMenu4.setBorderPainted(true);
        jMenu4.setDoubleBuffered(true);
        jMenu4.setEnabled(false);
        jMenu4.setFocusable(false);
        jMenu4.setHorizontalAlignment(SwingConstants.RIGHT);
        jMenu4.setHorizontalTextPosition(SwingConstants.RIGHT);
        jMenu4.setMinimumSize(new Dimension(500, 100));
        jMenu4.setRequestFocusEnabled(false);
        jMenu4.setRolloverEnabled(false);
        jMenuBar1.add(jMenu4);

        // A disabled menu that Log uses as the status line.
        jMenuLinkInfo.setBackground(UIManager.getDefaults().getColor("nb.errorForeground"));
        jMenuLinkInfo.setBorder(null);
        jMenuLinkInfo.setText("Запуск...");
        jMenuLinkInfo.setToolTipText("Строка состояния");
        jMenuLinkInfo.setActionCommand("");
        jMenuLinkInfo.setEnabled(false);
        jMenuLinkInfo.setFocusable(false);
        jMenuLinkInfo.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jMenuLinkInfo.setHorizontalAlignment(SwingConstants.CENTER);
        jMenuLinkInfo.setHorizontalTextPosition(SwingConstants.CENTER);
        jMenuLinkInfo.setMinimumSize(new Dimension(500, 100));
        jMenuLinkInfo.setRequestFocusEnabled(false);
        jMenuLinkInfo.setRolloverEnabled(false);
        jMenuBar1.add(jMenuLinkInfo);

        setJMenuBar(jMenuBar1);

        // The main panel fills the content pane, and pack sizes the window from the preferred
        // sizes above.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jPanelMain)
                .add(0, 0, 0))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(0, 0, 0)
                .add(jPanelMain)
                .add(0, 0, 0))
        );

        pack();
    }

    /**
     * Fits Y and then X to the loaded data, in the same order as at the end of ReadDir.
     */
    private void jMenu2MousePressed(MouseEvent evt) {
        GetGraph().AutoScaleY();
        GetGraph().AutoScaleX();
        System.out.println("jMenu2MousePressed!!!");
    }

    private void jMenu1MousePressed(MouseEvent evt) {
    }

    /**
     * formWindowStateChanged calls this with null, so evt is not used. Frames not yet created are
     * skipped by SetPanelPositionCenter.
     */
    private void formComponentResized(ComponentEvent evt) {
        SetPanelPositionCenter(frameNewColor);
        SetPanelPositionCenter(message);
        SetPanelPositionCenter(cfgInterval);
        SetPanelPositionCenter(frameConfigGoto);
        SetPanelPositionCenter(cfgExcel);
    }

    /**
     * Re-centres after maximize or restore and skips iconified windows.
     */
    private void formWindowStateChanged(WindowEvent evt) {
        if (evt.getNewState() == Frame.ICONIFIED)
            return;
        formComponentResized(null);
    }

    /**
     * Load asks for the archive file, takes its parent directory and scans it on a new thread, so
     * the menu action returns before the scan ends. LoadFTP sets the FTP flag and hands over to
     * FileFTP.OpenFTP. Save creates the export frame on first use, refreshes it with Update and
     * shows it.
     */
    private void jMenuItemActionPerformed(ActionEvent evt) {
                
        switch (evt.getActionCommand()) {
            case "Load":
                bReadFTP = false;
                try {
                    bReadFTP = false;
                    ArchivFile = FileFTP.sayOpenDir(this);
                    if (ArchivFile != null)
                        ArchivDir = (new File(ArchivFile)).getParent();
                } catch (IOException ex) {
                    Logger.getLogger(ArchivView.class.getName()).log(Level.SEVERE, null, ex);
                }
                // Nothing is scanned if the dialog returned no file or the file has no parent.
                if (ArchivFile != null && ArchivDir != null) {
                    Thread thread = new Thread(() -> {
                            FindSelect();
                    });
                    thread.start();
                }
                break;
            case "LoadFTP":
                bReadFTP = true;
                FileFTP.OpenFTP(this);
                break;
            case "Save":
                if (cfgExcel == null) {
                    cfgExcel = new FrameConfigExcel(this);
                    jPanelMain.add(cfgExcel, JLayeredPane.DEFAULT_LAYER);
                    jPanelMain.setLayer(cfgExcel, 1);
                    SetPanelPositionCenter(cfgExcel);
                }
                cfgExcel.Update();
                cfgExcel.setVisible(true);
                cfgExcel.setVisible(false);
                cfgExcel.setVisible(true);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the checkbox state into the inherited bPublicFullName.
     */
    private void jCheckBoxMenuNamesMousePressed(MouseEvent evt) {
        bPublicFullName = jCheckBoxMenuNames.isSelected();
    }

    private JCheckBoxMenuItem jCheckBoxMenuNames;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenuBar jMenuBar1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItemSaveExcel;
    private JMenu jMenuLinkInfo;
    private JLayeredPane jPanelMain;
    private JPopupMenu jPopupMenu1;
    private JScrollPane jScrollPaneCursors;
    private JScrollPane jScrollPaneGraph;
    private JSplitPane jSplitPaneMain;
    private JTabbedPane jTabbedPane;
    // Конец объявления переменных

    
    
// *************************************  *****************************************************
// *************************************  MAIN *****************************************************
// *************************************  *****************************************************
    
    
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        try {
            // Uses Nimbus if it is installed; otherwise the default look and feel stays, and
            // errors are only logged.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(ArchivView.class.getName()).log(Level.SEVERE, null, ex);
        }

        /* Create and display the form */
        EventQueue.invokeLater(() -> {
            try {
                // The window is built and shown on the event dispatch thread, and its constructor
                // also starts the cursor timer.
                new ArchivView().setVisible(true);
            } catch (IOException ex) {
                Logger.getLogger(ArchivView.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
    }

}
