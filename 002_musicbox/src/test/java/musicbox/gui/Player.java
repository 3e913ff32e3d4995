package musicbox.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Statement;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import musicbox.TestSupport;
import musicbox.database.Database;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.jupiter.api.BeforeAll;

/**
 * Test helpers: mouse clicks, menus, dialogs; test classes that extend it start with the player on
 * a library of three tagged WAV files.
 */
class Player {

    interface Step {
        void run() throws Exception;
    }

    private static final Logger QUIET = Logger.getLogger("org.jaudiotagger");

    @BeforeAll
    static void start() throws Exception {
        library();
        TestSupport.startPlayer();
        // Three seconds after start the library panels are rebuilt and the table refilled.
        Thread.sleep(3500);
        assertTrue(TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(s -> Arrays.toString(s).contains("SetLibraryImages")), 20000));
        edt(() -> { });
    }

    /** Fresh resources/ whose library holds three tagged 30-second WAVs: Alpha, Bravo, Charlie. */
    static void library() throws Exception {
        String[] tracks = {"Ann/A1/Alpha", "Bob/B1/Bravo", "Cid/C1/Charlie"};
        QUIET.setLevel(Level.OFF);
        TestSupport.freshResources();
        new File("music").mkdirs();
        Statement stmt = new Database().getConnection().createStatement();
        for (int i = 0; i < tracks.length; i++) {
            String[] t = tracks[i].split("/");
            File f = new File("music", "track" + i + ".wav").getAbsoluteFile();
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[480000]), new AudioFormat(8000, 16, 1, true, false), 240000), AudioFileFormat.Type.WAVE, f);
            AudioFile af = AudioFileIO.read(f);
            Tag tag = af.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.ARTIST, t[0]);
            tag.setField(FieldKey.ALBUM, t[1]);
            tag.setField(FieldKey.TITLE, t[2]);
            tag.setField(FieldKey.TRACK, "" + (i + 1));
            af.commit();
            Database.insertMusicFile(f, stmt);
        }
    }

    static void edt(Step s) throws Exception {
        TestSupport.onEdt(() -> {
            s.run();
            return null;
        });
    }

    /** Presses, releases and clicks a button over a row, count times, as a person does. */
    static void click(JTable t, int row, int button, int count) throws Exception {
        edt(() -> {
            Rectangle r = t.getCellRect(row, 1, true);
            for (int c = 1; c <= count; c++) {
                for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    boolean popup = button == 3 && id == MouseEvent.MOUSE_PRESSED;
                    t.dispatchEvent(new MouseEvent(t, id, 0, 0, r.x + 2, r.y + 2, c, popup, button));
                }
            }
        });
    }

    /** Clicks the item with this text, in submenus too; later when it opens a modal dialog. */
    static void choose(MenuElement menu, String text, boolean later) throws Exception {
        JMenuItem item = TestSupport.onEdt(() -> item(menu, text));
        assertTrue(item != null, text);
        if (later) {
            SwingUtilities.invokeLater(item::doClick);
        } else {
            edt(item::doClick);
        }
    }

    private static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            JMenuItem found = e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text) ? (JMenuItem) e : item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the option pane that shows: the text of an input dialog, else the option. */
    static void answer(Object value) throws Exception {
        JOptionPane p = await(JOptionPane.class);
        edt(() -> {
            if (p.getWantsInput()) {
                p.setInputValue(value);
            }
            p.setValue(p.getWantsInput() ? JOptionPane.OK_OPTION : value);
        });
    }

    /** Waits for a showing dialog that holds (or is) a component of this type. */
    static <T extends Component> T await(Class<T> type) throws Exception {
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> showing(type) != null), 10000));
        return TestSupport.onEdt(() -> showing(type));
    }

    static <T extends Component> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            T c = w instanceof JDialog && w.isShowing() ? find(w, type, null) : null;
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** The first component of this type, and name when given, inside c. */
    static <T extends Component> T find(Container c, Class<T> type, String name) {
        if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
            return type.cast(c);
        }
        for (Component child : c.getComponents()) {
            T found = child instanceof Container ? find((Container) child, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Object cell(JTable t, int row, String column) throws Exception {
        return TestSupport.onEdt(() -> t.getValueAt(row, t.getColumnModel().getColumnIndex(column)));
    }
}
