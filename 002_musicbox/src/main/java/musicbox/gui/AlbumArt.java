package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import musicbox.backend.Backend;
import musicbox.backend.filefilters.ImageFilter;
import musicbox.database.Database;

import noTalent.MusicOutputDesign;

import org.jaudiotagger.audio.AudioFileIO;

/**
 * The large album art window, opened by clicking the art label. It shows itself from its
 * constructor: a track's own picture, a stored picture, or the image search's results, which it
 * steps through and of which it can make the shown one the album's picture.
 */
public class AlbumArt extends JDialog implements ActionListener {

    private JLabel picture = new JLabel();
    private Vector<String> images;
    private int location;
    private String album;
    private JButton previous = new JButton("<");
    private JButton next = new JButton(">");
    private JButton use = new JButton("Use it");

    /**
     * The audio file's picture.
     */
    public AlbumArt(JFrame parent, File audioFile) {
        super(parent);
        open(audioFile.getName(), picture(audioFile));
    }

    /**
     * The found pictures, starting at location, with buttons to step through them and to use the
     * shown one for every track of the album.
     */
    public AlbumArt(JFrame parent, Vector<String> images, int location, String artist, String album) {
        super(parent);
        this.images = images;
        this.location = location;
        this.album = album;
        JPanel buttons = new JPanel();
        for (JButton b : new JButton[]{previous, next, use}) {
            b.addActionListener(this);
            buttons.add(b);
        }
        getContentPane().add(buttons, BorderLayout.PAGE_END);
        showFound();
        open(artist + " - " + album, picture.getIcon());
    }

    /**
     * The stored picture: a file or an http address.
     */
    public AlbumArt(JFrame parent, String imagePath, String artist, String album) {
        super(parent);
        ImageIcon icon = MusicBoxView.noImage;
        try {
            icon = picture(imagePath);
        } catch (MalformedURLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
        open(artist + " - " + album, icon);
    }

    /**
     * An audio file's picture: its tag's first artwork, else the largest picture in its folder,
     * else the placeholder.
     */
    public static ImageIcon picture(File audioFile) {
        ImageIcon icon = null;
        try {
            icon = new ImageIcon(AudioFileIO.read(audioFile).getTag().getFirstArtwork().getBinaryData());
        } catch (Exception ex) {
            // No tag or no artwork: the folder's pictures are tried.
        }
        if (icon == null || icon.getIconWidth() <= 0) {
            icon = MusicBoxView.noImage;
            File dir = audioFile.getAbsoluteFile().getParentFile();
            String[] names = dir.list(new ImageFilter());
            for (int i = 0; names != null && i < names.length; i++) {
                ImageIcon ii = new ImageIcon(new File(dir, names[i]).getPath());
                if (i == 0 || ii.getIconWidth() + ii.getIconHeight() > icon.getIconWidth() + icon.getIconHeight()) {
                    icon = ii;
                }
            }
        }
        return icon;
    }

    /**
     * A stored picture: a file or an http address.
     */
    public static ImageIcon picture(String imagePath) throws MalformedURLException {
        return imagePath.contains("http://") ? new ImageIcon(new URL(imagePath)) : new ImageIcon(imagePath);
    }

    /**
     * Stores path as the picture of every track in tracks.
     */
    static void useImage(Vector<MusicOutputDesign> tracks, String path) {
        try {
            Statement stmt = Backend.db.getConnection().createStatement();
            for (int i = 0; i < tracks.size(); i++) {
                tracks.elementAt(i).setImagePath(path);
                Database.updateImagePath(stmt, tracks.elementAt(i));
            }
            stmt.close();
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == use) {
            useImage(MusicBoxView.getAllInstancesOfAlbum(album), images.elementAt(location));
            dispose();
            return;
        }
        location += e.getSource() == next ? 1 : -1;
        showFound();
        fit();
    }

    private void showFound() {
        try {
            picture.setIcon(new ImageIcon(new URL(images.elementAt(location))));
        } catch (MalformedURLException ex) {
            picture.setIcon(MusicBoxView.noImage);
            MusicBoxView.showErrorDialog(ex);
        }
        previous.setEnabled(location > 0);
        next.setEnabled(location < images.size() - 1);
    }

    private void open(String title, javax.swing.Icon icon) {
        picture.setIcon(icon);
        picture.setHorizontalAlignment(JLabel.CENTER);
        getContentPane().add(new JScrollPane(picture), BorderLayout.CENTER);
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        fit();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Packs to the picture's size, within the screen.
     */
    private void fit() {
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
    }
}
