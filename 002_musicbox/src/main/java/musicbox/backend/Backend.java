package musicbox.backend;

import java.util.Vector;

import javax.sound.sampled.SourceDataLine;

import musicbox.database.Database;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;

/**
 * PLACEHOLDER: to be written (see the open issues).
 * The player's thread. MusicBoxView.play() makes a new Backend for every play, so the state that
 * the view reads across plays is static.
 */
public class Backend extends Thread {

    public static Database db = new Database();
    public static MusicOutputDesign currentTrack;
    public static int currentLocation = 0;
    public static String fFilename = "";
    public static SourceDataLine line;
    public static long fileLength;
    public static long doSeek = -1;
    public static long toSkip = -1;
    public static boolean cont = true;
    public static ScrollingText sT = new ScrollingText();
    public static Vector<String> googleImages = new Vector<String>();
    private static MusicBoxView view;

    public void setMusicBoxView(MusicBoxView v) {
        view = v;
    }

    @Override
    public void run() {
    }

    public void calculatePlaylistTime() {
    }

    public void shuffle() {
    }

    public void updateRating(MusicOutputDesign m, int rating) {
    }

    /**
     * Asks the web's image search for words from offset start ("&sa=N&start=N&ndsp=21") on a
     * worker thread; then, on the event thread, googleImages becomes the page's image addresses
     * and the one at MusicBoxView.googleImageLocation shows in the art label.
     */
    public void googleImageSearch(String words, String start) {
        final String address = "http://images.google.com/images?q=" + java.net.URLEncoder.encode(words, java.nio.charset.StandardCharsets.UTF_8) + start;
        new javax.swing.SwingWorker<Vector<String>, Void>() {

            private javax.swing.ImageIcon shown;

            @Override
            protected Vector<String> doInBackground() throws Exception {
                Vector<String> found = new Vector<String>();
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("imgurl=([^&\"]+)").matcher(readPage(address));
                while (m.find()) {
                    found.add(m.group(1));
                }
                if (MusicBoxView.googleImageLocation < found.size()) {
                    javax.swing.ImageIcon icon = new javax.swing.ImageIcon(new java.net.URL(found.elementAt(MusicBoxView.googleImageLocation)));
                    shown = new javax.swing.ImageIcon(icon.getImage().getScaledInstance(100, 100, 4));
                }
                return found;
            }

            @Override
            protected void done() {
                try {
                    googleImages = get();
                } catch (Exception ex) {
                    MusicBoxView.showErrorDialog(ex);
                    return;
                }
                if (shown == null || shown.getIconWidth() <= 0) {
                    shown = new javax.swing.ImageIcon(MusicBoxView.noImage.getImage().getScaledInstance(100, 100, 4));
                }
                MusicBoxView.albumArtLabel.setIcon(shown);
                MusicBoxView.jButton8.setEnabled(MusicBoxView.googleImageLocation != 0);
                MusicBoxView.jButton7.setEnabled(MusicBoxView.googleImageLocation < googleImages.size() - 1);
            }
        }.execute();
    }

    private static String readPage(String address) throws java.io.IOException {
        java.net.URLConnection c = new java.net.URL(address).openConnection();
        c.setRequestProperty("User-Agent", "Mozilla/5.0");
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
