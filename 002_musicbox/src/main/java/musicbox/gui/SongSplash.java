package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.Timer;

import noTalent.MusicOutputDesign;

/**
 * The small window that tells of a track as it starts: its picture (the one the main window
 * shows), title, artist and album. It closes by itself after four seconds.
 */
public class SongSplash extends JDialog {

    public SongSplash(JFrame parent, MusicOutputDesign m) {
        super(parent);
        // one name for the session state the application keeps; its bounds are not restored
        setName("songSplash");
        setResizable(false);
        setUndecorated(true);
        getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        setFocusableWindowState(false);
        JPanel text = new JPanel(new GridLayout(3, 1));
        JLabel title = new JLabel(m.getTrackTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
        text.add(title);
        text.add(new JLabel(m.getArtist()));
        text.add(new JLabel(m.getAlbum()));
        JPanel panel = new JPanel(new BorderLayout(10, 0));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(8, 8, 8, 8)));
        panel.add(new JLabel(MusicBoxView.albumArtLabel.getIcon()), BorderLayout.WEST);
        panel.add(text, BorderLayout.CENTER);
        setContentPane(panel);
        pack();
        Timer close = new Timer(4000, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        close.setRepeats(false);
        close.start();
    }
}
