package musicbox.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

import musicbox.backend.Backend;
import musicbox.database.Database;

import noTalent.MusicOutputDesign;

/**
 * Asks where a track's file went. The new folder and file are stored in the track (the allMusic
 * entry) and the library, and the track plays if it is still the current one. Cancel skips it, as
 * declining does.
 */
public class FindFile extends JDialog {

    public FindFile(JFrame parent, final MusicOutputDesign m) {
        super(parent, "Locate " + m.getFile());
        setName("findFile");
        final JFileChooser chooser = new JFileChooser(new File(m.getFilePath()).isDirectory() ? m.getFilePath() : null);
        chooser.setFileFilter(new FileNameExtensionFilter("Audio files", "mp3", "ogg", "flac", "wav", "aif", "aifc", "aiff", "au", "ape"));
        chooser.setSelectedFile(new File(m.getFile()));
        chooser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
                boolean current = m.equals(Backend.currentTrack);
                if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION) && chooser.getSelectedFile().isFile()) {
                    File f = chooser.getSelectedFile();
                    m.setFilePath(f.getParent());
                    m.setFile(f.getName());
                    try {
                        Statement stmt = Backend.db.getConnection().createStatement();
                        Database.updateTags(stmt, m, m);
                        stmt.close();
                    } catch (SQLException ex) {
                        MusicBoxView.showErrorDialog(ex);
                    }
                    if (current) {
                        MusicBoxView.p.stop();
                        MusicBoxView.p.play();
                    }
                } else if (current) {
                    MusicBoxView.nextTrackButton.doClick();
                }
            }
        });
        add(chooser);
        pack();
    }
}
