package musicbox.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Statement;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuElement;

import musicbox.TestSupport;
import musicbox.database.Database;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/** Test helpers: a player started on a library of tagged WAV files, mouse clicks, dialogs. */
final class Player {

    private static final java.util.logging.Logger QUIET = java.util.logging.Logger.getLogger("org.jaudiotagger");

    private Player() {
    }

    /**
     * Starts the player on a fresh library holding one track per "artist/album/title" given, in
     * that order (they must sort by artist), and waits for the start-up library refresh.
     */
    static void start(String... tracks) throws Exception {
        QUIET.setLevel(java.util.logging.Level.OFF);
        TestSupport.freshResources();
        File dir = new File("music");
        dir.mkdirs();
        Statement stmt = new Database().getConnection().createStatement();
        for (int i = 0; i < tracks.length; i++) {
            String[] t = tracks[i].split("/");
            File f = new File(dir, "track" + i + ".wav");
            AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), format, 4000), AudioFileFormat.Type.WAVE, f);
            AudioFile af = AudioFileIO.read(f);
            Tag tag = af.getTagOrCreateAndSetDefault();
            tag.setField(FieldKey.ARTIST, t[0]);
            tag.setField(FieldKey.ALBUM, t[1]);
            tag.setField(FieldKey.TITLE, t[2]);
            tag.setField(FieldKey.TRACK, "" + (i + 1));
            af.commit();
            Database.insertMusicFile(f.getAbsoluteFile(), stmt);
        }
        TestSupport.startPlayer();
        // The library panels are rebuilt, and the table refilled, three seconds after start.
        Thread.sleep(3500);
        assertTrue(TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(s -> java.util.Arrays.toString(s).contains("SetLibraryImages")), 20000));
        TestSupport.onEdt(() -> null);
    }

    /** Presses, releases and clicks a mouse button over a row, as a person does. */
    static void click(JTable t, int row, int button, int count) throws Exception {
        TestSupport.onEdt(() -> {
            Rectangle r = t.getCellRect(row, 1, true);
            int x = r.x + 2;
            int y = r.y + 2;
            int mask = button == 3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
            long now = System.currentTimeMillis();
            for (int c = 1; c <= count; c++) {
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, now, mask, x, y, c, button == 3, button));
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, now, 0, x, y, c, false, button));
                t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, now, 0, x, y, c, false, button));
            }
            return null;
        });
    }

    /** Clicks the menu item with this text, looking into submenus too; later, when it opens a dialog. */
    static void choose(MenuElement menu, String text, boolean later) throws Exception {
        JMenuItem item = TestSupport.onEdt(() -> item(menu, text));
        assertTrue(item != null, text);
        if (later) {
            javax.swing.SwingUtilities.invokeLater(item::doClick);
        } else {
            TestSupport.onEdt(() -> {
                item.doClick();
                return null;
            });
        }
    }

    private static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JMenuItem && ((JMenuItem) e).getText().equals(text)) {
                return (JMenuItem) e;
            }
            JMenuItem found = item(e, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the option pane that shows: the text for an input dialog, else its value. */
    static void answer(Object value) throws Exception {
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> showing(JOptionPane.class) != null), 10000));
        TestSupport.onEdt(() -> {
            JOptionPane p = showing(JOptionPane.class);
            if (p.getWantsInput()) {
                p.setInputValue(value);
                p.setValue(JOptionPane.OK_OPTION);
            } else {
                p.setValue(value);
            }
            return null;
        });
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> showing(JOptionPane.class) == null), 10000));
    }

    /** The first component of this type in a showing dialog, or null. */
    static <T extends Component> T showing(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing()) {
                T c = find(w, type, null);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The first component of this type (and name, when given) inside c, or null. */
    static <T extends Component> T find(Container c, Class<T> type, String name) {
        if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
            return type.cast(c);
        }
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                T found = find((Container) child, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Cell text of a table row, by column name. */
    static Object cell(JTable t, int row, String column) throws Exception {
        return TestSupport.onEdt(() -> t.getValueAt(row, t.getColumnModel().getColumnIndex(column)));
    }
}
