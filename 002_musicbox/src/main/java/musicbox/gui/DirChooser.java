package musicbox.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** PLACEHOLDER: to be written (see the open issues). */
public class DirChooser extends JDialog {

    public DirChooser(JFrame parent) {
        super(parent);
    }
}
