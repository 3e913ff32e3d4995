/*
 * Builds and drives the player's main window, keeping library and playback state in static fields
 * that dialogs, the Backend and listeners read. allMusic holds the library; the queue
 * currentlyPlaying stores allMusic indices, or -(i + 1) for sharedLibrary entry i, and playList
 * stores allMusic indices for the open saved playlist, so table rows built by the
 * populateTableModel overloads must stay aligned with these vectors. Playback goes through the
 * static Backend back, rebuilt on each play, while the Task worker polls once a second and feeds
 * the progress bar via propertyChange. A timer task fills the artist and album art tiles.
 */
package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.LogManager;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Port;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableRowSorter;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import musicbox.backend.Backend;
import musicbox.backend.MusicBoxApp;
import musicbox.backend.SocketListener;
import musicbox.backend.comparators.AlbumComparator;
import musicbox.backend.comparators.AlbumStringComparator;
import musicbox.backend.comparators.ArtistComparator;
import musicbox.backend.comparators.ArtistStringComparator;
import musicbox.backend.comparators.FullFileNameComparator;
import musicbox.backend.comparators.TrackNumberStringComparator;
import musicbox.backend.filefilters.ImageFilter;
import musicbox.database.Database;

import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.images.Artwork;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 * 
 */
public class MusicBoxView extends FrameView implements ActionListener, PropertyChangeListener, HyperlinkListener {

