package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;

/**
 * Tools > Mini Player (Ctrl+M): the playing track's rating, elapsed time and progress, with
 * previous, play/pause and next, which do what the main window's buttons do. Main, Ctrl+M or
 * closing the window go back to the main window.
 */
public class MiniPlayer extends JFrame {

    public static JLabel jLabel1 = new JLabel();
    public static JLabel jLabel2 = new JLabel("00:00");
    public static JSlider jSlider1 = new JSlider(0, 100, 0);
    public static JButton jButton1 = new JButton("<<");
    public static JButton jButton2 = new JButton("Play/Pause");
    public static JButton jButton3 = new JButton(">>");
    public static JButton jButton4 = new JButton("Main");

    public MiniPlayer() {
        super("MusicBox");
        setName("miniPlayer");
        setIconImage(MusicBoxView.musicBoxIcon16.getImage());
        jSlider1.setEnabled(false);
        JPanel top = new JPanel(new BorderLayout(8, 0));
        top.add(jLabel1, BorderLayout.WEST);
        top.add(jSlider1, BorderLayout.CENTER);
        top.add(jLabel2, BorderLayout.EAST);
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(jButton1);
        buttons.add(jButton2);
        buttons.add(jButton3);
        buttons.add(jButton4);
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        ActionListener press = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getSource() == jButton1) {
                    MusicBoxView.previousTrackButton.doClick();
                } else if (e.getSource() == jButton3) {
                    MusicBoxView.nextTrackButton.doClick();
                } else if (e.getSource() == jButton2) {
                    (MusicBoxView.playButton.isEnabled() ? MusicBoxView.playButton : MusicBoxView.pauseButton).doClick();
                } else {
                    MusicBoxView.p.showMiniPlayer();
                }
            }
        };
        jButton1.addActionListener(press);
        jButton2.addActionListener(press);
        jButton3.addActionListener(press);
        jButton4.addActionListener(press);
        getRootPane().registerKeyboardAction(press, KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                MusicBoxView.p.showMiniPlayer();
            }
        });
        // the main window updates these only while the mini player shows
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                jButton1.setEnabled(MusicBoxView.previousTrackButton.isEnabled());
                jButton3.setEnabled(MusicBoxView.nextTrackButton.isEnabled());
                jLabel1.setIcon(MusicBoxView.ratingLabel.getIcon());
                jLabel2.setText(MusicBoxView.jLabel1.getText());
                jSlider1.setValue(MusicBoxView.jProgressBar1.getValue());
            }
        });
        pack();
    }
}
