/*
 * Shows a settings window where the user picks the application font, the font and progress bar
 * colours, the look and feel (with a Metal theme or Substance skin), and the network, error
 * message and server address options. The constructor builds four tabs through initComponents,
 * copies the current values from MusicBoxView's static fields into its own working fields, and
 * selects the matching widgets. The three font lists rebuild the working font together whenever
 * any of them changes. The look and feel combo box decides which choices the second combo box
 * offers and marks the look and feel as changed. OK runs save, which writes the working values
 * back to MusicBoxView, installs a changed look and feel and refreshes the open windows, then
 * stores each setting in its own XML file through the application's LocalStorage; Cancel or
 * closing the window disposes it without writing anything back.
 */
package musicbox.gui;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.LayoutStyle;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import musicbox.backend.MusicBoxApp;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.LocalStorage;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;
import org.pushingpixels.substance.api.skin.SubstanceAutumnLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceBusinessBlackSteelLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceBusinessLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceChallengerDeepLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceCremeCoffeeLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceCremeLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceDustCoffeeLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceDustLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceEmeraldDuskLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteAquaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceMagellanLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceMistAquaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceMistSilverLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceModerateLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceNebulaBrickWallLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceNebulaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceOfficeBlue2007LookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceOfficeSilver2007LookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceRavenLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceSaharaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceTwilightLookAndFeel;

/**
 * Holds a working copy of every setting in its own fields. The widgets and listeners change only
 * that copy, and MusicBoxView's static fields are updated only inside save, so the preview and
 * colour chooser can be changed freely until OK is pressed.
 */
public class Preferences extends javax.swing.JFrame {    
    
    /** Creates new form Preferences */
    /**
     * Her seye i'ine ait script degiskenlerini baslat. Uygulama acilir acilmaz
     * user preference kontrolu yaptir ve ayarlari guncelle.
     */
    public Preferences() {
        // Has to run first, because every later line in the constructor reads or sets a widget
        // that initComponents creates, such as jComboBox1 inside selectCurrentLAF or the two check
        // boxes.
        initComponents();        
        
        // Reuses the 16-pixel icon that MusicBoxView exposes as a static, so this window carries
        // the same icon as the main frame.
        setIconImage(MusicBoxView.musicBoxIcon16.getImage());
        
        // The resource map in initComponents and the local storage here both come from the context
        // of the single MusicBoxApp application instance.
        ApplicationContext appContext = Application.getInstance(MusicBoxApp.class).getContext();
        ls = appContext.getLocalStorage();
        // The relative path resolves against the process working directory, and save writes all
        // seven preference files into this directory, so it has to be set before save can run.
        ls.setDirectory(new File("resources/session"));
        
        // laf has to be set before selectCurrentLAF, which reads its name and whether it is native
        // to choose the combo box entry.
        laf = MusicBoxView.laf;
        // Choosing an item in jComboBox1 can fire its action listener. That listener sets
        // lafChange to true and loads or hides the skin and theme list in jComboBox2 so it matches
        // the current look and feel.
        selectCurrentLAF();
        // Clears the flag that selectCurrentLAF may have set. Without this, pressing OK with no
        // look and feel change would still reinstall the look and feel and recreate both frames.
        lafChange = false;
        // The working font starts as the project font and may be null. The list listeners replace
        // it only after the user picks a new name, style or size, so an untouched window saves the
        // project font unchanged.
        f = MusicBoxView.projectFont;
        // These working copies are what save writes back to MusicBoxView and to local storage, and
        // what the two radio buttons load into the colour chooser.
        progressBarColor = MusicBoxView.progressBarColor;
        fontColor = MusicBoxView.fontColor;
        internetConnection = MusicBoxView.internetConnection;
        errorMessages = MusicBoxView.errorMessage;

        // The check boxes and the text field show the current values. save reads them back
        // directly, so an edit here takes effect only on OK.
        jCheckBox1.setSelected(internetConnection);
        jCheckBox2.setSelected(errorMessages);
        jTextField1.setText(MusicBoxView.serverAddress);
    }    