    /**
     * Order matters here. The icons, the smileys array, back, ctl and allMusic must exist before
     * initComponents, which fills the library table from allMusic with rating icons, attaches ctl
     * and customButtonHandler to the tables and buttons, and reads the session font. Saved
     * preferences are loaded before initComponents too, but the look and feel is applied later
     * through the event queue. Any failing step reports through showErrorDialog, which shows
     * nothing until errorMessage has been loaded as true.
     */
    public MusicBoxView(SingleFrameApplication app) {
        super(app);

        try {
            // readConfiguration replaces the whole logging configuration with this single
            // property, turning the org.jaudiotagger loggers off so the tag and artwork reads in
            // getAlbumArt print nothing.
            LogManager.getLogManager().readConfiguration(new StringBufferInputStream("org.jaudiotagger.level = OFF"));
        } catch (IOException ex) {
            showErrorDialog(ex);
        } catch (SecurityException ex) {
            showErrorDialog(ex);
        }


        // The splash is started before the rest of the constructor runs; the constructor's last
        // step sets the static Splash.cont to false.
        Splash s = new Splash();
        s.start();
        ResourceMap resourceMap = getResourceMap();
        zeroSmiles = resourceMap.getImageIcon("zeroSmiles");
        oneSmile = resourceMap.getImageIcon("oneSmile");
        twoSmiles = resourceMap.getImageIcon("twoSmiles");
        threeSmiles = resourceMap.getImageIcon("threeSmiles");
        fourSmiles = resourceMap.getImageIcon("fourSmiles");
        fiveSmiles = resourceMap.getImageIcon("fiveSmiles");
        noImage = resourceMap.getImageIcon("noImage");
        musicBoxIcon16 = resourceMap.getImageIcon("musicBoxIcon16");
        getFrame().setIconImage(musicBoxIcon16.getImage());
        // Array position equals rating: a track's rating string is parsed with Integer.parseInt
        // and used as the index, so ratings must stay within 0 to 5. For example, "3" selects
        // threeSmiles.
        smileys = new ImageIcon[]{zeroSmiles, oneSmile, twoSmiles, threeSmiles, fourSmiles, fiveSmiles};

        // Created before initComponents, which registers this one listener on the library, queue,
        // playlist and shared-library tables.
        ctl = new CustomTableListener();
        customButtonHandler = new CustomButtonHandler(this);

        // One worker serves the app's whole lifetime. executeTask starts it, and a SwingWorker
        // runs doInBackground at most once, so later execute calls do nothing while the running
        // loop keeps polling.
        task = new Task();

        // p is the static handle that getInstance returns and that static methods such as
        // refreshLibrary use to reach instance methods; play() and the Backend also receive it.
        p = this;
        // Replaces the Backend built by the static field initializer with one linked to this view;
        // play() replaces it again on every start.
        back = new Backend();
        back.setMusicBoxView(p);

        ctl.setMusicBoxView(p);

        // Must run before initComponents, because the library table, the art tiles and the tile
        // image passes all read allMusic.
        getAllMusic();

        // Session files are read and written under resources/session, relative to the working
        // directory. connectToServer and Save Current Playlist write into the same place.
        localStorage = Application.getInstance(MusicBoxApp.class).getContext().getLocalStorage();
        localStorage.setDirectory(new File("resources/session"));
        /* load session information*/
        try {
            // The loads run in order inside one try. An IOException on any file skips the rest,
            // including the look-and-feel step, and leaves the later fields at their defaults:
            // false for the flags and null for the objects.
            projectFont = (Font) localStorage.load("preferences.xml");
            fontColor = (Color) localStorage.load("fontcolor.xml");
            // Unboxing needs a stored Boolean here and in the next load.
            internetConnection = ((Boolean) localStorage.load("internetconnection.xml")).booleanValue();
            errorMessage = ((Boolean) localStorage.load("errormessages.xml")).booleanValue();
            progressBarColor = (Color) localStorage.load("progressbarcolor.xml");
            laf = (LookAndFeel) localStorage.load("lookandfeel.xml");
            serverAddress = (String) localStorage.load("serveraddress.xml");
            // Queued on the event thread. The runnable reads the popup menus and tables that
            // initComponents creates further down, so it depends on running after the constructor
            // has returned.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    //try to set the look and feel
                    try {
                        //Change all jdialogs
                        JDialog.setDefaultLookAndFeelDecorated(true);
                        JFrame.setDefaultLookAndFeelDecorated(true);
                        //Change the Main frame's LAF and re-render
                        JFrame.setDefaultLookAndFeelDecorated(true);
                        UIManager.setLookAndFeel(laf);
                        // The root pane update does not reach the popup menus, which are not in
                        // the frame's component tree until shown, so each one is updated
                        // separately.
                        SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                        SwingUtilities.updateComponentTreeUI(PlayingPopupMenu);
                        SwingUtilities.updateComponentTreeUI(ShowingPopupMenu);
                        SwingUtilities.updateComponentTreeUI(jPopupMenu3);
                        SwingUtilities.updateComponentTreeUI(PlaylistPopupMenu);
                        // A look and feel that paints its own window frame gets JRootPane.FRAME
                        // decoration on an undecorated frame. setUndecorated is only allowed on a
                        // frame that is not displayable, hence the order: dispose, change, then
                        // setVisible to show it again.
                        if (laf.getSupportsWindowDecorations()) {
                            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
                            mainFrame.dispose();
                            mainFrame.setUndecorated(true);
                            mainFrame.getRootPane().setWindowDecorationStyle(javax.swing.JRootPane.FRAME);
                            mainFrame.setVisible(true);
                            // Row heights are set back to 16 after the UI update, matching the
                            // value set at construction.
                            playlistTable.setRowHeight(16);
                            currentlyPlayingTable.setRowHeight(16);
                            currentlyShowingTable.setRowHeight(16);
                        } else {
                            // Turns decoration off for frames and dialogs created later as well,
                            // so they match the main frame's native border.
                            JDialog.setDefaultLookAndFeelDecorated(false);
                            JFrame.setDefaultLookAndFeelDecorated(false);
                            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
                            mainFrame.dispose();
                            mainFrame.setUndecorated(false);
                            mainFrame.setVisible(true);
                            playlistTable.setRowHeight(16);
                            currentlyPlayingTable.setRowHeight(16);
                            currentlyShowingTable.setRowHeight(16);

                        }
                    } catch (UnsupportedLookAndFeelException ex) {
                        showErrorDialog(ex);
                    }

                }
            });
            // Stores the saved colour under the Nimbus palette key nimbusOrange. After
            // initComponents the same colour is also set as the progress bar background.
            UIManager.put("nimbusOrange", progressBarColor);
        } catch (IOException ex) {
            showErrorDialog(ex);
        }
        // Shared by every art tile that createAllLibraryArtistPanels and
        // createAllLibraryAlbumPanels build, so it must exist before the timer task scheduled in
        // initComponents fires.
        customMouseAdapter = new CustomMouseAdapter();
        initComponents();
        playlistTable.setRowHeight(16);
        currentlyPlayingTable.setRowHeight(16);
        currentlyShowingTable.setRowHeight(16);
        // The queue saved by Now Playing > Save Current Playlist, when there is one.
        try {
            // Holds the queue codes saved from the Now Playing popup. They are positions in
            // allMusic, so they name the same tracks only while allMusic keeps the order it had
            // when saved.
            Vector<Integer> savedQueue = (Vector<Integer>) localStorage.load("currentlyPlaying.xml");
            if (savedQueue != null) {
                // Appends rather than replaces, then builds the queue table from the whole queue
                // and recomputes the total time shown for it.
                currentlyPlaying.addAll(savedQueue);
                populateTableModel((CustomTableModel) currentlyPlayingTable.getModel(), currentlyPlaying);
                back.calculatePlaylistTime();
            }
        } catch (IOException ex) {
            showErrorDialog(ex);
        }
        // setFont and setFontColor apply the session font and colour to a fixed set of components;
        // when nothing was loaded they pass null.
        jProgressBar1.setBackground(progressBarColor);
        setFont();
        setFontColor();
        // status bar initialization - message timeout, idle icon and busy animation, etc
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        // A one-shot timer (setRepeats(false)) that, once started, writes its command and
        // parameter string into the status label after messageTimeout milliseconds.
        messageTimer = new javax.swing.Timer(messageTimeout, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                statusMessageLabel.setText("Command: " + e.getActionCommand() + ", Param: " + e.paramString());
            }
        });
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Loads the 15 frames StatusBar.busyIcons[0] through [14]; the array length fixes how many
        // keys are read.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new javax.swing.Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Steps through the frames and wraps with the modulo, so index 14 is followed by
                // 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        // The screen size fixes where song splashes appear: x is a quarter of the width and y
        // three quarters of the height. For example, 1920 by 1080 gives (480, 810).
        screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        sSXLocation = (screenWidth / 2) / 2;
        sSYLocation = screenHeight - (screenHeight / 2) / 2;
        // Set last, after all startup work, as the counterpart of s.start() at the top.
        Splash.cont = false;
    }

    /**
     * Starts the progress worker only when isPlaying is false, that is, when nothing plays or the
     * worker has not yet reported progress above zero.
     */
    public static void executeTask() {
        if (!isPlaying()) {
            task.execute();
        }

    }

    /**
     * Returns the view stored by the constructor, or null before one has been built.
     */
    public static MusicBoxView getInstance() {
        return p;
    }

    /**
     * Runs on the thread started by the Connect menu item, because it can block on a dialog and on
     * the socket connect. When serverAddress is null or empty no address is saved, so the user is
     * asked for one. On success a SocketListener takes the socket and the menu item switches to
     * Disconnect. Connection failures are reported and leave the menu text unchanged.
     */
    public void connectToServer() {
        try {
            if (serverAddress == null || serverAddress.equals("")) {
                // An empty address marks the prompt as pending. The dialog stores the typed text,
                // or null when cancelled or left empty.
                serverAddress = "";
                try {
                    // invokeAndWait runs the prompt on the event thread and blocks here until it
                    // returns. Only the object's run method is used; the Thread itself is never
                    // started. invokeAndWait cannot be called from the event thread.
                    SwingUtilities.invokeAndWait(new Thread() {

                        public void run() {
                            String address = JOptionPane.showInputDialog(null, "Please input the IP address or the name \nof the computer the MusicBox Server is running on:", "Server Address", JOptionPane.PLAIN_MESSAGE);
                            if (address != null && !address.equals("")) {
                                // Saving writes serveraddress.xml, which the constructor loads on
                                // the next start, so the prompt is skipped.
                                int retVal = JOptionPane.showConfirmDialog(null, "Do you want to save this address?", "Save Address", JOptionPane.YES_NO_OPTION);
                                if (retVal == JOptionPane.YES_OPTION) {
                                    try {
                                        localStorage.save(address, "serveraddress.xml");
                                    } catch (IOException ex) {
                                        showErrorDialog(ex);
                                    }
                                }
                            }
                            serverAddress = address == null || address.equals("") ? null : address;
                        }
                    });
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                }
            }
            // Waits while the empty marker is still present. Once invokeAndWait has returned
            // normally, the prompt has already stored an address or null, so the loop ends at
            // once.
            while (serverAddress != null && serverAddress.equals("")) {
                System.out.print("");
            }
            // null means the user cancelled or gave no address, so no connection is attempted.
            if (serverAddress == null) {
                return;
            }
            // Connects to the fixed port. An unknown host name raises UnknownHostException and a
            // refused or failed connect raises IOException; both are reported below and
            // serverAddress is kept.
            socket = new Socket(serverAddress, 17372);
            socketListener = new SocketListener(socket, p);
            // jMenuItem7ActionPerformed chooses between connecting and disconnecting by comparing
            // this text with "Connect".
            jMenuItem7.setText("Disconnect");
        } catch (UnknownHostException ex) {
            showErrorDialog(ex);
        } catch (IOException ex) {
            showErrorDialog(ex);
        }
    }

    /**
     * Returns 100 by 100 art for one track and records its source in the track's image path:
     * "embedded" for artwork in the file's tag, the image file's path for art in the track's
     * folder, or "NoImage". Any exception while reading embedded art, such as a null pointer from
     * a missing tag or missing artwork, falls back to the folder. The static foundArt tells the
     * caller whether the returned icon is real art. When the folder equals previousLoc it is not
     * scanned again, and an empty icon is returned with foundArt unchanged.
     */
    protected static ImageIcon getAlbumArt(MusicOutputDesign m) {
        String file = m.getFilePath() + "/" + m.getFile();
        ImageIcon r = new ImageIcon();
        try {
            AudioFile f = AudioFileIO.read(new File(file));
            // Get the first iArtwork value to check its a supported music type
            Artwork albumArt = f.getTag().getFirstArtwork();
            //Retrieve the image data
            byte[] b1 = albumArt.getBinaryData();
            //Convert the array of bits to an image
            ImageIcon iI = new ImageIcon(b1);

            // The size is read from the decoded image before scaling. An ImageIcon built from
            // bytes that do not decode reports -1, which the check below turns into "NoImage" and
            // a null result.
            int h = iI.getIconHeight();
            int w = iI.getIconWidth();
            Image i = iI.getImage();
            // Scaled to exactly 100 by 100 without keeping the aspect ratio; this is the size used
            // for every tile and for albumArtLabel.
            Image j = i.getScaledInstance(100, 100, Image.SCALE_SMOOTH);
            r = new ImageIcon(j);
            foundArt = true;

            // The "embedded" marker tells the library image passes not to store this path, so such
            // art is read from the file again next time.
            m.setImagePath("embedded");
            // Remembering the folder means that a later track from the same folder with no
            // embedded art skips the folder scan.
            previousLoc = new File(file).getParent();

            if (h <= 0 || w <= 0) {
                foundArt = false;
                m.setImagePath("NoImage");
                r = null;
            }
        } catch (Exception ex) {
            // previousLoc must be non-null here. The panel builders set it to a placeholder before
            // each pass, so the first track's folder is scanned.
            if (new File(file).getParent().compareTo(previousLoc) != 0) {
                previousLoc = new File(file).getParent();
                File audioFile = new File(file);
                if (audioFile.getParentFile() != null) {
                    File myDir = audioFile.getParentFile();
                    // list returns only the names that ImageFilter accepts, or null when the
                    // folder cannot be listed.
                    String[] dirNames = myDir.list(new ImageFilter());
                    if (dirNames != null && dirNames.length > 0) {
                        // Picks the image with the largest width plus height, starting from the
                        // first name. A 300 by 300 image (sum 600) beats one of 500 by 80 (sum
                        // 580), and equal sums keep the earlier image.
                        ImageIcon max = new ImageIcon(myDir.getAbsolutePath() + "/" + dirNames[0]);
                        m.setImagePath(myDir.getAbsolutePath() + "/" + dirNames[0]);
                        for (int dirIndex = 0; dirIndex < dirNames.length; dirIndex++) {
                            ImageIcon iK = new ImageIcon(myDir.getAbsolutePath() + "/" + dirNames[dirIndex]);
                            if ((iK.getIconHeight() + iK.getIconWidth()) > (max.getIconHeight() + max.getIconWidth())) {
                                max = iK;
                                m.setImagePath(myDir.getAbsolutePath() + "/" + dirNames[dirIndex]);
                            }
                        }
                        Image k = max.getImage();
                        Image l = k.getScaledInstance(100, 100, Image.SCALE_SMOOTH);
                        r = new ImageIcon(l);
                        foundArt = true;
                        // A chosen file that cannot be decoded reports a size of -1, so the result
                        // becomes "NoImage" and null even though a file was found.
                        if (max.getIconHeight() <= 0 || max.getIconWidth() <= 0) {
                            foundArt = false;
                            m.setImagePath("NoImage");
                            r = null;
                        }
                    }
                }
            }
        }
        return r;
    }

    private void removeNonDuplicates(Vector<MusicOutputDesign> currentlyShowing) {
        Collections.sort(currentlyShowing, new ArtistComparator());
        for (int i = 0; i < currentlyShowing.size() - 1; i++) {
            if (currentlyShowing.elementAt(i).getTrackTitle().compareToIgnoreCase(currentlyShowing.elementAt(i + 1).getTrackTitle()) == 0 && currentlyShowing.elementAt(i).getArtist().compareToIgnoreCase(currentlyShowing.elementAt(i + 1).getArtist()) != 0) {
                if (i == 0) {
                    currentlyShowing.remove(i);
                    i--;
                } else if (currentlyShowing.elementAt(i).getTrackTitle().compareToIgnoreCase(currentlyShowing.elementAt(i - 1).getTrackTitle()) == 0 && currentlyShowing.elementAt(i).getArtist().compareToIgnoreCase(currentlyShowing.elementAt(i - 1).getArtist()) != 0) {
                    currentlyShowing.remove(i);
                    i--;
                }
            } else if (currentlyShowing.elementAt(i).getTrackTitle().compareToIgnoreCase(currentlyShowing.elementAt(i + 1).getTrackTitle()) != 0) {
                if (i == 0) {
                    currentlyShowing.remove(i);
                    i--;
                } else if (currentlyShowing.elementAt(i).getTrackTitle().compareToIgnoreCase(currentlyShowing.elementAt(i - 1).getTrackTitle()) != 0) {
                    currentlyShowing.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Scheduled once from initComponents to run 3000 ms later on a java.util.Timer thread. It
     * rebuilds both tile grids, refills the library table from allMusic, then assigns art to every
     * tile through one database statement.
     */
    class SetLibraryImages extends TimerTask {

        /**
         * The album builder runs first and the artist builder second. Each re-sorts allMusic in
         * place, so the refill below follows the artist comparator's order, and library row i
         * again equals allMusic index i.
         */
        @Override
        public void run() {
            createAllLibraryAlbumPanels();
            createAllLibraryArtistPanels();
            int numRows = ((CustomTableModel) currentlyShowingTable.getModel()).getRowCount();
            // The row count is read once and row 0 is removed that many times, which empties the
            // model without index shifts.
            for (int i = 0; i < numRows; i++) {
                ((CustomTableModel) currentlyShowingTable.getModel()).removeRow(0);
            }
            populateTableModel((CustomTableModel) currentlyShowingTable.getModel());
            try {
                // One statement serves both passes; updateImagePath uses it to store folder art
                // that getAlbumArt finds.
                Statement stmt = back.db.getConnection().createStatement();
                setAllLibraryAlbumImages(stmt);
                setAllLibraryArtistImages(stmt);
                stmt.close();
            } catch (SQLException ex) {
                showErrorDialog(ex);
            }
        }
    }

    protected static void setAllLibraryArtistImages(Statement stmt) {
        Component[] panels = jPanel3.getComponents();
        // The tiles are added by a runnable that createAllLibraryArtistPanels queues on the event
        // thread. This loop re-reads the grid until it holds one panel per list entry except the
        // leading "(All Artists)"; for example, 21 entries mean 20 panels.
        while (panels.length != jList1.getModel().getSize() - 1) {
            panels = jPanel3.getComponents();
        }
        for (int i = 0; i < panels.length; i++) {
            // Each panel holds only its label, so the component at (0, 0) is the label. Its
            // tooltip is the artist name set by the builder.
            JLabel l = (JLabel) panels[i].getComponentAt(0, 0);
            String artist = l.getToolTipText();
            Vector<MusicOutputDesign> m = getAllInstancesOfArtist(artist);
            // Reset for each tile because getAlbumArt leaves foundArt untouched when it skips a
            // folder it has already scanned.
            foundArt = false;
            for (int k = 0; k < m.size(); k++) {
                if (m.elementAt(k).getImagePath().compareTo("NoImage") != 0 && m.elementAt(k).getImagePath().compareTo("embedded") != 0) {
                    //We found the image! Set the icon and break out
                    if (m.elementAt(k).getImagePath().contains("http://")) {
                        // Without an internet connection the tile keeps its placeholder, yet
                        // foundArt is still set below, which stops the search for this artist.
                        if (internetConnection) {
                            try {
                                l.setIcon(new ImageIcon(new ImageIcon(new URL(m.elementAt(k).getImagePath())).getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
                            } catch (MalformedURLException ex) {
                                showErrorDialog(ex);
                            } catch (Exception ex) {
                                showErrorDialog(ex);
                            }
                        }
                    } else {
                        try {
                            l.setIcon(new ImageIcon(new ImageIcon(m.elementAt(k).getImagePath()).getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
                        } catch (Exception ex) {
                            showErrorDialog(ex);
                        }
                    }
                    foundArt = true;
                    break;
                } else {
                    //Try to get the art
                    ImageIcon ii = getAlbumArt(m.elementAt(k));
                    // foundArt is true only if this getAlbumArt call returned usable art, so the
                    // first success wins and the loop stops.
                    if (foundArt) {
                        l.setIcon(ii);
                        // Folder art has its file path saved, so the next pass takes the fast
                        // branch above. Embedded art keeps its marker and is read from the file
                        // again.
                        if (m.elementAt(k).getImagePath().compareTo("embedded") != 0) {
                            try {
                                back.db.updateImagePath(stmt, m.elementAt(k));
                            } catch (SQLException ex) {
                                showErrorDialog(ex);
                            }
                        }
                        break;
                    }
                }
            }
            // An icon whose width or height is not positive, such as one from an image file that
            // failed to load, also falls back to the placeholder.
            if (!foundArt) {
                l.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            } else if (l.getIcon().getIconHeight() <= 0 || l.getIcon().getIconWidth() <= 0) {
                l.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            }
        }

    }

    /**
     * Runs the same search as setAllLibraryArtistImages, but over the album tiles in jPanel4. The
     * tooltips hold album names, matched without case against allMusic through
     * getAllInstancesOfAlbum. It waits the same way for the album builder's queued runnable to add
     * one panel per jList2 entry after "(All Albums)".
     */
    protected static void setAllLibraryAlbumImages(Statement stmt) {
        Component[] panels = jPanel4.getComponents();
        while (panels.length != jList2.getModel().getSize() - 1) {
            panels = jPanel4.getComponents();
        }
        for (int i = 0; i < panels.length; i++) {
            JLabel l = (JLabel) panels[i].getComponentAt(0, 0);
            String album = l.getToolTipText();
            Vector<MusicOutputDesign> m = getAllInstancesOfAlbum(album);
            foundArt = false;

            for (int k = 0; k < m.size(); k++) {
                if (m.elementAt(k).getImagePath().compareTo("NoImage") != 0 && m.elementAt(k).getImagePath().compareTo("embedded") != 0) {
                    //We found the image! Set the icon and break out
                    if (m.elementAt(k).getImagePath().contains("http://")) {
                        if (internetConnection) {
                            try {
                                l.setIcon(new ImageIcon(new ImageIcon(new URL(m.elementAt(k).getImagePath())).getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
                            } catch (MalformedURLException ex) {
                                showErrorDialog(ex);
                            } catch (Exception ex) {
                                showErrorDialog(ex);
                            }
                        }
                    } else {
                        try {
                            l.setIcon(new ImageIcon(new ImageIcon(m.elementAt(k).getImagePath()).getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
                        } catch (Exception ex) {
                            showErrorDialog(ex);
                        }
                    }
                    foundArt = true;
                    break;
                } else {
                    //Try to get the art
                    ImageIcon ii = getAlbumArt(m.elementAt(k));
                    if (foundArt) {
                        l.setIcon(ii);
                        if (m.elementAt(k).getImagePath().compareTo("embedded") != 0) {
                            try {
                                back.db.updateImagePath(stmt, m.elementAt(k));
                            } catch (SQLException ex) {
                                showErrorDialog(ex);
                            }
                        }
                        break;
                    }
                }
            }
            if (!foundArt) {
                l.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            } else if (l.getIcon().getIconHeight() <= 0 || l.getIcon().getIconWidth() <= 0) {
                l.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            }
        }

    }

    /**
     * Clears the artist grid immediately on the calling thread, sorts allMusic by artist, and
     * resets previousLoc so getAlbumArt scans the first folder again. The tiles are built later on
     * the event thread, one per jList1 entry after "(All Artists)". Each tile is a hand-cursor
     * label carrying the artist name as its tooltip, the placeholder icon and the shared mouse
     * adapter. setAllLibraryArtistImages depends on that tooltip and on the label being the
     * panel's only child.
     */
    protected static void createAllLibraryArtistPanels() {
        jPanel3.removeAll();
        previousLoc = "awesome";
        Collections.sort(allMusic, new ArtistComparator());
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                // Starts at 1 to skip the "(All Artists)" entry, which has no tile.
                for (int i = 1; i < jList1.getModel().getSize(); i++) {
                    String s = (String) jList1.getModel().getElementAt(i);
                    JLabel j = new JLabel();
                    j.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    j.setToolTipText(s);
                    j.setSize(100, 100);
                    j.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
                    j.addMouseListener(customMouseAdapter);
                    JPanel jp = new JPanel();
                    jp.setLayout(new BorderLayout());
                    jp.add(j, BorderLayout.PAGE_START);
                    jp.setSize(100, 100);
                    jPanel3.add(jp);
                }
                // Setting the viewport again puts the refilled panel into the scroll pane.
                jScrollPane9.setViewportView(jPanel3);
            }
        });
    }

    /**
     * The album twin of createAllLibraryArtistPanels: it clears jPanel4, sorts allMusic by album,
     * resets previousLoc and queues tile creation for each jList2 entry after "(All Albums)".
     * SetLibraryImages calls this one first, so its sort is overwritten by the artist sort that
     * follows.
     */
    protected static void createAllLibraryAlbumPanels() {
        previousLoc = "awesome";
        jPanel4.removeAll();
        Collections.sort(allMusic, new AlbumComparator());
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                for (int i = 1; i < jList2.getModel().getSize(); i++) {
                    String s = (String) jList2.getModel().getElementAt(i);
                    JLabel j = new JLabel();
                    j.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    j.setSize(100, 100);
                    j.setToolTipText(s);
                    j.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
                    j.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    j.addMouseListener(customMouseAdapter);
                    JPanel jp = new JPanel();
                    jp.setSize(100, 100);
                    jp.setLayout(new BorderLayout());
                    jp.add(j, BorderLayout.PAGE_START);
                    jPanel4.add(jp);
                }
                jScrollPane11.setViewportView(jPanel4);
            }
        });
    }

    /**
     * Applies projectFont to the transport and art-browse buttons, the track info box, the tab
     * pane, the time labels, the three lists, the four tables, the address list and jLabel5. Menus
     * and popup menus keep their own fonts. A null projectFont is passed on unchanged.
     */
    public static void setFont() {
        playButton.setFont(projectFont);
        pauseButton.setFont(projectFont);
        stopButton.setFont(projectFont);
        shuffleButton.setFont(projectFont);
        previousTrackButton.setFont(projectFont);
        nextTrackButton.setFont(projectFont);
        jButton7.setFont(projectFont);
        jButton8.setFont(projectFont);
        currentTrackInfoBox.setFont(projectFont);
        jTabbedPane1.setFont(projectFont);
        jLabel1.setFont(projectFont);
        jLabel2.setFont(projectFont);
        jList1.setFont(projectFont);
        jList2.setFont(projectFont);
        jList3.setFont(projectFont);
        playlistTable.setFont(projectFont);
        currentlyPlayingTable.setFont(projectFont);
        currentlyShowingTable.setFont(projectFont);
        sharedLibraryTable.setFont(projectFont);
        addressList.setFont(projectFont);
        jLabel5.setFont(projectFont);
    }

    /**
     * Uses the same component set as setFont, with fontColor as the foreground.
     */
    public static void setFontColor() {
        playButton.setForeground(fontColor);
        pauseButton.setForeground(fontColor);
        stopButton.setForeground(fontColor);
        shuffleButton.setForeground(fontColor);
        previousTrackButton.setForeground(fontColor);
        nextTrackButton.setForeground(fontColor);
        jButton7.setForeground(fontColor);
        jButton8.setForeground(fontColor);
        currentTrackInfoBox.setForeground(fontColor);
        jTabbedPane1.setForeground(fontColor);
        jLabel1.setForeground(fontColor);
        jLabel2.setForeground(fontColor);
        jList1.setForeground(fontColor);
        jList2.setForeground(fontColor);
        jList3.setForeground(fontColor);
        playlistTable.setForeground(fontColor);
        currentlyPlayingTable.setForeground(fontColor);
        currentlyShowingTable.setForeground(fontColor);
        sharedLibraryTable.setForeground(fontColor);
        addressList.setForeground(fontColor);
        jLabel5.setForeground(fontColor);
    }

    /**
     * Shows the current track's rating icon, indexed by its rating string, and mirrors it on the
     * mini player whenever one has been created, even if it is hidden. Without a current track
     * nothing changes.
     */
    public static void showRating() {
        if (back.currentTrack != null) {
            ratingLabel.setIcon(smileys[Integer.parseInt(back.currentTrack.getRating())]);
            if (mini != null) {
                MiniPlayer.jLabel1.setIcon(smileys[Integer.parseInt(back.currentTrack.getRating())]);
            }
        }
    }

    /**
     * Created once and reused. The default-decoration flag is set before construction because
     * JDialog reads that hint when a dialog is created.
     */
    @Action
    public void showAboutBox() {
        if (aboutBox == null) {
            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
            JDialog.setDefaultLookAndFeelDecorated(true);
            aboutBox = new MusicBoxAboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        MusicBoxApp.getApplication().show(aboutBox);
    }

    /**
     * Toggles between the main frame and the mini player. Showing the mini player hides the main
     * frame and closes any open song splash; hiding it shows the main frame again. The mini player
     * is created on first use and positioned over the main frame.
     */
    public void showMiniPlayer() {
        JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
        JFrame.setDefaultLookAndFeelDecorated(true);
        if (mini == null) {
            mini = new MiniPlayer();
            mini.setLocationRelativeTo(mainFrame);
        }
        if (!mini.isVisible()) {
            if (songSplash != null && songSplash.isVisible()) {
                songSplash.dispose();
            }
            MusicBoxApp.getApplication().show(mini);
            mainFrame.setVisible(false);
        } else {
            mini.setVisible(false);
            mainFrame.setVisible(true);
        }
    }

    /**
     * Created once and reused, like the about box.
     */
    @Action
    public void showDirChooser() {
        if (dirChooser == null) {
            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
            JDialog.setDefaultLookAndFeelDecorated(true);
            dirChooser = new DirChooser(mainFrame);
            dirChooser.setLocationRelativeTo(mainFrame);
        }
        MusicBoxApp.getApplication().show(dirChooser);
    }

    /**
     * Created once; later calls show the same dialog again.
     */
    @Action
    public void showFileChooser() {
        if (fileChooser == null) {
            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
            JDialog.setDefaultLookAndFeelDecorated(true);
            fileChooser = new FileChooser(mainFrame);
            fileChooser.setLocationRelativeTo(mainFrame);
        }
        MusicBoxApp.getApplication().show(fileChooser);
    }

    /**
     * Callable from a non-event thread because the question is queued on the event thread. Yes
     * opens FindFile for the track. No skips to the next track by clicking the Next button, but
     * only if the missing track is still the current one.
     */
    public static void showFileUnavailable(final MusicOutputDesign current) {
        final JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                int r = JOptionPane.showConfirmDialog(mainFrame, "The file " + current.getFilePath() + "/" + current.getTrackTitle() + " could not be located.\nWould you like to locate this file?", "File Not Found", JOptionPane.YES_NO_OPTION);
                if (r == JOptionPane.YES_OPTION) {
                    JDialog findFile = new FindFile(mainFrame, current);
                    findFile.setLocationRelativeTo(mainFrame);
                    MusicBoxApp.getApplication().show(findFile);
                } else {
                    // The runnable is run directly, so the check and the click happen right here
                    // on the event thread. doClick sends the press through customButtonHandler
                    // like a real click.
                    new Runnable() {

                        public void run() {
                            if (current.equals(back.currentTrack)) {
                                nextTrackButton.doClick();
                            }
                        }
                    }.run();
                }
            }
        });


    }

    /**
     * Requires back.currentTrack to be set. When the track has no stored art file (marker
     * "NoImage" or "embedded"), the view opens on the audio file if there are no image search
     * results, or on the results at googleImageLocation otherwise. A track with a stored path
     * opens on that path. The AlbumArt instances are not kept here.
     */
    @Action
    public void showLargeAlbumArtwork() {
        JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
        AlbumArt.setDefaultLookAndFeelDecorated(true);

        if (back.currentTrack.getImagePath().compareTo("NoImage") == 0 || back.currentTrack.getImagePath().compareTo("embedded") == 0) {
            if (back.googleImages.size() == 0) {
                new AlbumArt(mainFrame, new File(back.fFilename));
                return;
            } else {
                new AlbumArt(mainFrame, back.googleImages, googleImageLocation, back.currentTrack.getArtist(), back.currentTrack.getAlbum());
                return;
            }
        } else {
            new AlbumArt(mainFrame, back.currentTrack.getImagePath(), back.currentTrack.getArtist(), back.currentTrack.getAlbum());
        }
    }

    /**
     * While SmallAlbumArt.googleSearched is true, the open popup is kept and no new one appears;
     * the tab and grid handlers below dispose it and clear the flag. Otherwise any visible popup
     * is replaced by a new one titled s at location.
     */
    @Action
    public static void showSmallAlbumArt(ImageIcon i, String s, Point location, JLabel j) {
        if (smallArt != null && smallArt.isVisible() && !SmallAlbumArt.googleSearched) {
            smallArt.dispose();
        }
        if (!SmallAlbumArt.googleSearched) {
            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
            smallArt = new SmallAlbumArt(mainFrame, i, s, j);
            smallArt.setTitle(s);
            smallArt.setLocation(location);
            SmallAlbumArt.setDefaultLookAndFeelDecorated(false);
            MusicBoxApp.getApplication().show(smallArt);
        }
    }

    /**
     * Builds a fresh Preferences window on every call, first disposing one that is still visible.
     */
    public void showPreferences() {
        JFrame.setDefaultLookAndFeelDecorated(true);
        if (pref != null && pref.isVisible()) {
            pref.dispose();
        }
        pref = new Preferences();
        pref.setVisible(true);

    }

    /**
     * Disposes a visible splash right away on the calling thread, then builds the new one on the
     * event thread at (sSXLocation, sSYLocation), the quarter-width, three-quarter-height point
     * computed in the constructor.
     */
    @Action
    public static void showSongSplash(final MusicOutputDesign m) {
        if (songSplash != null && songSplash.isVisible()) {
            songSplash.dispose();
        }
        final JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                songSplash = new SongSplash(mainFrame, m);
                songSplash.setLocation(sSXLocation, sSYLocation);
                SongSplash.setDefaultLookAndFeelDecorated(false);
                MusicBoxApp.getApplication().show(songSplash);
            }
        });
    }

    /**
     * Selected view rows become model rows, which are passed straight through as indices into v.
     * With v = allMusic and the library table this lines up, because the table is filled in
     * allMusic order.
     */
    @Action
    public void showSongInfo(JTable jT, Vector<MusicOutputDesign> v) {
        int location[] = jT.getSelectedRows();
        for (int i = 0; i < location.length; i++) {
            location[i] = jT.convertRowIndexToModel(location[i]);
        }
        JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
        JDialog.setDefaultLookAndFeelDecorated(true);
        songInfo = new SongInfo(mainFrame, v, 0, location);
        songInfo.setLocationRelativeTo(mainFrame);
        MusicBoxApp.getApplication().show(songInfo);
    }

    /**
     * Turns the selected rows into allMusic indices: playlist rows through playList, queue rows
     * through currentlyPlaying, and rows of other tables as plain model rows. Table names are
     * compared without case.
     */
    @Action
    public void showSongInfo(JTable jT) {
        int location[] = jT.getSelectedRows();
        for (int i = 0; i < location.length; i++) {
            //Change the selected row values to the actual value in the model
            location[i] = jT.convertRowIndexToModel(location[i]);

            if (jT.getName().equalsIgnoreCase("playlistTable")) {
                location[i] = playList.elementAt(location[i]).intValue();
            } else if (jT.getName().equalsIgnoreCase("CurrentlyPlayingTable")) {
                location[i] = currentlyPlaying.elementAt(location[i]).intValue();
            }
        }
        // A negative first entry, which a queued shared-library track produces, opens no dialog.
        if (location[0] >= 0) {
            JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
            JDialog.setDefaultLookAndFeelDecorated(true);
            songInfo = new SongInfo(mainFrame, allMusic, 0, location);
            songInfo.setLocationRelativeTo(mainFrame);
            MusicBoxApp.getApplication().show(songInfo);
        }
    }

    /**
     * Does nothing unless the errorMessage preference is true. Errors raised before the
     * constructor loads that preference meet the default false and are dropped. The dialog is
     * created on the event thread, so any thread may report, and each exception gets a new dialog.
     */
    @Action
    public static void showErrorDialog(final Exception ex) {
        if (errorMessage) {
            final JFrame mainFrame = MusicBoxApp.getApplication().getMainFrame();
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    JDialog.setDefaultLookAndFeelDecorated(true);
                    errorDialog = new ErrorDialog(mainFrame, ex);
                    errorDialog.setLocationRelativeTo(mainFrame);
                    MusicBoxApp.getApplication().show(errorDialog);
                }
            });
        }
    }

    /**
     * Replaces the first entry of v1 that describes the same track as m1: same folder and file
     * name, or else same album, artist and title, all compared without case. Only one entry is
     * replaced. The visible table row is found from the mouse position rather than from i, so the
     * pointer is expected to be over the edited row.
     */
    public static void updateVector(Vector<MusicOutputDesign> v1, MusicOutputDesign m1, JTable jT) {
        for (int i = 0; i < v1.size(); i++) {
            if (v1.elementAt(i).getFilePath().compareToIgnoreCase(m1.getFilePath()) == 0 && v1.elementAt(i).getFile().compareToIgnoreCase(m1.getFile()) == 0) {
                v1.setElementAt(m1, i);
                if (jT.isShowing()) {
                    updateTableAtLocation(m1, jT.rowAtPoint(jT.getMousePosition()), jT);
                }
                return;
            } else if (v1.elementAt(i).getAlbum().compareToIgnoreCase(m1.getAlbum()) == 0 && v1.elementAt(i).getArtist().compareToIgnoreCase(m1.getArtist()) == 0 && v1.elementAt(i).getTrackTitle().compareToIgnoreCase(m1.getTrackTitle()) == 0) {
                v1.setElementAt(m1, i);
                if (jT.isShowing()) {
                    updateTableAtLocation(m1, jT.rowAtPoint(jT.getMousePosition()), jT);
                }
                return;
            }

        }
    }

    /**
     * location is a position in v1, a queue or playlist vector whose value there is the allMusic
     * index to overwrite. The same position is then updated as a model row of jT.
     */
    public static void updateVectorAtLocation(Vector<Integer> v1, int location, MusicOutputDesign m1, JTable jT) {
        allMusic.setElementAt(m1, v1.elementAt(location).intValue());
        if (jT.isShowing()) {
            updateTableAtLocation(m1, location, jT);
        }
    }

    /**
     * Wrapping the text in \Q and \E makes characters such as . or ( match literally. index limits
     * the match to one model column; the callers pass 2 for Artist and 3 for Album. Text that
     * itself contains \E ends the quoting early, so "a\E(" leaves "(" as regex syntax. A
     * PatternSyntaxException is reported and null is returned, and a null filter on a
     * TableRowSorter shows every row.
     */
    public static RowFilter<CustomTableModel, Object> regexSearch(String filterText, int index) {
        filterText = "\\Q" + filterText + "\\E";
        RowFilter<CustomTableModel, Object> rf = null;
        //If current expression doesn't parse, don't update
        try {
            rf = CustomRowFilter.regexFilter(filterText, index);
        } catch (java.util.regex.PatternSyntaxException pse) {
            showErrorDialog(pse);
        }
        return rf;
    }

    /**
     * Applies the same quoting as the column version, without a column restriction; the search
     * field uses it for whichever table its tab shows.
     */
    public static RowFilter<CustomTableModel, Object> regexSearch(String filterText) {
        filterText = "\\Q" + filterText + "\\E";
        RowFilter<CustomTableModel, Object> rf = null;
        //If current expression doesn't parse, don't update
        try {
            rf = CustomRowFilter.regexFilter(filterText);
        } catch (java.util.regex.PatternSyntaxException pse) {
            showErrorDialog(pse);
        }
        return rf;
    }

    /**
     * Writes m's seven display values into model row location, finding each column by name. The
     * rating cell receives the smiley icon indexed by the rating.
     */
    public static void updateTableAtLocation(MusicOutputDesign m, int location, JTable jT) {
        final CustomTableModel ctm = (CustomTableModel) jT.getModel();
        // Columns are located by name in the model, whatever order the view shows them in.
        ctm.setValueAt(m.getTrackNumber(), location, ctm.findColumn(columnNames[0]));
        ctm.setValueAt(m.getTrackTitle(), location, ctm.findColumn(columnNames[1]));
        ctm.setValueAt(m.getArtist(), location, ctm.findColumn(columnNames[2]));
        ctm.setValueAt(m.getAlbum(), location, ctm.findColumn(columnNames[3]));
        ctm.setValueAt(m.getTrackLength(), location, ctm.findColumn(columnNames[4]));
        ctm.setValueAt(m.getPlayCount(), location, ctm.findColumn(columnNames[5]));
        ctm.setValueAt(smileys[Integer.parseInt(m.getRating())], location, ctm.findColumn(columnNames[6]));
        // fireTableDataChanged is sent on the event thread; from another thread the call waits
        // there until it has run.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        ctm.fireTableDataChanged();
                    }
                });
            } catch (InterruptedException ex) {
                showErrorDialog(ex);
            } catch (InvocationTargetException ex) {
                showErrorDialog(ex);
            }
        } else {
            ctm.fireTableDataChanged();
        }
    }

    /**
     * When the queue is empty it is filled first from the library table: the selected rows, or
     * every visible row if none is selected, converted to model rows and taken as allMusic
     * indices. A new Backend is then built and started on every call, and the controls switch to
     * the playing state. The view is added as the worker's progress listener here and removed in
     * stop.
     */
    public void play() {
        playing = true;
        back.cont = true;
        if (currentlyPlaying.size() == 0) {
            if (currentlyShowingTable.getSelectedRowCount() == 0) {
                // selectAll selects rows as the view shows them, so an active search filter limits
                // what gets queued.
                currentlyShowingTable.selectAll();
            }
            int[] locations = currentlyShowingTable.getSelectedRows();
            for (int i = 0; i < locations.length; i++) {
                locations[i] = currentlyShowingTable.convertRowIndexToModel(locations[i]);
            }
            for (int i = 0; i < locations.length; i++) {
                currentlyPlaying.add(locations[i]);
            }
            back.calculatePlaylistTime();
            currentlyShowingTable.clearSelection();
            // The table's name "CurrentlyPlayingTable" makes populateTableModel treat these values
            // as allMusic indices.
            populateTableModel(currentlyPlayingTable, locations);
        }
        back = new Backend();
        back.setMusicBoxView(p);
        back.start();
        pauseButton.setEnabled(true);
        stopButton.setEnabled(true);
        shuffleButton.setEnabled(true);
        nextTrackButton.setEnabled(true);
        if (mini != null && mini.isVisible()) {
            MiniPlayer.jButton3.setEnabled(true);
        }
        playButton.setEnabled(false);
        // Paired with the removal in stop, so progress reaches the bar only between play and stop.
        task.addPropertyChangeListener(p);
    }

    /**
     * Toggles: the first call suspends the Backend thread and sets pause, and the next call
     * resumes it and clears pause. stop() also clears the flag.
     */
    public static void pause() throws InterruptedException {
        if (!pause) {
            back.suspend();
            pause = true;
            return;
        } else if (pause) {
            back.resume();
            pause = false;
            return;
        }
    }

    /**
     * Ends playback. It clears the flags, stops the scrolling text and the Backend, then drains,
     * stops and closes the audio line if one exists; drain waits until the data already written to
     * the line has played. Any play request held by the socket listener is cleared, progress stops
     * reaching the bar, and only Play stays enabled.
     */
    public void stop() {
        playing = false;
        pause = false;
        back.sT.stop();
        back.stop();
        if (back.line != null) {
            back.line.drain();
            back.line.stop();
            back.line.close();
        }
        if (socketListener != null) {
            socketListener.setObjectToPlay(null);
        }
        task.removePropertyChangeListener(p);
        playButton.setEnabled(true);
        pauseButton.setEnabled(false);
        stopButton.setEnabled(false);
        shuffleButton.setEnabled(false);
        previousTrackButton.setEnabled(false);
        nextTrackButton.setEnabled(false);
        if (mini != null && mini.isVisible()) {
            MiniPlayer.jButton1.setEnabled(false);
            MiniPlayer.jButton3.setEnabled(false);
        }
    }

    /**
     * Stops, lets the Backend reorder through shuffle(), and starts again with a new Backend.
     */
    public void shuffle() {
        stop();
        back.shuffle();
        play();
    }

    /**
     * Shows the next search result in albumArtLabel and updates the browse buttons: jButton8 steps
     * back and is disabled at index 0, and jButton7 steps forward. Reaching the last result of a
     * page requests the next page, moving the offset by 21 and resetting the index to 0. For
     * example, with offset 0 and 21 results, moving to index 20 requests offset 21.
     */
    public void nextGoogleImage() {
        googleImageLocation++;
        try {
            ImageIcon icon = new ImageIcon(new URL(back.googleImages.elementAt(googleImageLocation)));
            albumArtLabel.setIcon(new ImageIcon(icon.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));

        } catch (MalformedURLException ex1) {
            albumArtLabel.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            showErrorDialog(ex1);
        }

        if (googleImageLocation == 0) {
            jButton8.setEnabled(false);
        } else {
            jButton8.setEnabled(true);
        }
        if (googleImageLocation < back.googleImages.size() - 1) {
            jButton7.setEnabled(true);
        } else {
            //We have run out of images, so we need to get the next twenty-one
            imageResults = imageResults + 21;
            googleImageLocation = 0;
            String start = "&sa=N&start=" + imageResults + "&ndsp=21";
            back.googleImageSearch(googleSearch, start);
        }
    }

    /**
     * Steps back one result. At index 0 on the first page, jButton8 is disabled. On a later page
     * the offset drops by 21, the previous page is requested and the index is set to 19; for
     * example, offset 42 becomes 21. jButton7 stays enabled while a later result exists in the
     * current list.
     */
    public void previousGoogleImage() {
        googleImageLocation--;
        try {
            ImageIcon icon = new ImageIcon(new URL(back.googleImages.elementAt(googleImageLocation)));
            albumArtLabel.setIcon(new ImageIcon(icon.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));

        } catch (MalformedURLException ex1) {
            albumArtLabel.setIcon(new ImageIcon(noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            showErrorDialog(ex1);
        }
        if (googleImageLocation == 0) {
            if (imageResults == 0) {
                jButton8.setEnabled(false);
            } else {
                imageResults = imageResults - 21;
                googleImageLocation = 19;
                String start = "&sa=N&start=" + imageResults + "&ndsp=21";
                back.googleImageSearch(googleSearch, start);
            }

        } else {
            jButton8.setEnabled(true);
        }
        if (googleImageLocation < back.googleImages.size() - 1) {
            jButton7.setEnabled(true);
        } else {
            jButton7.setEnabled(false);
        }
    }

    /**
     * Advances the shared queue position. Passing the last entry wraps to 0 and leaves playback
     * stopped: a 3-entry queue at position 2 moves to 3, is reset to 0, and nothing plays.
     */
    public void next() {
        stop();
        back.currentLocation++;
        if (back.currentLocation == currentlyPlaying.size()) {
            back.currentLocation = 0;
            return;
        } else {
            play();
        }
    }

    /**
     * Stops, moves the queue position back by one and plays from there.
     */
    public void previous() {
        stop();
        back.currentLocation--;
        play();
    }

    public static void fin() {
    }

    /**
     * Keeps the first entry, such as "(All Artists)", pinned on top and sorts the rest
     * case-insensitively, so ["(All Artists)", "b", "A"] becomes ["(All Artists)", "A", "b"]. The
     * model is changed in place and returned. It must hold at least one entry, because remove(0)
     * throws on an empty model.
     */
    public static DefaultListModel sortListModel(DefaultListModel dlm) {
        ArrayList<String> temp = new ArrayList<String>(dlm.size());
        String first = (String) dlm.remove(0);
        for (int i = 0; i < dlm.size(); i++) {
            temp.add((String) dlm.elementAt(i));
        }
        Collections.sort(temp, String.CASE_INSENSITIVE_ORDER);
        dlm.clear();
        dlm.addElement(first);
        for (int i = 0; i < temp.size(); i++) {
            dlm.addElement(temp.get(i));
        }
        return dlm;
    }

    /**
     * Reads playlist names from the database and shows underscores as spaces, undoing the
     * replacement that createNewPlayList makes. A name typed with an underscore therefore also
     * shows with a space. On a database error an empty vector is returned.
     */
    public static Vector<String> getAllPlayLists() {
        Vector<String> temp = new Vector<String>();
        try {
            Statement stmt = back.db.getConnection().createStatement();
            temp = back.db.playLists(stmt);
            stmt.close();
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        for (int i = 0; i < temp.size(); i++) {
            if (temp.elementAt(i).contains("_")) {
                String s = temp.elementAt(i).replace("_", " ");
                temp.setElementAt(s, i);
            }
        }
        return temp;
    }

    /**
     * temp alternates folder and file name and is consumed two entries at a time, so it must hold
     * an even count. Each pair becomes a full path with forward slashes and is looked up in a copy
     * of allMusic sorted by full file name. A hit adds a table row and adds the track's allMusic
     * index to playList. The hit is then removed from the copy, so a file listed twice is added
     * once; a path with no match is skipped.
     */
    private void findAllTracks(Vector<String> temp) {
        Vector<MusicOutputDesign> all = (Vector) allMusic.clone();
        Collections.sort(all, new FullFileNameComparator());
        while (!temp.isEmpty()) {
            String filePath = temp.remove(0);
            filePath = filePath.replace("\\", "/");
            filePath = filePath + "/" + temp.remove(0);
            int loc = 0;
            while (loc != -1) {
                // The inner loop makes at most one successful pass, since a hit sets loc back to
                // -1.
                loc = binarySearchFullFileName(all, filePath, 0, all.size());
                if (loc != -1) {
                    MusicOutputDesign m = all.remove(loc);
                    populateTableModel(((CustomTableModel) playlistTable.getModel()), m);
                    // m is the same object as in allMusic, because cloning a Vector copies
                    // references, not elements. indexOf therefore finds its position unless an
                    // earlier entry is equal to it.
                    playList.add(allMusic.indexOf(m));
                    loc = -1;
                }
            }
        }
    }

    /**
     * Recursive search over the inclusive range low to high for a case-insensitive match of path +
     * "/" + file, with backslashes in the stored path turned into slashes. Callers pass high =
     * size, so the mid >= size guard stops the search past the end. For 4 entries and a value
     * above all of them, mid goes 2, 3, then 4, which returns -1. The vector must be ordered
     * consistently with this comparison.
     */
    private int binarySearchFullFileName(Vector<MusicOutputDesign> v, String value, int low, int high) {
        int mid = 0;
        if (high < low) {
            return -1;
        }
        mid = (high + low) / 2;
        if (mid >= v.size()) {
            return -1;
        } else {
            String filePath = v.elementAt(mid).getFilePath().replace("\\", "/") + "/" + v.elementAt(mid).getFile();
            if (filePath.compareToIgnoreCase(value) > 0) {
                return binarySearchFullFileName(v, value, low, mid - 1);
            } else if (filePath.compareToIgnoreCase(value) < 0) {
                return binarySearchFullFileName(v, value, mid + 1, high);
            } else {
                return mid;
            }
        }
    }

    private static int binarySearchFilePath(Vector<MusicOutputDesign> v, String value, int low, int high, String flag) {
        int mid = 0;
        if (high < low) {
            return -1;
        }
        mid = (high + low) / 2;
        if (mid >= v.size()) {
            return -1;
        } else {
            String filePath = v.elementAt(mid).getFilePath().replace("\\", "/");
            if (filePath.compareToIgnoreCase(value) > 0) {
                return binarySearchFilePath(v, value, low, mid - 1, flag);
            } else if (filePath.compareToIgnoreCase(value) < 0) {
                return binarySearchFilePath(v, value, mid + 1, high, flag);
            } else {
                return mid;
            }
        }
    }

    private int binarySearchFile(Vector<MusicOutputDesign> v, String value, int low, int high) {
        int mid = 0;
        if (high < low) {
            return -1;
        }
        mid = (high + low) / 2;
        if (mid >= v.size()) {
            return -1;
        } else {
            String file = v.elementAt(mid).getFile();
            if (file.compareToIgnoreCase(value) > 0) {
                return binarySearchFile(v, value, low, mid - 1);
            } else if (file.compareToIgnoreCase(value) < 0) {
                return binarySearchFile(v, value, mid + 1, high);
            } else {
                return mid;
            }
        }
    }

    /**
     * Deletes the selected rows from the stored playlist, then reloads it from the database.
     * playList and the table are cleared first because findAllTracks appends to them. Rows map to
     * tracks through playList, whose entries are allMusic indices.
     */
    private void removeSongFromPlayList() {
        int[] location = playlistTable.getSelectedRows();
        for (int i = 0; i < location.length; i++) {
            location[i] = playlistTable.convertRowIndexToModel(location[i]);
        }
        String name = (String) jList3.getSelectedValue();
        Vector<String> temp = new Vector<String>();
        try {
            Statement stmt = back.db.getConnection().createStatement();
            for (int i = 0; i < location.length; i++) {
                // Each selected track is removed from the stored playlist by its folder and file
                // name; jList3's selected value is passed as the playlist name.
                back.db.deleteSongFromPlaylist(stmt, name, allMusic.elementAt(playList.elementAt(location[i])).getFilePath(), allMusic.elementAt(playList.elementAt(location[i])).getFile());
            }
            // The remaining entries come back as folder and file pairs for findAllTracks.
            temp = back.db.listPlayList(stmt, name);
            stmt.close();
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        playList.clear();
        ((CustomTableModel) playlistTable.getModel()).setRowCount(0);
        findAllTracks(temp);
    }

    /**
     * Case-insensitive exact match on the artist, returned in allMusic order; s must not be null.
     */
    protected static Vector<MusicOutputDesign> getAllInstancesOfArtist(String s) {
        Vector<MusicOutputDesign> m = new Vector<MusicOutputDesign>();
        for (int i = 0; i < allMusic.size(); i++) {
            if (s.compareToIgnoreCase(allMusic.elementAt(i).getArtist()) == 0) {
                m.add(allMusic.elementAt(i));
            }
        }
        return m;
    }

    /**
     * Album counterpart of getAllInstancesOfArtist, used by the album tile pass.
     */
    protected static Vector<MusicOutputDesign> getAllInstancesOfAlbum(String s) {
        Vector<MusicOutputDesign> m = new Vector<MusicOutputDesign>();
        for (int i = 0; i < allMusic.size(); i++) {
            if (s.compareToIgnoreCase(allMusic.elementAt(i).getAlbum()) == 0) {
                m.add(allMusic.elementAt(i));
            }
        }
        return m;
    }

    /**
     * Once executeTask starts it, runs in the background for the rest of the session. Every second
     * it computes the elapsed seconds of the current track, shows them as text on jLabel1 and on
     * the mini player, and publishes the share of trackLength as progress from 0 to 100. For the
     * listed formats the time comes from the audio line's position plus timeSkipped; for other
     * files the worker counts ticks itself.
     */
    class Task extends SwingWorker<Void, Void> {

        /**
         * Main task. Executed in background thread.
         */
        @Override
        public Void doInBackground() {

            int progress = 0;
            //Initialize progress property.
            setProgress(progress);

            int i = 0;

            while (true) {
                // Sleep for up to one second.
                try {
                    // An interrupt only cuts one sleep short; the loop has no exit.
                    Thread.sleep(1000);
                } catch (InterruptedException ignore) {
                }

                double d = 0;

                // The extension test chooses the time source. The name is lower-cased first, so
                // "SONG.MP3" counts.
                if (back.fFilename.toLowerCase().endsWith(".ogg") || back.fFilename.toLowerCase().endsWith(".mp3") || back.fFilename.toLowerCase().endsWith(".wav") || back.fFilename.toLowerCase().endsWith(".aifc") || back.fFilename.toLowerCase().endsWith(".aiff") || back.fFilename.toLowerCase().endsWith(".aif") || back.fFilename.toLowerCase().endsWith(".au") || back.fFilename.toLowerCase().endsWith(".ape") || back.fFilename.toLowerCase().endsWith(".flac")) {
                    try {

                        DatatypeFactory df = DatatypeFactory.newInstance();
                        // Whole seconds: the microsecond position is divided with long arithmetic
                        // before timeSkipped is added. For example, 65,400,000 microseconds with
                        // 30.0 seconds skipped gives 95.0.
                        d = back.line.getMicrosecondPosition() / 1000000 + timeSkipped;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss");
                        // The same time in milliseconds, as an XML Duration whose fields supply
                        // the parts. 65,400 plus 30,000 ms is 1 minute 35 seconds, shown as
                        // "01:35"; days and hours appear only when non-zero.
                        Duration d1 = df.newDuration(back.line.getMicrosecondPosition() / 1000 + (int) timeSkipped * 1000);
                        String totalTime = new String();
                        if (d1.getDays() > 0) {
                            totalTime += d1.getDays() + ":";
                        }
                        if (d1.getHours() > 0) {
                            if (d1.getHours() % 24 > 9) {
                                totalTime += d1.getHours() % 24 + ":";
                            } else {
                                totalTime += "0" + d1.getHours() % 24 + ":";
                            }
                        }
                        if (d1.getMinutes() > 0) {
                            if (d1.getMinutes() % 60 > 9) {
                                totalTime += d1.getMinutes() % 60 + ":";
                            } else {
                                totalTime += "0" + d1.getMinutes() % 60 + ":";
                            }
                        } else {
                            totalTime += "00:";
                        }
                        if (d1.getSeconds() > 0) {
                            if (d1.getSeconds() % 60 > 9) {
                                totalTime += d1.getSeconds() % 60;
                            } else {
                                totalTime += "0" + d1.getSeconds() % 60;
                            }
                        } else {
                            totalTime += "00";
                        }
                        jLabel1.setText(totalTime);
                        if (mini != null && mini.isVisible()) {
                            MiniPlayer.jSlider1.setToolTipText(totalTime);
                            MiniPlayer.jLabel2.setText(totalTime);
                        }
                    } catch (DatatypeConfigurationException ex) {
                        showErrorDialog(ex);
                    }
                } else {
                    // Counts one second per tick since the worker started, then splits the total
                    // into minutes and seconds. For example, 90 seconds is 1.5 minutes, giving 1
                    // minute and 0.5 × 60 = 30 seconds, shown as "01:30".
                    i++;
                    d = i + timeSkipped;
                    double seconds = d;
                    seconds /= 60;
                    int minutes = (int) seconds;
                    seconds -= minutes;
                    seconds *= 60;

                    String elapsedTime = new String();
                    if (seconds < 10) {
                        if (minutes < 10) {
                            elapsedTime = "0" + minutes + ":0" + (int) seconds;
                        } else {
                            elapsedTime = minutes + ":0" + (int) seconds;
                        }
                    } else {
                        if (minutes < 10) {
                            elapsedTime = "0" + minutes + ":" + (int) seconds;
                        } else {
                            elapsedTime = minutes + ":" + (int) seconds;
                        }
                    }

                    jLabel1.setText(elapsedTime);
                    if (mini != null && mini.isVisible()) {
                        MiniPlayer.jSlider1.setToolTipText(elapsedTime);
                        MiniPlayer.jLabel2.setText(elapsedTime);
                    }
                }

                // Percentage of the track: 95 seconds of a 190-second track gives 50. With
                // trackLength 0 the quotient is infinite, which the cap below turns into 100, or
                // NaN, which the int cast turns into 0.
                d /= trackLength;
                d *= 100;

                progress = (int) d;
                if (progress > 100) {
                    progress = 100;
                }

                // setProgress accepts only 0 to 100. SwingWorker delivers the resulting "progress"
                // change to listeners on the event thread, where propertyChange moves the bar.
                setProgress(Math.min(progress, 100));
            }
        }
    }

    public void actionPerformed(ActionEvent evt) {
    }

    /**
     * True only while the playing flag is set and the worker has reported progress above zero;
     * executeTask starts the worker only when this is false.
     */
    public static boolean isPlaying() {
        if (playing == true && task.getProgress() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows an activated link inside the editor pane and adds style rules for 12-point text,
     * left-aligned body text and underlined blue links. If the page fails to load, the pane falls
     * back to doc when it is set, or else reloads its start page; the original error is reported
     * either way.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        try {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                jEditorPane1.setPage(e.getURL());
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("BODY { font-size: 12pt; text-align: left;}");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("P { font-size: 12pt; }");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("A { font-size: 12pt;"
                        + "text-decoration:underline; "
                        + "color:blue; "
                        + "}");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("LI { font-size: 12pt; }");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("DIV { font-size: 12pt; }");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("SPAN { font-size: 12pt; }");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("TD { font-size: 12pt; }");
                ((HTMLDocument) jEditorPane1.getDocument()).getStyleSheet().addRule("TH { font-size: 12pt; }");
            }
        } catch (IOException ex) {
            if (doc != null) {
                jEditorPane1.setDocument(doc);
            } else {
                try {
                    jEditorPane1.setPage("http://www.wikipedia.org");
                } catch (IOException ex1) {
                    showErrorDialog(ex1);
                }
            }
            showErrorDialog(ex);
        }
    }

    /**
     * Copies the worker's progress to the progress bar and, when the mini player is open, to its
     * slider. Other property names are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress".equals(evt.getPropertyName())) {
            int progress = task.getProgress();
            jProgressBar1.setValue(progress);
            if (mini != null && mini.isVisible()) {
                MiniPlayer.jSlider1.setValue(progress);
            }
        }
    }

    /**
     * Removes the selected queue rows from the queue and from the table, then finds the current
     * track's new position and recomputes the total time. Subtracting i accounts for earlier
     * removals and is correct when the model rows come in ascending order. For example, rows 1 and
     * 3 of [a, b, c, d] remove b at 1, then d at 3 - 1 = 2, leaving [a, c].
     */
    public static void removeFromCurrentlyPlaying() {
        int[] locations = currentlyPlayingTable.getSelectedRows();
        for (int i = 0; i < locations.length; i++) {
            locations[i] = currentlyPlayingTable.convertRowIndexToModel(locations[i]);
        }
        for (int i = 0; i < locations.length; i++) {
            // Table rows beyond the queue size are removed from the table but remove no queue
            // entry. Entries go by position, so a track queued twice loses only the selected row.
            if (locations[i] - i < currentlyPlaying.size()) {
                currentlyPlaying.remove(locations[i] - i);
            }
            ((CustomTableModel) currentlyPlayingTable.getModel()).removeRow(locations[i] - i);
        }
        // Decodes each entry: k >= 0 is allMusic[k] and k < 0 is sharedLibrary[-(k + 1)], so -1 is
        // entry 0 and -3 is entry 2. If the current track was removed, no entry matches and
        // currentLocation keeps its old value.
        for (int j = 0; j < currentlyPlaying.size(); j++) {
            int k = currentlyPlaying.elementAt(j);
            if ((k >= 0 ? allMusic.elementAt(k) : sharedLibrary.elementAt((k + 1) * -1)).equals(back.currentTrack)) {
                back.currentLocation = j;
                break;
            }
        }
        back.calculatePlaylistTime();
    }

    /**
     * Rebuilds the in-memory library from every row of the music table, turning the integer
     * columns track number, play count and rating into strings. The vector is cleared in place, so
     * every holder of allMusic sees the new contents, and the order is whatever the query returns.
     * On a database error the vector keeps the rows read before the failure.
     */
    public static void getAllMusic() {
        allMusic.clear();

        ResultSet rs = null;
        try {
            Statement stmt = back.db.getConnection().createStatement();
            // The statement comes from back.db's connection, but the query goes through the
            // separate db instance. Closing the statement below also closes this result set.
            rs = db.list(stmt, "*");
            while (rs.next()) {
                MusicOutputDesign m = new MusicOutputDesign();
                m.setFilePath(rs.getString("filePath"));
                m.setFile(rs.getString("file"));
                m.setTrackNumber("" + rs.getInt("trackNumber"));
                m.setTrackTitle(rs.getString("trackTitle"));
                m.setArtist(rs.getString("artist"));
                m.setAlbum(rs.getString("album"));
                m.setTrackLength(rs.getString("trackLength"));
                m.setPlayCount("" + rs.getInt("playCount"));
                m.setRating("" + rs.getInt("rating"));
                m.setImagePath(rs.getString("imagePath"));
                m.setId(rs.getString("ID"));
                allMusic.add(m);
            }
            stmt.close();
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
    }

    /**
     * Reloads allMusic, then refills the library table and the artist and album lists from it; the
     * table shows every row again, as the lists do.
     */
    public static void refreshLibrary() {
        getAllMusic();
        ((CustomTableModel) currentlyShowingTable.getModel()).removeAllRows();
        populateTableModel((CustomTableModel) currentlyShowingTable.getModel());
        // Both list rebuilds run as instance methods through p. Passing the "All" values fills
        // each list with every album and every artist.
        p.getAlbumsByArtist("(All Artists)");
        p.getArtistByAlbum("(All Albums)");
        ((TableRowSorter<CustomTableModel>) currentlyShowingTable.getRowSorter()).setRowFilter(null);
    }

    /**
     * Appends one track as a row. The columns are created on first use, named by columnNames, and
     * every populateTableModel overload writes the cells in that same order.
     */
    public static void populateTableModel(CustomTableModel ctm, MusicOutputDesign m) {

        if (ctm.getColumnCount() == 0) {
            for (int i = 0; i < columnNames.length; i++) {
                ctm.addColumn(columnNames[i]);
            }
        }

        ctm.addRow(new Object[]{m.getTrackNumber(), m.getTrackTitle(), m.getArtist(), m.getAlbum(), m.getTrackLength(), m.getPlayCount(), smileys[Integer.parseInt(m.getRating())]});

    }

    /**
     * Appends every allMusic entry in order, so on a freshly emptied model row i holds allMusic
     * index i. play, showSongInfo and appendToPlayList rely on this to map library rows to tracks.
     */
    public static CustomTableModel populateTableModel(CustomTableModel ctm) {

        if (ctm.getColumnCount() == 0) {
            for (int i = 0; i < columnNames.length; i++) {
                ctm.addColumn(columnNames[i]);
            }
        }
        for (int i = 0; i < allMusic.size(); i++) {
            MusicOutputDesign mod = allMusic.elementAt(i);
            ctm.addRow(new Object[]{mod.getTrackNumber(), mod.getTrackTitle(), mod.getArtist(), mod.getAlbum(), mod.getTrackLength(), mod.getPlayCount(), smileys[Integer.parseInt(mod.getRating())]});

        }
        return ctm;
    }

    /**
     * v holds queue codes: non-negative values index allMusic, and a negative value k indexes
     * sharedLibrary at -(k + 1).
     */
    public static void populateTableModel(CustomTableModel ctm, Vector<Integer> v) {

        if (ctm.getColumnCount() == 0) {
            for (int i = 0; i < columnNames.length; i++) {
                ctm.addColumn(columnNames[i]);
            }
        }
        for (int i = 0; i < v.size(); i++) {
            MusicOutputDesign mod;
            if (v.elementAt(i) >= 0) {
                mod = allMusic.elementAt(v.elementAt(i));
            } else {
                mod = sharedLibrary.elementAt((v.elementAt(i) + 1) * -1);
            }
            ctm.addRow(new Object[]{mod.getTrackNumber(), mod.getTrackTitle(), mod.getArtist(), mod.getAlbum(), mod.getTrackLength(), mod.getPlayCount(), smileys[Integer.parseInt(mod.getRating())]});

        }
    }

    /**
     * locations are positions in v, and the values stored there must be allMusic indices. Only
     * those rows are appended.
     */
    public static void populateTableModel(CustomTableModel ctm, Vector<Integer> v, int[] locations) {
        if (ctm.getColumnCount() == 0) {
            for (int i = 0; i < columnNames.length; i++) {
                ctm.addColumn(columnNames[i]);
            }
        }
        for (int i = 0; i < locations.length; i++) {
            MusicOutputDesign mod = allMusic.elementAt(v.elementAt(locations[i]));
            ctm.addRow(new Object[]{mod.getTrackNumber(), mod.getTrackTitle(), mod.getArtist(), mod.getAlbum(), mod.getTrackLength(), mod.getPlayCount(), smileys[Integer.parseInt(mod.getRating())]});
        }
    }

    /**
     * What a location means depends on the table's name, compared without case: a position in
     * playList for "playlistTable", a queue code for "CurrentlyPlayingTable", a negative
     * shared-library code for "sharedLibraryTable", and an allMusic index otherwise. Rows are
     * appended to the existing model, which is returned.
     */
    public static CustomTableModel populateTableModel(JTable jT, int[] locations) {
        CustomTableModel ctm = (CustomTableModel) jT.getModel();
        if (ctm.getColumnCount() == 0) {
            for (int i = 0; i < columnNames.length; i++) {
                ctm.addColumn(columnNames[i]);
            }
        }
        for (int i = 0; i < locations.length; i++) {
            MusicOutputDesign mod;
            if (jT.getName().equalsIgnoreCase("playlistTable")) {
                mod = allMusic.elementAt(playList.elementAt(locations[i]));
            } else if (jT.getName().equalsIgnoreCase("CurrentlyPlayingTable")) {
                if (locations[i] >= 0) {
                    mod = allMusic.elementAt(locations[i]);
                } else {
                    mod = sharedLibrary.elementAt((locations[i] + 1) * -1);
                }
            } else if (jT.getName().equalsIgnoreCase("sharedLibraryTable")) {
                mod = sharedLibrary.elementAt((locations[i] + 1) * -1);
            } else {
                mod = allMusic.elementAt(locations[i]);
            }
            ctm.addRow(new Object[]{mod.getTrackNumber(), mod.getTrackTitle(), mod.getArtist(), mod.getAlbum(), mod.getTrackLength(), mod.getPlayCount(), smileys[Integer.parseInt(mod.getRating())]});
        }
        return ctm;
    }

    /**
     * Queues the selected rows of the library or shared-library table, appends them to the queue
     * table, then starts playback if nothing is playing. Shared-library rows are encoded as -(row
     * + 1): model row 0 becomes -1 and row 4 becomes -5. Library rows stay as model rows, which
     * equal allMusic indices.
     */
    public void appendToPlayList(Vector<MusicOutputDesign> v, JTable jT) {
        int[] location = jT.getSelectedRows();
        String name = jT.getName();
        for (int i = 0; i < location.length; i++) {
            location[i] = jT.convertRowIndexToModel(location[i]);
            if (name.equals("sharedLibraryTable")) {
                location[i] = (location[i] + 1) * -1;
                currentlyPlaying.add(location[i]);
            } else {
                currentlyPlaying.add(location[i]);
            }
        }
        // The encoded locations are used again to append just these rows, and setModel receives
        // the same model back.
        currentlyPlayingTable.setModel(populateTableModel(currentlyPlayingTable, location));
        back.calculatePlaylistTime();
        if (playing == false) {
            play();
        }
        jT.clearSelection();
    }

    /**
     * Queues the selected playlist rows. Each model row is looked up in v, normally playList, to
     * get an allMusic index; indexOf returns that same index unless an earlier allMusic entry is
     * equal to the track.
     */
    public void appendToPlayList(Vector<Integer> v, JTable jT, boolean flag) {
        int[] location = jT.getSelectedRows();
        for (int i = 0; i < location.length; i++) {
            location[i] = jT.convertRowIndexToModel(location[i]);
            currentlyPlaying.add(allMusic.indexOf(allMusic.elementAt(v.elementAt(location[i]))));
        }
        populateTableModel(((CustomTableModel) currentlyPlayingTable.getModel()), v, location);
        back.calculatePlaylistTime();
        if (playing == false) {
            play();
        }
        jT.clearSelection();
    }

    /**
     * Appends whole tracks, looked up by allMusic.indexOf, and rebuilds the queue table from the
     * full queue rather than appending rows. The change is announced on the event thread, and if
     * nothing is playing, playback starts through a Play button click.
     */
    public static void appendToPlayList(Vector<MusicOutputDesign> v) {
        for (int i = 0; i < v.size(); i++) {
            currentlyPlaying.add(allMusic.indexOf(v.elementAt(i)));
        }
        ((CustomTableModel) currentlyPlayingTable.getModel()).removeAllRows();
        populateTableModel((CustomTableModel) currentlyPlayingTable.getModel(), currentlyPlaying);
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {

                    public void run() {
                        ((CustomTableModel) currentlyPlayingTable.getModel()).fireTableDataChanged();
                    }
                });
            } catch (InterruptedException ex) {
                showErrorDialog(ex);
            } catch (InvocationTargetException ex) {
                showErrorDialog(ex);
            }
        } else {
            ((CustomTableModel) currentlyPlayingTable.getModel()).fireTableDataChanged();
        }
        back.calculatePlaylistTime();
        if (playing == false) {
            playButton.doClick();
        }
    }

    /**
     * Binds jSlider1 to the system output volume. The speaker port is used when supported,
     * otherwise line out, so only one port is tried. On that port a VOLUME control is preferred
     * over MASTER_GAIN, and the slider gets a FloatControlBoundedRangeModel over it, tick spacings
     * and a tooltip showing its value. It returns false when the port lacks both controls, when
     * neither port exists, or when the line is unavailable; initComponents then removes the
     * slider.
     */
    private static boolean bindVolumeSlider() {
        if (AudioSystem.isLineSupported(Port.Info.SPEAKER)) {
            Port speakerLine;

            try {
                speakerLine = (Port) AudioSystem.getLine(Port.Info.SPEAKER);
                speakerLine.open();

                if (speakerLine.isControlSupported(FloatControl.Type.VOLUME)) {
                    FloatControl volumeControl =
                            (FloatControl) speakerLine.getControl(FloatControl.Type.VOLUME);
                    FloatControlBoundedRangeModel model =
                            new FloatControlBoundedRangeModel(volumeControl);
                    jSlider1.setModel(model);
                    jSlider1.setOrientation(JSlider.HORIZONTAL);
                    jSlider1.setName("slider");
                    jSlider1.setToolTipText("Volume: " + jSlider1.getValue() + "%");
                    setTickSpacings(jSlider1);
                    jScrollPane7.setViewportView(jSlider1);
                    return true;
                } else if (speakerLine.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                    FloatControl volumeControl =
                            (FloatControl) speakerLine.getControl(FloatControl.Type.MASTER_GAIN);
                    FloatControlBoundedRangeModel model =
                            new FloatControlBoundedRangeModel(volumeControl);
                    jSlider1.setModel(model);
                    jSlider1.setOrientation(JSlider.HORIZONTAL);
                    jSlider1.setName("slider");
                    jSlider1.setToolTipText("Volume: " + jSlider1.getValue() + "%");
                    setTickSpacings(jSlider1);
                    jScrollPane7.setViewportView(jSlider1);
                    return true;
                } else {
                    return false;
                }
            } catch (LineUnavailableException ex) {
                showErrorDialog(ex);
                return false;
            }

        } else if (AudioSystem.isLineSupported(Port.Info.LINE_OUT)) {
            Port speakerLine;

            try {
                speakerLine = (Port) AudioSystem.getLine(Port.Info.LINE_OUT);
                speakerLine.open();

                if (speakerLine.isControlSupported(FloatControl.Type.VOLUME)) {
                    FloatControl volumeControl =
                            (FloatControl) speakerLine.getControl(FloatControl.Type.VOLUME);
                    FloatControlBoundedRangeModel model =
                            new FloatControlBoundedRangeModel(volumeControl);
                    jSlider1.setModel(model);
                    jSlider1.setOrientation(JSlider.HORIZONTAL);
                    jSlider1.setName("slider");
                    jSlider1.setToolTipText("Volume: " + jSlider1.getValue() + "%");
                    setTickSpacings(jSlider1);
                    jScrollPane7.setViewportView(jSlider1);
                    return true;
                } else if (speakerLine.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
                    FloatControl volumeControl =
                            (FloatControl) speakerLine.getControl(FloatControl.Type.MASTER_GAIN);
                    FloatControlBoundedRangeModel model =
                            new FloatControlBoundedRangeModel(volumeControl);
                    jSlider1.setModel(model);
                    jSlider1.setOrientation(JSlider.HORIZONTAL);
                    jSlider1.setName("slider");
                    jSlider1.setToolTipText("Volume: " + jSlider1.getValue() + "%");
                    setTickSpacings(jSlider1);
                    jScrollPane7.setViewportView(jSlider1);
                    return true;
                } else {
                    return false;
                }
            } catch (LineUnavailableException ex) {
                showErrorDialog(ex);
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Picks tick spacing from the slider's range: under 10, major 1; under 50, major 5 and minor
     * 1; under 100, major 10 and minor 5; under 200, major 20 and minor 5; under 500, major 50 and
     * minor 10; otherwise major 100. A 0 to 100 slider has range 100, so it gets 20 and 5. Ticks
     * are painted only once tick painting is enabled, which this method does not do.
     */
    public static void setTickSpacings(JSlider slider) {
        int nRange = slider.getMaximum() - slider.getMinimum();
        if (nRange < 10) {
            slider.setMajorTickSpacing(1);
        } else if (nRange < 50) {
            slider.setMajorTickSpacing(5);
            slider.setMinorTickSpacing(1);
        } else if (nRange < 100) {
            slider.setMajorTickSpacing(10);
            slider.setMinorTickSpacing(5);
        } else if (nRange < 200) {
            slider.setMajorTickSpacing(20);
            slider.setMinorTickSpacing(5);
        } else if (nRange < 500) {
            slider.setMajorTickSpacing(50);
            slider.setMinorTickSpacing(10);
        } else {
            slider.setMajorTickSpacing(100);
        }
    }

    /**
     * Rebuilds jList2 with "(All Albums)" followed by the albums of artist, or of every track when
     * artist is "(All Artists)". The artist match ignores case, but the duplicate check does not.
     * The default String order is case-sensitive: upper case sorts before lower case, so "Zoo"
     * comes before "abc", and "(All Albums)" precedes names starting with a digit or letter.
     * Replacing the model clears the list's selection.
     */
    private void getAlbumsByArtist(String artist) {
        Vector<String> aList = new Vector<String>();
        aList.add("(All Albums)");
        for (int i = 0; i < allMusic.size(); i++) {
            if ((allMusic.elementAt(i).getArtist().equalsIgnoreCase(artist) || artist.equalsIgnoreCase("(All Artists)")) && !aList.contains(allMusic.elementAt(i).getAlbum())) {
                aList.add(allMusic.elementAt(i).getAlbum());
            }
        }
        Collections.sort(aList);
        DefaultListModel dlm = new DefaultListModel();
        for (int i = 0; i < aList.size(); i++) {
            dlm.addElement(aList.elementAt(i));
        }
        jList2.setModel(dlm);
    }

    /**
     * Artist counterpart of getAlbumsByArtist, rebuilding jList1 from the tracks of album, or of
     * all albums.
     */
    private void getArtistByAlbum(String album) {
        Vector<String> aList = new Vector<String>();
        aList.add("(All Artists)");
        for (int i = 0; i < allMusic.size(); i++) {
            if ((allMusic.elementAt(i).getAlbum().equalsIgnoreCase(album) || album.equalsIgnoreCase("(All Albums)")) && !aList.contains(allMusic.elementAt(i).getArtist())) {
                aList.add(allMusic.elementAt(i).getArtist());
            }
        }
        Collections.sort(aList);
        DefaultListModel dlm = new DefaultListModel();
        for (int i = 0; i < aList.size(); i++) {
            dlm.addElement(aList.elementAt(i));
        }
        jList1.setModel(dlm);
    }

    private Vector<MusicOutputDesign> getTracksFromAlbum(String album) {
        Vector<MusicOutputDesign> temp = new Vector<MusicOutputDesign>();
        for (int i = 0; i < allMusic.size(); i++) {
            if (allMusic.elementAt(i).getAlbum().compareToIgnoreCase(album) == 0) {
                temp.add(allMusic.elementAt(i));
            }
        }
        return temp;
    }

    /**
     * Asks for a name and, unless the prompt is cancelled or left empty, stores it with spaces
     * turned into underscores through addToPlayListTable and createTable. Both "Add song to
     * playlist" submenus and jList3 are then rebuilt from the database. jMenu2 items add the
     * selected library rows, jMenu3 items add the selected queue rows, and each item passes its
     * own text as the playlist name.
     */
    private void createNewPlayList() {
        String name = JOptionPane.showInputDialog("What would you like to name your new playlist?", "");
        if (name != null && name.length() != 0) {
            try {
                if (name.contains(" ")) {
                    name = name.replace(" ", "_");
                }
                Statement stmt = back.db.getConnection().createStatement();
                back.db.addToPlayListTable(stmt, name);
                back.db.createTable(stmt, name);
                stmt.close();
            } catch (SQLException ex) {
                showErrorDialog(ex);
            }
            Vector<String> pL = MusicBoxView.getAllPlayLists();
            DefaultListModel dlm2 = new DefaultListModel();
            jMenu2.removeAll();
            jMenu3.removeAll();
            for (int i = 0; i < pL.size(); i++) {
                dlm2.addElement(pL.elementAt(i));
                final JMenuItem jmi = new JMenuItem(pL.elementAt(i));
                jmi.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        addSongsToPlaylist(jmi.getText(), currentlyShowingTable, MusicBoxView.allMusic);
                    }
                });
                MusicBoxView.jMenu2.add(jmi);
                final JMenuItem jmi1 = new JMenuItem(pL.elementAt(i));
                jmi1.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        addSongsToPlaylist(jmi1.getText(), currentlyPlayingTable, MusicBoxView.allMusic);
                    }
                });
                MusicBoxView.jMenu3.add(jmi1);
            }
            pL.clear();
            jList3.setModel(dlm2);
        }
    }

    /**
     * Deletes the playlist's entry and its table, removes the matching items from both submenus,
     * then rebuilds jList3. The items are removed at jList3's selected index, which lines up while
     * the submenus and jList3 hold the playlists in the same order, as the loops that build them
     * from one getAllPlayLists result give.
     */
    private void deletePlaylist(String name) {
        try {
            //If the playlist has a space in its name, we have to change it to "_" instead of " "
            if (name.contains(" ")) {
                name = name.replace(" ", "_");
            }
            Statement stmt = back.db.getConnection().createStatement();
            back.db.deleteFromPlaylistTable(stmt, name);
            back.db.deleteEntirePlaylist(stmt, name);
            MusicBoxView.jMenu2.remove(jList3.getSelectedIndex());
            MusicBoxView.jMenu3.remove(jList3.getSelectedIndex());
            stmt.close();
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        Vector<String> pL = MusicBoxView.getAllPlayLists();
        DefaultListModel dlm2 = new DefaultListModel();
        for (int i = 0; i < pL.size(); i++) {
            dlm2.addElement(pL.elementAt(i));
        }
        pL.clear();
        jList3.setModel(dlm2);
    }

    /**
     * Spaces become underscores to match the stored name. Selected rows are converted to model
     * indices and used as indices into v; queue rows first map through currentlyPlaying.
     */
    public static void addSongsToPlaylist(String name, JTable jT, Vector<MusicOutputDesign> v) {
        try {
            //If the playlist has a space in its name, we have to change it to "_" instead of " "
            if (name.contains(" ")) {
                name = name.replace(" ", "_");
            }
            // View rows become model rows. Queue rows are then turned into allMusic indices
            // through currentlyPlaying, while rows of other tables are used directly as indices
            // into v.
            int[] locations = jT.getSelectedRows();
            for (int i = 0; i < locations.length; i++) {
                locations[i] = jT.convertRowIndexToModel(locations[i]);
                if (jT.getName().equalsIgnoreCase("CurrentlyPlayingTable")) {
                    locations[i] = currentlyPlaying.elementAt(locations[i]).intValue();
                }
            }
            Statement stmt = back.db.getConnection().createStatement();
            for (int i = 0; i < locations.length; i++) {
                // Each track is stored by folder and file name, the same pair that findAllTracks
                // reads back.
                back.db.addToPlayList(stmt, name, v.elementAt(locations[i]).getFilePath(), v.elementAt(locations[i]).getFile());
            }
            stmt.close();
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
    }

    public SocketListener getSocketListener() {
        return socketListener;
    }

    /**
     * The address-list index whose library was last requested; -1 until the first request.
     */
    public int getAddressListPreviousSelection() {
        return previousSelection;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        // <editor-fold defaultstate="collapsed" desc="Generated Code">
        mainPanel = new javax.swing.JPanel();
        playButton = new javax.swing.JButton();
        pauseButton = new javax.swing.JButton();
        stopButton = new javax.swing.JButton();
        jProgressBar1 = new javax.swing.JProgressBar();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane8 = new javax.swing.JScrollPane();
        // The album list holds "(All Albums)" first, then the distinct album values from the
        // database, sorted further down by sortListModel.
        dlm1 = new DefaultListModel();
        dlm1.addElement("(All Albums)");
        try {
            Object[] albums = db.selectDistinct(db.getConnection().createStatement(), "album");
            for (Object o : albums) {
                dlm1.addElement(o);
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        jList2 = new javax.swing.JList();
        jScrollPane10 = new javax.swing.JScrollPane();
        // The artist list is built the same way, under "(All Artists)".
        DefaultListModel dlm = new DefaultListModel();
        dlm.addElement("(All Artists)");
        try {
            Object[] array = db.selectDistinct(db.getConnection().createStatement(), "artist");
            for (Object o : array) {
                dlm.addElement(o);
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        jList1 = new javax.swing.JList();
        jScrollPane6 = new javax.swing.JScrollPane();
        CustomTableModel ctm = new CustomTableModel();
        // The library table's model is filled from allMusic at build time, so its rows follow
        // allMusic order.
        currentlyShowingTable = new CustomTable(populateTableModel(ctm));
        jScrollPane3 = new javax.swing.JScrollPane();
        CustomTableModel ctm1 = new CustomTableModel();
        // The queue table starts empty; a populateTableModel overload adds its columns on the
        // first fill.
        currentlyPlayingTable = new CustomTable(ctm1);
        jScrollPane5 = new javax.swing.JScrollPane();
        jEditorPane1 = new javax.swing.JEditorPane();
        jPanel2 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        // Two submenus share the same title: jMenu2 goes into the library popup and jMenu3 into
        // the queue popup. createNewPlayList and deletePlaylist keep both in step with jList3.
        jMenu2 = new JMenu("Add song to playlist");

        jMenu3 = new JMenu("Add song to playlist");

        Vector<String> pL = getAllPlayLists();
        DefaultListModel dlm2 = new DefaultListModel();
        for (int i = 0; i < pL.size(); i++) {
            dlm2.addElement(pL.elementAt(i));
            // Each item reads its own text when clicked, so it always passes the name it shows.
            final JMenuItem jmi = new JMenuItem(pL.elementAt(i));
            jmi.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    addSongsToPlaylist(jmi.getText(), currentlyShowingTable, MusicBoxView.allMusic);
                }
            });
            MusicBoxView.jMenu2.add(jmi);
            final JMenuItem jmi1 = new JMenuItem(pL.elementAt(i));
            jmi1.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent evt) {
                    addSongsToPlaylist(jmi1.getText(), currentlyPlayingTable, MusicBoxView.allMusic);
                }
            });
            MusicBoxView.jMenu3.add(jmi1);
        }
        pL.clear();
        jList3 = new javax.swing.JList();
        jScrollPane4 = new javax.swing.JScrollPane();
        CustomTableModel ctm2 = new CustomTableModel();
        playlistTable = new CustomTable(ctm2);
        jTabbedPane2 = new javax.swing.JTabbedPane();
        jScrollPane9 = new javax.swing.JScrollPane();
        jPanel3 = new javax.swing.JPanel();
        jScrollPane11 = new javax.swing.JScrollPane();
        jPanel4 = new javax.swing.JPanel();
        jPanel5 = new javax.swing.JPanel();
        jScrollPane13 = new javax.swing.JScrollPane();
        addressList = new javax.swing.JList();
        jScrollPane15 = new javax.swing.JScrollPane();
        CustomTableModel m = new CustomTableModel();
        sharedLibraryTable = new CustomTable(m);
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        albumArtLabel = new javax.swing.JLabel();
        shuffleButton = new javax.swing.JButton();
        jScrollPane7 = new javax.swing.JScrollPane();
        jSlider1 = new javax.swing.JSlider();
        previousTrackButton = new javax.swing.JButton();
        nextTrackButton = new javax.swing.JButton();
        ratingLabel = new javax.swing.JLabel();
        jButton7 = new javax.swing.JButton();
        jButton8 = new javax.swing.JButton();
        searchTextField = new javax.swing.JTextField();
        jScrollPane2 = new javax.swing.JScrollPane();
        currentTrackInfoBox = new javax.swing.JTextArea();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem8 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        jMenu1 = new javax.swing.JMenu();
        jMenuItem6 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem9 = new javax.swing.JMenuItem();
        jMenuItem7 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        statusPanel = new javax.swing.JPanel();
        javax.swing.JSeparator statusPanelSeparator = new javax.swing.JSeparator();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        PlayingPopupMenu = new javax.swing.JPopupMenu();
        ShowingPopupMenu = new javax.swing.JPopupMenu();
        jPopupMenu3 = new javax.swing.JPopupMenu();
        PlaylistPopupMenu = new javax.swing.JPopupMenu();
        SharedLibraryPopupMenu = new JPopupMenu();

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                mainPanelComponentResized(evt);
            }
        });

        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(MusicBoxApp.class).getContext().getResourceMap(MusicBoxView.class);
        playButton.setText(resourceMap.getString("playButton.text")); // NOI18N
        playButton.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        playButton.setName("playButton"); // NOI18N

        pauseButton.setText(resourceMap.getString("pauseButton.text")); // NOI18N
        pauseButton.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        pauseButton.setName("pauseButton"); // NOI18N

        stopButton.setText(resourceMap.getString("stopButton.text")); // NOI18N
        stopButton.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        stopButton.setName("stopButton"); // NOI18N

        jProgressBar1.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jProgressBar1.setName("jProgressBar1"); // NOI18N
        jProgressBar1.setStringPainted(true);
        jProgressBar1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                jProgressBar1MouseDragged(evt);
            }
        });

        jTabbedPane1.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        jTabbedPane1.setAutoscrolls(true);
        jTabbedPane1.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jTabbedPane1.setMinimumSize(new java.awt.Dimension(100, 100));
        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        jTabbedPane1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTabbedPane1MouseClicked(evt);
            }
        });

        jPanel1.setName("jPanel1"); // NOI18N

        jScrollPane8.setName("jScrollPane8"); // NOI18N

        dlm1 = sortListModel(dlm1);
        jList2.setModel(dlm1);
        jList2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList2.setName("jList2"); // NOI18N
        jScrollPane8.setViewportView(jList2);

        // Selecting an album narrows the artist list and filters the library table on column 3,
        // Album; "(All Albums)" restores both lists and filters with empty text. In that branch
        // getAlbumsByArtist replaces this list's own model, which clears the selection and calls
        // this listener again with index -1, so the guard below ends that nested call.
        jList2.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                if (jList2.getSelectedIndex() != -1) {
                    String album = (String) jList2.getSelectedValue();
                    if (album != null) {
                        if (album.compareTo("(All Albums)") == 0) {
                            getArtistByAlbum(album);
                            getAlbumsByArtist("(All Artists)");
                            album = "";
                        }
                        if (!album.equals("")) {
                            getArtistByAlbum(album);
                        }
                        RowFilter<CustomTableModel, Object> rf = regexSearch(album, 3);
                        ((TableRowSorter<CustomTableModel>) currentlyShowingTable.getRowSorter()).setRowFilter(rf);
                    }
                }
            }
        });

        jScrollPane10.setName("jScrollPane10"); // NOI18N

        dlm = sortListModel(dlm);
        jList1.setModel(dlm);
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList1.setName("jList1"); // NOI18N
        jScrollPane10.setViewportView(jList1);

        // Artist counterpart of the album listener, filtering column 2, Artist. The nested call
        // caused by replacing this list's own model arrives with a null value and stops at the
        // first check.
        jList1.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                String artist = (String) jList1.getSelectedValue();
                if (artist != null && !artist.equals("")) {
                    if (artist.compareToIgnoreCase("(All Artists)") == 0) {
                        getAlbumsByArtist(artist);
                        getArtistByAlbum("(All Albums)");
                        artist = "";
                    }
                    if (!artist.equals("")) {
                        getAlbumsByArtist(artist);
                    }
                    RowFilter<CustomTableModel, Object> rf = regexSearch(artist, 2);
                    ((TableRowSorter<CustomTableModel>) currentlyShowingTable.getRowSorter()).setRowFilter(rf);
                }
            }
        });

        jScrollPane6.setName("jScrollPane6"); // NOI18N

        // The second name replaces the first.
        currentlyShowingTable.setName("CurrentlyShowing"); // NOI18N
        currentlyShowingTable.setFillsViewportHeight(true);
        currentlyShowingTable.setName("CurrentlyShowingTable"); // NOI18N
        currentlyShowingTable.setRowMargin(0);
        currentlyShowingTable.setFont(projectFont);
        jScrollPane6.setViewportView(currentlyShowingTable);

        currentlyShowingTable.setRowHeight(16);
        // Custom comparators order the track number, artist and album columns, each found by
        // column name.
        TableRowSorter<CustomTableModel> sorter = new TableRowSorter<CustomTableModel>(ctm);
        sorter.setComparator(ctm.findColumn("Track Number"), new TrackNumberStringComparator());
        sorter.setComparator(ctm.findColumn("Artist"), new ArtistStringComparator());
        sorter.setComparator(ctm.findColumn("Album"), new AlbumStringComparator());
        // CustomTableHeader sets these two columns' sort keys; the header's own toggle, which runs
        // after it once the look and feel is installed again, would flip them.
        sorter.setSortable(ctm.findColumn("Artist"), false);
        sorter.setSortable(ctm.findColumn("Album"), false);

        currentlyShowingTable.setRowSorter(sorter);
        currentlyShowingTable.addKeyListener(ctl);
        currentlyShowingTable.addMouseListener(ctl);
        currentlyShowingTable.addMouseMotionListener(ctl);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane10, javax.swing.GroupLayout.DEFAULT_SIZE, 308, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 325, Short.MAX_VALUE))
            .addComponent(jScrollPane6, javax.swing.GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane8, javax.swing.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                    .addComponent(jScrollPane10, javax.swing.GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane6, javax.swing.GroupLayout.DEFAULT_SIZE, 355, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(resourceMap.getString("jPanel1.TabConstraints.tabTitle"), jPanel1); // NOI18N

        jScrollPane3.setName("jScrollPane3"); // NOI18N

        currentlyPlayingTable.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        currentlyPlayingTable.setName("CurrentlyPlayingTable"); // NOI18N
        jScrollPane3.setViewportView(currentlyPlayingTable);

        currentlyPlayingTable.setRowHeight(16);
        TableRowSorter<CustomTableModel> sorter1 = new TableRowSorter<CustomTableModel>(ctm1);
        currentlyPlayingTable.setRowSorter(sorter1);
        currentlyPlayingTable.addKeyListener(ctl);
        currentlyPlayingTable.addMouseListener(ctl);
        currentlyPlayingTable.addMouseMotionListener(ctl);

        jTabbedPane1.addTab(resourceMap.getString("jScrollPane3.TabConstraints.tabTitle"), jScrollPane3); // NOI18N

        jScrollPane5.setAutoscrolls(true);
        jScrollPane5.setName("jScrollPane5"); // NOI18N

        jEditorPane1.setContentType(resourceMap.getString("jEditorPane1.contentType")); // NOI18N
        jEditorPane1.setEditable(false);
        jEditorPane1.setFont(resourceMap.getFont("jEditorPane1.font")); // NOI18N
        jEditorPane1.setName("jEditorPane1"); // NOI18N
        jScrollPane5.setViewportView(jEditorPane1);

        jEditorPane1.addHyperlinkListener(this);
	// The start page loads only when there is an internet connection, queued on the event thread.
	if(internetConnection){
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        jEditorPane1.setPage("http://www.wikipedia.org");
                    } catch (Exception ex4) {
                        showErrorDialog(ex4);
                    }
                }
            });
        }

        jTabbedPane1.addTab(resourceMap.getString("jScrollPane5.TabConstraints.tabTitle"), jScrollPane5); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jList3.setModel(dlm2);
        jList3.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList3.setName("jList3"); // NOI18N
        jScrollPane1.setViewportView(jList3);

        // Selecting a playlist reloads playlistTable and playList from the database, but only when
        // its name differs from previousList, compared without case, so reselecting the open list
        // does nothing.
        jList3.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                if (jList3.getSelectedIndex() >= 0) {
                    String name = (String) jList3.getSelectedValue();
                    if (previousList.compareToIgnoreCase(name) != 0) {
                        ((CustomTableModel) playlistTable.getModel()).setRowCount(0);
                        // Both are cleared first because findAllTracks only appends.
                        playList.clear();
                        previousList = name;
                        Vector<String> temp = new Vector<String>();
                        try {
                            Statement stmt = back.db.getConnection().createStatement();
                            temp = back.db.listPlayList(stmt, name);
                            stmt.close();
                        } catch (SQLException ex) {
                            showErrorDialog(ex);
                        }
                        findAllTracks(temp);
                        temp = null;
                    }
                }
            }
        });
        // A right click on the list opens the menu for creating and deleting playlists.
        jList3.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                    jPopupMenu3.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        jScrollPane4.setName("jScrollPane4"); // NOI18N

        playlistTable.setName("playlistTable"); // NOI18N
        jScrollPane4.setViewportView(playlistTable);

        playlistTable.setRowHeight(16);
        TableRowSorter<CustomTableModel> sorter2 = new TableRowSorter<CustomTableModel>(ctm2);
        playlistTable.setRowSorter(sorter2);
        playlistTable.addKeyListener(ctl);
        playlistTable.addMouseListener(ctl);
        playlistTable.addMouseMotionListener(ctl);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 313, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(326, Short.MAX_VALUE))
            .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane4, javax.swing.GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        jTabbedPane2.setTabLayoutPolicy(javax.swing.JTabbedPane.SCROLL_TAB_LAYOUT);
        jTabbedPane2.setTabPlacement(javax.swing.JTabbedPane.LEFT);
        jTabbedPane2.setName("jTabbedPane2"); // NOI18N
        jTabbedPane2.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTabbedPane2MouseClicked(evt);
            }
        });

        jScrollPane9.setName("jScrollPane9"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
                jPanel3AncestorMoved(evt);
            }
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        // Replaced at once by the next layout.
        jPanel3.setLayout(new java.awt.GridLayout(1, 0));
        // A GridLayout with a non-zero row count ignores the column count. For example, 21 list
        // entries give 21 / 4 = 5 rows, and the 20 tiles then form 4 columns. Fewer than 4 entries
        // give 0 rows, in which case the 4 columns apply. The size is taken from the list as it is
        // built here.
        jPanel3.setLayout(new java.awt.GridLayout(jList1.getModel().getSize() / 4, 4));
        // Fills the tile grids and their art 3000 ms from now, on the timer's own thread.
        new Timer().schedule(new SetLibraryImages(), 3000);
        jScrollPane9.setViewportView(jPanel3);

        jTabbedPane2.addTab(resourceMap.getString("jScrollPane9.TabConstraints.tabTitle"), jScrollPane9); // NOI18N

        jScrollPane11.setName("jScrollPane11"); // NOI18N

        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
                jPanel4AncestorMoved(evt);
            }
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 686, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 500, Short.MAX_VALUE)
        );

        jScrollPane11.setViewportView(jPanel4);
        // The same grid rule applies to the album tiles, sized from jList2.
        jPanel4.setLayout(new java.awt.GridLayout(jList2.getModel().getSize() / 4, 4));

        jTabbedPane2.addTab(resourceMap.getString("jScrollPane11.TabConstraints.tabTitle"), jScrollPane11); // NOI18N

        jTabbedPane1.addTab(resourceMap.getString("jTabbedPane2.TabConstraints.tabTitle"), jTabbedPane2); // NOI18N

        jPanel5.setName("jPanel5"); // NOI18N

        jScrollPane13.setName("jScrollPane13"); // NOI18N

        addressList.setModel(new javax.swing.DefaultListModel());
        addressList.setName("addressList"); // NOI18N
        jScrollPane13.setViewportView(addressList);

        // Choosing a different address clears the shared-library table and sends a "GetLibrary"
        // SocketObject, carrying this machine's address and the chosen one, through the socket
        // listener's stream. It needs an open connection, since it reads socket and
        // socketListener.
        addressList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                if (addressList.getSelectedIndex() >= 0 && addressList.getSelectedIndex() != previousSelection) {
                    previousSelection = addressList.getSelectedIndex();
                    ((CustomTableModel) sharedLibraryTable.getModel()).removeAllRows();
                    SocketObject so = new SocketObject(null, "GetLibrary", "N/A", socket.getLocalAddress().getHostAddress(), (String) addressList.getSelectedValue(), null);
                    try {
                        socketListener.getObjectOutputStream().writeObject(so);
                        socketListener.getObjectOutputStream().flush();
                    } catch (IOException ex) {
                        showErrorDialog(ex);
                    }

                }
            }
        });

        jScrollPane15.setName("jScrollPane15"); // NOI18N

        sharedLibraryTable.setName("sharedLibraryTable"); // NOI18N
        jScrollPane15.setViewportView(sharedLibraryTable);

        sharedLibraryTable.setRowHeight(16);
        TableRowSorter<CustomTableModel> sorter3 = new TableRowSorter<CustomTableModel>(m);
        sharedLibraryTable.setRowSorter(sorter3);
        // The shared-library table gets mouse handling only, with no key listener.
        sharedLibraryTable.addMouseListener(ctl);
        sharedLibraryTable.addMouseMotionListener(ctl);

        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane15, javax.swing.GroupLayout.DEFAULT_SIZE, 639, Short.MAX_VALUE)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(jScrollPane13, javax.swing.GroupLayout.PREFERRED_SIZE, 321, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(jScrollPane13, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(11, 11, 11)
                .addComponent(jScrollPane15, javax.swing.GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab(resourceMap.getString("jPanel5.TabConstraints.tabTitle"), jPanel5); // NOI18N

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel1.setOpaque(true);

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setMaximumSize(new java.awt.Dimension(22, 14));
        jLabel2.setMinimumSize(new java.awt.Dimension(22, 14));
        jLabel2.setName("jLabel2"); // NOI18N
        jLabel2.setPreferredSize(new java.awt.Dimension(22, 14));

        albumArtLabel.setText(resourceMap.getString("albumArtLabel.text")); // NOI18N
        albumArtLabel.setToolTipText(resourceMap.getString("albumArtLabel.toolTipText")); // NOI18N
        albumArtLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        albumArtLabel.setName("albumArtLabel"); // NOI18N

        shuffleButton.setText(resourceMap.getString("shuffleButton.text")); // NOI18N
        shuffleButton.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        shuffleButton.setName("shuffleButton"); // NOI18N

        jScrollPane7.setBorder(null);
        jScrollPane7.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane7.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane7.setName("jScrollPane7"); // NOI18N

        jSlider1.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jSlider1.setName("jSlider1"); // NOI18N
        jSlider1.setPreferredSize(new java.awt.Dimension(100, 25));
        jScrollPane7.setViewportView(jSlider1);
        // Without a usable mixer control, the slider is taken out of its scroll pane.
        boolean foundMixer = bindVolumeSlider();
        if (!foundMixer) {
            jScrollPane7.setViewportView(null);
        } else {
            jScrollPane7.setViewportBorder(null);
        }

        previousTrackButton.setText(resourceMap.getString("previousTrackButton.text")); // NOI18N
        previousTrackButton.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        previousTrackButton.setName("previousTrackButton"); // NOI18N

        nextTrackButton.setText(resourceMap.getString("nextTrackButton.text")); // NOI18N
        nextTrackButton.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        nextTrackButton.setName("nextTrackButton"); // NOI18N

        ratingLabel.setIcon(resourceMap.getIcon("ratingLabel.icon")); // NOI18N
        ratingLabel.setText(resourceMap.getString("ratingLabel.text")); // NOI18N
        ratingLabel.setToolTipText(resourceMap.getString("ratingLabel.toolTipText")); // NOI18N
        ratingLabel.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        ratingLabel.setName("ratingLabel"); // NOI18N

        jButton7.setText(resourceMap.getString("jButton7.text")); // NOI18N
        jButton7.setToolTipText(resourceMap.getString("jButton7.toolTipText")); // NOI18N
        jButton7.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jButton7.setName("jButton7"); // NOI18N

        jButton8.setText(resourceMap.getString("jButton8.text")); // NOI18N
        jButton8.setToolTipText(resourceMap.getString("jButton8.toolTipText")); // NOI18N
        jButton8.setCursor(new java.awt.Cursor(java.awt.Cursor.CROSSHAIR_CURSOR));
        jButton8.setName("jButton8"); // NOI18N

        searchTextField.setText(resourceMap.getString("searchTextField.text")); // NOI18N
        searchTextField.setToolTipText(resourceMap.getString("searchTextField.toolTipText")); // NOI18N
        searchTextField.setName("searchTextField"); // NOI18N
        searchTextField.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                searchTextFieldMouseClicked(evt);
            }
        });

        jScrollPane2.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane2.setName("jScrollPane2"); // NOI18N

        currentTrackInfoBox.setColumns(20);
        currentTrackInfoBox.setEditable(false);
        currentTrackInfoBox.setRows(3);
        currentTrackInfoBox.setAutoscrolls(false);
        currentTrackInfoBox.setDoubleBuffered(true);
        currentTrackInfoBox.setName("currentTrackInfoBox"); // NOI18N
        jScrollPane2.setViewportView(currentTrackInfoBox);

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGap(10, 10, 10)
                        .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 644, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane7, javax.swing.GroupLayout.PREFERRED_SIZE, 99, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGap(17, 17, 17)
                                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(playButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(stopButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(pauseButton, javax.swing.GroupLayout.Alignment.LEADING))))
                        .addGap(18, 18, 18)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(previousTrackButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(nextTrackButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 109, Short.MAX_VALUE)
                                .addComponent(shuffleButton))
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE))
                        .addGap(26, 26, 26)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addComponent(ratingLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(albumArtLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
                                    .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                        .addComponent(jButton7, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jButton8, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                        .addGap(27, 27, 27))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jProgressBar1, javax.swing.GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(16, 16, 16))))
        );
        mainPanelLayout.setVerticalGroup(
            mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(mainPanelLayout.createSequentialGroup()
                .addGap(14, 14, 14)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, 81, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(playButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(pauseButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(stopButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(shuffleButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(nextTrackButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(previousTrackButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane7, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addGroup(mainPanelLayout.createSequentialGroup()
                        .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(mainPanelLayout.createSequentialGroup()
                                .addComponent(jButton7, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jButton8, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE)
                                .addComponent(searchTextField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(albumArtLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(ratingLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addComponent(jProgressBar1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 545, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The transport and browse buttons all report to customButtonHandler; all except Play
        // start disabled.
        playButton.addActionListener(customButtonHandler);

        pauseButton.setEnabled(false);
        pauseButton.addActionListener(customButtonHandler);

        stopButton.setEnabled(false);
        stopButton.addActionListener(customButtonHandler);

        jProgressBar1.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                try {
                    // Seeks to the clicked point. The x fraction sets timeSkipped in seconds and a
                    // target position in fileLength units at whole-percent steps. For example, x =
                    // 100 on a 400-pixel bar, with a 200-second track and fileLength 8,000,000,
                    // gives 0.25, timeSkipped 50, doSeek = toSkip = 2,000,000 and changed = 25.
                    finalPercent = (double) e.getX() / jProgressBar1.getWidth();
                    double f = finalPercent * 100;
                    timeSkipped = finalPercent * trackLength;
                    long finalP = (long) f;
                    //Calculate the new position in the stream to skip to
                    long newPos = Math.round(back.fileLength * finalP / 100);
                    back.doSeek = newPos;
                    back.toSkip = newPos;
                    changed = (int) f;
                } catch (Exception ex) {
                    showErrorDialog(ex);

                }
            }
        });

        // A left click opens the large art view for the current track.
        albumArtLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    showLargeAlbumArtwork();
                }
            }
        });

        shuffleButton.setEnabled(false);
        shuffleButton.addActionListener(customButtonHandler);

        previousTrackButton.setEnabled(false);
        previousTrackButton.addActionListener(customButtonHandler);

        nextTrackButton.setEnabled(false);
        nextTrackButton.addActionListener(customButtonHandler);

        ratingLabel.addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseMoved(MouseEvent e) {
                // Hovering previews a rating by fifths of the label's width. For example, x = 0.5
                // falls in (0.4, 0.6] and shows three smileys, both on the label and in column 6,
                // Rating, of the queue row at back.currentLocation. A rating of zero cannot be
                // chosen with the mouse.
                double x = (double) e.getX() / ratingLabel.getWidth();
                if (x <= .2) {
                    ratingLabel.setIcon(oneSmile);
                    if (!currentlyPlaying.isEmpty()) {
                        currentlyPlayingTable.getModel().setValueAt(oneSmile, back.currentLocation, 6);
                    }
                } else if (x > .2 && x <= .4) {
                    ratingLabel.setIcon(twoSmiles);
                    if (!currentlyPlaying.isEmpty()) {
                        currentlyPlayingTable.getModel().setValueAt(twoSmiles, back.currentLocation, 6);
                    }
                } else if (x > .4 && x <= .6) {
                    ratingLabel.setIcon(threeSmiles);
                    if (!currentlyPlaying.isEmpty()) {
                        currentlyPlayingTable.getModel().setValueAt(threeSmiles, back.currentLocation, 6);
                    }
                } else if (x > .6 && x <= .8) {
                    ratingLabel.setIcon(fourSmiles);
                    if (!currentlyPlaying.isEmpty()) {
                        currentlyPlayingTable.getModel().setValueAt(fourSmiles, back.currentLocation, 6);
                    }
                } else if (x > .8 && x <= 1) {
                    ratingLabel.setIcon(fiveSmiles);
                    if (!currentlyPlaying.isEmpty()) {
                        currentlyPlayingTable.getModel().setValueAt(fiveSmiles, back.currentLocation, 6);
                    }
                }
            }

        });

        ratingLabel.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click stores the rating for the same fifth, from 1 to 5, through
                // back.updateRating, and showRating then redraws it.
                double x = (double) e.getX() / ratingLabel.getWidth();
                if (x <= .2) {
                    back.updateRating(back.currentTrack, 1);
                    showRating();
                } else if (x > .2 && x <= .4) {
                    back.updateRating(back.currentTrack, 2);
                    showRating();
                } else if (x > .4 && x <= .6) {
                    back.updateRating(back.currentTrack, 3);
                    showRating();
                } else if (x > .6 && x <= .8) {
                    back.updateRating(back.currentTrack, 4);
                    showRating();
                } else if (x > .8 && x <= 1) {
                    back.updateRating(back.currentTrack, 5);
                    showRating();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (!currentlyPlaying.isEmpty()) {
                    // Leaving the label restores the stored rating in the queue row and on the
                    // label, undoing the hover preview.
                    currentlyPlayingTable.getModel().setValueAt(smileys[Integer.parseInt(back.currentTrack.getRating())], back.currentLocation, 6);
                }
                showRating();
            }

        });

        // nextGoogleImage and previousGoogleImage use jButton7 as the forward control and jButton8
        // as the back control.
        jButton7.setEnabled(false);
        jButton7.addActionListener(customButtonHandler);

        jButton8.setEnabled(false);
        jButton8.addActionListener(customButtonHandler);

        // On keyReleased the field already holds the typed or deleted character.
        searchTextField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(KeyEvent e) {
                // Filters the table on the selected tab, by tab order: 0 is the library, 1 the
                // queue, 3 the playlist and 5 the shared library; tabs 2 and 4 have no table. The
                // library keeps its sorter and comparators, while the other three get a new sorter
                // on each key release, which drops any sort order set on them.
                String filterText = searchTextField.getText();
                RowFilter<CustomTableModel, Object> rf = regexSearch(filterText);
                if (jTabbedPane1.getSelectedIndex() == 0) {
                    ((TableRowSorter<CustomTableModel>) currentlyShowingTable.getRowSorter()).setRowFilter(rf);
                } else if (jTabbedPane1.getSelectedIndex() == 1) {
                    TableRowSorter<CustomTableModel> sorter = new TableRowSorter<CustomTableModel>((CustomTableModel) currentlyPlayingTable.getModel());
                    sorter.setRowFilter(rf);
                    currentlyPlayingTable.setRowSorter(sorter);
                } else if (jTabbedPane1.getSelectedIndex() == 3) {
                    TableRowSorter<CustomTableModel> sorter = new TableRowSorter<CustomTableModel>((CustomTableModel) playlistTable.getModel());
                    sorter.setRowFilter(rf);
                    playlistTable.setRowSorter(sorter);
                } else if (jTabbedPane1.getSelectedIndex() == 5) {
                    TableRowSorter<CustomTableModel> sorter = new TableRowSorter<CustomTableModel>((CustomTableModel) sharedLibraryTable.getModel());
                    sorter.setRowFilter(rf);
                    sharedLibraryTable.setRowSorter(sorter);
                }
            }
        });

        menuBar.setDoubleBuffered(true);
        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setText(resourceMap.getString("fileMenu.text")); // NOI18N
        fileMenu.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        fileMenu.setName("fileMenu"); // NOI18N

        jMenuItem3.setText(resourceMap.getString("jMenuItem3.text")); // NOI18N
        jMenuItem3.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jMenuItem3.setName("jMenuItem3"); // NOI18N
        fileMenu.add(jMenuItem3);

        jMenuItem3.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showFileChooser();
            }
        });

        jMenuItem1.setText(resourceMap.getString("jMenuItem1.text")); // NOI18N
        jMenuItem1.setName("jMenuItem1"); // NOI18N
        fileMenu.add(jMenuItem1);

        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showDirChooser();
            }
        });

        jMenuItem1.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));

        jMenuItem8.setText(resourceMap.getString("jMenuItem8.text")); // NOI18N
        jMenuItem8.setName("jMenuItem8"); // NOI18N
        jMenuItem8.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem8ActionPerformed(evt);
            }
        });
        fileMenu.add(jMenuItem8);

        jMenuItem2.setText(resourceMap.getString("jMenuItem2.text")); // NOI18N
        jMenuItem2.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jMenuItem2.setName("jMenuItem2"); // NOI18N
        jMenuItem2.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem2ActionPerformed(evt);
            }
        });
        fileMenu.add(jMenuItem2);

        // Items bound through the action map take their text and behaviour from @Action methods:
        // "quit" from the application, and "showAboutBox" from the method above.
        ActionMap actionMap = org.jdesktop.application.Application.getInstance(MusicBoxApp.class).getContext().getActionMap(MusicBoxView.class, this);
        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        jMenu1.setText(resourceMap.getString("jMenu1.text")); // NOI18N
        jMenu1.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jMenu1.setName("jMenu1"); // NOI18N

        // Ctrl+M toggles the mini player; Ctrl+G below starts an image search.
        jMenuItem6.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_M, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem6.setText(resourceMap.getString("jMenuItem6.text")); // NOI18N
        jMenuItem6.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jMenuItem6.setName("jMenuItem6"); // NOI18N
        jMenu1.add(jMenuItem6);

        jMenuItem6.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showMiniPlayer();
            }
        });

        jMenuItem4.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_G, java.awt.event.InputEvent.CTRL_MASK));
        jMenuItem4.setText(resourceMap.getString("jMenuItem4.text")); // NOI18N
        jMenuItem4.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jMenuItem4.setName("jMenuItem4"); // NOI18N
        jMenu1.add(jMenuItem4);

        jMenuItem4.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // A new search starts on the first page with result offset 0 and index 0. A
                // cancelled or empty prompt sends nothing.
                imageResults = 0;
                googleImageLocation = 0;
                String start = "&sa=N&start=" + imageResults + "&ndsp=21";
                googleSearch = JOptionPane.showInputDialog("Search", "");
                if (googleSearch != null && googleSearch.length() != 0) {
                    back.googleImageSearch(googleSearch, start);
                }
            }
        });

        jMenuItem9.setText(resourceMap.getString("jMenuItem9.text")); // NOI18N
        jMenuItem9.setName("jMenuItem9"); // NOI18N
        jMenuItem9.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem9ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem9);

        // jMenuItem7 switches between connecting and disconnecting by its text, which
        // connectToServer and the disconnect branch change.
        jMenuItem7.setText(resourceMap.getString("jMenuItem7.text")); // NOI18N
        jMenuItem7.setName("jMenuItem7");
        jMenuItem7.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jMenuItem7ActionPerformed(evt);
            }
        });
        jMenu1.add(jMenuItem7);

        jMenuItem5.setText(resourceMap.getString("jMenuItem5.text")); // NOI18N
        jMenuItem5.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        jMenuItem5.setName("jMenuItem5"); // NOI18N
        jMenu1.add(jMenuItem5);

        jMenuItem5.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showPreferences();
            }
        });

        menuBar.add(jMenu1);

        helpMenu.setText(resourceMap.getString("helpMenu.text")); // NOI18N
        helpMenu.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        statusPanel.setName("statusPanel"); // NOI18N

        statusPanelSeparator.setName("statusPanelSeparator"); // NOI18N

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        jLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel5.setText(resourceMap.getString("jLabel5.text")); // NOI18N
        jLabel5.setName("jLabel5"); // NOI18N

        javax.swing.GroupLayout statusPanelLayout = new javax.swing.GroupLayout(statusPanel);
        statusPanel.setLayout(statusPanelLayout);
        statusPanelLayout.setHorizontalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusMessageLabel)
                .addGap(18, 18, 18)
                .addComponent(jLabel5, javax.swing.GroupLayout.PREFERRED_SIZE, 608, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(28, 28, 28)
                .addComponent(statusAnimationLabel)
                .addContainerGap())
            .addComponent(statusPanelSeparator, javax.swing.GroupLayout.DEFAULT_SIZE, 674, Short.MAX_VALUE)
        );
        statusPanelLayout.setVerticalGroup(
            statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(statusPanelLayout.createSequentialGroup()
                .addComponent(statusPanelSeparator, javax.swing.GroupLayout.PREFERRED_SIZE, 2, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, statusPanelLayout.createSequentialGroup()
                        .addGroup(statusPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(statusMessageLabel)
                            .addComponent(statusAnimationLabel))
                        .addGap(11, 11, 11))
                    .addComponent(jLabel5, javax.swing.GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE))
            )
        );

        PlayingPopupMenu.setName("PlayingPopupMenu"); // NOI18N
        JMenuItem jI3 = new JMenuItem("Get Song Info");
        JMenuItem jI6 = new JMenuItem("Create New Playlist");
        JMenuItem jI14 = new JMenuItem("Remove from currently playing");
        JMenuItem saveCurrentPlay = new JMenuItem("Save Current Playlist");

        PlayingPopupMenu.add(jI14);
        PlayingPopupMenu.add(jI6);
        PlayingPopupMenu.add(jI3);
        PlayingPopupMenu.add(saveCurrentPlay);
        PlayingPopupMenu.add(jMenu3);
        jI3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showSongInfo(currentlyPlayingTable);
            }
        });
        jI6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createNewPlayList();
            }
        });
        jI14.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                removeFromCurrentlyPlaying();
            }
        });
        saveCurrentPlay.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                try {
                    // Saves the queue codes to currentlyPlaying.xml, which the constructor
                    // restores on the next start.
                    localStorage.save(MusicBoxView.currentlyPlaying, "currentlyPlaying.xml");
                } catch (Exception e) {
                    showErrorDialog(e);
                }
            }
        });


        ShowingPopupMenu.setName("ShowingPopupMenu"); // NOI18N
        JMenuItem jI4 = new JMenuItem("Append to playlist");
        JMenuItem jI5 = new JMenuItem("Get Song Info");
        JMenuItem jI8 = new JMenuItem("Create New Playlist");

        ShowingPopupMenu.add(jI4);
        ShowingPopupMenu.add(jI5);
        ShowingPopupMenu.add(jI8);
        ShowingPopupMenu.add(jMenu2);

        ShowingPopupMenu.setInvoker(currentlyShowingTable);
        jI4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                appendToPlayList(allMusic, currentlyShowingTable);
            }
        });
        jI5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showSongInfo(currentlyShowingTable, allMusic);
            }
        });
        jI8.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createNewPlayList();
            }
        });

        jPopupMenu3.setName("jPopupMenu3"); // NOI18N
        JMenuItem jI7 = new JMenuItem("Delete Selected Playlist");
        JMenuItem jI9 = new JMenuItem("Create New Playlist");
        jPopupMenu3.add(jI9);
        jPopupMenu3.add(jI7);
        jI7.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                String name = (String) jList3.getSelectedValue();
                deletePlaylist(name);
            }
        });
        jI9.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createNewPlayList();
            }
        });

        PlaylistPopupMenu.setName("PlaylistPopupMenu"); // NOI18N
        JMenuItem jI10 = new JMenuItem("Append to playlist");
        JMenuItem jI11 = new JMenuItem("Get Song Info");
        JMenuItem jI12 = new JMenuItem("Create New Playlist");
        JMenuItem jI13 = new JMenuItem("Remove song(s) from Playlist");

        PlaylistPopupMenu.add(jI10);
        PlaylistPopupMenu.add(jI11);
        PlaylistPopupMenu.add(jI12);
        PlaylistPopupMenu.add(jI13);
        jI10.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Playlist rows go through the overload that maps them via playList.
                appendToPlayList(playList, playlistTable, true);
            }
        });
        jI11.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                showSongInfo(playlistTable);
            }
        });
        jI12.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                createNewPlayList();
            }
        });
        jI13.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                removeSongFromPlayList();
            }
        });

        SharedLibraryPopupMenu.setName("SharedLibraryPopupMenu");
        JMenuItem sLATP = new JMenuItem("Append to playlist");
        SharedLibraryPopupMenu.add(sLATP);
        sLATP.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The two-argument appendToPlayList encodes shared-library rows as negative queue
                // codes.
                appendToPlayList(sharedLibrary, sharedLibraryTable);
            }
        });
        // FrameView shows these as the frame's content, menu bar and status bar.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Switching to any tab other than the art browser (index 4) closes the small art popup and
     * clears its search flag, so the next hover can open a new one.
     */
    private void jTabbedPane1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPane1MouseClicked
        if (jTabbedPane1.getSelectedIndex() != 4) {
            if (smallArt != null && smallArt.isVisible()) {
                smallArt.dispose();
                SmallAlbumArt.googleSearched = false;
            }
        }
    }//GEN-LAST:event_jTabbedPane1MouseClicked

    /**
     * Any click on the artist and album tabs closes the small art popup in the same way.
     */
    private void jTabbedPane2MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jTabbedPane2MouseClicked
        if (smallArt != null && smallArt.isVisible()) {
            smallArt.dispose();
            SmallAlbumArt.googleSearched = false;
        }
    }//GEN-LAST:event_jTabbedPane2MouseClicked

    /**
     * Moving the artist grid, for example by scrolling, closes the small art popup and clears its
     * flag.
     */
    private void jPanel3AncestorMoved(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_jPanel3AncestorMoved
        if (smallArt != null && smallArt.isVisible()) {
            smallArt.dispose();
            SmallAlbumArt.googleSearched = false;
        }
    }//GEN-LAST:event_jPanel3AncestorMoved

    /**
     * Does the same for the album grid.
     */
    private void jPanel4AncestorMoved(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_jPanel4AncestorMoved
        if (smallArt != null && smallArt.isVisible()) {
            smallArt.dispose();
            SmallAlbumArt.googleSearched = false;
        }
    }//GEN-LAST:event_jPanel4AncestorMoved

    /**
     * Dragging seeks continuously, using the same arithmetic as a click on the bar.
     */
    private void jProgressBar1MouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jProgressBar1MouseDragged
        try {
            finalPercent = (double) evt.getX() / jProgressBar1.getWidth();
            double f = finalPercent * 100;
            timeSkipped = finalPercent * trackLength;
            long finalP = (long) f;
            //Calculate the new position in the stream to skip to
            long newPos = Math.round(back.fileLength * finalP / 100);
            back.doSeek = newPos;
            back.toSkip = newPos;
            changed = (int) f;
        } catch (Exception ex) {
            showErrorDialog(ex);

        }
    }//GEN-LAST:event_jProgressBar1MouseDragged

    private void searchTextFieldMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_searchTextFieldMouseClicked
        // Clears the field only while it still shows the exact text "Search".
        if(searchTextField.getText().equals("Search")) searchTextField.setText("");
    }//GEN-LAST:event_searchTextFieldMouseClicked

    /**
     * While playing, rebuilds the leading run of blanks passed to back.sT so that it spans the
     * info box viewport plus two spaces. For example, with spaces 4 pixels wide and a 300-pixel
     * viewport, the loop runs for widths 0 to 308 and appends 78 spaces.
     */
    private void mainPanelComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_mainPanelComponentResized
        if(playing){
            String beginning = "";
            Font f = currentTrackInfoBox.getFont();
            int fontWidth = currentTrackInfoBox.getFontMetrics(f).stringWidth(" ");
            int boxWidth = jScrollPane2.getViewport().getWidth();
            for(int currentWidth = 0; currentWidth <= boxWidth+fontWidth+fontWidth; currentWidth+=fontWidth){
                beginning += " ";
            }
            back.sT.setBeginning(beginning);
        }
    }//GEN-LAST:event_mainPanelComponentResized

    /**
     * Imports an older library. A chosen file is used only if its name starts with "MDB.odb";
     * "MDB.odb" in that folder is then opened, its rows are copied into the current database, and
     * it is closed. allMusic, the library table and both lists are rebuilt afterwards. Any other
     * file is ignored without a message.
     */
    private void jMenuItem8ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem8ActionPerformed
        JFileChooser jfc = new JFileChooser();
        jfc.setFileFilter(new FileNameExtensionFilter("Music Box Library", "script"));
        int retVal = jfc.showOpenDialog(mainPanel);
        if (retVal == JFileChooser.APPROVE_OPTION) {
            File f = jfc.getSelectedFile();

            if (f.getName().startsWith("MDB.odb")) {
                JOptionPane.showMessageDialog(mainPanel, "Inserting data from old library", "Load Library", JOptionPane.PLAIN_MESSAGE);
                back.db.openCustomConnection(new File(f.getParentFile().getAbsolutePath() + "/MDB.odb"));
                back.db.insertOldIntoNew(back.db.selectAllCustom());
                back.db.closeCustomConnection();
                JOptionPane.showMessageDialog(mainPanel, "Finished Loading Data", "Finished", JOptionPane.PLAIN_MESSAGE);

                getAllMusic();
                ((CustomTableModel) currentlyShowingTable.getModel()).removeAllRows();
                currentlyShowingTable.setModel(populateTableModel((CustomTableModel) currentlyShowingTable.getModel()));
                DefaultListModel dlm = new DefaultListModel();
                dlm.addElement("(All Artists)");
                String previousArtist = "awesome";
                // Adds an artist when it differs, ignoring case, from the previous track's artist
                // and is not yet in the model, which is an exact check. For example, [A, a, B]
                // gives A and B, since a directly follows A.
                for (int i = 0; i < allMusic.size(); i++) {
                    if (i - 1 >= 0) {
                        previousArtist = allMusic.elementAt(i - 1).getArtist();
                    }
                    if (previousArtist.compareToIgnoreCase(allMusic.elementAt(i).getArtist()) != 0 && !dlm.contains(allMusic.elementAt(i).getArtist())) {
                        //we have not seen this artist before, so add it to the list
                        dlm.addElement(allMusic.elementAt(i).getArtist());
                    }
                }
                dlm = sortListModel(dlm);
                jList1.setModel(dlm);
                dlm1 = new DefaultListModel();
                dlm1.addElement("(All Albums)");
                String previousAlbum = "awesome";
                // Applies the same rule to albums.
                for (int i = 0; i < allMusic.size(); i++) {
                    if (i - 1 >= 0) {
                        previousAlbum = allMusic.elementAt(i - 1).getAlbum();
                    }
                    if (previousAlbum.compareToIgnoreCase(allMusic.elementAt(i).getAlbum()) != 0 && !dlm1.contains(allMusic.elementAt(i).getAlbum())) {
                        //we have not seen this album before, so add it to the list
                        dlm1.addElement(allMusic.elementAt(i).getAlbum());
                    }
                }
                dlm1 = sortListModel(dlm1);
                jList2.setModel(dlm1);
            }
        }
    }//GEN-LAST:event_jMenuItem8ActionPerformed

    /**
     * Deletes every library row after confirmation, then rebuilds allMusic, the library table and
     * both lists just as the import does.
     */
    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        try {
            int retVal = JOptionPane.showConfirmDialog(mainPanel, "Delete All Music?", "Delete All?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (retVal == JOptionPane.YES_OPTION) {
                back.db.deleteAll(back.db.getConnection().createStatement());
                JOptionPane.showMessageDialog(mainPanel, "Done", "Done", JOptionPane.INFORMATION_MESSAGE);

                getAllMusic();
                ((CustomTableModel) currentlyShowingTable.getModel()).removeAllRows();
                currentlyShowingTable.setModel(populateTableModel((CustomTableModel) currentlyShowingTable.getModel()));
                DefaultListModel dlm = new DefaultListModel();
                dlm.addElement("(All Artists)");
                String previousArtist = "awesome";
                for (int i = 0; i < allMusic.size(); i++) {
                    if (i - 1 >= 0) {
                        previousArtist = allMusic.elementAt(i - 1).getArtist();
                    }
                    if (previousArtist.compareToIgnoreCase(allMusic.elementAt(i).getArtist()) != 0 && !dlm.contains(allMusic.elementAt(i).getArtist())) {
                        //we have not seen this artist before, so add it to the list
                        dlm.addElement(allMusic.elementAt(i).getArtist());
                    }
                }
                dlm = sortListModel(dlm);
                jList1.setModel(dlm);
                dlm1 = new DefaultListModel();
                dlm1.addElement("(All Albums)");
                String previousAlbum = "awesome";
                for (int i = 0; i < allMusic.size(); i++) {
                    if (i - 1 >= 0) {
                        previousAlbum = allMusic.elementAt(i - 1).getAlbum();
                    }
                    if (previousAlbum.compareToIgnoreCase(allMusic.elementAt(i).getAlbum()) != 0 && !dlm1.contains(allMusic.elementAt(i).getAlbum())) {
                        //we have not seen this album before, so add it to the list
                        dlm1.addElement(allMusic.elementAt(i).getAlbum());
                    }
                }
                dlm1 = sortListModel(dlm1);
                jList2.setModel(dlm1);
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem7ActionPerformed
        // Connecting runs on a new thread because connectToServer uses invokeAndWait, which cannot
        // be called from the event thread, and may also block on the connect.
        if (jMenuItem7.getText().equals("Connect")) {
            new Thread() {

                @Override
                public void run() {
                    connectToServer();
                }
            }.start();
        } else {
            // Disconnecting needs the listener created by a successful connect.
            socketListener.disconnect();
            jMenuItem7.setText("Connect");
        }
    }//GEN-LAST:event_jMenuItem7ActionPerformed

    /**
     * Deletes library rows whose file is gone, then reloads allMusic and the library views.
     */
    private void jMenuItem9ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem9ActionPerformed
        try {
            //Delete any records whose file no longer exists
            Statement stmt = db.getConnection().createStatement();
            // Only the path, file and ID columns are read; each row whose file is missing on disk
            // is deleted by its ID.
            ResultSet rs = db.list(stmt, "FilePath,File,ID");
            while (rs.next()) {
                if (!new File(rs.getString("FilePath") + "/" + rs.getString("File")).exists()) {
                    String id = rs.getString("ID");
                    // Single quotes are doubled for the SQL literal, so it's becomes it''s.
                    if (id.indexOf("'") > -1) {
                        id = id.replace("'", "''");
                    }
                    String query = "Delete from MusicLibrary where ID = '" + id + "'";
                    // A second statement runs each delete, because executing on stmt would close
                    // the result set that is still being read.
                    Statement delete = db.getConnection().createStatement();
                    int retVal = delete.executeUpdate(query);
                    delete.close();
                    System.out.println("Deleted " + retVal + " row(s)");
                }
            }
            stmt.close();
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        // Reloads allMusic and every library view after the deletions.
        refreshLibrary();
    }//GEN-LAST:event_jMenuItem9ActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    public static Backend back = new Backend();
    public static Vector initial;
    /**
     * The library in memory. Its positions are what currentlyPlaying, playList and library table
     * rows refer to, and the tile builders re-sort it in place.
     */
    public static Vector<MusicOutputDesign> allMusic = new Vector<MusicOutputDesign>();
    /**
     * Length of the current track in seconds, the same unit as timeSkipped and the worker's
     * elapsed count.
     */
    public static double trackLength;
    public static java.util.Timer timer;
    /**
     * The queue, in table order: k >= 0 is allMusic[k], and k < 0 is sharedLibrary[-(k + 1)].
     */
    public static Vector<Integer> currentlyPlaying = new Vector<Integer>();
    public static boolean originalCP = false;
    public static boolean originalCS = false;
    /**
     * allMusic indices of the open saved playlist, one per playlistTable row, in row order.
     */
    public static Vector<Integer> playList = new Vector<Integer>();
    public static boolean originalPL = false;
    /**
     * Set while pause() holds the Backend suspended.
     */
    static boolean pause = false;
    public static JLabel albumArtLabel;
    public static JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    public static JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    public static JScrollPane jScrollPane7;
    private JScrollPane jScrollPane8;
    private static JScrollPane jScrollPane9;
    private JScrollPane jScrollPane10;
    private static JScrollPane jScrollPane11;
    private JScrollPane jScrollPane13;
    private JScrollPane jScrollPane15;
    public static JButton jButton7;
    public static JButton jButton8;
    public static JEditorPane jEditorPane1;
    private JScrollPane jScrollPane1;
    private final javax.swing.Timer messageTimer;
    public static javax.swing.Timer busyIconTimer;
    private final Icon idleIcon;
    /**
     * Fifteen frames, matching the resource keys busyIcons[0] to [14].
     */
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;
    private JDialog aboutBox;
    private JDialog fileChooser;
    private JDialog dirChooser;
    protected static JDialog songInfo;
    private static JDialog errorDialog;
    public static JDialog songSplash;
    /**
     * Set by play() and cleared by stop(); the append methods start playback only when it is
     * false.
     */
    public static boolean playing = false;
    /**
     * Column order of every row array; columns are also looked up by these names.
     */
    public static String[] columnNames = {"Track Number", "Track Title", "Artist", "Album", "Length", "Play Count", "Rating"};
    private Document doc;
    public static Comparator previousComparator;
    public static ImageIcon zeroSmiles;
    public static ImageIcon oneSmile;
    public static ImageIcon twoSmiles;
    public static ImageIcon threeSmiles;
    public static ImageIcon fourSmiles;
    public static ImageIcon fiveSmiles;
    public static ImageIcon noImage;
    /**
     * Rating icons indexed by ratings 0 to 5.
     */
    public static ImageIcon[] smileys;
    public static ImageIcon musicBoxIcon16;
    private static int screenHeight;
    private static int screenWidth;
    /**
     * Song splash position, computed from the screen size in the constructor.
     */
    private static int sSXLocation;
    private static int sSYLocation;
    /**
     * A separate Database instance used by getAllMusic, the list setup in initComponents and the
     * missing-file cleanup; other queries go through back.db.
     */
    private static Database db = new Database();
    public static boolean clicked = false;
    /**
     * Seconds before the seek point, added to the elapsed time the worker shows.
     */
    public static double timeSkipped = 0.0;
    /**
     * Fraction of the bar, from 0 to 1, where the last seek landed.
     */
    public static double finalPercent;
    /**
     * Whole percent of the last seek.
     */
    public static int changed = 0;
    /**
     * The single progress worker created in the constructor.
     */
    public static Task task;
    /**
     * The view instance, used by static code.
     */
    public static MusicBoxView p;
    public static JPanel mainPanel;
    private JMenuItem jMenuItem3;
    private JMenuItem jMenuItem4;
    public static JProgressBar jProgressBar1;
    public static JPopupMenu PlayingPopupMenu;
    public static JPopupMenu ShowingPopupMenu;
    public static JPopupMenu PlaylistPopupMenu;
    public static JPopupMenu SharedLibraryPopupMenu;
    private JTextField searchTextField;
    public static JButton nextTrackButton;
    public static JButton previousTrackButton;
    public static JButton stopButton;
    public static JButton pauseButton;
    public static JButton playButton;
    public static JButton shuffleButton;
    public static JTextArea currentTrackInfoBox;
    public static JLabel ratingLabel;
    private JPanel statusPanel;
    private JLabel statusMessageLabel;
    public static JMenu jMenu2;
    public static JMenu jMenu3;
    private JLabel statusAnimationLabel;
    public static JLabel jLabel5;
    public static JMenuBar menuBar;
    public static JSlider jSlider1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private static JPanel jPanel3;
    private JPanel jPanel5;
    public static JTable currentlyShowingTable;
    public static JPopupMenu jPopupMenu3;
    private static JPanel jPanel4;
    public static JTabbedPane jTabbedPane1;
    public static JTabbedPane jTabbedPane2;
    private static DefaultListModel dlm1;
    public static JList jList1;
    public static JList jList2;
    public static JList jList3;
    public static JList addressList;
    public static JTable playlistTable;
    public static JTable currentlyPlayingTable;
    public static JTable sharedLibraryTable;
    public static JLabel jLabel1;
    public static JLabel jLabel2;
    private JMenu jMenu1;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JMenuItem jMenuItem5;
    private JMenuItem jMenuItem6;
    private JMenuItem jMenuItem7;
    private JMenuItem jMenuItem8;
    private JMenuItem jMenuItem9;
    // End of variables declaration//GEN-END:variables
    public static int googleImageLocation = 0;
    /**
     * Offset of the current result page, moved in steps of 21.
     */
    public static int imageResults = 0;
    /**
     * Text of the last image search, reused to request further pages.
     */
    public static String googleSearch = new String();
    /**
     * Name of the playlist last loaded into playlistTable; it starts as a single space.
     */
    private static String previousList = " ";
    public static Font projectFont;
    public static Color fontColor;
    /**
     * Also gates whether the library image passes load http image paths and whether the editor
     * pane loads its start page.
     */
    public static boolean internetConnection;//True means we do have an internet connection
    public static boolean errorMessage;//True means show the error messages
    public static Color progressBarColor;
    /**
     * Session store rooted at resources/session.
     */
    private static LocalStorage localStorage;
    public static LookAndFeel laf;
    /**
     * Created on the first showMiniPlayer call; code checks it for null before touching the mini
     * player.
     */
    public static JFrame mini;
    public static JFrame pref;
    /**
     * Shared between getAlbumArt and the tile image passes, which reset it for each tile.
     */
    private static boolean foundArt;//True when album art was found
    /**
     * The folder getAlbumArt last scanned or found embedded art in; a later track from that folder
     * skips the folder scan.
     */
    private static String previousLoc;
    protected static boolean foundMixer = false;
    protected static JDialog smallArt;
    protected static CustomTableListener ctl;
    private CustomButtonHandler customButtonHandler;
    /**
     * Open connection to the server, set by connectToServer.
     */
    private Socket socket;
    private int previousSelection = -1;
    /**
     * Created by a successful connect, and null before that.
     */
    private SocketListener socketListener;
    private static CustomMouseAdapter customMouseAdapter;
    /**
     * Tracks of a remote library, indexed through negative queue codes.
     */
    public static Vector<MusicOutputDesign> sharedLibrary;
    /**
     * Saved server address; when it is null or empty, connectToServer asks for one.
     */
    public static String serverAddress;
}
