/*
 * A dialog of nine labelled text fields that shows one track at a time and writes tag edits back.
 * The constructor builds the form, sends all four buttons through one listener and calls showTrack
 * before pack, so the dialog opens already filled. Previous and Next only move current and call
 * showTrack, which enables each button just while a neighbour exists, so current stays inside
 * locations. save builds a new track from fields 0 to 3 plus the old track's other values, updates
 * the database first, and only then changes v and the tables.
 */
package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import musicbox.database.Database;

import noTalent.MusicOutputDesign;

/**
 * "Get Song Info": the details of v.elementAt(locations[start]), with Previous and Next to step
 * through the other selected tracks. Title, artist, album and track number can be edited; Save
 * stores them in the library and puts the edited track in v (allMusic) and in every table row
 * that shows it.
 */
public class SongInfo extends JDialog {

    /**
     * start indexes locations, and locations holds indices into v: with locations {4, 9} and start
     * 1 the dialog opens on v.elementAt(9).
     */
    public SongInfo(JFrame parent, Vector<MusicOutputDesign> v, int start, int[] locations) {
        super(parent, "Song Info");
        setName("songInfo"); // NOI18N
        this.v = v;
        this.locations = locations;
        current = start;

        // The order here must match the values array in showTrack and the field indices save
        // reads; moving a label shifts which text lands in which tag.
        String[] labels = {"Title", "Artist", "Album", "Track Number", "Length", "Play Count", "Rating", "Folder", "File"};
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 6, 3, 6);
        c.anchor = GridBagConstraints.WEST;
        fields = new JTextField[labels.length];
        for (int i = 0; i < labels.length; i++) {
            fields[i] = new JTextField(30);
            // Only the tags are edited here; the rest is shown as it is stored.
            fields[i].setEditable(i < 4);
            c.gridy = i;
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            form.add(new JLabel(labels[i] + ":"), c);
            c.gridx = 1;
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            form.add(fields[i], c);
        }

        previousButton = new JButton("Previous");
        nextButton = new JButton("Next");
        saveButton = new JButton("Save");
        JButton closeButton = new JButton("Close");
        // Any source that is not Previous, Next or Save is taken as Close.
        ActionListener buttons = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == previousButton) {
                    // Previous is disabled at index 0 and Next at the last index, so these steps
                    // cannot leave the bounds of locations.
                    current--;
                    showTrack();
                } else if (evt.getSource() == nextButton) {
                    current++;
                    showTrack();
                } else if (evt.getSource() == saveButton) {
                    save();
                } else {
                    dispose();
                }
            }
        };
        JPanel buttonPanel = new JPanel();
        for (JButton b : new JButton[]{previousButton, nextButton, saveButton, closeButton}) {
            b.addActionListener(buttons);
            buttonPanel.add(b);
        }

        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter in any field presses Save.
        getRootPane().setDefaultButton(saveButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        showTrack();
        pack();
    }

    /**
     * Each call rereads the track from v, so after a Save the fields show the stored values; with
     * three locations and current 2, Previous is on, Next is off and the title reads "Song Info (3
     * of 3)".
     */
    private void showTrack() {
        MusicOutputDesign m = v.elementAt(locations[current]);
        String[] values = {m.getTrackTitle(), m.getArtist(), m.getAlbum(), m.getTrackNumber(), m.getTrackLength(), m.getPlayCount(), m.getRating(), m.getFilePath(), m.getFile()};
        for (int i = 0; i < values.length; i++) {
            fields[i].setText(values[i]);
            // Caret at 0 so long folder and file paths show their start.
            fields[i].setCaretPosition(0);
        }
        previousButton.setEnabled(current > 0);
        nextButton.setEnabled(current < locations.length - 1);
        setTitle("Song Info (" + (current + 1) + " of " + locations.length + ")");
    }

    private void save() {
        int location = locations[current];
        MusicOutputDesign oldM = v.elementAt(location);
        // Argument order is folder, file, track number, title, artist, album, length, play count;
        // length and play count come from oldM, not from the read-only fields.
        MusicOutputDesign newM = new MusicOutputDesign(oldM.getFilePath(), oldM.getFile(), fields[3].getText().trim(), fields[0].getText(), fields[1].getText(), fields[2].getText(), oldM.getTrackLength(), oldM.getPlayCount());
        newM.setRating(oldM.getRating());
        newM.setImagePath(oldM.getImagePath());
        // The library keeps the track's first ID, which updateTags finds it by.
        newM.setId(oldM.getId());
        // Both old and new tracks go to updateTags; on an SQLException the method returns before v
        // or any table changes, so they keep the old track.
        try {
            Statement stmt = MusicBoxView.back.db.getConnection().createStatement();
            Database.updateTags(stmt, oldM, newM);
            stmt.close();
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
            return;
        }
        v.setElementAt(newM, location);
        // Library rows are allMusic indices; queue and playlist rows map to them.
        MusicBoxView.updateTableAtLocation(newM, location, MusicBoxView.currentlyShowingTable);
        updateRows(MusicBoxView.currentlyPlaying, location, newM, MusicBoxView.currentlyPlayingTable);
        updateRows(MusicBoxView.playList, location, newM, MusicBoxView.playlistTable);
    }

    /**
     * rows holds one allMusic index per table row; every row equal to location is refreshed at its
     * own row index, so with rows {3, 7, 3} and location 3, rows 0 and 2 change.
     */
    private static void updateRows(Vector<Integer> rows, int location, MusicOutputDesign m, JTable jT) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.elementAt(i).intValue() == location) {
                MusicBoxView.updateTableAtLocation(m, i, jT);
            }
        }
    }

    /**
     * The list the locations index into; save replaces entries in it.
     */
    private Vector<MusicOutputDesign> v;
    /**
     * Indices into v of the tracks the dialog steps through.
     */
    private int[] locations;
    /**
     * Position in locations of the track shown.
     */
    private int current;
    JTextField[] fields;
    JButton previousButton;
    JButton nextButton;
    JButton saveButton;
}
