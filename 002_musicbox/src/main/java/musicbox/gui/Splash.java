package musicbox.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

import musicbox.backend.MusicBoxApp;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * The start-up splash. MusicBoxView starts it first thing in its constructor and sets cont to
 * false when the main window is built; the window then closes. The constructor runs on the event
 * thread, which stays busy until then, so this thread paints the window itself.
 */
public class Splash extends Thread {

    public static volatile boolean cont = true;

    @Override
    public void run() {
        ResourceMap resourceMap = Application.getInstance(MusicBoxApp.class).getContext().getResourceMap();
        JLabel text = new JLabel("<html><h1>" + resourceMap.getString("Application.title") + "</h1>Version "
                + resourceMap.getString("Application.version") + "<br><br>Loading your library...</html>");
        text.setOpaque(true);
        text.setBackground(Color.WHITE);
        text.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(20, 40, 20, 40)));
        JWindow window = new JWindow();
        window.getContentPane().add(text);
        window.pack();
        window.setLocationRelativeTo(null);
        window.setVisible(true);
        while (cont) {
            Graphics g = window.getGraphics();
            if (g != null) {
                window.getRootPane().paint(g);
                g.dispose();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                break;
            }
        }
        window.dispose();
    }
}
