package musicbox.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

import noTalent.MusicOutputDesign;

/** PLACEHOLDER: to be written (see the open issues). */
public class SongSplash extends JDialog {

    public SongSplash(JFrame parent, MusicOutputDesign m) {
        super(parent);
    }
}
