/*
 * Checks album art, image search and the Wikipedia tab of the running player against a local web
 * server that the JVM reaches through its HTTP proxy settings. The setup writes the web pages and
 * a four-track tagged library, switches the stored internet preference on, and then starts the
 * player. The six tests run in the order of their @Order values and share the player's static
 * state. Later tests depend on what earlier ones leave behind: the search that test 4 ends on is
 * still active in test 5, and test 5 stores new image paths in the database. The helpers drive
 * Swing on the event thread through onEdt, find components by type, text or tooltip, and judge a
 * picture by the colour of its centre pixel.
 */
package musicbox.gui;

import static musicbox.TestSupport.onEdt;
import static musicbox.TestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import musicbox.TestSupport;
import musicbox.backend.Backend;
import musicbox.database.Database;

import noTalent.MusicOutputDesign;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Album art, image search and the Wikipedia tab, against the web stand-in reached through
 * the JVM's proxy settings. Library: Alpha/Folder (cover.png in its folder), Beta/Embedded (two
 * tracks, the first with art in its tag), Gamma/Abbey (no art). The web holds gamma-01..25.png.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AlbumArtSearchWikiTest {

    /**
     * Pure red and pure blue as 0xRRGGBB, compared against the centre pixel that rgb() returns.
     */
    static final int RED = 0xff0000, BLUE = 0x0000ff;
    /**
     * Kept in a static field so the logger that is switched off in start() stays referenced while
     * the tests run.
     */
    static final Logger TAGS = Logger.getLogger("org.jaudiotagger");
    static String web;

    @BeforeAll
    static void start() throws Exception {
        // Silences jaudiotagger's logging while track() writes the tags.
        TAGS.setLevel(Level.OFF);
        TestSupport.freshResources();
        Path session = Path.of("resources/session/internetconnection.xml");
        // Replaces every "false" in the stored session file, so the player starts with its
        // internet preference on.
        Files.writeString(session, Files.readString(session).replace("false", "true"));
        // The temporary folder is made under the working directory and holds both the web pages
        // and the music files.
        File data = Files.createTempDirectory(Path.of("").toAbsolutePath(), "art").toFile();
        File pages = new File(data, "web");
        new File(pages, "wiki").mkdirs();
        for (int n = 1; n <= 25; n++) {
            // Each web picture gets its own green shade, so labelShows(n) can tell which result is
            // on screen.
            picture(new File(pages, String.format("gamma-%02d.png", n)), 64, 48, shade(n));
        }
        Files.writeString(new File(pages, "index.html").toPath(), "<html><body><p>Start page</p><a href=\"http://en.wikipedia.org/wiki/Next\">Next</a></body></html>");
        Files.writeString(new File(pages, "wiki/Next").toPath(), "<html><body><p>The next page</p></body></html>");
        // A free port is found by binding port 0 and closing the socket again, and the web server
        // is then started on that port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        stubs.web.WebServer.main(new String[]{"" + port, pages.getPath()});
        // With the proxy pointed at the local server, plain HTTP requests to any host go to it,
        // including the en.wikipedia.org link on the index page, which is why wiki/Next is written
        // under the pages folder.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        web = "http://127.0.0.1:" + port + "/";

        // cover.png sits in the same folder as Alpha's track and is Alpha's only art; red.png goes
        // into the tag of Beta's first track.
        picture(new File(data, "b/cover.png"), 200, 200, BLUE);
        picture(new File(data, "red.png"), 300, 200, RED);
        // Tracks are inserted into the database before the player starts, so its first library
        // pass already sees all four.
        Statement stmt = Backend.db.getConnection().createStatement();
        Database.insertMusicFile(track(new File(data, "b/1.wav"), "Alpha", "Folder", "1", null), stmt);
        Database.insertMusicFile(track(new File(data, "a/1.wav"), "Beta", "Embedded", "1", new File(data, "red.png")), stmt);
        Database.insertMusicFile(track(new File(data, "a/2.wav"), "Beta", "Embedded", "2", null), stmt);
        Database.insertMusicFile(track(new File(data, "c/1.wav"), "Gamma", "Abbey", "1", null), stmt);
        // startPlayer comes last because the session file and the library have to be ready before
        // the window is built.
        TestSupport.startPlayer();
    }

    /** A picture per artist and album (folder, tag, placeholder), again after a restart with the internet off. */
    @Test
    @Order(1)
    void albumArtTabShowsPicturesAlsoAfterARestartWithoutInternet() throws Exception {
        // The album pass scans Alpha's folder last, so the artist pass finds Alpha's picture only
        // through the path stored for it.
        assertTrue(waitFor(() -> tabShows(), 20000));
        // Clearing the static flag and reloading the library repeats the startup work without
        // internet access.
        MusicBoxView.internetConnection = false;
        MusicBoxView.getAllMusic();
        // run() is called directly, so the pictures are rebuilt on the test thread rather than on
        // some other thread.
        MusicBoxView.getInstance().new SetLibraryImages().run();
        assertTrue(waitFor(() -> tabShows(), 5000));
    }

    /** Resting the mouse on a picture opens the small window with it and its name. */
    @Test
    @Order(2)
    void restingOnAPictureOpensTheSmallWindow() throws Exception {
        // Beta's artist picture comes from the red art in its first track's tag, so the small
        // window has to show red.
        hover(0, "Beta");
        assertTrue(waitFor(() -> onEdt(() -> MusicBoxView.smallArt.isShowing()), 5000));
        assertEquals("Beta", MusicBoxView.smallArt.getTitle());
        assertTrue(near(rgb(picture(MusicBoxView.smallArt.getContentPane()).getIcon()), RED));
    }

    /** Clicking the art label opens the large window on the track's picture at full size. */
    @Test
    @Order(3)
    void clickingTheArtLabelOpensTheLargeWindow() throws Exception {
        // Beta's track 1 has its art in the tag, and 300 is the width of red.png, which shows the
        // large window is not scaled down.
        play("Beta", "1");
        AlbumArt large = clickArtLabel();
        Icon icon = picture(large.getContentPane()).getIcon();
        assertEquals(300, icon.getIconWidth());
        assertTrue(near(rgb(icon), RED));
        // Each large window is disposed so that clickArtLabel finds the next one instead of this
        // one.
        onEdt(() -> { large.dispose(); return null; });
        // Alpha has no embedded art, so the blue picture and the "Alpha - Folder" title have to
        // come from the path stored for the album.
        play("Alpha", "1");
        AlbumArt stored = clickArtLabel();
        assertEquals("Alpha - Folder", stored.getTitle());
        assertTrue(near(rgb(picture(stored.getContentPane()).getIcon()), BLUE));
        onEdt(() -> { stored.dispose(); return null; });
    }

    /** Ctrl+G shows the first match; > and < page past 21; a new search starts at its first picture. */
    @Test
    @Order(4)
    void imageSearchPagesThroughMoreThanOnePage() throws Exception {
        searchFromMenu("gamma");
        // The first page holds 21 of the 25 gamma pictures and shows gamma-01, with jButton8
        // disabled.
        assertTrue(waitFor(() -> Backend.googleImages.size() == 21 && labelShows(1), 10000));
        assertEquals(web + "gamma-01.png", Backend.googleImages.get(0));
        assertFalse(MusicBoxView.jButton8.isEnabled());
        // The test expects the twentieth press to load the second page of the remaining 25 - 21 =
        // 4 results and to show picture 22.
        for (int i = 0; i < 20; i++) {
            click(MusicBoxView.jButton7);
        }
        assertTrue(waitFor(() -> Backend.googleImages.size() == 4 && labelShows(22), 10000));
        click(MusicBoxView.jButton7);
        // One press forward and one back make the test expect the first page again, ending on
        // picture 20.
        click(MusicBoxView.jButton8);
        assertTrue(waitFor(() -> Backend.googleImages.size() == 21 && labelShows(20), 10000));
        click(MusicBoxView.jButton7);
        assertTrue(waitFor(() -> Backend.googleImages.size() == 4 && labelShows(22), 10000));
        click(MusicBoxView.jButton7);
        // A new search for the same words starts over at picture 1 and index 0, whatever page was
        // shown before.
        searchFromMenu("gamma");
        assertTrue(waitFor(() -> Backend.googleImages.size() == 21 && labelShows(1), 10000));
        assertEquals(0, MusicBoxView.googleImageLocation);
    }

    /** A found picture becomes the artist's (small window) or the album's (large window). */
    @Test
    @Order(5)
    void useItStoresTheFoundPictureForTheArtistOrTheAlbum() throws Exception {
        // This moves off picture 1, so the wait after the small window's Search only passes once
        // that new search has reset to picture 1.
        click(MusicBoxView.jButton7);
        hover(0, "Gamma");
        assertTrue(waitFor(() -> onEdt(() -> MusicBoxView.smallArt.isShowing() && "Gamma".equals(MusicBoxView.smallArt.getTitle())), 5000));
        click(button(MusicBoxView.smallArt, "Search"));
        assertTrue(waitFor(() -> labelShows(1), 10000));
        click(MusicBoxView.jButton7);
        click(button(MusicBoxView.smallArt, "Use it"));
        // The artist label must take the green shade of gamma-02, 20 << 8, and the database must
        // hold that URL for Gamma.
        assertTrue(onEdt(() -> shows(0, "Gamma", shade(2))));
        assertEquals(Set.of(web + "gamma-02.png"), imagePaths("ARTIST", "Gamma"));

        play("Beta", "1");
        AlbumArt found = clickArtLabel();
        // The large window's > moves the same search on to gamma-03, which becomes the Embedded
        // album's picture.
        click(button(found, ">"));
        click(button(found, "Use it"));
        // Both Embedded tracks collapse into one set entry only if both hold the same path; if
        // either row differed, the set would have two entries.
        assertEquals(Set.of(web + "gamma-03.png"), imagePaths("ALBUM", "Embedded"));

        // No web picture matches "nothing", so the result list empties and the label falls back to
        // the grey placeholder.
        searchFromMenu("nothing");
        assertTrue(waitFor(() -> Backend.googleImages.isEmpty() && onEdt(() -> grey(rgb(MusicBoxView.albumArtLabel.getIcon()))), 10000));
        assertFalse(MusicBoxView.jButton7.isEnabled() || MusicBoxView.jButton8.isEnabled());
    }

    /** With the internet preference on, the Wikipedia tab shows the start page and follows a link. */
    @Test
    @Order(6)
    void wikipediaTabLoadsTheStartPageAndFollowsALink() throws Exception {
        // The start page is loaded only because start() switched the internet preference on.
        assertTrue(waitFor(() -> onEdt(() -> text().contains("Start page")), 10000));
        onEdt(() -> {
            HTMLDocument d = (HTMLDocument) MusicBoxView.jEditorPane1.getDocument();
            // The href is resolved against the document base, as it would be for a real click,
            // before the ACTIVATED event is fired on the pane.
            String href = (String) d.getIterator(HTML.Tag.A).getAttributes().getAttribute(HTML.Attribute.HREF);
            MusicBoxView.jEditorPane1.fireHyperlinkUpdate(new HyperlinkEvent(MusicBoxView.jEditorPane1, HyperlinkEvent.EventType.ACTIVATED, new URL(d.getBase(), href)));
            return null;
        });
        assertTrue(waitFor(() -> onEdt(() -> text().contains("The next page")), 10000));
    }

    // ---- helpers

    static int shade(int n) {
        // Puts n * 10 into the green byte: n = 2 gives 0x001400, and n = 25 gives 250, which still
        // fits within the byte.
        return (n * 10) << 8;
    }

    static void picture(File f, int w, int h, int rgb) throws Exception {
        // Parent folders are created first because ImageIO.write does not create them.
        f.getParentFile().mkdirs();
        BufferedImage b = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = b.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        ImageIO.write(b, "png", f);
    }

    /** A second of silence, tagged, with art from the picture when one is given. */
    static File track(File f, String artist, String album, String number, File art) throws Exception {
        f.getParentFile().mkdirs();
        // 8000 Hz, 8-bit signed mono, little-endian: 8000 one-byte frames make one second.
        AudioFormat fmt = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), fmt, 8000), AudioFileFormat.Type.WAVE, f);
        AudioFile af = AudioFileIO.read(f);
        Tag t = af.getTagOrCreateAndSetDefault();
        t.setField(FieldKey.ARTIST, artist);
        t.setField(FieldKey.ALBUM, album);
        t.setField(FieldKey.TITLE, artist + " " + number);
        t.setField(FieldKey.TRACK, number);
        if (art != null) {
            t.setField(ArtworkFactory.createArtworkFromFile(art));
        }
        // commit writes the tag back into the WAV file before the file is put into the database.
        af.commit();
        return f;
    }

    static boolean tabShows() throws Exception {
        // -1 marks the two entries with no art, Gamma and Abbey, which must show the grey
        // placeholder.
        return onEdt(() -> shows(0, "Alpha", BLUE) && shows(0, "Beta", RED) && shows(0, "Gamma", -1)
                && shows(1, "Folder", BLUE) && shows(1, "Embedded", RED) && shows(1, "Abbey", -1));
    }

    /** The tab's picture of that name has that colour, or is the grey placeholder for -1. */
    static boolean shows(int tab, String name, int rgb) {
        JLabel l = label(tab, name);
        // A missing label reads as 0 only to avoid a null icon; the l != null check still makes
        // the result false.
        int c = l == null ? 0 : rgb(l.getIcon());
        return l != null && (rgb >= 0 ? near(c, rgb) : grey(c));
    }

    static boolean grey(int c) {
        // Grey means red equals green and green equals blue, each within 4, so c >> 8 and c &
        // 0xffff compare byte by byte. For 0x808080 both give 0x8080, but for shade(2) = 0x001400
        // they give 0x14 and 0x1400, whose low bytes differ by 20. Black (0) is excluded.
        return c != 0 && near(c >> 8, c & 0xffff);
    }

    static boolean labelShows(int n) throws Exception {
        // The icon is checked for null first, because rgb() needs an icon to paint.
        return onEdt(() -> MusicBoxView.albumArtLabel.getIcon() != null && near(rgb(MusicBoxView.albumArtLabel.getIcon()), shade(n)));
    }

    /** The Album Art tab's label of that name (tab 0 artists, 1 albums). */
    static JLabel label(int tab, String name) {
        // Each tab is a scroll pane whose view holds one panel per picture; the label is the
        // panel's first component, and the tooltip carries the artist or album name.
        JPanel panels = (JPanel) ((JScrollPane) MusicBoxView.jTabbedPane2.getComponentAt(tab)).getViewport().getView();
        for (Component p : panels.getComponents()) {
            JLabel l = (JLabel) ((JPanel) p).getComponent(0);
            if (name.equals(l.getToolTipText())) {
                return l;
            }
        }
        return null;
    }

    static int rgb(Icon icon) {
        // Painting the icon into a buffer works for any icon type; the centre pixel is taken with
        // alpha masked off, so a solid picture gives its fill colour.
        BufferedImage b = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
        icon.paintIcon(null, b.getGraphics(), 0, 0);
        return b.getRGB(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
    }

    static boolean near(int a, int b) {
        // Compares blue, green and red in turn and allows a difference of 4 per channel, for
        // example 0x1400 and 0x1203 are near.
        for (int s = 0; s < 24; s += 8) {
            if (Math.abs(((a >> s) & 255) - ((b >> s) & 255)) > 4) {
                return false;
            }
        }
        return true;
    }

    /** The first component under c of that type that passes the test. */
    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> test) {
        // Depth-first search that tests each child before descending into it; the container c
        // itself is never tested.
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && test.test(type.cast(k))) {
                return type.cast(k);
            }
            T t = k instanceof Container ? find((Container) k, type, test) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static JLabel picture(Container c) {
        // The first label with an icon is taken as the window's picture.
        return find(c, JLabel.class, l -> l.getIcon() != null);
    }

    /** Rests the mouse on a picture of the Album Art tab (tab 0 artists, 1 albums). */
    static void hover(int tab, String name) throws Exception {
        onEdt(() -> {
            MusicBoxView.jTabbedPane1.setSelectedIndex(4);
            MusicBoxView.jTabbedPane2.setSelectedIndex(tab);
            return null;
        });
        // The pause gives the newly selected tab time to lay out its labels before the event is
        // sent.
        Thread.sleep(500);
        onEdt(() -> {
            JLabel l = label(tab, name);
            // MOUSE_ENTERED is sent straight to the label because no real mouse moves during the
            // test.
            l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_ENTERED, System.currentTimeMillis(), 0, 5, 5, 0, false));
            return null;
        });
    }

    static void click(AbstractButton b) throws Exception {
        // doClick runs on the event thread, so any listener work it triggers there has finished
        // when this returns.
        onEdt(() -> { b.doClick(); return null; });
    }

    /** Stands in for the playing track (the Backend sets these while it plays). */
    static void play(String artist, String number) {
        // Sets the two Backend fields the art label reads, without starting playback; if several
        // tracks match, the last one wins, and if none match, nothing changes.
        for (MusicOutputDesign m : MusicBoxView.allMusic) {
            if (m.getArtist().equals(artist) && m.getTrackNumber().equals(number)) {
                Backend.currentTrack = m;
                Backend.fFilename = m.getFilePath() + "/" + m.getFile();
            }
        }
    }

    static AlbumArt clickArtLabel() throws Exception {
        onEdt(() -> {
            JLabel l = MusicBoxView.albumArtLabel;
            // A single left click with a click count of 1 is dispatched on the event thread, and
            // the large window is looked for only after it returns.
            l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        for (Window w : Window.getWindows()) {
            if (w instanceof AlbumArt && w.isShowing()) {
                return (AlbumArt) w;
            }
        }
        throw new AssertionError("no large window");
    }

    /** Tools > Image Search (Ctrl+G), typing the words into its dialog. */
    static void searchFromMenu(String words) throws Exception {
        JMenuItem item = (JMenuItem) button(MusicBoxView.menuBar.getMenu(1).getPopupMenu(), "Image Search");
        // invokeLater is needed because the menu item opens a modal dialog, and doClick would not
        // return until that dialog closed.
        EventQueue.invokeLater(item::doClick);
        assertTrue(waitFor(() -> onEdt(() -> dialog() != null), 5000));
        onEdt(() -> {
            // The dialog's first text field takes the words, and OK submits them.
            find(dialog(), JTextField.class, t -> true).setText(words);
            button(dialog(), "OK").doClick();
            return null;
        });
    }

    static JOptionPane dialog() {
        for (Window w : Window.getWindows()) {
            // Only windows that are showing count, so panes left over from dialogs that have
            // closed are skipped.
            JOptionPane p = w.isShowing() ? find(w, JOptionPane.class, o -> true) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    static Set<String> imagePaths(String column, String value) throws Exception {
        // The column name is written into the SQL text because a column cannot be a bound
        // parameter, while the value is bound.
        PreparedStatement p = Backend.db.getConnection().prepareStatement("SELECT IMAGEPATH FROM MusicLibrary WHERE " + column + " = ?");
        p.setString(1, value);
        Set<String> s = new HashSet<String>();
        for (ResultSet rs = p.executeQuery(); rs.next();) {
            s.add(rs.getString(1));
        }
        return s;
    }

    static String text() throws Exception {
        // Reads the whole document text, tags excluded, so contains() sees only the visible page
        // text.
        return MusicBoxView.jEditorPane1.getDocument().getText(0, MusicBoxView.jEditorPane1.getDocument().getLength());
    }
}
