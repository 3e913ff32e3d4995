package musicbox.backend;

import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.SourceDataLine;

import musicbox.database.Database;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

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

    /**
     * Asks the peer whose library is shown for a track of its library and waits for the audio.
     * Null when the peer has not got the file or the connection is gone.
     */
    private byte[] peerAudio(MusicOutputDesign track) {
        SocketListener sl = view.getSocketListener();
        if (sl == null) {
            return null;
        }
        String peer = (String) MusicBoxView.addressList.getModel().getElementAt(view.getJList4PreviousSelection());
        try {
            sl.setObjectToPlay(null);
            sl.getObjectOutputStream().writeObject(new SocketObject(track, "GetStreamFrom", "N/A", sl.getAddress(), peer, null));
            SocketObject so = sl.getObjectToPlay(track);
            if (so != null && so.getMessageType().equals("SendToAddress")) {
                return (byte[]) so.getData();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
