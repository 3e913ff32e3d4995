/*
 * Writes a queue file with XMLEncoder before the player starts, then checks that the start fills
 * Now Playing from it and that Play begins with its first entry.
 */
package musicbox.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.beans.XMLEncoder;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;

import musicbox.TestSupport;
import musicbox.backend.Backend;

import org.junit.jupiter.api.Test;

/** The queue that Now Playing > Save Current Playlist wrote is back at the next start. */
class SavedQueueTest {

    @Test
    void theSavedQueueFillsNowPlayingAtStartAndPlays() throws Exception {
        Player.library();
        try (XMLEncoder e = new XMLEncoder(new FileOutputStream("resources/session/currentlyPlaying.xml"))) {
            e.writeObject(new Vector<>(List.of(2, 0, 1)));
        }
        TestSupport.startPlayer();
        // Entries are library indexes: index 2 is Charlie and index 1 is Bravo, shown in the
        // file's order.
        assertEquals(List.of(2, 0, 1), MusicBoxView.currentlyPlaying);
        assertEquals("Charlie", Player.cell(MusicBoxView.currentlyPlayingTable, 0, "Track Title"));
        assertEquals("Bravo", Player.cell(MusicBoxView.currentlyPlayingTable, 2, "Track Title"));
        assertEquals("3 songs, 01:30", TestSupport.onEdt(() -> MusicBoxView.jLabel5.getText()));
        Player.edt(() -> MusicBoxView.playButton.doClick());
        // Play starts at queue position 0, library index 2; the current track is polled for up to
        // 5000 ms, then playback is stopped.
        assertTrue(TestSupport.waitFor(() -> Backend.currentTrack != null && "Charlie".equals(Backend.currentTrack.getTrackTitle()), 5000));
        Player.edt(() -> MusicBoxView.p.stop());
    }
}
