/*
 * Drives the real player through its menus, dialogs, lists and search box with synthetic clicks
 * and keystrokes, and reads results off the tables. The ordered tests share one library and one
 * temporary folder, each starting from the state the last one left: 2 rows, then 5, 8, 4 and 0.
 * open clicks a menu item on a later event-queue turn, window polls until a matching window shows,
 * answer presses a named button, and cells, rows and list read what the view shows. Every read and
 * change of components goes through the event thread.
 */
package musicbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;

import musicbox.gui.DirChooser;
import musicbox.gui.FileChooser;
import musicbox.gui.MusicBoxView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library's menus and lists on one running player, each as a user reaches it. The tests build
 * on one library, in this order: add files, add a folder, load an old library, browse, remove
 * missing files, delete all.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LibraryTest {

    /**
     * Static, so order 5 can delete a file that order 2 copied in.
     */
    @TempDir
    static Path tmp;

    @BeforeAll
    static void start() throws Exception {
        TestSupport.freshResources();
        TestSupport.startPlayer();
        // SetLibraryImages refills the library table off the event thread three seconds after the
        // start; the tests begin once it is done.
        Thread.sleep(4000);
    }

    @Test
    @Order(1)
    void addFilesCancelsThenAddsTwoFormatsOnTheNextShowing() throws Exception {
        // The first showing is cancelled; only the second gets files.
        JFileChooser first = open("Add Files...", FileChooser.class);
        edt(() -> first.cancelSelection());
        approve(open("Add Files...", FileChooser.class), data("alpha.mp3"), data("beta.ogg"));
        assertTrue(TestSupport.waitFor(() -> rows().size() == 2, 20000));
        // Each row reads track number, title, artist, album, length and play count.
        assertEquals(List.of("1|Alpha Song|Alpha|First Album|00:01|0", "2|Beta Song|The Beatles|Second Album|00:01|0"), rows());
        // Column 6 holds the rating; new files start at smileys[0].
        assertEquals(MusicBoxView.smileys[0], MusicBoxView.currentlyShowingTable.getModel().getValueAt(0, 6));
        assertEquals(List.of("(All Artists)", "Alpha", "The Beatles"), list(MusicBoxView.jList1));
    }

    @Test
    @Order(2)
    void addFolderTakesEveryFileOnceAndItsPlaylist() throws Exception {
        // Copies of alpha and beta, already in the library, sit beside new files; gamma is renamed
        // so the playlist can name it.
        Path sub = Files.createDirectories(tmp.resolve("folder/sub"));
        for (String n : new String[]{"alpha.mp3", "beta.ogg", "delta.wav"}) {
            Files.copy(data(n).toPath(), sub.resolve(n));
        }
        Files.copy(data("gamma.flac").toPath(), sub.resolve("03 Gamma.flac"));
        // 8000 Hz, 8-bit, mono, signed, little-endian, with 8000 frames, which is one second of
        // silence, the "00:01" of the untagged row.
        AudioFormat f = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(new byte[8000]), f, 8000), AudioFileFormat.Type.WAVE, sub.resolve("untagged.wav").toFile());
        // 3000 zero bytes under an mp3 name, a file with no readable audio.
        Files.write(sub.resolve("broken.mp3"), new byte[3000]);
        // Entries in a subfolder and in another folder, by an absolute path.
        Files.writeString(tmp.resolve("folder/mix.m3u"), "#EXTM3U\n#EXTINF:1,Gamma\nsub/03 Gamma.flac\n" + sub.resolve("delta.wav") + "\n", StandardCharsets.UTF_8);
        // With an artist picked, the lists go back to all and so does the table.
        edt(() -> MusicBoxView.jList1.setSelectedValue("The Beatles", false));
        approve(open("Add Folder...", DirChooser.class), tmp.resolve("folder").toFile());
        answer("Playlist Name", "Yes");
        // Five rows, not nine: the recopied alpha and beta, broken.mp3 and the playlist's entries
        // add nothing beyond delta, gamma and the untagged file.
        assertTrue(TestSupport.waitFor(() -> rows().size() == 5, 20000));
        assertEquals(List.of("1|Alpha Song|Alpha|First Album|00:01|0", "4|Delta Song|Delta|Fourth Album|00:01|0", "3|Gamma Song|Gamma|Third Album|00:01|0",
                "0|N/A|N/A|N/A|00:01|0", "2|Beta Song|The Beatles|Second Album|00:01|0"), rows());
        assertTrue(TestSupport.waitFor(() -> MusicBoxView.jList3.getModel().getSize() == 1, 5000));
        edt(() -> {
            // Tab 3 shows the playlists; picking the first fills playlistTable.
            MusicBoxView.jTabbedPane1.setSelectedIndex(3);
            MusicBoxView.jList3.setSelectedIndex(0);
        });
        assertEquals("mix.m3u", MusicBoxView.jList3.getSelectedValue());
        // Playlist order follows the file: gamma, then delta.
        assertEquals(List.of("Gamma Song", "Delta Song"), column(MusicBoxView.playlistTable, 1));
    }

    @Test
    @Order(3)
    void loadOldLibraryAddsItsTracksOnce() throws Exception {
        Path old = Files.createDirectories(tmp.resolve("old"));
        // The stock script plus three rows for files under /gone; the doubled quote in "Don''t" is
        // SQL's escape for an apostrophe.
        String script = Files.readString(Path.of("resources/MDB.odb.script")) + "SET SCHEMA PUBLIC\n"
                + "INSERT INTO MUSICLIBRARY VALUES('/gone','a.mp3',1,'Old One','Oldie','Old Album','03:00',5,3,'NoImage','x')\n"
                + "INSERT INTO MUSICLIBRARY VALUES('/gone','b.mp3',12,'Don''t Stop','Oldie','Old Album','04:10',2,5,'NoImage','y')\n"
                + "INSERT INTO MUSICLIBRARY VALUES('/gone','c.mp3',2,'Old Two','Oldie','Old Album','01:00',0,0,'NoImage','z')\n";
        Files.writeString(old.resolve("MDB.odb.script"), script);
        Files.copy(Path.of("resources/MDB.odb.properties"), old.resolve("MDB.odb.properties"));
        approve(open("Load Old Library...", JFileChooser.class), old.resolve("MDB.odb.script").toFile());
        answer("Load Library", "OK");
        answer("Finished", "OK");
        // Five rows plus the three old tracks.
        assertTrue(TestSupport.waitFor(() -> rows().size() == 8, 5000));
        assertEquals(1, rows().stream().filter(r -> r.startsWith("12|Don't Stop|Oldie")).count());
        // The table model keeps one row per allMusic entry.
        assertEquals(MusicBoxView.allMusic.size(), MusicBoxView.currentlyShowingTable.getModel().getRowCount());
        assertTrue(list(MusicBoxView.jList1).contains("Oldie"));
    }

    @Test
    @Order(4)
    void browseFiltersSortsAndShowsTooltips() throws Exception {
        JTable t = MusicBoxView.currentlyShowingTable;
        edt(() -> {
            MusicBoxView.jTabbedPane1.setSelectedIndex(0);
            MusicBoxView.jList1.setSelectedValue("Oldie", false);
        });
        // Picking Oldie narrows the album list to that artist's album.
        assertEquals(List.of("(All Albums)", "Old Album"), list(MusicBoxView.jList2));
        // The first click sorts by artist descending; ties fall back to album, then to track number,
        // descending, as numbers.
        edt(() -> {
            JTableHeader h = t.getTableHeader();
            Rectangle r = h.getHeaderRect(t.getColumnModel().getColumnIndex("Artist"));
            h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(List.of("12", "2", "1"), column(t, 0));
        assertEquals(SortOrder.DESCENDING, t.getRowSorter().getSortKeys().get(0).getSortOrder());
        // View row 1 is Old Two, track 2; the tooltip names its title, artist and album.
        String tip = TestSupport.onEdt(() -> {
            Rectangle r = t.getCellRect(1, 0, true);
            return t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, r.y + 2, 0, false));
        });
        assertEquals("<HTML>Track Title: Old Two<BR />Artist: Oldie<BR />Album: Old Album</HTML>", tip);
        // A dragged column takes its cells along, and the tooltip still reads the named columns.
        edt(() -> t.moveColumn(1, 3));
        assertEquals("Oldie|Old Album|Old Two", cells(t, 1, 4).get(1));
        // x = 2 lands in view column 0 of row 1, the same cell as before the move.
        assertEquals(tip, TestSupport.onEdt(() -> t.getToolTipText(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, 2, t.getCellRect(1, 0, true).y + 2, 0, false))));
        edt(() -> t.moveColumn(3, 1));
        // Index 0 is "(All Artists)", which brings back all eight rows.
        edt(() -> MusicBoxView.jList1.setSelectedIndex(0));
        assertEquals(8, t.getRowCount());
        assertEquals(List.of("Old Two"), type("old t"));
        // Five backspaces clear the five typed characters, so all eight rows show again.
        assertEquals(8, type("\b\b\b\b\b").size());
    }

    @Test
    @Order(5)
    void removeMissingFilesKeepsTheTableOnAllMusic() throws Exception {
        // delta.wav is gone and /gone never existed, so four tracks are missing: eight rows become
        // four.
        Files.delete(tmp.resolve("folder/sub/delta.wav"));
        edt(() -> item("Remove Missing Files").doClick());
        // The table the Library tab shows, row for row in its model, is allMusic.
        JTable shown = find((Container) MusicBoxView.jTabbedPane1.getComponentAt(0), JTable.class);
        List<String> titles = MusicBoxView.allMusic.stream().map(m -> m.getTrackTitle()).toList();
        List<String> model = IntStream.range(0, shown.getModel().getRowCount()).mapToObj(i -> (String) shown.getModel().getValueAt(i, 1)).toList();
        assertEquals(List.of("Alpha Song", "Gamma Song", "N/A", "Beta Song"), model);
        assertEquals(titles, model);
        // Oldie's tracks all lay under /gone, so the artist leaves the list.
        assertFalse(list(MusicBoxView.jList1).contains("Oldie"));
    }

    @Test
    @Order(6)
    void deleteAllEmptiesTheLibraryAndLists() throws Exception {
        // invokeLater, because the confirm dialog is modal and would hold up the edt helper until
        // answered.
        EventQueue.invokeLater(() -> item("Delete All Music").doClick());
        answer("Delete All?", "Yes");
        answer("Done", "OK");
        assertTrue(TestSupport.waitFor(() -> rows().isEmpty(), 5000));
        assertTrue(MusicBoxView.allMusic.isEmpty());
        assertEquals(List.of("(All Artists)"), list(MusicBoxView.jList1));
        assertEquals(List.of("(All Albums)"), list(MusicBoxView.jList2));
    }

    /**
     * Test files come from the classpath under /library.
     */
    private static File data(String name) throws Exception {
        return new File(LibraryTest.class.getResource("/library/" + name).toURI());
    }

    /**
     * Lets edt take lambdas that throw checked exceptions.
     */
    interface Step {
        void run() throws Exception;
    }

    private static void edt(Step s) throws Exception {
        TestSupport.onEdt(() -> {
            s.run();
            return null;
        });
    }

    /**
     * Searches only the direct items of each top-level menu; items inside submenus are not
     * reached.
     */
    private static JMenuItem item(String text) {
        for (int i = 0; i < MusicBoxView.menuBar.getMenuCount(); i++) {
            for (Component c : MusicBoxView.menuBar.getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Picks the menu item (its dialog may be modal) and returns the file chooser it shows. */
    private static JFileChooser open(String menuText, Class<?> dialog) throws Exception {
        EventQueue.invokeLater(() -> item(menuText).doClick());
        // Accepts a window that is the given class or contains one, then takes the first file
        // chooser inside it.
        return find(window(w -> dialog.isInstance(w) || find(w, dialog) != null), JFileChooser.class);
    }

    private static void approve(JFileChooser jfc, File... files) throws Exception {
        edt(() -> {
            jfc.setSelectedFiles(files);
            jfc.approveSelection();
        });
    }

    /** Waits for a showing window that passes the test. */
    private static Window window(Predicate<Window> test) throws Exception {
        // A one-slot array so the lambda can store the match; once set it carries over between
        // polls.
        Window[] w = new Window[1];
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> {
            for (Window x : Window.getWindows()) {
                w[0] = x.isShowing() && test.test(x) ? x : w[0];
            }
            return w[0] != null;
        }), 20000));
        return w[0];
    }

    /** Waits for the option dialog with that title and presses its button. */
    private static void answer(String title, String button) throws Exception {
        Window w = window(x -> x instanceof Dialog && title.equals(((Dialog) x).getTitle()));
        // get throws if no button has that text, failing the test.
        edt(() -> all(w, AbstractButton.class).stream().filter(b -> button.equals(b.getText())).findFirst().get().doClick());
    }

    private static <T> T find(Container c, Class<T> type) {
        List<T> l = all(c, type);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Depth first, each component before its children.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (Component x : c.getComponents()) {
            if (type.isInstance(x)) {
                l.add(type.cast(x));
            }
            if (x instanceof Container) {
                l.addAll(all((Container) x, type));
            }
        }
        return l;
    }

    /** The library table's rows as shown, the rating left out. */
    private static List<String> rows() throws Exception {
        return cells(MusicBoxView.currentlyShowingTable, 0, 6);
    }

    private static List<String> column(JTable t, int c) throws Exception {
        return cells(t, c, c + 1);
    }

    /** Each shown row's cells from column 'from' up to 'to', joined by "|". */
    private static List<String> cells(JTable t, int from, int to) throws Exception {
        // getValueAt on the view, so sorting, filtering and moved columns all count.
        return TestSupport.onEdt(() -> IntStream.range(0, t.getRowCount())
                .mapToObj(r -> String.join("|", IntStream.range(from, to).mapToObj(c -> String.valueOf(t.getValueAt(r, c))).toList())).toList());
    }

    private static List<String> list(JList<?> l) throws Exception {
        return TestSupport.onEdt(() -> IntStream.range(0, l.getModel().getSize()).mapToObj(i -> String.valueOf(l.getModel().getElementAt(i))).toList());
    }

    /** Clicks the search box and types into it key by key ('\b' is backspace); returns the titles shown. */
    private static List<String> type(String keys) throws Exception {
        // Found by its component name.
        JTextField f = all(MusicBoxView.mainPanel, JTextField.class).stream().filter(x -> "searchTextField".equals(x.getName())).findFirst().get();
        edt(() -> {
            f.dispatchEvent(new MouseEvent(f, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            for (char c : keys.toCharArray()) {
                // Backspace needs VK_BACK_SPACE; other characters take their extended key code.
                int code = c == '\b' ? KeyEvent.VK_BACK_SPACE : KeyEvent.getExtendedKeyCodeForChar(c);
                // Press, typed and release in turn, like a real keystroke.
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_PRESSED, 0, 0, code, c));
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, code, c));
            }
        });
        return column(MusicBoxView.currentlyShowingTable, 1);
    }
}
