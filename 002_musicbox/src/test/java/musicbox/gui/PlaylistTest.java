package musicbox.gui;

import static musicbox.gui.MusicBoxView.currentlyPlaying;
import static musicbox.gui.MusicBoxView.currentlyPlayingTable;
import static musicbox.gui.MusicBoxView.currentlyShowingTable;
import static musicbox.gui.MusicBoxView.jList3;
import static musicbox.gui.MusicBoxView.playlistTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

import musicbox.TestSupport;
import musicbox.backend.Backend;
import musicbox.database.Database;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** M11: playlists made, filled from the Library and Now Playing menus, shown, emptied, queued, deleted. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class PlaylistTest {

    static Statement stmt;

    @BeforeAll
    static void start() throws Exception {
        Player.start("Ann/A1/Alpha", "Bob/B1/Bravo", "Cid/C1/Charlie");
        stmt = Backend.db.getConnection().createStatement();
    }

    @Test
    void playlistsAreMadeFilledShownEmptiedQueuedAndDeleted() throws Exception {
        Player.choose(MusicBoxView.ShowingPopupMenu, "Create New Playlist", true);
        Player.answer("Road Trip");
        Player.choose(MusicBoxView.jPopupMenu3, "Create New Playlist", true);
        Player.answer("Chill");
        Player.choose(MusicBoxView.jPopupMenu3, "Create New Playlist", true);
        Player.answer("");
        assertEquals(List.of("Chill", "Road Trip"), lists());

        TestSupport.onEdt(() -> {
            currentlyShowingTable.setRowSelectionInterval(0, 1);
            return null;
        });
        Player.choose(MusicBoxView.ShowingPopupMenu, "Road Trip", false);
        Player.click(currentlyShowingTable, 2, 1, 2);
        TestSupport.onEdt(() -> {
            currentlyPlayingTable.setRowSelectionInterval(0, 0);
            return null;
        });
        Player.choose(MusicBoxView.PlayingPopupMenu, "Chill", false);
        assertEquals("track2.wav", Database.listPlayList(stmt, "Chill").get(1));

        TestSupport.onEdt(() -> {
            MusicBoxView.jTabbedPane1.setSelectedIndex(3);
            jList3.setSelectedValue("Road Trip", true);
            return null;
        });
        assertEquals(2, playlistTable.getRowCount());
        Player.click(playlistTable, 0, 3, 1);
        assertTrue(MusicBoxView.PlaylistPopupMenu.isVisible());
        Player.choose(MusicBoxView.PlaylistPopupMenu, "Remove song(s) from Playlist", false);
        assertEquals(1, playlistTable.getRowCount());
        assertEquals("Bravo", Player.cell(playlistTable, 0, "Track Title"));
        assertEquals(2, Database.listPlayList(stmt, "Road Trip").size());
        TestSupport.onEdt(() -> {
            playlistTable.selectAll();
            return null;
        });
        Player.choose(MusicBoxView.PlaylistPopupMenu, "Append to playlist", false);
        assertEquals(List.of(2, 1), currentlyPlaying);

        TestSupport.onEdt(() -> {
            jList3.setSelectedValue("Chill", true);
            return null;
        });
        Player.choose(MusicBoxView.jPopupMenu3, "Delete Selected Playlist", false);
        assertEquals(List.of("Road Trip"), lists());
        assertEquals(List.of("Road_Trip"), Database.playLists(stmt));
    }

    @Test
    void playlistsFoundInAFolderTakeSongsFromNowPlaying() throws Exception {
        File m3u = new File("music", "Found.m3u");
        Files.writeString(m3u.toPath(), "#EXTM3U\ntrack0.wav\n");
        Database.insertMusicFile(m3u.getAbsoluteFile(), stmt);
        Thread adding = new Thread(() -> Database.addPlaylistsToDatabase(stmt));
        adding.start();
        Player.answer(JOptionPane.YES_OPTION);
        adding.join(10000);

        Player.click(currentlyShowingTable, 2, 1, 2);
        TestSupport.onEdt(() -> {
            int last = currentlyPlayingTable.getRowCount() - 1;
            currentlyPlayingTable.setRowSelectionInterval(last, last);
            return null;
        });
        Player.choose(MusicBoxView.PlayingPopupMenu, "Found.m3u", false);
        assertEquals(List.of("track0.wav", "track2.wav"), files(Database.listPlayList(stmt, "Found.m3u")));
    }

    /** The playlist list, checked against both "Add song to playlist" submenus. */
    private static List<String> lists() throws Exception {
        return TestSupport.onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < jList3.getModel().getSize(); i++) {
                names.add((String) jList3.getModel().getElementAt(i));
            }
            for (JMenu m : new JMenu[]{MusicBoxView.jMenu2, MusicBoxView.jMenu3}) {
                List<String> items = new ArrayList<>();
                for (int i = 0; i < m.getItemCount(); i++) {
                    items.add(m.getItem(i).getText());
                }
                assertEquals(names, items);
            }
            return names;
        });
    }

    private static List<String> files(List<String> pathsAndFiles) {
        List<String> files = new ArrayList<>();
        for (int i = 1; i < pathsAndFiles.size(); i += 2) {
            files.add(pathsAndFiles.get(i));
        }
        return files;
    }
}
