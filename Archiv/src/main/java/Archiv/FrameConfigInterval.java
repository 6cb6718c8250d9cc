/*
 * Internal frame that shows an archive's time span and lets the user choose a start and a finish
 * inside it before loading. Update stores the archive's first and last event times in nanoseconds,
 * shows them in the label and sets the two DateSpinners to them in milliseconds. Pressing Load
 * turns the spinner values back into nanoseconds with GetTime and rejects a start later than the
 * finish. It then writes the interval into applet.configGraph.selectTimeCurrent and runs
 * applet.ReadDir on a new thread. Update is expected before Load, since GetTime compares the
 * spinner values with the stored bounds.
 */
package Archiv;

import Tools.GeneralLib;

import java.awt.Dimension;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JOptionPane;

import swingExt.spinner.DateSpinner;

public final class FrameConfigInterval extends javax.swing.JInternalFrame
{
  /**
   * Both spinners are created in the constructor after initComponents and live inside jPanelStart
   * and jPanelFinish.
   */
  private DateSpinner dateSpinnerStartTime;
  private DateSpinner dateSpinnerFinishTime;

  private ArchivView applet;
  private long    tTimeArchivFirst;// Время первого события в файлах архива, нс
  private long    tTimeArchivEnd  ;// Время последнего события в файлах архива, нс

  /** Creates new form FrameConfigInterval */
  public FrameConfigInterval(ArchivView applet)
  {
    this.applet = applet;
    initComponents();

    // This has to follow initComponents, which creates jPanelStart and jPanelFinish; Update later
    // overwrites the initial Date(0).
    dateSpinnerStartTime = new DateSpinner("dd/MM/yyyy HH:mm:ss.SSS", new Date(0));
    jPanelStart.add(dateSpinnerStartTime);

    dateSpinnerFinishTime = new DateSpinner("dd/MM/yyyy HH:mm:ss.SSS", new Date(0));
    jPanelFinish.add(dateSpinnerFinishTime);
  }

  public void Update(long tBeginNS, long tEndNS)
  {
    tTimeArchivFirst = tBeginNS;
    tTimeArchivEnd   = tEndNS  ;

    jLabelArchiv.setText("Данные от "+GeneralLib.TimeToString(tTimeArchivFirst)+"  до "+
                         GeneralLib.TimeToString(tTimeArchivEnd  ));
    pack(); // в главном окне рамки и спиннеры выше, чем при создании

    // Integer division drops the sub-millisecond part, so 1,500,000,123,456,789 ns becomes
    // 1,500,000,123 ms, which GetTime later recognises as the unchanged bound.
    dateSpinnerStartTime.setValue(new Date(tTimeArchivFirst/1000000));
    dateSpinnerFinishTime.setValue(new Date(tTimeArchivEnd  /1000000));
  }

  // Время спиннера в нс; не изменённая граница остаётся точной
  private long GetTime(DateSpinner spinner, long tBound)
  {
    long t = ((Date) spinner.getValue()).getTime();
    // With tBound 1,500,000,123,456,789 and an untouched spinner at 1,500,000,123 ms, the match
    // returns tBound itself; a spinner moved to 1,500,000,124 ms returns 1,500,000,124,000,000.
    return (t == tBound/1000000) ? tBound : t*1000000L;
  }

