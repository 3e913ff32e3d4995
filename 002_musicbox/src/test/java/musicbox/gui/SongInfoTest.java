/*
 * Opens Get Song Info from the popup menus of a sorted library table and of a filtered queue
 * table. It checks that the dialog shows the track behind the chosen view row, and that saved
 * edits reach the table, allMusic and the MusicLibrary database table.
 */
package musicbox.gui;

import static musicbox.gui.MusicBoxView.currentlyPlayingTable;
import static musicbox.gui.MusicBoxView.currentlyShowingTable;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import musicbox.backend.Backend;

import org.junit.jupiter.api.Test;

/** Get Song Info shows the track of the chosen row and saves edited tags. */
class SongInfoTest extends Player {

    @Test
    void editsTheChosenTrackOfASortedLibrary() throws Exception {
        // With Artist dragged to the front, the edit still lands in the Artist column.
        Player.edt(() -> currentlyShowingTable.moveColumn(2, 0));
        // Sort key 1 is a model column index, unaffected by the column move; sorted descending,
        // the top view row holds library index 2, Charlie.
        Player.edt(() -> currentlyShowingTable.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(1, SortOrder.DESCENDING))));
        Player.click(currentlyShowingTable, 0, 3, 1);
        assertTrue(MusicBoxView.ShowingPopupMenu.isVisible());
        SongInfo info = open(MusicBoxView.ShowingPopupMenu);
        assertEquals("Charlie", info.fields[0].getText());
        assertEquals("Cid", info.fields[1].getText());
        Player.edt(() -> {
            info.fields[1].setText("Cid Trio");
            // A track number entered as 2/12 is read back from the database as 2.
            info.fields[3].setText("2/12");
            info.saveButton.doClick();
            info.dispose();
        });
        // The cell is found by column name, so the moved Artist column is still matched.
        assertEquals("Cid Trio", Player.cell(currentlyShowingTable, 0, "Artist"));
        assertEquals("Cid Trio", MusicBoxView.allMusic.elementAt(2).getArtist());
        PreparedStatement ps = Backend.db.getConnection().prepareStatement("SELECT artist, trackNumber FROM MusicLibrary WHERE file = ?");
        ps.setString(1, "track2.wav");
        ResultSet rs = ps.executeQuery();
        rs.next();
        assertEquals("Cid Trio", rs.getString(1));
        assertEquals(2, rs.getInt(2));
    }

    @Test
    void showsTheChosenTrackOfAFilteredQueue() throws Exception {
        // Clears any sort keys so that view rows 0 and 1 follow the model order again.
        Player.edt(() -> currentlyShowingTable.getRowSorter().setSortKeys(null));
        Player.click(currentlyShowingTable, 0, 1, 2);
        Player.click(currentlyShowingTable, 1, 1, 2);
        Player.edt(() -> {
            // As the search box filters the Now Playing tab.
            TableRowSorter<CustomTableModel> sorter = new TableRowSorter<>((CustomTableModel) currentlyPlayingTable.getModel());
            sorter.setRowFilter(MusicBoxView.regexSearch("Bravo"));
            currentlyPlayingTable.setRowSorter(sorter);
            // With the Bravo filter, view row 0 is the only row left, whatever queue position
            // Bravo holds in the model.
            currentlyPlayingTable.setRowSelectionInterval(0, 0);
        });
        assertEquals("Bravo", open(MusicBoxView.PlayingPopupMenu).fields[0].getText());
    }

    private static SongInfo open(JPopupMenu menu) throws Exception {
        Player.choose(menu, "Get Song Info", false);
        // Returns the dialog only once it is showing, cast from the view's songInfo field.
        assertTrue(MusicBoxView.songInfo.isShowing());
        return (SongInfo) MusicBoxView.songInfo;
    }
}
