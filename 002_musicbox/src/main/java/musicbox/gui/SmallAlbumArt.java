package musicbox.gui;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

/** PLACEHOLDER: to be written (see the open issues). */
public class SmallAlbumArt extends JDialog {

    public static boolean googleSearched = false;

    public SmallAlbumArt(JFrame parent, ImageIcon icon, String name, JLabel label) {
        super(parent);
    }
}
