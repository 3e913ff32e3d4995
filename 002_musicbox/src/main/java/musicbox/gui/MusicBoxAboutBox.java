package musicbox.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** PLACEHOLDER: to be written (see the open issues). */
public class MusicBoxAboutBox extends JDialog {

    public MusicBoxAboutBox(JFrame parent) {
        super(parent);
    }
}
