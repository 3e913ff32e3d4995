/*
 * Works with playlists through the Library, Now Playing and playlist popup menus of the player
 * that Player starts on three tracks. The tests run in method-name order, so the second sees the
 * Now Playing list the first leaves behind. Results are checked against the list widget, both "Add
 * song to playlist" submenus, and what Database returns for the stored playlists.
 */
package musicbox.gui;

import static musicbox.gui.MusicBoxView.PlayingPopupMenu;
import static musicbox.gui.MusicBoxView.PlaylistPopupMenu;
import static musicbox.gui.MusicBoxView.currentlyPlaying;
import static musicbox.gui.MusicBoxView.currentlyPlayingTable;
import static musicbox.gui.MusicBoxView.currentlyShowingTable;
import static musicbox.gui.MusicBoxView.jList3;
import static musicbox.gui.MusicBoxView.jPopupMenu3;
import static musicbox.gui.MusicBoxView.playlistTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import musicbox.TestSupport;
import musicbox.backend.Backend;
import musicbox.database.Database;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Playlists made, filled from the Library and Now Playing menus, shown, emptied, queued, deleted. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PlaylistTest extends Player {

    static Statement stmt;

    @BeforeAll
    static void statement() throws Exception {
        stmt = Backend.db.getConnection().createStatement();
    }

    @Test
    void playlistsAreMadeFilledShownEmptiedQueuedAndDeleted() throws Exception {
        // "Road Trip" comes from the Library popup; "Chill" and an empty name come from the
        // playlist list's popup, and the empty name adds nothing, which leaves two names in sorted
        // order.
        Player.choose(MusicBoxView.ShowingPopupMenu, "Create New Playlist", true);
        Player.answer("Road Trip");
        for (String name : new String[]{"Chill", ""}) {
            Player.choose(jPopupMenu3, "Create New Playlist", true);
            Player.answer(name);
        }
        assertEquals(List.of("Chill", "Road Trip"), lists());

        // Rows 0 and 1 (track0 and track1) go into Road Trip.
        Player.edt(() -> currentlyShowingTable.setRowSelectionInterval(0, 1));
        Player.choose(MusicBoxView.ShowingPopupMenu, "Road Trip", false);
        // A double left click on row 2 puts track2 into Now Playing, whose first row then goes
        // into Chill.
        Player.click(currentlyShowingTable, 2, 1, 2);
        Player.edt(() -> currentlyPlayingTable.setRowSelectionInterval(0, 0));
        Player.choose(PlayingPopupMenu, "Chill", false);
        assertEquals(List.of("track2.wav"), files("Chill"));

        // A file with the same name as a library song but in another folder is stored straight
        // into the database.
        Database.addToPlayList(stmt, "Road Trip", "/elsewhere", "track0.wav");
        Player.edt(() -> {
            // Tab 3 shows the playlist chosen in jList3.
            MusicBoxView.jTabbedPane1.setSelectedIndex(3);
            jList3.setSelectedValue("Road Trip", true);
        });
        // Three entries are stored, but the table lists two rows, not counting the /elsewhere
        // copy.
        assertEquals(2, playlistTable.getRowCount());
        // A right press counts as the popup trigger, which opens the playlist popup.
        Player.click(playlistTable, 0, 3, 1);
        assertTrue(PlaylistPopupMenu.isVisible());
        Player.choose(PlaylistPopupMenu, "Remove song(s) from Playlist", false);
        // The same name in another folder stays.
        assertEquals(List.of("track0.wav", "track1.wav"), files("Road Trip"));
        assertEquals(1, playlistTable.getRowCount());
        assertEquals("Bravo", Player.cell(playlistTable, 0, "Track Title"));
        Player.edt(playlistTable::selectAll);
        Player.choose(PlaylistPopupMenu, "Append to playlist", false);
        // Now Playing held 2 from the double click; appending the remaining row, Bravo, adds 1.
        assertEquals(List.of(2, 1), currentlyPlaying);

        Player.edt(() -> jList3.setSelectedValue("Chill", true));
        Player.choose(jPopupMenu3, "Delete Selected Playlist", false);
        assertEquals(List.of("Road Trip"), lists());
        // The stored name has its space replaced by an underscore, while the list shows "Road
        // Trip".
        assertEquals(List.of("Road_Trip"), Database.playLists(stmt));
    }

    @Test
    void playlistsFoundInAFolderTakeSongsFromNowPlaying() throws Exception {
        File m3u = new File("music", "Found.m3u").getAbsoluteFile();
        Files.writeString(m3u.toPath(), "track0.wav\n");
        Database.insertMusicFile(m3u, stmt);
        // addPlaylistsToDatabase asks a yes/no question that blocks until it is answered, so it
        // runs on its own thread while this one answers yes and then waits up to ten seconds for
        // it.
        Thread adding = new Thread(() -> Database.addPlaylistsToDatabase(stmt));
        adding.start();
        Player.answer(JOptionPane.YES_OPTION);
        adding.join(10000);

        // The double click adds track2 to the end of Now Playing, and selecting the last row picks
        // it out.
        Player.click(currentlyShowingTable, 2, 1, 2);
        Player.edt(() -> {
            int last = currentlyPlayingTable.getRowCount() - 1;
            currentlyPlayingTable.setRowSelectionInterval(last, last);
        });
        Player.choose(PlayingPopupMenu, "Found.m3u", false);
        // track0 comes from the .m3u file's own line, and track2 from Now Playing.
        assertEquals(List.of("track0.wav", "track2.wav"), files("Found.m3u"));
    }

    /** The playlist list, checked against both "Add song to playlist" submenus. */
    private static List<String> lists() throws Exception {
        // Runs on the event thread because the list model and menus are Swing state.
        return TestSupport.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < jList3.getModel().getSize(); i++) {
                names.add((String) jList3.getModel().getElementAt(i));
                // Both submenus must list the same names in the same order as jList3, with no
                // extra items.
                assertEquals(names.get(i), MusicBoxView.jMenu2.getItem(i).getText());
                assertEquals(names.get(i), MusicBoxView.jMenu3.getItem(i).getText());
            }
            assertEquals(List.of(names.size(), names.size()), List.of(MusicBoxView.jMenu2.getItemCount(), MusicBoxView.jMenu3.getItemCount()));
            return names;
        });
    }

    /** The stored playlist's file names. */
    private static List<String> files(String playlist) {
        // Each song takes two values in the stored list and the file name is the second of them,
        // so [dir, track0.wav, dir, track1.wav] gives [track0.wav, track1.wav].
        List<String> stored = Database.listPlayList(stmt, playlist);
        List<String> files = new ArrayList<>();
        for (int i = 1; i < stored.size(); i += 2) {
            files.add(stored.get(i));
        }
        return files;
    }
}
