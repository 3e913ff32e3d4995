package musicbox.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Mouse and keys of the Library, Now Playing, playlist and Shared Library tables. A right click
 * shows the table's popup menu over the clicked row, a double click appends the row to the queue
 * (or, on the Now Playing table, plays it), and Delete removes the selected rows from the queue.
 * Tables are told apart by the names MusicBoxView gives them.
 */
public class CustomTableListener extends KeyAdapter implements MouseListener, MouseMotionListener {

    private MusicBoxView mbv;

    public void setMusicBoxView(MusicBoxView view) {
        mbv = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE && e.getSource() == MusicBoxView.currentlyPlayingTable) {
            MusicBoxView.removeFromCurrentlyPlaying();
        }
    }

    public void mouseClicked(MouseEvent e) {
        JTable jT = (JTable) e.getSource();
        int row = jT.rowAtPoint(e.getPoint());
        if (row < 0 || e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        String name = jT.getName();
        if (name.equals("CurrentlyPlayingTable")) {
            // The same steps as next() and previous(), with the clicked row as the new position.
            mbv.stop();
            MusicBoxView.back.currentLocation = jT.convertRowIndexToModel(row);
            mbv.play();
        } else if (name.equals("playlistTable")) {
            mbv.appendToPlayList(MusicBoxView.playList, jT, true);
        } else if (name.equals("sharedLibraryTable")) {
            mbv.appendToPlayList(MusicBoxView.sharedLibrary, jT);
        } else {
            mbv.appendToPlayList(MusicBoxView.allMusic, jT);
        }
    }

    /**
     * The popup trigger comes with the press on some platforms and with the release on others.
     */
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        JTable jT = (JTable) e.getSource();
        int row = jT.rowAtPoint(e.getPoint());
        if (!e.isPopupTrigger() || row < 0) {
            return;
        }
        JPopupMenu menu;
        String name = jT.getName();
        if (name.equals("CurrentlyPlayingTable")) {
            menu = MusicBoxView.PlayingPopupMenu;
        } else if (name.equals("playlistTable")) {
            menu = MusicBoxView.PlaylistPopupMenu;
        } else if (name.equals("sharedLibraryTable")) {
            menu = MusicBoxView.SharedLibraryPopupMenu;
        } else {
            menu = MusicBoxView.ShowingPopupMenu;
        }
        // The menu's actions work on the selection, so a click outside it selects the clicked row.
        if (!jT.isRowSelected(row)) {
            jT.setRowSelectionInterval(row, row);
        }
        menu.show(jT, e.getX(), e.getY());
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }
}
