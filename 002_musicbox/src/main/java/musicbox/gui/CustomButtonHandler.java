/*
 * Sends each player button click to MusicBoxView by comparing the event source by reference with
 * the view's static button fields. Every action runs on the view given to the constructor, except
 * pause, which is static.
 */
package musicbox.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CustomButtonHandler implements ActionListener {

    private MusicBoxView mbv;

    public CustomButtonHandler(MusicBoxView mbv) {
        this.mbv = mbv;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == MusicBoxView.playButton) {
            mbv.play();
        } else if (e.getSource() == MusicBoxView.pauseButton) {
            // Only pause has its exceptions caught here; any Exception is shown in an error
            // dialog.
            try {
                MusicBoxView.pause();
            } catch (Exception ex) {
                MusicBoxView.showErrorDialog(ex);
            }
        } else if (e.getSource() == MusicBoxView.stopButton) {
            mbv.stop();
        } else if (e.getSource() == MusicBoxView.previousTrackButton) {
            mbv.previous();
        } else if (e.getSource() == MusicBoxView.nextTrackButton) {
            mbv.next();
        } else if (e.getSource() == MusicBoxView.shuffleButton) {
            mbv.shuffle();
        } else if (e.getSource() == MusicBoxView.jButton7) {
            mbv.nextGoogleImage();
        } else if (e.getSource() == MusicBoxView.jButton8) {
            mbv.previousGoogleImage();
        }
    }
}
