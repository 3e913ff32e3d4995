package musicbox;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.FutureTask;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import alrato.AlraTo;
import musicbox.backend.Backend;
import musicbox.backend.MusicBoxApp;
import musicbox.database.Database;
import musicbox.gui.MusicBoxView;
import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The player connects to the server through Tools > Connect, lists the peers, shows a peer's
 * library, serves its own, and gets a peer's track for the Backend. The peer is a plain client
 * on another loopback address.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class SharingTest {

    /**
     * Opened in the second test and then used by send and next.
     */
    static ObjectOutputStream out;
    static ObjectInputStream in;

    static void send(MusicOutputDesign m, String type, String to, Object data) throws IOException {
        out.writeObject(new SocketObject(m, type, "N/A", "127.0.0.2", to, data));
        // Flushed at once, so the server gets each object without waiting for the buffer to fill.
        out.flush();
    }

    /** The peer's next message of this type (addresses come in between). */
    static SocketObject next(String type) throws Exception {
        SocketObject so;
        do {
            // Blocks for the next object; the 10 s socket timeout makes a missing reply fail the
            // test rather than hang it.
            so = (SocketObject) in.readObject();
        } while (!so.getMessageType().equals(type));
        return so;
    }

    static JMenuItem connectItem() throws Exception {
        return TestSupport.onEdt(() -> {
            // Searches the first submenu of each menu for the item named jMenuItem7, whose text
            // switches between Connect and Disconnect.
            for (MenuElement menu : MusicBoxApp.getApplication().getMainFrame().getJMenuBar().getSubElements()) {
                for (MenuElement item : menu.getSubElements()[0].getSubElements()) {
                    if ("jMenuItem7".equals(item.getComponent().getName())) {
                        return (JMenuItem) item;
                    }
                }
            }
            return null;
        });
    }

    static Object peerAudio(MusicOutputDesign track) throws Exception {
        // peerAudio is private, so it is called by reflection on MusicBoxView.back.
        Method m = Backend.class.getDeclaredMethod("peerAudio", MusicOutputDesign.class);
        m.setAccessible(true);
        // Runs on a new thread because the call waits for the peer; the test answers as the peer
        // and then reads the result with get().
        FutureTask<Object> f = new FutureTask<>(() -> m.invoke(MusicBoxView.back, track));
        new Thread(f).start();
        return f;
    }

    @BeforeAll
    static void start() throws Exception {
        TestSupport.freshResources();
        TestSupport.startPlayer();
    }

    /** Needs no server: OK on the prompt's empty field ends the connect thread, unconnected. */
    @Test
    void connectWithTheAddressLeftEmptyConnectsNothing() throws Exception {
        // A null serverAddress makes the player ask for one in the Server Address prompt.
        MusicBoxView.serverAddress = null;
        JMenuItem connect = connectItem();
        TestSupport.onEdt(() -> {
            connect.doClick();
            return null;
        });
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && "Server Address".equals(((JDialog) w).getTitle())) {
                    ((JDialog) w).getRootPane().getDefaultButton().doClick();
                    return true;
                }
            }
            return false;
        }), 10000));
        // Passes once no thread's stack holds connectToServer, meaning the connect thread has
        // ended.
        assertTrue(TestSupport.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(s -> Arrays.toString(s).contains("connectToServer")), 5000));
        assertEquals("Connect", connect.getText());
    }

    @Test
    void sharesLibrariesAndStreamsTracksThroughTheServer() throws Exception {
        // One second of silence (8000 one-byte samples at 8 kHz) is written, added to the database
        // and reloaded into allMusic. The player then has one track to share.
        File wav = new File("song.wav").getAbsoluteFile();
        AudioFormat fmt = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), fmt, 8000), AudioFileFormat.Type.WAVE, wav);
        Statement stmt = MusicBoxView.back.db.getConnection().createStatement();
        Database.insertMusicFile(wav, stmt);
        stmt.close();
        MusicBoxView.getAllMusic();

        AlraTo.main(new String[0]);
        Socket peer = null;
        for (int i = 0; peer == null && i < 50; i++) {
            try {
                peer = new Socket(InetAddress.getLoopbackAddress(), 17372, InetAddress.getByName("127.0.0.2"), 0);
            } catch (IOException ex) {
                Thread.sleep(100);
            }
        }
        peer.setSoTimeout(10000);
        // The empty header methods on both sides mean no stream header is written or read before
        // the first object.
        out = new ObjectOutputStream(peer.getOutputStream()) {
            protected void writeStreamHeader() {
            }
        };
        in = new ObjectInputStream(peer.getInputStream()) {
            protected void readStreamHeader() {
            }
        };
        // The player connects to the same loopback address, so its own address joins the peer's in
        // the list.
        String me = InetAddress.getLoopbackAddress().getHostAddress();
        MusicBoxView.serverAddress = me;
        JMenuItem connect = connectItem();
        TestSupport.onEdt(() -> {
            connect.doClick();
            return null;
        });
        DefaultListModel addresses = (DefaultListModel) MusicBoxView.addressList.getModel();
        assertTrue(TestSupport.waitFor(() -> addresses.size() == 2, 10000));
        assertEquals(Set.of("127.0.0.2", me), Set.of(addresses.toArray()));
        assertEquals("Disconnect", connect.getText());

        // Picking the peer asks for its library, which fills the Shared Library table.
        TestSupport.onEdt(() -> {
            MusicBoxView.addressList.setSelectedValue("127.0.0.2", false);
            return null;
        });
        // Selecting the peer sends GetLibrary with the player as its source.
        assertEquals(me, next("GetLibrary").getSource());
        Vector<MusicOutputDesign> lib = new Vector<>();
        lib.add(new MusicOutputDesign("/b", "one.wav", "1", "One", "B", "Far", "00:01", "0"));
        lib.add(new MusicOutputDesign("/b", "two.wav", "2", "Two", "B", "Far", "00:01", "0"));
        // Two tracks, one.wav and two.wav, that the player does not have, sent to it as a Library
        // message.
        send(null, "Library", me, lib);
        assertTrue(TestSupport.waitFor(() -> MusicBoxView.sharedLibraryTable.getRowCount() == 2, 10000));
        assertEquals("Two", MusicBoxView.sharedLibraryTable.getModel().getValueAt(1, 1));

        // The peer asks for this player's library and for its track, present or not.
        send(null, "GetLibrary", me, null);
        // The player's library holds only song.wav, element 0.
        MusicOutputDesign mine = ((Vector<MusicOutputDesign>) next("Library").getData()).elementAt(0);
        assertEquals("song.wav", mine.getFile());
        send(mine, "GetStreamFrom", me, null);
        // A request for the player's own track is answered with SendToAddress, carrying every byte
        // of the file.
        assertArrayEquals(Files.readAllBytes(wav.toPath()), (byte[]) next("SendToAddress").getData());
        send(lib.elementAt(0), "GetStreamFrom", me, null);
        // A track it lacks is answered with FileNotFound, carrying that track.
        assertEquals("one.wav", next("FileNotFound").getMusicOutputDesign().getFile());

        // The Backend's request for a peer's track: the audio, or null when the peer has not got it.
        FutureTask<?> f = (FutureTask<?>) peerAudio(MusicBoxView.sharedLibrary.elementAt(1));
        // Element 1 of sharedLibrary is Two from the peer's list.
        SocketObject ask = next("GetStreamFrom");
        assertEquals("two.wav", ask.getMusicOutputDesign().getFile());
        // Answers the request's source with three bytes, which get() then returns.
        send(ask.getMusicOutputDesign(), "SendToAddress", ask.getSource(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) f.get());
        f = (FutureTask<?>) peerAudio(MusicBoxView.sharedLibrary.elementAt(0));
        // FileNotFound makes get() return null and brings up the File Not Found dialog.
        send(next("GetStreamFrom").getMusicOutputDesign(), "FileNotFound", me, null);
        assertNull(f.get());
        assertTrue(TestSupport.waitFor(() -> TestSupport.onEdt(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && "File Not Found".equals(((JDialog) w).getTitle())) {
                    return true;
                }
            }
            return false;
        }), 10000));

        // Disconnecting ends a wait for audio; connecting again works.
        f = (FutureTask<?>) peerAudio(MusicBoxView.sharedLibrary.elementAt(1));
        // The request is read but never answered, so only the disconnect below can end the wait.
        next("GetStreamFrom");
        TestSupport.onEdt(() -> {
            connect.doClick();
            return null;
        });
        // get() returns null once the click has disconnected.
        assertNull(f.get());
        assertEquals("Connect", connect.getText());
        TestSupport.onEdt(() -> {
            connect.doClick();
            return null;
        });
        // The second click reconnects with the same serverAddress. The player then answers
        // GetLibrary with its one track.
        assertTrue(TestSupport.waitFor(() -> "Disconnect".equals(connect.getText()), 10000));
        send(null, "GetLibrary", me, null);
        assertEquals(1, ((Vector<?>) next("Library").getData()).size());
    }
}