    /**
     * Bu metot sadece formy (Preferences) init'i anasinda cagirilir.
     * Tum form elemanlarini gerekli elemanlarla baslatir ve gerekli durumlarda
     * modeller set edilir.
     */    
    private void initComponents() {

        // Creates every widget before any layout is built, because the GroupLayout blocks below
        // refer to widgets from several tabs.
        buttonGroup1 = new javax.swing.ButtonGroup();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel3 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jLabel3 = new javax.swing.JLabel();
        jTextField1 = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        // The project font's style picks the row selected below; with no project font, Plain.
        int style = MusicBoxView.projectFont == null ? Font.PLAIN : MusicBoxView.projectFont.getStyle();
        jList2 = new javax.swing.JList();
        jScrollPane3 = new javax.swing.JScrollPane();
        jList3 = new javax.swing.JList();
        jScrollPane1 = new javax.swing.JScrollPane();
        // The order of this array sets the rows of the font name list: row i of jList1 is
        // fonts[i], and the list listeners depend on that to turn a selected index back into a
        // font.
        fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        // Row 0 is the default selection when there is no project font or when no available font
        // has its name.
        int loc = 0;
        DefaultListModel dlm1 = new DefaultListModel();
        // The array gets one slot per available font, and the loop below runs once per font.
        fontNames = new String[fonts.length];
        for (int i=0;i<fontNames.length;i++)
        {
            dlm1.addElement(fonts[i].getName());
            // The names must match exactly, case included. The loop does not stop on a match, so
            // if several fonts share the project font's name, the last one found sets loc.
            if (MusicBoxView.projectFont != null && MusicBoxView.projectFont.getName().compareTo(fonts[i].getName()) == 0)
                loc = i;
        }
        jList1 = new javax.swing.JList();
        jScrollPane4 = new javax.swing.JScrollPane();
        jLabel1 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jColorChooser1 = new javax.swing.JColorChooser();
        jRadioButton1 = new javax.swing.JRadioButton();
        jRadioButton3 = new javax.swing.JRadioButton();
        jPanel4 = new javax.swing.JPanel();
        jComboBox1 = new javax.swing.JComboBox();
        // The skin combo box model is built from the display names of every skin Substance
        // reports, in the map's iteration order. save later compares the selected name against its
        // own list of names.
        Map<String, SkinInfo> skins = SubstanceLookAndFeel.getAllSkins();
        skinModel = new DefaultComboBoxModel();
        for (SkinInfo skinInfo : skins.values()) {
            skinModel.addElement(skinInfo.getDisplayName());
        }
        jComboBox2 = new javax.swing.JComboBox();
        jLabel2 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        // Closing the window through its title bar disposes it the same way Cancel does, so
        // nothing is saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every visible text on the form comes from this map under the keys below, so the labels
        // can change without touching this code.
        org.jdesktop.application.ResourceMap resourceMap = Application.getInstance(MusicBoxApp.class).getContext().getResourceMap(Preferences.class);
        setTitle(resourceMap.getString("formy.title")); // NOI18N
        setName("formy"); // NOI18N
        setResizable(false);

        jTabbedPane1.setDoubleBuffered(true);
        jTabbedPane1.setName("jTabbedPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
        jCheckBox1.setName("jCheckBox1"); // NOI18N

        jCheckBox2.setText(resourceMap.getString("jCheckBox2.text")); // NOI18N
        jCheckBox2.setName("jCheckBox2"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jTextField1.setText(resourceMap.getString("jTextField1.text")); // NOI18N
        jTextField1.setName("jTextField1"); // NOI18N

        // The General tab stacks the two check boxes, the server label and the server text field
        // in one left-aligned column.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jCheckBox1)
                    .addComponent(jCheckBox2)
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jTextField1))
                .addContainerGap(209, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(jCheckBox1)
                .addGap(18, 18, 18)
                .addComponent(jCheckBox2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(299, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(resourceMap.getString("jPanel3.TabConstraints.tabTitle"), jPanel3);

        jPanel1.setName("jPanel1"); // NOI18N

        jScrollPane2.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jScrollPane2.border.title"))); // NOI18N
        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // The row order Plain, Italic, Bold must stay parallel to the styles array, because the
        // listeners use jList2's selected index to look up the style there.
        DefaultListModel dlm2 = new DefaultListModel();
        dlm2.addElement("Plain");
        dlm2.addElement("Italic");
        dlm2.addElement("Bold");
        jList2.setModel(dlm2);
        // SINGLE_INTERVAL_SELECTION allows a range, but the listeners use only getSelectedIndex,
        // which returns the first selected row.
        jList2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList2.setToolTipText(resourceMap.getString("style.toolTipText")); // NOI18N
        jList2.setName("style"); // NOI18N
        jScrollPane2.setViewportView(jList2);
        // Selects the row that matches the project font's style. A style that is none of the
        // three, such as bold and italic combined, leaves jList2 with no row selected.
        if (style == Font.PLAIN)
            jList2.setSelectedIndex(0);
        if (style == Font.ITALIC)
            jList2.setSelectedIndex(1);
        if (style == Font.BOLD)
            jList2.setSelectedIndex(2);

        // The listener is added after the initial selection, so setting up the list neither marks
        // the font as changed nor replaces f.
        jList2.addListSelectionListener(new ListSelectionListener() {

            /**
             * Listede farkli bir font secildiginde, font degistirilir ve fontu
             * kontrol etmesi icin kullaniciya bir label icerisinde gosterilir.
             * @param e Font secimi icin kullanilir.
             */
            public void valueChanged(ListSelectionEvent e) {
                fontChange = true;
                // Builds the font from all three lists at once. For example, name row 0, style row
                // 2 and size row 11 give a font named like fonts[0] with Font.BOLD at size 12.
                // Each list must have a row selected for these index lookups to work.
                f = new Font(fonts[jList1.getSelectedIndex()].getName(), styles[jList2.getSelectedIndex()], sizes[jList3.getSelectedIndex()]);
                // The preview label shows the candidate font at once. MusicBoxView sees it only
                // after save copies f into projectFont.
                jLabel1.setFont(f);
            }
        });
        jScrollPane3.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jScrollPane3.border.title"))); // NOI18N
        jScrollPane3.setName("jScrollPane3"); // NOI18N

        // One row per entry of sizes, so the rows run from 1 to 48 in steps of 1.
        DefaultListModel dlm3 = new DefaultListModel();
        for (int i=0;i<sizes.length;i++)
        {
            dlm3.addElement(sizes[i]);
        }
        jList3.setModel(dlm3);
        jList3.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList3.setToolTipText(resourceMap.getString("size.toolTipText")); // NOI18N
        jList3.setName("size"); // NOI18N
        jScrollPane3.setViewportView(jList3);
        if (MusicBoxView.projectFont != null)
        {
            // sizes start at 1, so a size sits one index below its value
            jList3.setSelectedIndex(MusicBoxView.projectFont.getSize() - 1);
            // Scrolls the list so the selected size is in view, as the list shows only part of the
            // 48 rows at once.
            jList3.ensureIndexIsVisible(MusicBoxView.projectFont.getSize() - 1);
        }
        else
        {
            // With no project font, index 11 selects size 12, because row i holds size i + 1.
            jList3.setSelectedIndex(11);
            jList3.ensureIndexIsVisible(11);
        }
        
        // Like the style list, this listener is registered only after the initial size selection,
        // so setup does not trigger it.
        jList3.addListSelectionListener(new ListSelectionListener() {
            /**
             * Listede farkli bir font boyutu secildiginde, font degistirilir ve
             * fontu kontrol etmesi icin kullaniciya bir label icerisinde gosterilir.
             * @param e Font sirasi secimi icin kullanilir.
             */
            public void valueChanged(ListSelectionEvent e) {
                fontChange = true;
                // Same calculation as the style listener: changing the size keeps the current name
                // and style rows, so only the size of the preview font changes.
                f = new Font(fonts[jList1.getSelectedIndex()].getName(), styles[jList2.getSelectedIndex()], sizes[jList3.getSelectedIndex()]);
                jLabel1.setFont(f);
            }
        });
        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jScrollPane1.border.title"))); // NOI18N
        jScrollPane1.setName("jScrollPane1"); // NOI18N
        
        // The model was filled earlier, in the loop that also found loc, so rows and the fonts
        // array have the same order.
        jList1.setModel(dlm1);
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList1.setToolTipText(resourceMap.getString("name.toolTipText")); // NOI18N
        jList1.setName("name"); // NOI18N
        // Selects and scrolls to the project font's name, or row 0 if none matched, before the
        // listener below is attached.
        jList1.setSelectedIndex(loc);
        jList1.ensureIndexIsVisible(loc);
        jScrollPane1.setViewportView(jList1);

        // The third of the three font listeners. All three share the same body, so a change in any
        // list rebuilds f from the current rows of all three.
        jList1.addListSelectionListener(new ListSelectionListener() {
            /**
             * Listede farkli bir font secildiginde, font degistirilir ve fontu
             * kontrol etmesi icin kullaniciya bir label icerisinde gosterilir.
             * @param e font secimi icin kullanilir.
             */
            public void valueChanged(ListSelectionEvent e)
            {                
                fontChange = true;
                // Whichever list changed, the font name comes from fonts, the style from styles
                // and the size from sizes, each indexed by its own list's selected row.
                f = new Font(fonts[jList1.getSelectedIndex()].getName(), styles[jList2.getSelectedIndex()], sizes[jList3.getSelectedIndex()]);                
                jLabel1.setFont(f);
            }
         });
        jScrollPane4.setBorder(null);
        jScrollPane4.setName("jScrollPane4"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jLabel1.border.title"))); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        // Starts the preview in the current project font. When that is null, the label uses the
        // font it inherits from its container.
        jLabel1.setFont(MusicBoxView.projectFont);

        // The preview label sits in a borderless scroll pane, so large fonts scroll instead of
        // stretching the tab.
        jScrollPane4.setViewportView(jLabel1);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
                        .addGap(30, 30, 30)
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                        .addGap(27, 27, 27)
                        .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE))
                .addGap(30, 30, 30))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(50, 50, 50)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(48, 48, 48)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                .addGap(160, 160, 160))
        );
        // The Font tab puts the name, style and size lists side by side, with the preview below
        // them.
        jTabbedPane1.addTab(resourceMap.getString("jPanel1.TabConstraints.tabTitle"), jPanel1);

