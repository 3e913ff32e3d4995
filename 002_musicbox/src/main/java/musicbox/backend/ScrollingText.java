package musicbox.backend;

import java.awt.EventQueue;

import musicbox.gui.MusicBoxView;

/**
 * Scrolls the playing track's info through currentTrackInfoBox from right to left, over and over:
 * a run of blanks as wide as the box's view on screen (setBeginning) comes before the text. It
 * ends when the view stops it or when the Backend starts the next one.
 */
public class ScrollingText extends Thread {

    private final String text;
    private volatile String beginning;

    public ScrollingText(String text) {
        this.text = text;
        setDaemon(true);
    }

    public void setBeginning(String beginning) {
        this.beginning = beginning;
    }

    @Override
    public void run() {
        try {
            while (Backend.sT == this) {
                if (beginning == null) {
                    int blank = MusicBoxView.currentTrackInfoBox.getFontMetrics(MusicBoxView.currentTrackInfoBox.getFont()).stringWidth(" ");
                    beginning = " ".repeat(MusicBoxView.jScrollPane2.getViewport().getWidth() / Math.max(blank, 1) + 3);
                }
                String s = beginning + text;
                for (int i = 0; i < s.length() && Backend.sT == this; i++) {
                    final String shown = s.substring(i);
                    EventQueue.invokeLater(new Runnable() {

                        public void run() {
                            MusicBoxView.currentTrackInfoBox.setText(shown);
                            MusicBoxView.currentTrackInfoBox.setCaretPosition(0);
                        }
                    });
                    Thread.sleep(150);
                }
            }
        } catch (InterruptedException ex) {
            // ended
        }
    }
}
