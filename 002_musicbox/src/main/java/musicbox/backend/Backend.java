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

    public void googleImageSearch(String words, String start) {
    }
}
