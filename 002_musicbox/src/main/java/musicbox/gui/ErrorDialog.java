package musicbox.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** PLACEHOLDER: to be written (see the open issues). */
public class ErrorDialog extends JDialog {

    public ErrorDialog(JFrame parent, Exception ex) {
        super(parent);
        ex.printStackTrace();
    }
}
