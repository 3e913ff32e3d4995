/*
 * Drives the running player through its static view fields on the event thread, and checks the
 * bytes appended to played.raw, the database rows and the table cells. startWithFourTracks
 * prepares one player, one library and one output file for the whole class, so every test shares
 * them. Each test measures only its own slice, from the file size taken before its play started.
 * play queues rows and returns that offset, and waitStopped waits for a stopped player's button
 * states. output, hertz and peak turn a byte range back into samples, a frequency and an
 * amplitude.
 */
package musicbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

import musicbox.backend.Backend;
import musicbox.database.Database;
import musicbox.gui.CustomTableModel;
import musicbox.gui.FindFile;
import musicbox.gui.MiniPlayer;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Playback, rating, the mini player and a missing file, through the sound-card stand-in
 * (stubs/ is on the test class path): it plays at the real rate and appends what it plays to a
 * file. Tracks are 8 kHz mono 16-bit WAVs, 16000 bytes a second, all of one artist and album so
 * that the library keeps their order (One, Two, Halves, Lost).
 */
class PlaybackTest {

    /**
     * Kept in a static field so the logger, and the level set on it, stay reachable; a logger with
     * no strong reference can be collected and its level lost.
     */
    static final Logger JAUDIOTAGGER = Logger.getLogger("org.jaudiotagger");
    /**
     * Each test reads its own part of this one file by offsets: the size before its play and the
     * size after.
     */
    static final Path OUT = Path.of("played.raw").toAbsolutePath();
    // inside resources/, which freshResources() makes anew
    static final Path TRACKS = Path.of("resources", "tracks").toAbsolutePath();

    /**
     * Runs once for the class. The output property and the four tracks are set up before
     * startPlayer, so the player starts on a library that already holds them.
     */
    @BeforeAll
    static void startWithFourTracks() throws Exception {
        TestSupport.freshResources();
        // the tags are written before the player silences their library's log
        JAUDIOTAGGER.setLevel(Level.OFF);
        // With the old output gone, played() starts at 0.
        Files.deleteIfExists(OUT);
        System.setProperty("stubs.audio.out", OUT.toString());
        Files.createDirectories(TRACKS);
        // Track numbers 1 to 4 fix library rows 0 to 3. One plays 440 Hz for 1 s and Two 880 Hz
        // for 1 s. Halves plays 400 Hz for 1.5 s, then 1000 Hz for 1.5 s. Lost plays 440 Hz for 1
        // s.
        track(1, "One", 1, 440, 440);
        track(2, "Two", 1, 880, 880);
        track(3, "Halves", 3, 400, 1000);
        track(4, "Lost", 1, 440, 440);
        TestSupport.startPlayer();
        // the library's pictures are looked for three seconds after the start, and the library
        // table refilled
        Thread.sleep(3500);
    }

