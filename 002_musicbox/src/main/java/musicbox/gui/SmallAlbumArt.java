package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import musicbox.backend.Backend;

/**
 * The small window that opens where the mouse rests on a picture of the Album Art tab: the
 * picture and its name. "Search" looks for pictures of that name, which show in the art label
 * and page with its < and > buttons; meanwhile googleSearched keeps this window open. "Use it"
 * puts the shown picture on the tab's label and stores it for that artist's or album's tracks.
 */
public class SmallAlbumArt extends JDialog implements ActionListener {

    public static boolean googleSearched = false;
    private JButton search = new JButton("Search");
    private JButton use = new JButton("Use it");
    private String name;
    private JLabel label;

    public SmallAlbumArt(JFrame parent, ImageIcon icon, String name, JLabel label) {
        super(parent);
        this.name = name;
        this.label = label;
        // Unnamed, so no saved bounds move it from where the mouse rests to where the last one was.
        setName(null);
        JLabel picture = new JLabel(name, icon, JLabel.CENTER);
        picture.setHorizontalTextPosition(JLabel.CENTER);
        picture.setVerticalTextPosition(JLabel.BOTTOM);
        getContentPane().add(picture, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(search);
        buttons.add(use);
        getContentPane().add(buttons, BorderLayout.PAGE_END);
        search.addActionListener(this);
        use.addActionListener(this);
        use.setEnabled(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                googleSearched = false;
            }
        });
        pack();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == search) {
            googleSearched = true;
            MusicBoxView.googleSearch = name;
            MusicBoxView.imageResults = 0;
            MusicBoxView.googleImageLocation = 0;
            MusicBoxView.back.googleImageSearch(name, "&sa=N&start=0&ndsp=21");
            use.setEnabled(true);
        } else if (MusicBoxView.googleImageLocation < Backend.googleImages.size()) {
            String path = Backend.googleImages.elementAt(MusicBoxView.googleImageLocation);
            try {
                label.setIcon(new ImageIcon(new ImageIcon(new URL(path)).getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH)));
            } catch (MalformedURLException ex) {
                MusicBoxView.showErrorDialog(ex);
            }
            // The first tab of the Album Art tab holds the artists' pictures.
            if (SwingUtilities.isDescendingFrom(label, MusicBoxView.jTabbedPane2.getComponentAt(0))) {
                AlbumArt.useImage(MusicBoxView.getAllInstancesOfArtist(name), path);
            } else {
                AlbumArt.useImage(MusicBoxView.getAllInstancesOfAlbum(name), path);
            }
            dispose();
        }
    }
}
