package musicbox.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** PLACEHOLDER: to be written (see the open issues). */
public class AlbumArt extends JDialog {

    public AlbumArt(JFrame parent, File audioFile) {
        super(parent);
    }

    public AlbumArt(JFrame parent, Vector<String> images, int location, String artist, String album) {
        super(parent);
    }

    public AlbumArt(JFrame parent, String imagePath, String artist, String album) {
        super(parent);
    }
}