    /** A tagged WAV of a tone at f1 Hz for its first half and f2 Hz for its second, in the library. */
    static void track(int n, String title, int seconds, int f1, int f2) throws Exception {
        // A 3-second track is 48000 bytes, which is 24000 samples of two bytes.
        byte[] pcm = new byte[16000 * seconds];
        for (int i = 0; i < pcm.length / 2; i++) {
            // Sample i falls at time i/8000 s, and samples below pcm.length / 4 (the first half of
            // the samples) take f1. Amplitude 16000 is what the peak checks measure against: over
            // 15000 at full volume, about 8000 at half.
            short s = (short) (16000 * Math.sin(2 * Math.PI * (i < pcm.length / 4 ? f1 : f2) * i / 8000));
            // Little-endian, low byte first, to match the false bigEndian flag of the AudioFormat
            // below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File f = TRACKS.resolve(title + ".wav").toFile();
        // The frame count is pcm.length / 2, since one frame is one 2-byte mono sample.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false), pcm.length / 2), AudioFileFormat.Type.WAVE, f);
        // The tags are committed to the WAV before insertMusicFile is given the file.
        AudioFile af = AudioFileIO.read(f);
        Tag t = af.getTagOrCreateAndSetDefault();
        t.setField(FieldKey.TITLE, title);
        t.setField(FieldKey.ARTIST, "Tester");
        t.setField(FieldKey.ALBUM, "Tests");
        t.setField(FieldKey.TRACK, "" + n);
        af.commit();
        Database.insertMusicFile(f, Backend.db.getConnection().createStatement());
    }

    /** Queues the library's tracks at these rows as the library tab does and presses Play. */
    static long play(int... rows) throws Exception {
        // The output size before the click is where this play's bytes will start; the caller reads
        // from there.
        long before = played();
        TestSupport.onEdt(() -> {
            // Empties the queue, its table and the position first, so the Play press queues only
            // these rows and starts at the first of them.
            MusicBoxView.currentlyPlaying.clear();
            ((CustomTableModel) MusicBoxView.currentlyPlayingTable.getModel()).removeAllRows();
            Backend.currentLocation = 0;
            MusicBoxView.currentlyShowingTable.clearSelection();
            for (int r : rows) {
                // addRowSelectionInterval adds to the selection, so every given row ends up
                // selected, for example rows 1 and 2 together.
                MusicBoxView.currentlyShowingTable.addRowSelectionInterval(r, r);
            }
            MusicBoxView.playButton.doClick();
            return null;
        });
        return before;
    }

    static void waitStopped() throws Exception {
        // A stopped player has Play enabled and Stop disabled. The check waits up to 10 s and
        // fails the test if that state never comes.
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> MusicBoxView.playButton.isEnabled() && !MusicBoxView.stopButton.isEnabled()), 10000));
    }

    static long played() throws Exception {
        // Zero before the first write, since the file was deleted at setup.
        return Files.exists(OUT) ? Files.size(OUT) : 0;
    }

    /** Samples of the output from byte from to byte to. */
    static short[] output(long from, long to) throws Exception {
        // Offsets are in bytes, and each sample takes the byte pair at 2i and 2i+1 of the range.
        byte[] b = Arrays.copyOfRange(Files.readAllBytes(OUT), (int) from, (int) to);
        short[] s = new short[b.length / 2];
        for (int i = 0; i < s.length; i++) {
            // The low byte is masked to 0..255 while the high byte keeps its sign. So bytes 0x00
            // 0x80 give -32768 and bytes 0xff 0x7f give 32767.
            s[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8));
        }
        return s;
    }

    static int hertz(short[] s) {
        int crossings = 0;
        for (int i = 1; i < s.length; i++) {
            crossings += (s[i - 1] < 0) != (s[i] < 0) ? 1 : 0;
        }
        // Divides sign changes by two (a sine changes sign twice a cycle), then by the duration,
        // samples / 8000 s. For example, 8000 samples at 440 Hz give about 880 crossings, so 440.
        return Math.round(crossings / 2f / (s.length / 8000f));
    }

    static int peak(short[] s) {
        int p = 0;
        for (short v : s) {
            // v widens to int before Math.abs, so -32768 gives 32768.
            p = Math.max(p, Math.abs(v));
        }
        return p;
    }

    static Object dbValue(String column, String title) throws Exception {
        // The column name goes into the SQL text and the title is bound as a parameter. The first
        // row with that title is read, and each title in this library is unique.
        PreparedStatement ps = Backend.db.getConnection().prepareStatement("SELECT " + column + " FROM MusicLibrary WHERE trackTitle = ?");
        ps.setString(1, title);
        ResultSet rs = ps.executeQuery();
        rs.next();
        return rs.getObject(1);
    }

    static Object libraryCell(int row, int col) throws Exception {
        // Reads the model, not the view, so a sorted table or a moved column does not change which
        // cell is read. Column 5 is compared with play counts and column 6 with rating icons.
        return TestSupport.onEdt(() -> MusicBoxView.currentlyShowingTable.getModel().getValueAt(row, col));
    }

    static void mouse(JComponent c, int id, double fraction) throws Exception {
        TestSupport.onEdt(() -> {
            // x is this fraction of the width and y is the middle, one click of button 1. So 0 is
            // the left edge and 1 the right edge.
            c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, (int) Math.round(c.getWidth() * fraction), c.getHeight() / 2, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Presses the button with this text in the showing window of this class. */
    static boolean press(Class<?> window, String text) throws Exception {
        // Retried for up to 5 s, because the window may show only after the click that opens it;
        // returns false if no such button appears.
        return TestSupport.waitFor(() -> TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing windows of the given class are searched, and Window.class matches
                // any of them.
                AbstractButton b = w.isShowing() && window.isInstance(w) ? button(w, text) : null;
                if (b != null) {
                    b.doClick();
                    return true;
                }
            }
            return false;
        }), 5000);
    }

    /**
     * Depth-first through nested containers, including buttons whose text differs; returns null
     * when nothing matches.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            AbstractButton b = k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) ? (AbstractButton) k
                    : k instanceof Container ? button((Container) k, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    @Test
    void playsTheQueueInOrderCountsEachTrackAndStopsAtItsEnd() throws Exception {
        // Counts are read first, because other tests in the class, run in any order, may already
        // have played these tracks.
        int onePlays = (Integer) dbValue("playCount", "One");
        int twoPlays = (Integer) dbValue("playCount", "Two");
        // Rows 0 and 1 are One and Two, one second each.
        long before = play(0, 1);
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> MusicBoxView.currentTrackInfoBox.getText().contains("One - Tester - Tests")
                && MusicBoxView.jLabel2.getText().equals("00:01")), 3000));
        // Two one-second tracks give a queue summary of 2 songs and 00:02.
        assertEquals("2 songs, 00:02", TestSupport.onEdt(() -> MusicBoxView.jLabel5.getText()));
        // The second track's info comes into the box on screen while it plays, as the first's did.
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> {
            String shown = MusicBoxView.currentTrackInfoBox.getText();
            int at = shown.indexOf("Two - Tester");
            // Measures in pixels, with the box's own font, the text before Two's entry. Passes
            // only once that width is inside the viewport, so Two's info is in view.
            return at >= 0 && MusicBoxView.currentTrackInfoBox.getFontMetrics(MusicBoxView.currentTrackInfoBox.getFont())
                    .stringWidth(shown.substring(0, at)) < MusicBoxView.jScrollPane2.getViewport().getWidth();
        }), 2500));
        waitStopped();
        // Exactly 32000 bytes, two seconds at 16000, so nothing was played twice or cut short.
        assertEquals(before + 32000, played());
        // The first 16000 bytes must be One and the next 16000 Two, which proves the order.
        short[] one = output(before, before + 16000);
        short[] two = output(before + 16000, before + 32000);
        // The 10 Hz tolerance covers crossings cut off at the slice edges.
        assertEquals(440, hertz(one), 10);
        assertEquals(880, hertz(two), 10);
        // Above 15000 of the 16000 written, so both tracks were played at full volume.
        assertTrue(peak(one) > 15000 && peak(two) > 15000);
        assertEquals(onePlays + 1, dbValue("playCount", "One"));
        assertEquals(twoPlays + 1, dbValue("playCount", "Two"));
        // The library table is refilled after the database, so it is polled for up to 2 s. Its
        // count cells hold Strings.
        assertTrue(TestSupport.waitFor(() -> libraryCell(0, 5).equals("" + (onePlays + 1)) && libraryCell(1, 5).equals("" + (twoPlays + 1)), 2000));
        // Once the queue has ended, the position is back at 0 and Next is disabled.
        assertEquals(0, Backend.currentLocation);
        assertFalse(TestSupport.onEdt(() -> MusicBoxView.nextTrackButton.isEnabled()));
    }

    static void click(AbstractButton b) throws Exception {
        // Runs on the event thread and returns once the click's handlers have run.
        TestSupport.onEdt(() -> {
            b.doClick();
            return null;
        });
    }

    /** Neither the output nor the line's position moves (the card plays out its buffer first). */
    static long held() throws Exception {
        // Waits before sampling, so bytes already buffered at the pause are not taken for
        // movement.
        Thread.sleep(400);
        long held = played();
        long position = Backend.line.getMicrosecondPosition();
        Thread.sleep(600);
        assertEquals(held, played());
        assertEquals(position, Backend.line.getMicrosecondPosition());
        return held;
    }

    @Test
    void pauseHoldsThePlayUntilPressedAgainAlsoAfterAStop() throws Exception {
        // Halves is 3 s (48000 bytes), so pausing after 8000 bytes (half a second) lands inside
        // it.
        long before = play(2);
        assertTrue(TestSupport.waitFor(() -> played() > before + 8000, 3000));
        click(MusicBoxView.pauseButton);
        long held = held();
        // The second press resumes, and 4000 more bytes (a quarter second) must come within 2 s.
        click(MusicBoxView.pauseButton);
        assertTrue(TestSupport.waitFor(() -> played() > held + 4000, 2000));
        // Pause, then stop, then a new play. The final hold shows that pause still works on a play
        // started after a stop made while paused.
        click(MusicBoxView.pauseButton);
        click(MusicBoxView.stopButton);
        long again = play(0);
        assertTrue(TestSupport.waitFor(() -> played() > again + 4000, 3000));
        click(MusicBoxView.pauseButton);
        held();
        click(MusicBoxView.stopButton);
    }

    @Test
    void removingATrackAboveThePlayingOneKeepsItsPlaceInTheQueue() throws Exception {
        // Rows 1 and 2 are Two (1 s) and Halves; position 1 is reached once Halves starts.
        play(1, 2);
        assertTrue(TestSupport.waitFor(() -> Backend.currentLocation == 1, 3000));
        TestSupport.onEdt(() -> {
            MusicBoxView.currentlyPlayingTable.setRowSelectionInterval(0, 0);
            // Removes queue row 0, which is Two, above the playing Halves.
            MusicBoxView.removeFromCurrentlyPlaying();
            return null;
        });
        // The position drops by one, so it still points at Halves, now at index 0. The queue holds
        // only library index 2.
        assertEquals(0, Backend.currentLocation);
        assertEquals(List.of(2), MusicBoxView.currentlyPlaying);
        click(MusicBoxView.stopButton);
    }

    @Test
    void clickingTheBarAtHalfGoesOnFromHalfOfTheTrack() throws Exception {
        long before = play(2);
        // 3200 bytes (a fifth of a second), so the line is playing before the click.
        assertTrue(TestSupport.waitFor(() -> played() > before + 3200, 3000));
        // Half of the bar's width on the 3 s of Halves is 1.5 s, which timeSkipped records.
        mouse(MusicBoxView.jProgressBar1, MouseEvent.MOUSE_CLICKED, 0.5);
        long clicked = played();
        waitStopped();
        assertEquals(1.5, MusicBoxView.timeSkipped, 0.02);
        // what the line took before it was closed (up to a write), then the second half: 1000 Hz
        assertEquals(clicked + 24000, played(), 4000);
        // The last 8000 bytes (half a second) lie in the second half of Halves, so they hold 1000
        // Hz, not 400.
        assertEquals(1000, hertz(output(played() - 8000, played())), 10);
    }

    @Test
    void theVolumeSliderAtHalfHalvesTheAmplitude() throws Exception {
        TestSupport.onEdt(() -> {
            // 50 on a slider that is reset to 100 below.
            MusicBoxView.jSlider1.setValue(50);
            return null;
        });
        try {
            long before = play(0);
            waitStopped();
            // Half of the written amplitude of 16000 is 8000, within 2 for rounding.
            assertEquals(8000, peak(output(before, played())), 2);
        } finally {
            // Reset in finally, so a failure here does not leave the other tests at half volume.
            TestSupport.onEdt(() -> {
                MusicBoxView.jSlider1.setValue(100);
                return null;
            });
        }
    }

    @Test
    void hoveringPreviewsAndClickingStoresTheRatingFromOneToFive() throws Exception {
        // Plays One, so it is queue row 0, the row whose rating is previewed and stored.
        play(0);
        waitStopped();
        // The preview goes to the queue row's Rating column, wherever that column is dragged.
        TestSupport.onEdt(() -> {
            // Moves view column 6 to view position 0, while model column 6, read below, stays
            // where it is.
            MusicBoxView.currentlyPlayingTable.moveColumn(6, 0);
            return null;
        });
        // With 0.7 giving four, 0 giving one and 1 giving five, the rating follows the x position
        // from left to right.
        mouse(MusicBoxView.ratingLabel, MouseEvent.MOUSE_MOVED, 0.7);
        assertEquals(MusicBoxView.fourSmiles, TestSupport.onEdt(() -> MusicBoxView.ratingLabel.getIcon()));
        assertEquals(MusicBoxView.fourSmiles, TestSupport.onEdt(() -> MusicBoxView.currentlyPlayingTable.getModel().getValueAt(0, 6)));
        // Moving only previews; the stored rating stays 0 until the click.
        assertEquals(0, dbValue("rating", "One"));
        mouse(MusicBoxView.ratingLabel, MouseEvent.MOUSE_CLICKED, 0.7);
        assertEquals(4, dbValue("rating", "One"));
        // The library cell must hold the very same icon object, compared with ==.
        assertTrue(TestSupport.waitFor(() -> libraryCell(0, 6) == MusicBoxView.fourSmiles, 2000));
        mouse(MusicBoxView.ratingLabel, MouseEvent.MOUSE_CLICKED, 0);
        assertEquals(1, dbValue("rating", "One"));
        mouse(MusicBoxView.ratingLabel, MouseEvent.MOUSE_CLICKED, 1);
        assertEquals(5, dbValue("rating", "One"));
        assertEquals(MusicBoxView.fiveSmiles, TestSupport.onEdt(() -> MusicBoxView.ratingLabel.getIcon()));
    }

    @Test
    void theMiniPlayerShowsThePlayAndItsButtonsWork() throws Exception {
        // Queues Two and Halves; the main window then gives way to the mini player.
        play(1, 2);
        TestSupport.onEdt(() -> {
            MusicBoxView.p.showMiniPlayer();
            return null;
        });
        assertTrue(TestSupport.onEdt(() -> MusicBoxView.mini.isShowing() && !MusicBoxView.p.getFrame().isShowing()));
        TestSupport.onEdt(() -> {
            // After jButton3 is clicked, the checks below expect Halves at queue position 1.
            MiniPlayer.jButton3.doClick();
            return null;
        });
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> MusicBoxView.currentTrackInfoBox.getText().contains("Halves")), 3000));
        assertEquals(1, Backend.currentLocation);
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> MiniPlayer.jButton1.isEnabled()), 2000));
        // a tick of the clock within Halves (three seconds) after its first second
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> MiniPlayer.jSlider1.getValue() > 0 && MiniPlayer.jSlider1.getValue() < 100
                && MiniPlayer.jLabel2.getText().equals(MusicBoxView.jLabel1.getText())), 3000));
        waitStopped();
        // Main is a button of the mini player's window. Afterwards the main frame shows again and
        // the mini player is hidden.
        assertTrue(press(MiniPlayer.class, "Main"));
        assertTrue(TestSupport.onEdt(() -> !MusicBoxView.mini.isShowing() && MusicBoxView.p.getFrame().isShowing()));
    }

    @Test
    void aMovedFileIsSkippedWhenDeclinedAndStoredAndPlayedWhenLocated() throws Exception {
        // Elements 3 and 0 of allMusic are Lost and One, in library order.
        MusicOutputDesign lost = MusicBoxView.allMusic.elementAt(3);
        MusicOutputDesign one = MusicBoxView.allMusic.elementAt(0);
        Path moved = Files.createDirectories(TRACKS.resolve("moved")).resolve("Lost.wav");
        // The file moves away from the folder the library holds for it, so playing Lost finds no
        // file.
        Files.move(TRACKS.resolve("Lost.wav"), moved);
        int onePlays = (Integer) dbValue("playCount", "One");
        long before = played();
        TestSupport.onEdt(() -> {
            MusicBoxView.currentlyPlaying.clear();
            Backend.currentLocation = 0;
            MusicBoxView.appendToPlayList(new Vector<>(List.of(lost, one)));
            return null;
        });
        // Any showing window with a No button. Declining skips Lost, so only One's 16000 bytes
        // come out and only One's count rises.
        assertTrue(press(Window.class, "No"));
        waitStopped();
        assertEquals(before + 16000, played());
        assertEquals(onePlays + 1, dbValue("playCount", "One"));
        assertEquals(0, dbValue("playCount", "Lost"));

        TestSupport.onEdt(() -> {
            MusicBoxView.currentlyPlaying.clear();
            Backend.currentLocation = 0;
            MusicBoxView.appendToPlayList(new Vector<>(List.of(lost)));
            return null;
        });
        // Yes leads to a FindFile window whose content pane holds a JFileChooser as its first
        // component. The moved file is selected and approved there as a user would.
        assertTrue(press(Window.class, "Yes"));
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof FindFile && w.isShowing()) {
                    JFileChooser c = (JFileChooser) ((FindFile) w).getContentPane().getComponent(0);
                    c.setSelectedFile(moved.toFile());
                    c.approveSelection();
                    return true;
                }
            }
            return false;
        }), 5000));
        waitStopped();
        // The stored filePath is the folder, not the file, both in the database and in allMusic.
        assertEquals(moved.getParent().toString(), dbValue("filePath", "Lost"));
        assertEquals(moved.getParent().toString(), MusicBoxView.allMusic.elementAt(3).getFilePath());
        assertEquals(1, dbValue("playCount", "Lost"));
    }
}
