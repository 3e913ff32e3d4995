package musicbox.backend;

import java.awt.EventQueue;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingWorker;

import musicbox.database.Database;
import musicbox.gui.AlbumArt;
import musicbox.gui.CustomTableModel;
import musicbox.gui.MiniPlayer;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

/**
 * The player's thread. MusicBoxView.play() makes a new Backend for every play, so the state that
 * the view reads across plays is static. It plays the queue MusicBoxView.currentlyPlaying from
 * currentLocation to its end, then hands the return to the stopped state to the event thread.
 */
public class Backend extends Thread {

    public static Database db = new Database();
    public static MusicOutputDesign currentTrack;
    public static int currentLocation = 0;
    public static String fFilename = "";
    public static SourceDataLine line;
    public static long fileLength;
    public static volatile long doSeek = -1;
    public static long toSkip = -1;
    public static boolean cont = true;
    public static ScrollingText sT = new ScrollingText("");
    public static Vector<String> googleImages = new Vector<String>();
    private static MusicBoxView view;

    public void setMusicBoxView(MusicBoxView v) {
        view = v;
    }

    /**
     * A queue entry v >= 0 is allMusic's track v, a negative one the peer's track
     * sharedLibrary[(v + 1) * -1]. A missing file is handed to showFileUnavailable, which skips
     * or locates it, and this thread ends there.
     */
    @Override
    public void run() {
        Vector<Integer> queue = MusicBoxView.currentlyPlaying;
        while (cont && currentLocation < queue.size()) {
            int entry = queue.elementAt(currentLocation);
            MusicOutputDesign track;
            byte[] peer = null;
            if (entry >= 0) {
                track = MusicBoxView.allMusic.elementAt(entry);
                File f = new File(track.getFilePath(), track.getFile());
                currentTrack = track;
                if (!f.isFile()) {
                    MusicBoxView.showFileUnavailable(track);
                    return;
                }
                fFilename = f.getPath();
                fileLength = f.length();
            } else {
                track = MusicBoxView.sharedLibrary.elementAt((entry + 1) * -1);
                peer = peerAudio(track);
                if (peer == null) {
                    currentLocation++;
                    continue;
                }
                currentTrack = track;
                fFilename = track.getFile();
                fileLength = peer.length;
            }
            MusicBoxView.trackLength = seconds(track.getTrackLength());
            MusicBoxView.timeSkipped = 0;
            showTrack(track, currentLocation);
            try {
                if (play(peer) && entry >= 0) {
                    countPlay(track, currentLocation);
                }
            } catch (Exception ex) {
                MusicBoxView.showErrorDialog(ex);
            }
            currentLocation++;
        }
        if (currentLocation >= queue.size()) {
            currentLocation = 0;
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    view.stop();
                }
            });
        }
    }

    /**
     * Decodes the track to PCM and writes it to a line. A seek (doSeek set from the progress bar,
     * in bytes of fileLength) goes on from that fraction of the track on a fresh line, whose
     * position the clock adds to timeSkipped. Returns true when the track was played to its end.
     */
    private boolean play(byte[] peer) throws Exception {
        long skipFrames = 0;
        doSeek = -1;
        while (true) {
            AudioInputStream in = peer == null ? AudioSystem.getAudioInputStream(new File(fFilename))
                    : AudioSystem.getAudioInputStream(new ByteArrayInputStream(peer));
            AudioFormat base = in.getFormat();
            AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, base.getSampleRate(), 16,
                    base.getChannels(), base.getChannels() * 2, base.getSampleRate(), false);
            if (!AudioSystem.isConversionSupported(pcm, base)) {
                // a decoder that gives its own sample size first (24-bit FLAC)
                in = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, in);
            }
            AudioInputStream din = AudioSystem.getAudioInputStream(pcm, in);
            byte[] b = new byte[pcm.getFrameSize() * 1024];
            int n = 0;
            // decoded and dropped: a decoder's own skip may count in other units
            for (long left = skipFrames * pcm.getFrameSize(); left > 0 && n != -1; left -= n) {
                n = din.read(b, 0, (int) Math.min(b.length, left));
            }
            SourceDataLine l = AudioSystem.getSourceDataLine(pcm);
            l.open(pcm);
            l.start();
            line = l;
            MusicBoxView.executeTask();
            while (doSeek < 0 && (n = din.read(b, 0, b.length)) != -1) {
                l.write(b, 0, n);
            }
            if (doSeek < 0) {
                l.drain();
            }
            l.stop();
            l.close();
            din.close();
            if (doSeek < 0) {
                return true;
            }
            long to = doSeek;
            doSeek = -1;
            skipFrames = (long) ((double) to / fileLength * MusicBoxView.trackLength * pcm.getFrameRate());
        }
    }

    /** Shows the track starting: scrolling info, length, rating, picture, splash and queue row. */
    private void showTrack(final MusicOutputDesign track, final int location) {
        final ImageIcon art = albumArt(track);
        sT = new ScrollingText(track.getTrackTitle() + " - " + track.getArtist() + " - " + track.getAlbum());
        sT.start();
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                MusicBoxView.jLabel2.setText(track.getTrackLength());
                MusicBoxView.showRating();
                MusicBoxView.albumArtLabel.setIcon(art);
                MusicBoxView.showSongSplash(track);
                JTable t = MusicBoxView.currentlyPlayingTable;
                if (location < t.getModel().getRowCount()) {
                    int row = t.convertRowIndexToView(location);
                    t.setRowSelectionInterval(row, row);
                }
                MusicBoxView.previousTrackButton.setEnabled(location > 0);
                if (MusicBoxView.mini != null) {
                    MiniPlayer.jButton1.setEnabled(location > 0);
                }
            }
        });
    }

    /**
     * The stored picture (a file or an http address), else the track file's own (AlbumArt.picture),
     * else the placeholder; 100 x 100.
     */
    private static ImageIcon albumArt(MusicOutputDesign m) {
        String path = m.getImagePath();
        ImageIcon art = MusicBoxView.noImage;
        try {
            art = path.equals("NoImage") || path.equals("embedded") ? AlbumArt.picture(new File(m.getFilePath(), m.getFile())) : AlbumArt.picture(path);
        } catch (MalformedURLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
        if (art.getIconWidth() <= 0) {
            art = MusicBoxView.noImage;
        }
        return new ImageIcon(art.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH));
    }

    /** Raises the play count of a track played to its end, in the library and in its rows. */
    private static void countPlay(MusicOutputDesign m, int location) throws SQLException {
        m.setPlayCount("" + (Integer.parseInt(m.getPlayCount()) + 1));
        Statement stmt = db.getConnection().createStatement();
        db.updatePlayCount(stmt, m);
        stmt.close();
        showInRows(m, location, 5, m.getPlayCount());
    }

    /** Sets column col of the track's queue row and library row. */
    private static void showInRows(final MusicOutputDesign m, final int location, final int col, final Object value) {
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                CustomTableModel queue = (CustomTableModel) MusicBoxView.currentlyPlayingTable.getModel();
                CustomTableModel library = (CustomTableModel) MusicBoxView.currentlyShowingTable.getModel();
                if (location < queue.getRowCount()) {
                    queue.setValueAt(value, location, col);
                }
                int row = MusicBoxView.allMusic.indexOf(m);
                if (row >= 0 && row < library.getRowCount()) {
                    library.setValueAt(value, row, col);
                }
            }
        });
    }

    /** "mm:ss" or "h:mm:ss" in seconds; 0 when it does not read. */
    private static int seconds(String length) {
        int s = 0;
        try {
            for (String part : length.split(":")) {
                s = s * 60 + Integer.parseInt(part.trim());
            }
        } catch (RuntimeException ex) {
            return 0;
        }
        return s;
    }

    /** The queue's track count and total length, in the status bar. */
    public void calculatePlaylistTime() {
        int total = 0;
        Vector<Integer> queue = MusicBoxView.currentlyPlaying;
        for (int i = 0; i < queue.size(); i++) {
            int v = queue.elementAt(i);
            total += seconds((v >= 0 ? MusicBoxView.allMusic.elementAt(v) : MusicBoxView.sharedLibrary.elementAt((v + 1) * -1)).getTrackLength());
        }
        String time = total >= 3600 ? String.format("%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
                : String.format("%02d:%02d", total / 60, total % 60);
        MusicBoxView.jLabel5.setText(queue.size() + (queue.size() == 1 ? " song, " : " songs, ") + time);
    }

    /** The queue and its rows in one new random order, to be played from the first. */
    public void shuffle() {
        Collections.shuffle(MusicBoxView.currentlyPlaying);
        currentLocation = 0;
        CustomTableModel ctm = (CustomTableModel) MusicBoxView.currentlyPlayingTable.getModel();
        ctm.removeAllRows();
        MusicBoxView.populateTableModel(ctm, MusicBoxView.currentlyPlaying);
    }

    /** Stores a rating of 1 to 5 and shows its smileys in the track's rows. */
    public void updateRating(MusicOutputDesign m, int rating) {
        if (m == null) {
            return;
        }
        m.setRating("" + rating);
        try {
            Statement stmt = db.getConnection().createStatement();
            db.updateRating(stmt, m);
            stmt.close();
        } catch (SQLException ex) {
            MusicBoxView.showErrorDialog(ex);
        }
        showInRows(m, currentLocation, 6, MusicBoxView.smileys[rating]);
    }

    /**
     * Asks the web's image search for words from offset start ("&sa=N&start=N&ndsp=21") on a
     * worker thread; then, on the event thread, googleImages becomes the page's image addresses
     * and the one at MusicBoxView.googleImageLocation shows in the art label.
     */
    public void googleImageSearch(String words, String start) {
        final String address = "http://images.google.com/images?q=" + URLEncoder.encode(words, StandardCharsets.UTF_8) + start;
        new SwingWorker<Vector<String>, Void>() {

            private ImageIcon shown;

            @Override
            protected Vector<String> doInBackground() throws Exception {
                Vector<String> found = new Vector<String>();
                Matcher m = Pattern.compile("imgurl=([^&\"]+)").matcher(readPage(address));
                while (m.find()) {
                    found.add(m.group(1));
                }
                if (MusicBoxView.googleImageLocation < found.size()) {
                    ImageIcon icon = new ImageIcon(new URL(found.elementAt(MusicBoxView.googleImageLocation)));
                    shown = new ImageIcon(icon.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH));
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
                    shown = new ImageIcon(MusicBoxView.noImage.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH));
                }
                MusicBoxView.albumArtLabel.setIcon(shown);
                MusicBoxView.jButton8.setEnabled(MusicBoxView.googleImageLocation != 0);
                MusicBoxView.jButton7.setEnabled(MusicBoxView.googleImageLocation < googleImages.size() - 1);
            }
        }.execute();
    }

    private static String readPage(String address) throws IOException {
        URLConnection c = new URL(address).openConnection();
        c.setRequestProperty("User-Agent", "Mozilla/5.0");
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
        String peer = (String) MusicBoxView.addressList.getModel().getElementAt(view.getAddressListPreviousSelection());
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
