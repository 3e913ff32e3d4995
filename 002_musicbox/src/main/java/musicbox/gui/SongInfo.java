package musicbox.gui;

import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

import noTalent.MusicOutputDesign;

/** PLACEHOLDER: to be written (see the open issues). */
public class SongInfo extends JDialog {

    public SongInfo(JFrame parent, Vector<MusicOutputDesign> v, int start, int[] locations) {
        super(parent);
    }
}
