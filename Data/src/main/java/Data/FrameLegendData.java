/*
 * Shows a legend for a list of data arrays: a time field at the top and, inside a scroll pane, one
 * row per array with a name label, a read-only value field, a color swatch and a visibility check
 * box. The caller sets listArrayData and calls Update, which creates or refills rows through
 * AddItem, drops surplus rows and sizes the inner panel, while formComponentResized places every
 * row at fixed pixel offsets. Rows are matched back to arrays by component name, so a swatch click
 * opens frameColor and a check box change toggles the array's visibility and asks the applet to
 * rebuild and redraw the graph. A right-click popup checks, unchecks or inverts all row check
 * boxes.
 */
package Data;

import Tools.GeneralLib;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class FrameLegendData extends javax.swing.JPanel {

    /**
     * Set from outside; while it is null, Update does nothing. The four row lists below are kept
     * parallel, so index i in each holds the components of the same legend row.
     */
    public ArrayList<ArrayData> listArrayData = null;
    private final ArrayList<JLabel> listLabel = new ArrayList<>();
    private final ArrayList<JTextField> listFieldValue = new ArrayList<>();
    private final ArrayList<JTextField> listFieldColor = new ArrayList<>();
    private final ArrayList<JCheckBox> listFieldCheckBox = new ArrayList<>();
    /**
     * Opened from a swatch click through Run, given the array's current color and the array
     * itself.
     */
    private final FrameNewColor frameColor;
    private DataApplet applet = null;
    /**
     * Has a null layout (set in the constructor), so every child gets explicit bounds from
     * formComponentResized.
     */
    private final JPanel jPanelLegend = new JPanel();
    /**
     * Time shown in the top field; zero shows a placeholder text instead of a formatted time.
     */
    private long cursorTime = 0;

    /**
     * Creates new form FrameLegendData
     *
     * @param applet
     * @param frameColor
     */
    public FrameLegendData(DataApplet applet, FrameNewColor frameColor) {
        // Must run first because it creates jScrollPaneLegend and jTextFieldTime, which are used
        // below and in Update.
        initComponents();

        this.applet = applet;
        this.frameColor = frameColor;

        jPanelLegend.setLayout(null);
        jScrollPaneLegend.setViewportView(jPanelLegend);
        jPanelLegend.setMaximumSize(new Dimension(2000, 10000));

        listLabel.clear();
        listFieldValue.clear();
        listFieldColor.clear();
        listFieldCheckBox.clear();
    }

    /**
     * Stores the time to display and refreshes the whole legend; the parameterless Update reuses
     * the last stored time.
     */
    public void Update(long cursorTime) {
        this.cursorTime = cursorTime;
        Update();
    }

    public void Update() {
        // The row height follows the rendered height of the time field minus two pixels, so it is
        // -2 while that field has not yet been laid out and has height 0.
        iH_Legend = jTextFieldTime.getHeight() - 2;                 // Высота поля в легенде

        if (listArrayData != null) {
            // Время
            if (cursorTime == 0) {
                jTextFieldTime.setText("нет данных");
            } else {
                // Appends an apostrophe and the value of GetMKSecOnly zero-padded to three digits,
                // e.g. 7 becomes '007.
                jTextFieldTime.setText(GeneralLib.TimeToString(cursorTime)
                        + String.format("'%03d", GeneralLib.GetMKSecOnly(cursorTime)));
            }

            // Значения графиков в точке хронирования
            if (!listArrayData.isEmpty()) {
                // Цикл по массивам данных - сначала сигналы ТС с конца массива, потом все остальные с начала массива
                int iIndex = 0;                                         // Индекс вывода на экран
                // Screen order is the arrays whose IsTypeTS is true, in reverse list order, then
                // all others in list order. iIndex runs across both loops, so each array gets
                // exactly one row; e.g. [A(TS), B, C(TS)] gives rows C, A, B.
                for (int i = listArrayData.size() - 1; i >= 0; i--) {
                    ArrayData ad = listArrayData.get(i);
                    if (ad.IsTypeTS()) {
                        AddItem(iIndex++, ad);                          // Добавить ТС в легенду
                    }
                }
                for (ArrayData ad : listArrayData) {
                    if (!ad.IsTypeTS()) {
                        AddItem(iIndex++, ad);                          // Добавить ИПС в легенду
                    }
                }

            }
            // Rows are only ever appended, so any rows beyond the array count are leftovers from a
            // longer earlier list; removing them from the panel needs a repaint.
            boolean bRePaint = listLabel.size() > listArrayData.size();
            // Лишние удалить
            while (listLabel.size() > listArrayData.size()) {
                jPanelLegend.remove(listLabel.get(listLabel.size() - 1));
                listLabel.remove(listLabel.size() - 1);

                jPanelLegend.remove(listFieldValue.get(listFieldValue.size() - 1));
                listFieldValue.remove(listFieldValue.size() - 1);

                jPanelLegend.remove(listFieldColor.get(listFieldColor.size() - 1));
                listFieldColor.remove(listFieldColor.size() - 1);

                jPanelLegend.remove(listFieldCheckBox.get(listFieldCheckBox.size() - 1));
                listFieldCheckBox.remove(listFieldCheckBox.size() - 1);
            }
            // Needs this panel to have a parent. The width is capped by the parent's width and by
            // this panel's width minus 25 pixels left for the scroll bar; the preferred height is
            // one row height per array plus 5, e.g. 10 arrays at 20 pixels give 205, which lets
            // the scroll pane scroll.
            int iW1 = this.getParent().getWidth();         // Ширина родителя
            int iW2 = this.getWidth() - 25;                // Ширина для панели не учитывая полосу
            int iW = Math.min(iW1, iW2);
            jPanelLegend.setPreferredSize(new Dimension(iW, iH_Legend * listArrayData.size() + 5));

            if (bRePaint) {
                repaint();
            }
        }
    }

    /**
     * Ensures the row at iIndex exists, then fills it from ad. Update calls it with iIndex
     * counting up from 0, so a missing row is exactly the next index and each add() lands at
     * iIndex.
     */
    private void AddItem(int iIndex, ArrayData ad) {
        if (listLabel.size() <= iIndex) {       // Добавить в легенду если не хватает элементов
            listLabel.add(new JLabel());
            jPanelLegend.add(listLabel.get(iIndex));

            listFieldValue.add(new JTextField());
            listFieldValue.get(iIndex).setEditable(false);
            listFieldValue.get(iIndex).setFont(new java.awt.Font("Tahoma", Font.BOLD, 11)); // bold 11
            jPanelLegend.add(listFieldValue.get(iIndex));

            listFieldColor.add(new JTextField());
            listFieldColor.get(iIndex).setEditable(false);
            // The array name is stored as the component name; the click and change handlers find
            // the array by comparing names and take the first match.
            listFieldColor.get(iIndex).setName(ad.GetName());
            jPanelLegend.add(listFieldColor.get(iIndex));
            listFieldColor.get(iIndex).addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    ColorMouseClicked(evt);
                }
            });

            listFieldCheckBox.add(new JCheckBox());
            listFieldCheckBox.get(iIndex).setName(ad.GetName());
            jPanelLegend.add(listFieldCheckBox.get(iIndex));
            // Fires on every state change, including setSelected calls from AddItem and the popup
            // commands; the handler ignores changes that already match the array's visibility.
            listFieldCheckBox.get(iIndex).addChangeListener((javax.swing.event.ChangeEvent evt) -> {
                CheckBoxStateChanged(evt);
            });
            // A right-click on a check box opens the same popup as a click on the scroll pane.
            listFieldCheckBox.get(iIndex).addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evt) {
                    jScrollPaneLegendMouseClicked(evt);
                }
            });

            // Lays out all rows again so the new one gets bounds; the null argument is not read.
            formComponentResized(null);
        }
        String sName;
        // Arrays not of TS type show their unit in parentheses after the name; the applet's
        // bPublicFullName flag chooses which name form GetNamePublic returns.
        if (!ad.IsTypeTS()) {
            sName = ad.GetNamePublic(applet.bPublicFullName) + " (" + ad.GetUnit() + ")";
        } else {
            sName = ad.GetNamePublic(applet.bPublicFullName);
        }
        // Value text is refreshed only for visible arrays; a hidden array's field keeps its last
        // text and is hidden below.
        if (ad.IsVisible()) {
            String sValue;
            // Reads the sample at the array's cursorIndex; a null sample gives one placeholder
            // text, non-zero quality another.
            Data d = ad.GetData(ad.cursorIndex);
            if (d != null) {
                if (d.GetQuallity() == 0) {
                    if (!ad.IsTypeTS()) {
                        // %f prints six decimals with the default locale's separator, e.g. 1.5
                        // gives 1.500000; TS values are cast to int, so 1.0 gives 1.
                        sValue = String.format("%f", d.GetValue());
                    } else {
                        sValue = String.format("%1d", (int) d.GetValue());
                    }
                } else {
                    sValue = "нет качества";
                }
            } else {
                sValue = "нет данных";
            }

            listFieldValue.get(iIndex).setText(sValue);
        }
        listLabel.get(iIndex).setText(sName);
        listLabel.get(iIndex).setToolTipText(sName);
        listFieldValue.get(iIndex).setVisible(ad.IsVisible());
        listFieldColor.get(iIndex).setBackground(ad.GetColor());
        // Names are reset on every update because a row can hold a different array after the list
        // changes content or order.
        listFieldColor.get(iIndex).setName(ad.GetName());
        // This may fire the change listener; CheckBoxStateChanged then finds the visibility
        // already equal and does nothing.
        listFieldCheckBox.get(iIndex).setSelected(ad.IsVisible());
        listFieldCheckBox.get(iIndex).setName(ad.GetName());
    }

    /**
     * Only a single left click opens the color frame; the swatch is matched to its array through
     * its component name.
     */
    private void ColorMouseClicked(MouseEvent evt) {
        if (evt.getButton() == java.awt.event.MouseEvent.BUTTON1 && evt.getClickCount() == 1) {
            for (ArrayData ad : listArrayData) {
                if (ad.GetName().equals(((JTextField) evt.getSource()).getName())) {
                    frameColor.Run(ad.GetColor(), ad);
                    break;
                }
            }
        }
    }

    /**
     * Acts only when the box differs from the array's visibility, so syncing from AddItem triggers
     * no graph work. CreateArrayDataVisible runs before GraphUpdate so the redraw uses the updated
     * set of visible arrays.
     */
    private void CheckBoxStateChanged(javax.swing.event.ChangeEvent evt) {
        for (ArrayData ad : listArrayData) {
            if (ad.GetName().equals(((JCheckBox) evt.getSource()).getName())) {
                if (ad.IsVisible() != ((JCheckBox) evt.getSource()).isSelected()) {
                    ad.SetVisible(((JCheckBox) evt.getSource()).isSelected());
                    applet.GetGraph().CreateArrayDataVisible();
                    applet.GraphUpdate();
                }
                break;
            }
        }
    }

    /**
     * Called from the scroll pane's resize listener and from AddItem. Rows start at y=3 and step
     * by iH_Legend; each row holds the label at x=3 with width wL, a 130-wide value field at wL, a
     * 36-wide swatch, then a square check box. Example: iW=400 and iH_Legend=20 give wL=211, value
     * at 211, swatch at 341, check box at 377.
     */
    public void formComponentResized(ComponentEvent evt) {

        int iW1 = this.getParent().getWidth();         // Ширина родителя
        int iW2 = this.getWidth() - 25;                // Ширина для панели не учитывая полосу
        int iW = Math.min(iW1, iW2);

        int wL = iW - 3 - 130 - 36 - iH_Legend;          // Ширина для легенды после редактирования вручную полос
        int y = 3;
        for (int i = 0; i < listLabel.size(); i++) {
            jPanelLegend.remove(listLabel.get(i));
            jPanelLegend.remove(listFieldValue.get(i));
            jPanelLegend.remove(listFieldColor.get(i));
            jPanelLegend.remove(listFieldCheckBox.get(i));

            jPanelLegend.add(listLabel.get(i));
            listLabel.get(i).setBounds(3, y, wL, iH_Legend);
            jPanelLegend.add(listFieldValue.get(i));
            listFieldValue.get(i).setBounds(wL, y, 130, iH_Legend);
            jPanelLegend.add(listFieldColor.get(i));
            listFieldColor.get(i).setBounds(wL + 130, y, 36, iH_Legend);
            jPanelLegend.add(listFieldCheckBox.get(i));
            listFieldCheckBox.get(i).setBounds(wL + 130 + 36, y, iH_Legend, iH_Legend);

            y += iH_Legend;
        }
    }

    /**
     * The command string is kept as the item's component name and compared in
     * jMenuItemMousePressed.
     */
    private void AddPopupItem(JPopupMenu popupMenu, String sText, String sCommand) {
        JMenuItem jMenuItem = new JMenuItem();
        jMenuItem.setText(sText);
        jMenuItem.setName(sCommand);
        jMenuItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                jMenuItemMousePressed(evt);
            }
        });
        popupMenu.add(jMenuItem);
    }

    /**
     * Each command only changes check boxes; the resulting change events reach
     * CheckBoxStateChanged, which updates visibility and redraws the graph once for each box whose
     * state actually changed.
     */
    private void jMenuItemMousePressed(MouseEvent evt) {
        if (evt.getComponent().getName().equals("CmdCheckAll")) {
            for (int iIndex = 0; iIndex < listLabel.size(); iIndex++) {
                listFieldCheckBox.get(iIndex).setSelected(true);
            }
        }
        if (evt.getComponent().getName().equals("CmdReCheckAll")) {
            for (int iIndex = 0; iIndex < listLabel.size(); iIndex++) {
                listFieldCheckBox.get(iIndex).setSelected(false);
            }
        }
        if (evt.getComponent().getName().equals("CmdCheckRevers")) {
            for (int iIndex = 0; iIndex < listLabel.size(); iIndex++) {
                listFieldCheckBox.get(iIndex).setSelected(!listFieldCheckBox.get(iIndex).isSelected());
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabelTime = new JLabel();
        jTextFieldTime = new JTextField();
        jScrollPaneLegend = new JScrollPane();

        setBackground(new Color(255, 255, 255));
        setDoubleBuffered(false);
        setMaximumSize(new Dimension(300, 50));
        setRequestFocusEnabled(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        jPanel1.setBackground(new Color(255, 255, 255));
        jPanel1.setAutoscrolls(true);
        jPanel1.setMaximumSize(new Dimension(270, 30));
        jPanel1.setMinimumSize(new Dimension(270, 30));
        jPanel1.setPreferredSize(new Dimension(270, 30));

        // Label text comes from the Data/Bundle resource bundle; a missing bundle or key throws
        // while the panel is being constructed.
        ResourceBundle bundle = ResourceBundle.getBundle("Data/Bundle"); // NOI18N
        jLabelTime.setText(bundle.getString("FrameLegendData.jLabelTime.text")); // NOI18N

        jTextFieldTime.setEditable(false);
        jTextFieldTime.setFont(new Font("Tahoma", Font.BOLD, 11)); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTime)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTextFieldTime, GroupLayout.PREFERRED_SIZE, 207, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(13, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTime)
                    .addComponent(jTextFieldTime, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        add(jPanel1);

        jScrollPaneLegend.setAutoscrolls(true);
        jScrollPaneLegend.setMinimumSize(null);
        jScrollPaneLegend.setPreferredSize(null);
        jScrollPaneLegend.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                jScrollPaneLegendMouseClicked(evt);
            }
        });
        // Resizing the scroll pane re-lays every row to the new width.
        jScrollPaneLegend.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                jScrollPaneLegendComponentResized(evt);
            }
        });
        add(jScrollPaneLegend);
    }

    private void jScrollPaneLegendComponentResized(ComponentEvent evt) {
        formComponentResized(evt);
    }

    /**
     * Reacts to a single right click only; a new popup is built each time and shown 5 pixels right
     * of and below the click point, in the coordinates of the clicked component.
     */
    private void jScrollPaneLegendMouseClicked(MouseEvent evt) {
        if (evt.getButton() == java.awt.event.MouseEvent.BUTTON3
                && evt.getClickCount() == 1) {
            JPopupMenu jPopupMenuCursor = new JPopupMenu();
            jPopupMenuCursor.removeAll();
            jPopupMenuCursor.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent evt) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent evt) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent evt) {
                }
            });
            AddPopupItem(jPopupMenuCursor, "Выбрать все", "CmdCheckAll");
            AddPopupItem(jPopupMenuCursor, "Снять все", "CmdReCheckAll");
            AddPopupItem(jPopupMenuCursor, "Инвертировать", "CmdCheckRevers");

            jPopupMenuCursor.show((Component) evt.getSource(), //Источник события
                    evt.getX() + 5, //х координата появления подменю
                    evt.getY() + 5);                                //у координата появления подменю
        }
    }

    private JLabel jLabelTime;
    private JPanel jPanel1;
    private JScrollPane jScrollPaneLegend;
    private JTextField jTextFieldTime;

    /**
     * Row height in pixels, recomputed at each Update from the time field's height;
     * formComponentResized uses the value from the last Update.
     */
    int iH_Legend;

}
