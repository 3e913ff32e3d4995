/*
 * Shows a larger album-art preview when the mouse enters a label, passing MusicBoxView a rescaled
 * copy of the label's icon, its tooltip, its screen position and the label.
 */
package musicbox.gui;

import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class CustomMouseAdapter extends MouseAdapter {

    @Override
    public void mouseEntered(MouseEvent e) {
        Object o = e.getSource();
        if (o instanceof JLabel) {
            JLabel currentLabel = (JLabel) o;
            ImageIcon icon = (ImageIcon) currentLabel.getIcon();
            Image i = icon.getImage();
            // The size is fixed at 130 by 125, so the image's aspect ratio is not kept.
            Image preview = i.getScaledInstance(130, 125, Image.SCALE_SMOOTH);
            MusicBoxView.showSmallAlbumArt(new ImageIcon(preview), currentLabel.getToolTipText(), currentLabel.getLocationOnScreen(), currentLabel);
        }
    }
}