  /**
   * Builds a vertical BoxLayout: a 5 px spacer, the range label, a row with the two titled 250x60
   * panels, and a row with the two buttons.
   */
  private void initComponents()
  {
    filler1 = new Box.Filler(new Dimension(0, 5), new Dimension(0, 5), new Dimension(32767, 5));
    jLabelArchiv = new javax.swing.JLabel();
    jPanelSelect = new javax.swing.JPanel();
    jPanelStart = new javax.swing.JPanel();
    jPanelFinish = new javax.swing.JPanel();
    jPanel1 = new javax.swing.JPanel();
    jButtonLoad = new javax.swing.JButton();
    jButtonCancel = new javax.swing.JButton();

    setClosable(true);
    setTitle("Выбор интервала для загрузки архива");
    setDoubleBuffered(true);
    getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

    getContentPane().add(filler1);

    jLabelArchiv.setText("Данные от ... до ...");
    jLabelArchiv.setAlignmentX(0.5F);
    jLabelArchiv.setName("jLabelArchiv"); // NOI18N
    getContentPane().add(jLabelArchiv);

    jPanelSelect.setLayout(new javax.swing.BoxLayout(jPanelSelect, javax.swing.BoxLayout.X_AXIS));

    jPanelStart.setBorder(javax.swing.BorderFactory.createTitledBorder("Начало"));
    jPanelStart.setPreferredSize(new java.awt.Dimension(250, 60));
    jPanelStart.setLayout(new javax.swing.BoxLayout(jPanelStart, javax.swing.BoxLayout.Y_AXIS));
    jPanelSelect.add(jPanelStart);

    jPanelFinish.setBorder(javax.swing.BorderFactory.createTitledBorder("Окончание"));
    jPanelFinish.setPreferredSize(new java.awt.Dimension(250, 60));
    jPanelFinish.setLayout(new javax.swing.BoxLayout(jPanelFinish, javax.swing.BoxLayout.Y_AXIS));
    jPanelSelect.add(jPanelFinish);

    getContentPane().add(jPanelSelect);

    jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.LINE_AXIS));

    jButtonLoad.setText("Загрузить");
    jButtonLoad.setName("jButtonLoad"); // NOI18N
    // Both handlers listen for mousePressed, so they run on a mouse press over the button rather
    // than on an action event.
    jButtonLoad.addMouseListener(new java.awt.event.MouseAdapter()
    {
      @Override
      public void mousePressed(java.awt.event.MouseEvent evt)
      {
        jButtonLoadMousePressed(evt);
      }
    });
    jPanel1.add(jButtonLoad);

    jButtonCancel.setText("Отмена");
    jButtonCancel.setName("jButtonCancel"); // NOI18N
    jButtonCancel.addMouseListener(new java.awt.event.MouseAdapter()
    {
      @Override
      public void mousePressed(java.awt.event.MouseEvent evt)
      {
        // Cancel only hides the frame; the stored bounds and spinner values stay until the next
        // Update.
        setVisible(false);
      }
    });
    jPanel1.add(jButtonCancel);

    getContentPane().add(jPanel1);

    pack();
  }

  private void jButtonLoadMousePressed(java.awt.event.MouseEvent evt)
  {
    long tTimeFirst = GetTime(dateSpinnerStartTime, tTimeArchivFirst);
    long tTimeEnd   = GetTime(dateSpinnerFinishTime, tTimeArchivEnd);
    // Equal times are accepted; on error the frame stays open and selectTimeCurrent is left as it
    // was.
    if (tTimeFirst>tTimeEnd)
    {
      GeneralLib.ShowMessage("Время начала больше времени окончания!", "Ошибка задания интервала", JOptionPane.ERROR_MESSAGE);
      return;
    }
    applet.configGraph.selectTimeCurrent.SetTypeTrend(false);    // архив: интервал от начала до окончания
    // The interval is stored before the frame hides and before the reading thread starts, so
    // ReadDir sees the new bounds.
    applet.configGraph.selectTimeCurrent.tArcTimeBegin = tTimeFirst;
    applet.configGraph.selectTimeCurrent.tArcTimeEnd   = tTimeEnd  ;
    setVisible(false);

    // Reading runs off the event dispatch thread; an InterruptedException is only logged.
    Thread thread = new Thread(() -> {
      try
      {
        applet.ReadDir();
      } catch (InterruptedException ex)
      {
        Logger.getLogger(FrameConfigInterval.class.getName()).log(Level.SEVERE, null, ex);
      }
    });
    thread.start();
  }

  private javax.swing.Box.Filler filler1;
  private javax.swing.JButton jButtonCancel;
  private javax.swing.JButton jButtonLoad;
  private javax.swing.JLabel jLabelArchiv;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanelFinish;
  private javax.swing.JPanel jPanelSelect;
  private javax.swing.JPanel jPanelStart;
}
