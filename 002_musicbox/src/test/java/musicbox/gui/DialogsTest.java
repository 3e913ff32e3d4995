/*
 * Checks the splash window, the About box, the error dialog with its preference, and File > Exit
 * against the started player. An AWT listener registered before the player starts records the
 * window events of every JWindow, so the splash's opening and closing can be checked afterwards.
 * The other tests use Player's menu and dialog helpers.
 */
package musicbox.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JWindow;

import musicbox.TestSupport;
import musicbox.backend.Backend;
import musicbox.backend.MusicBoxApp;
import musicbox.database.Database;

import org.jdesktop.application.Application;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The splash, About, the error dialog and File > Exit. */
class DialogsTest {

    /**
     * Filled on the event thread by the AWT listener and read by the test thread through waitFor.
     */
    static final List<WindowEvent> SPLASH = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // Registered before startPlayer, because the splash opens and closes while the player
        // starts and those events would otherwise be missed.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getSource() instanceof JWindow) {
                SPLASH.add((WindowEvent) e);
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        TestSupport.freshResources();
        TestSupport.startPlayer();
    }

    @Test
    void splashShowsWhileTheWindowIsBuiltThenCloses() throws Exception {
        assertTrue(TestSupport.waitFor(() -> SPLASH.stream().anyMatch(e -> e.getID() == WindowEvent.WINDOW_CLOSED), 5000));
        // The first recorded splash event has to be its opening, which shows it was caught from
        // the start.
        assertEquals(WindowEvent.WINDOW_OPENED, SPLASH.get(0).getID());
        assertTrue(Player.find((JWindow) SPLASH.get(0).getSource(), JLabel.class, null).getText().contains("MusicBox"));
    }

    @Test
    void aboutShowsTheApplicationsNameVersionAndVendor() throws Exception {
        // later is true because About is modal, and a direct click would block until it closed.
        Player.choose(MusicBoxView.menuBar, "About...", true);
        MusicBoxAboutBox about = Player.await(MusicBoxAboutBox.class);
        assertEquals("MusicBox", about.appTitleLabel.getText());
        assertTrue(about.versionLabel.getText().endsWith("1.0"));
        assertTrue(about.vendorLabel.getText().endsWith("MusicBox developers"));
        Player.edt(about.closeButton::doClick);
        assertFalse(about.isVisible());
    }

    @Test
    void anErrorOpensTheErrorDialogOnlyWhenThePreferenceIsOn() throws Exception {
        File bad = new File("bad.wav");
        // A text file with a .wav name cannot be read as audio, so inserting it makes
        // insertMusicFile fail.
        Files.writeString(bad.toPath(), "not a sound");
        Database.insertMusicFile(bad, Backend.db.getConnection().createStatement());
        ErrorDialog error = Player.await(ErrorDialog.class);
        assertTrue(error.message.getText().contains("Exception"));
        assertTrue(error.stackTrace.getText().contains("at musicbox.database.Database.insertMusicFile"));
        Player.edt(error.closeButton::doClick);
        assertFalse(error.isDisplayable());

        // With the static preference off, the same failure must show no dialog; the half-second
        // pause gives one time to appear if it were going to.
        MusicBoxView.errorMessage = false;
        Database.insertMusicFile(bad, Backend.db.getConnection().createStatement());
        Thread.sleep(500);
        assertNull(TestSupport.onEdt(() -> Player.showing(ErrorDialog.class)));
        // The preference is switched back because the static field is shared with the other tests
        // in the same JVM.
        MusicBoxView.errorMessage = true;
    }

    @Test
    void fileExitQuits() throws Exception {
        List<EventObject> asked = new ArrayList<>();
        Application.getInstance(MusicBoxApp.class).addExitListener(new Application.ExitListener() {

            public boolean canExit(EventObject e) {
                asked.add(e);
                // Refused here only so that the test JVM ends as usual.
                return false;
            }

            public void willExit(EventObject e) {
            }
        });
        Player.choose(MusicBoxView.menuBar, "Exit", false);
        // The item is clicked synchronously on the event thread, so the exit listener has been
        // asked exactly once by the time choose returns.
        assertEquals(1, asked.size());
    }
}
