package musicbox.gui;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;

/** PLACEHOLDER: to be written (see the open issues). */
public class MiniPlayer extends JFrame {

    public static JLabel jLabel1 = new JLabel();
    public static JLabel jLabel2 = new JLabel();
    public static JSlider jSlider1 = new JSlider();
    public static JButton jButton1 = new JButton();
    public static JButton jButton3 = new JButton();
}