        jPanel2.setName("jPanel2"); // NOI18N

        jColorChooser1.setName("jColorChooser1"); // NOI18N

        jRadioButton1.setText(resourceMap.getString("jRadioButton1.text")); // NOI18N
        jRadioButton1.setName("jRadioButton1"); // NOI18N

        jRadioButton3.setText(resourceMap.getString("jRadioButton3.text")); // NOI18N
        jRadioButton3.setName("jRadioButton3"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(40, 40, 40)
                        .addComponent(jColorChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(115, 115, 115)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jRadioButton3)
                            .addComponent(jRadioButton1))))
                .addContainerGap(76, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton3)
                .addGap(28, 28, 28)
                .addComponent(jColorChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // Both radio buttons belong to one group, so at most one is selected. Neither starts
        // selected, so save changes no colour until the user picks one.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Loads the current working font colour into the chooser, so the user starts from
                // it. save then reads the chooser back into fontColor.
                jColorChooser1.setColor(fontColor);
            }
        });
        buttonGroup1.add(jRadioButton3);
        jRadioButton3.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent evt)
            {
                // Same for the progress bar. The chooser holds one colour at a time, so save
                // applies it only to the target whose button is selected when OK is pressed.
                jColorChooser1.setColor(progressBarColor);
            }
        });
        jTabbedPane1.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2);

        jPanel4.setName("jPanel4"); // NOI18N

        // These five strings are compared by name, ignoring case, in jComboBox1ActionPerformed and
        // save, and set by exact name in selectCurrentLAF. Renaming an item means changing all
        // three places.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Java Default", "System Default", "Motif", "Nimbus", "Substance" }));
        jComboBox1.setName("jComboBox1"); // NOI18N
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Forwarded to a named method so the same handling runs whether the user picks an
                // item or selectCurrentLAF selects one through code.
                jComboBox1ActionPerformed(evt);
            }
        });
        // Starts with the Substance skin names. jComboBox1ActionPerformed swaps this model with
        // the Metal theme names when Java Default is chosen.
        jComboBox2.setModel(skinModel);
        jComboBox2.setName("jComboBox2"); // NOI18N
        jComboBox2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(61, 61, 61)
                        .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jLabel2)))
                .addContainerGap(285, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addContainerGap(343, Short.MAX_VALUE))
        );

        lafChange = false;
        // The second combo box stays hidden until jComboBox1's listener shows it, which happens
        // only for Substance or Java Default.
        jComboBox2.setVisible(false);
        lafChange = false;
        // jLabel2 is shown only when there is no project font yet. save shows it again if it ends
        // up with no font.
        if (MusicBoxView.projectFont == null)
            jLabel2.setVisible(true);
        else
            jLabel2.setVisible(false);
        
        jTabbedPane1.addTab(resourceMap.getString("jPanel4.TabConstraints.tabTitle"), jPanel4);

        jButton1.setText(resourceMap.getString("ok.text")); // NOI18N
        jButton1.setName("ok"); // NOI18N

        jButton2.setText(resourceMap.getString("cancel.text")); // NOI18N
        jButton2.setName("cancel"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(438, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addGap(10, 10, 10)
                .addComponent(jButton2)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 472, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButton1)
                    .addComponent(jButton2)))
        );

        // OK runs save but does not dispose the window. If the look and feel changes, save hides
        // and shows the window again.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e){
                save();
            }
        });
        // Cancel only disposes the window. Since MusicBoxView's statics are written only in save,
        // unsaved choices are dropped.
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e){
                dispose();
            }
        });
        // Sizes the frame to the preferred layout. The window is not resizable, so this size stays
        // fixed.
        pack();
    }

    /**
     * Marks the look and feel as changed on every action event, even when the same item is chosen
     * again. This is what tells save to reinstall it.
     */
    private void jComboBox1ActionPerformed(ActionEvent evt) {
        lafChange = true;
        // The model holds only Strings, so the cast holds. Substance reuses the shared skinModel
        // rather than building a new list each time.
        if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("Substance") == 0)
        {
            jComboBox2.setModel(skinModel);
            jComboBox2.setVisible(true);
        }
        else if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("Java Default") == 0)
        {
            // A fresh model of the two Metal theme names. save compares the chosen name with
            // Default or Ocean before installing Metal.
            jComboBox2.setModel(new DefaultComboBoxModel(metalThemes));
            jComboBox2.setVisible(true);
        }
        else
        {
            // System Default, Motif and Nimbus have no sub-choice, so the second combo box is
            // hidden. save does not read it for these three.
            jComboBox2.setVisible(false);
        }        
    }

    /**
     * Picking a skin or theme also counts as a look and feel change, even when the first combo box
     * was not touched.
     */
    private void jComboBox2ActionPerformed(ActionEvent evt) {
        lafChange = true;
    }

    /**
     * Applies every setting to MusicBoxView and saves them. A Substance skin is installed later on
     * the event thread; the other look and feels are installed at once.
     */
    private void save()
    {
        // The font is applied first and is not conditional on fontChange. An untouched window
        // writes back the same project font it read in the constructor.
        MusicBoxView.projectFont = f;
        MusicBoxView.setFont();
        
        // Check box and text field values are read only here. They go to MusicBoxView at once and
        // to storage at the end of save.
        internetConnection = jCheckBox1.isSelected();
        errorMessages = jCheckBox2.isSelected();
        MusicBoxView.internetConnection = internetConnection;
        MusicBoxView.errorMessage = errorMessages;
        MusicBoxView.serverAddress = jTextField1.getText();
        
        // Only the target whose radio button is selected receives the chooser's colour. With
        // neither selected, both colours keep their working values.
        if (jRadioButton1.isSelected())
        {
            fontColor = jColorChooser1.getColor();
            MusicBoxView.fontColor = fontColor;
            MusicBoxView.setFontColor();
        }
        else if (jRadioButton3.isSelected())
        {
            progressBarColor = jColorChooser1.getColor();
            MusicBoxView.progressBarColor = progressBarColor;

            // Nimbus takes its progress bar fill colour from the nimbusOrange key, so the colour
            // is put there as well as on the bar's background.
            UIManager.put("nimbusOrange", progressBarColor);
            MusicBoxView.jProgressBar1.setBackground(progressBarColor);
        }
        
        // The whole block below runs only after a change in either combo box. Otherwise save goes
        // straight to writing the files.
        if (lafChange)
        {
            if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("Java Default") == 0)
            {
                // The Runnable is created and run at once on the calling thread, so this look and
                // feel is installed before save continues. The Substance branch instead uses
                // EventQueue.invokeLater.
                new Runnable() {

                    public void run()
                    {
                        // Any of the four exceptions leaves laf as it was and shows an error
                        // dialog. The rest of save still runs with the old laf.
                        try {
                            // Change the current theme.
                            if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Default") == 0)
                            {
                                    // The Metal theme is set before Metal is installed, so the new
                                    // theme takes effect in the defaults that the install creates.
                                    // A theme name other than Default or Ocean keeps whichever
                                    // theme is current.
                                    MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                            }
                            else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Ocean") == 0)
                            {
                                    MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                            }
                            // The cross-platform look and feel class is Metal. laf is then taken
                            // from UIManager, so it refers to the instance that was actually
                            // installed.
                            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                            laf = UIManager.getLookAndFeel();
                            // updateComponentTreeUI only walks the tree below the component it is
                            // given, so the main frame, this window and each popup menu are
                            // refreshed one by one.
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            // The four popup menus are static fields of MusicBoxView and get their
                            // own refresh.
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlaylistPopupMenu);

                            // The song info window is refreshed only when it exists and is
                            // showing.
                            if (MusicBoxView.songInfo != null && MusicBoxView.songInfo.isVisible())
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.songInfo.getRootPane());
                        } catch (ClassNotFoundException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (InstantiationException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (IllegalAccessException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (UnsupportedLookAndFeelException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        }
                    }
                }.run();
            }
            else if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("System Default") == 0)
            {
                new Runnable() {

                    public void run()
                    {
                        try {
                            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                            laf = UIManager.getLookAndFeel();
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlaylistPopupMenu);

                            // This local JFrame f hides the Font field f inside run, so the font
                            // field is not touched here.
                            JFrame f = MusicBoxApp.getApplication().getMainFrame();
                
                            // setUndecorated may be called only while a frame is not displayable,
                            // so the frame is disposed first, then packed and shown again with
                            // native decorations.
                            f.dispose();
                            f.setUndecorated(false);
                            f.pack();
                            f.setVisible(true);

                            // This window gets the same dispose, undecorate, pack and show
                            // sequence, so it comes back with native decorations under the new
                            // look and feel.
                            dispose();
                            setUndecorated(false);
                            pack();
                            setVisible(true);
                            // After the new look and feel is installed, the three tables are set
                            // to 16-pixel rows.
                            MusicBoxView.playlistTable.setRowHeight(16);
                            MusicBoxView.currentlyPlayingTable.setRowHeight(16);
                            MusicBoxView.currentlyShowingTable.setRowHeight(16);

                            if (MusicBoxView.songInfo != null && MusicBoxView.songInfo.isVisible())
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.songInfo.getRootPane());
                        } catch (ClassNotFoundException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (InstantiationException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (IllegalAccessException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (UnsupportedLookAndFeelException ex) {
                            MusicBoxView.showErrorDialog(ex);
                }
                    }
                }.run();
            }
            else if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("Motif") == 0)
            {
                new Runnable() {

                    public void run()
                    {
                        try {
                                // An instance is passed instead of a class name, so only
                                // UnsupportedLookAndFeelException can be thrown here.
                                UIManager.setLookAndFeel(new MotifLookAndFeel());
                                laf = UIManager.getLookAndFeel();
                                SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.PlayingPopupMenu);
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.ShowingPopupMenu);
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.jPopupMenu3);
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.PlaylistPopupMenu);

                                JFrame f = MusicBoxApp.getApplication().getMainFrame();
                
                                f.dispose();
                                f.setUndecorated(false);
                                f.pack();                                
                                f.setVisible(true);

                                dispose();
                                setUndecorated(false);
                                pack();
                                setVisible(true);
                                MusicBoxView.playlistTable.setRowHeight(16);
                            MusicBoxView.currentlyPlayingTable.setRowHeight(16);
                            MusicBoxView.currentlyShowingTable.setRowHeight(16);

                            if (MusicBoxView.songInfo != null && MusicBoxView.songInfo.isVisible())
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.songInfo.getRootPane());

                        } catch (UnsupportedLookAndFeelException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        }
                    }
                }.run();
            }
            else if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("Nimbus") == 0)
            {
                new Runnable() {

                    public void run()
                    {
                        try {
                            // Nimbus is installed by class name, so it can throw the same four
                            // exceptions as the other class-name installs.
                            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
                            laf = UIManager.getLookAndFeel();
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlaylistPopupMenu);

                            if (MusicBoxView.songInfo != null && MusicBoxView.songInfo.isVisible())
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.songInfo.getRootPane());

                            JFrame f = MusicBoxApp.getApplication().getMainFrame();
                
                            f.dispose();
                            f.setUndecorated(false);
                            f.pack();
                            f.setVisible(true);

                            dispose();
                            setUndecorated(false);
                            pack();
                            setVisible(true);
                            MusicBoxView.playlistTable.setRowHeight(16);
                            MusicBoxView.currentlyPlayingTable.setRowHeight(16);
                            MusicBoxView.currentlyShowingTable.setRowHeight(16);
                        } catch (ClassNotFoundException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (InstantiationException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (IllegalAccessException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        } catch (UnsupportedLookAndFeelException ex) {
                            MusicBoxView.showErrorDialog(ex);
                }
                    }
                }.run();
            }
            else if (((String)jComboBox1.getSelectedItem()).compareToIgnoreCase("Substance") == 0)
            {
                // Each branch only builds a Substance look and feel instance into laf. Nothing is
                // installed until the invokeLater task runs. Names are matched in full, ignoring
                // case, so the order of the checks does not matter, and a name with no match
                // leaves laf as it was.
                if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Autumn") == 0)
                {
                    laf = new SubstanceAutumnLookAndFeel();
                }                
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Business Black Steel") == 0)
                {
                    laf = new SubstanceBusinessBlackSteelLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Business Blue Steel") == 0)
                {
                    laf = new SubstanceBusinessBlueSteelLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Business") == 0)
                {
                    laf = new SubstanceBusinessLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Challenger Deep") == 0)
                {
                    laf = new SubstanceChallengerDeepLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Creme Coffee") == 0)
                {
                    laf = new SubstanceCremeCoffeeLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Creme") == 0)
                {
                    laf = new SubstanceCremeLookAndFeel();
                }                
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Dust Coffee") == 0)
                {
                    laf = new SubstanceDustCoffeeLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Dust") == 0)
                {
                    laf = new SubstanceDustLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Emerald Dusk") == 0)
                {
                    laf = new SubstanceEmeraldDuskLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Gemini") == 0)
                {
                    laf = new SubstanceGeminiLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Graphite") == 0)
                {
                    laf = new SubstanceGraphiteLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Graphite Aqua") == 0)
                {
                    laf = new SubstanceGraphiteAquaLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Graphite Glass") == 0)
                {
                    laf = new SubstanceGraphiteGlassLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Magellan") == 0)
                {
                    laf = new SubstanceMagellanLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Mist Aqua") == 0)
                {
                    laf = new SubstanceMistAquaLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Mist Silver") == 0)
                {
                    laf = new SubstanceMistSilverLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Moderate") == 0)
                {
                    laf = new SubstanceModerateLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Nebula Brick Wall") == 0)
                {
                    laf = new SubstanceNebulaBrickWallLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Nebula") == 0)
                {
                    laf = new SubstanceNebulaLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Office Blue 2007") == 0)
                {
                    laf = new SubstanceOfficeBlue2007LookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Office Silver 2007") == 0)
                {
                    laf = new SubstanceOfficeSilver2007LookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Raven") == 0)
                {
                    laf = new SubstanceRavenLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Sahara") == 0)
                {
                    laf = new SubstanceSaharaLookAndFeel();
                }
                else if (((String)jComboBox2.getSelectedItem()).compareToIgnoreCase("Twilight") == 0)
                {
                    laf = new SubstanceTwilightLookAndFeel();
                }

                // The install is queued to run later on the event thread. The code after this call
                // runs first, already using the new laf instance assigned above.
                EventQueue.invokeLater(new Runnable() {

                    public void run()
                    {
                        try {                                                     
                            // The instance built above is installed. Because laf is a field, the
                            // queued task reads whatever value laf holds when it runs.
                            UIManager.setLookAndFeel(laf);
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.PlaylistPopupMenu);
                
                            JFrame f = MusicBoxApp.getApplication().getMainFrame();
                            
                            f.dispose();
                            // Substance frames are undecorated and get a FRAME decoration style on
                            // the root pane, so the look and feel paints its own title bar. The
                            // other branches set native decorations back.
                            f.setUndecorated(true);
                            f.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
                            f.pack();
                            f.setVisible(true);
                            
                            dispose();
                            setUndecorated(true);
                            getRootPane().setWindowDecorationStyle(JRootPane.FRAME);                            
                            pack();
                            setVisible(true);
                            MusicBoxView.playlistTable.setRowHeight(16);
                            MusicBoxView.currentlyPlayingTable.setRowHeight(16);
                            MusicBoxView.currentlyShowingTable.setRowHeight(16);
                            
                            // Unlike the other branches, the song info, song splash and mini
                            // windows themselves are passed to the refresh, and each is refreshed
                            // only when it exists and is showing.
                            if (MusicBoxView.songInfo != null && MusicBoxView.songInfo.isVisible())
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.songInfo);

                            if (MusicBoxView.songSplash != null && MusicBoxView.songSplash.isVisible())
                                SwingUtilities.updateComponentTreeUI(MusicBoxView.songSplash);

                            if (MusicBoxView.mini != null && MusicBoxView.mini.isVisible())
                            SwingUtilities.updateComponentTreeUI(MusicBoxView.mini);
                        } catch (UnsupportedLookAndFeelException ex) {
                            MusicBoxView.showErrorDialog(ex);
                        }
                    }
                });
            }
            
            // Every branch above has set laf to the chosen look and feel by this point.
            MusicBoxView.laf = laf;
            
            // The class objects serve as UIDefaults keys. The colours are replaced only when the
            // defaults hold one; otherwise the colours the user chose are kept, as the font is.
            if (laf.getDefaults().getColor(JProgressBar.class) != null)
                progressBarColor = laf.getDefaults().getColor(JProgressBar.class);
            // For example, if the defaults hold a Color under Font.class, that colour replaces the
            // user's font colour before it is written to MusicBoxView and storage.
            if (laf.getDefaults().getColor(Font.class) != null)
                fontColor = laf.getDefaults().getColor(Font.class);
            if (laf.getDefaults().getFont(Font.class) != null)
            {
                f = laf.getDefaults().getFont(Font.class);
                MusicBoxView.projectFont = f;
            }
            // Shows the label again when neither the lists nor the look and feel defaults supplied
            // a font.
            if (f == null)
                jLabel2.setVisible(true);
            // Writes the final colours back after any replacement from the defaults, then
            // reapplies them to the progress bar, the nimbusOrange key and MusicBoxView's fonts.
            MusicBoxView.fontColor = fontColor;
            MusicBoxView.progressBarColor = progressBarColor;
            MusicBoxView.jProgressBar1.setBackground(progressBarColor);
            UIManager.put("nimbusOrange", progressBarColor);
            MusicBoxView.setFontColor();
            MusicBoxView.setFont();
            // Cleared so that a second OK press with no new combo box change skips the whole
            // reinstall block.
            lafChange = false;
        }
        // Each setting goes to its own file under the storage directory set in the constructor.
        // The saves share one try block, so an IOException stops the remaining saves and shows an
        // error dialog.
        try {
            // f and laf are saved as they stand. f may be null if no project font was ever set.
            ls.save(f, "preferences.xml");
            ls.save(laf, "lookandfeel.xml");
            ls.save(progressBarColor, "progressbarcolor.xml");
            ls.save(fontColor, "fontcolor.xml");
            ls.save(internetConnection, "internetconnection.xml");
            ls.save(errorMessages, "errormessages.xml");
            ls.save(jTextField1.getText(), "serveraddress.xml");
        } catch (IOException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
    }
    
    /**
     * Picks the jComboBox1 entry for the installed look and feel. A native look and feel maps to
     * System Default whatever its name, because that test comes first. A name that matches none of
     * the checks leaves the combo box unchanged.
     */
    private void selectCurrentLAF()
    {
        if (laf.isNativeLookAndFeel())
        {
            jComboBox1.setSelectedItem("System Default");
        }
        else if (laf.getName().equals("Metal"))
        {
            jComboBox1.setSelectedItem("Java Default");
        }
        else if (laf.getName().equals("CDE/Motif"))
        {
            jComboBox1.setSelectedItem("Motif");
        }
        else if (laf.getName().equals("Nimbus"))
        {
            jComboBox1.setSelectedItem("Nimbus");
        }
        else if (laf.getName().contains("Substance"))
        {
            // Selecting Substance first loads skinModel into jComboBox2 through the combo box's
            // listener, so the loop below searches the skin names.
            jComboBox1.setSelectedItem("Substance");
            for (int i=0;i<jComboBox2.getModel().getSize();i++)
            {
                // Drops everything up to and including the first space. For example, "Substance
                // Mist Aqua" gives "Mist Aqua", which must equal a skin display name exactly, case
                // included, before it is selected.
                if (laf.getName().substring(laf.getName().indexOf(" ") + 1, laf.getName().length()).
                        compareTo(jComboBox2.getModel().getElementAt(i).toString()) == 0)
                {
                    jComboBox2.setSelectedItem(jComboBox2.getModel().getElementAt(i).toString());
                    break;
                }
            }            
        }
    }

    /** Font listesi icin degiskenler */
    Font fonts[];
    /**
     * Allocated with one slot per available font.
     */
    String fontNames[];
    /**
     * Parallel to the rows of jList2: index 0 is Plain, 1 Italic, 2 Bold.
     */
    int styles[] = {Font.PLAIN, Font.ITALIC, Font.BOLD};
    /**
     * Parallel to the rows of jList3, so row i holds size i + 1. A project font larger than 48 has
     * no row here.
     */
    int sizes[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48};
    /** Secilen Yeni Font */
    Font f;
    /** Secilen yeni ayarlarin kaydedilmesi icin kullanilan degisken */
    LocalStorage ls;
    /** Progress bar icin secilen yeni renk */
    Color progressBarColor;
    /** Programda kullanilan yazi tipi rengi */
    Color fontColor;
    /** Internet baglantisi varsa 'true' degerini alir, yoksa 'false' */
    boolean internetConnection;
    /** Informative message dialoglarinin gosterilip gosterilmemesi */
    boolean errorMessages;
    /** Kullanicinin look & feel degistirip degistirmedigini soyleyen deger */
    boolean lafChange;
    /** Programda kullanilacak ayarlari (lookandfeel, font, fontcolor, progressbar)
     * secmek icin kullanilan gui objeleri ve combobox'larin listesi. */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * OK button, named ok, which runs save.
     */
    private javax.swing.JButton jButton1;
    /**
     * Cancel button, named cancel, which only disposes the window.
     */
    private javax.swing.JButton jButton2;
    /**
     * Holds the internetConnection setting, which save reads.
     */
    private javax.swing.JCheckBox jCheckBox1;
    /**
     * Holds the errorMessages setting, which save reads.
     */
    private javax.swing.JCheckBox jCheckBox2;
    /**
     * Edits a single colour. The selected radio button decides whether save treats it as the font
     * colour or the progress bar colour.
     */
    private javax.swing.JColorChooser jColorChooser1;
    /**
     * The look and feel family. Its item strings are the names that save and selectCurrentLAF
     * compare.
     */
    private javax.swing.JComboBox jComboBox1;
    /**
     * The Substance skin or Metal theme. Its model is swapped by jComboBox1ActionPerformed.
     */
    private javax.swing.JComboBox jComboBox2;
    /**
     * Preview label for the working font f.
     */
    private javax.swing.JLabel jLabel1;
    /**
     * Shown only while there is no project font.
     */
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JList jList1;
    private javax.swing.JList jList2;
    private javax.swing.JList jList3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    /**
     * Selecting it makes the colour chooser edit the font colour.
     */
    private javax.swing.JRadioButton jRadioButton1;
    /**
     * Selecting it makes the colour chooser edit the progress bar colour.
     */
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JTabbedPane jTabbedPane1;
    /**
     * Server address. save writes it to MusicBoxView and to its own file.
     */
    private javax.swing.JTextField jTextField1;
    /**
     * The Metal theme names that save matches to DefaultMetalTheme and OceanTheme.
     */
    private String[] metalThemes = {"Default", "Ocean"};
    /** Form icin gerekli olan look and feel ayari */
    private LookAndFeel laf;
    /** Font listelerinde yeni bir secim yapildiginda 'true' olur */
    public static boolean fontChange;
    /** Substance de kullanilan look and feellerin listesi*/
    private static DefaultComboBoxModel skinModel;
}
