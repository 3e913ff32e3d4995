/*
 * Drives the Now Playing queue with simulated clicks, a Delete key press and popup-menu entries,
 * checking currentlyPlaying (a vector of library indexes), its table and the Backend's queue
 * position. The tests run in method-name order and share the view's static fields; the second test
 * checks only the queue's last entry.
 */
package musicbox.gui;

import static musicbox.gui.MusicBoxView.allMusic;
import static musicbox.gui.MusicBoxView.currentlyPlaying;
import static musicbox.gui.MusicBoxView.currentlyPlayingTable;
import static musicbox.gui.MusicBoxView.currentlyShowingTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import musicbox.backend.Backend;
import musicbox.backend.MusicBoxApp;

import noTalent.MusicOutputDesign;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The Now Playing queue, through the tables' mouse, keys and menus. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class QueueTest extends Player {

    @Test
    void doubleClicksQueueAndJumpDeleteAndMenuRemoveAndSave() throws Exception {
        Player.click(currentlyShowingTable, 2, 1, 2);
        assertTrue(MusicBoxView.playing);
        assertFalse(MusicBoxView.playButton.isEnabled());
        Player.click(currentlyShowingTable, 0, 1, 2);
        Player.click(currentlyShowingTable, 2, 1, 2);
        // Each double click appends the row's library index, duplicates included, in click order.
        assertEquals(List.of(2, 0, 2), currentlyPlaying);
        assertEquals("Charlie", Player.cell(currentlyPlayingTable, 2, "Track Title"));

        // Stopped, so that the playing track's row selection does not move under the clicks.
        Player.edt(() -> MusicBoxView.p.stop());
        // The Backend is playing queue position 1.
        Backend.currentTrack = allMusic.elementAt(0);
        // Position 1 is the entry 0 in [2, 0, 2].
        Backend.currentLocation = 1;
        Player.edt(() -> MusicBoxView.jTabbedPane1.setSelectedIndex(1));
        Player.click(currentlyPlayingTable, 0, 1, 1);
        Player.edt(() -> currentlyPlayingTable.dispatchEvent(new KeyEvent(currentlyPlayingTable, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
        // Only the selected entry goes, not the same track queued again; the current track moves up.
        assertEquals(List.of(0, 2), currentlyPlaying);
        assertEquals(2, currentlyPlayingTable.getRowCount());
        // An entry ahead of the current one went, so position 1 becomes 0.
        assertEquals(0, Backend.currentLocation);

        // A double click in the queue jumps to that entry: the position becomes 1 and playback
        // starts.
        Player.click(currentlyPlayingTable, 1, 1, 2);
        assertEquals(1, Backend.currentLocation);
        assertTrue(MusicBoxView.playing);
        Player.edt(() -> MusicBoxView.p.stop());

        // A single button-3 click both opens the popup and selects row 0, which the menu entries
        // below act on.
        Player.click(currentlyPlayingTable, 0, 3, 1);
        assertTrue(MusicBoxView.PlayingPopupMenu.isVisible());
        assertEquals(0, currentlyPlayingTable.getSelectedRow());
        Player.choose(MusicBoxView.PlayingPopupMenu, "Save Current Playlist", false);
        // The saved list equals the queue at that moment; SavedQueueTest starts from a file of the
        // same name.
        assertEquals(List.of(0, 2), MusicBoxApp.getApplication().getContext().getLocalStorage().load("currentlyPlaying.xml"));
        Player.choose(MusicBoxView.PlayingPopupMenu, "Remove from currently playing", false);
        // Removing the selected row 0 leaves [2], with Charlie now on top.
        assertEquals(List.of(2), currentlyPlaying);
        assertEquals("Charlie", Player.cell(currentlyPlayingTable, 0, "Track Title"));
    }

    @Test
    void peerTracksQueueFromTheSharedLibrary() throws Exception {
        MusicOutputDesign peer = new MusicOutputDesign("/peer", "p.wav", "1", "Peer Song", "Dee", "D1", "00:01", "0");
        Player.edt(() -> {
            MusicBoxView.sharedLibrary = new Vector<>(List.of(peer));
            // Fills the shared-library table from the one peer track, on the event dispatch
            // thread.
            MusicBoxView.populateTableModel((CustomTableModel) MusicBoxView.sharedLibraryTable.getModel(), peer);
            MusicBoxView.jTabbedPane1.setSelectedIndex(5);
        });
        Player.click(MusicBoxView.sharedLibraryTable, 0, 3, 1);
        assertTrue(MusicBoxView.SharedLibraryPopupMenu.isVisible());
        Player.edt(() -> MusicBoxView.SharedLibraryPopupMenu.setVisible(false));
        Player.click(MusicBoxView.sharedLibraryTable, 0, 1, 2);
        // A shared-library track is queued as -1 instead of an allMusic index, while its row still
        // shows its own title.
        assertEquals(-1, currentlyPlaying.lastElement());
        assertEquals("Peer Song", Player.cell(currentlyPlayingTable, currentlyPlaying.size() - 1, "Track Title"));
    }
}
