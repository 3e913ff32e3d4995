package alrato;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import noTalent.SocketObject;

import org.junit.jupiter.api.Test;

/** Players connect on port 17372 and the server relays each message type by destination. */
class AlraToTest {

    /** A class outside java.* and noTalent.*, which the server must refuse. */
    static class Foreign implements Serializable {
    }

    /** A plain client on its own loopback address, with header-less object streams like the server's. */
    static class Peer {
        final String address;
        final Socket s;
        final ObjectOutputStream out;
        final ObjectInputStream in;

        Peer(String address) throws IOException {
            this.address = address;
            s = new Socket(InetAddress.getLoopbackAddress(), 17372, InetAddress.getByName(address), 0);
            s.setSoTimeout(10000);
            out = new ObjectOutputStream(s.getOutputStream()) {
                protected void writeStreamHeader() {
                }
            };
            in = new ObjectInputStream(s.getInputStream()) {
                protected void readStreamHeader() {
                }
            };
        }

        void send(String type, Peer to, Object data) throws IOException {
            out.writeObject(new SocketObject(null, type, "N/A", address, to == null ? "n/a" : to.address, data));
            out.flush();
        }

        SocketObject read() throws Exception {
            return (SocketObject) in.readObject();
        }
    }

    @Test
    void relaysEachMessageTypeToItsDestinationAndRefusesForeignClasses() throws Exception {
        AlraTo.main(new String[0]);
        Peer a = null;
        for (int i = 0; a == null && i < 50; i++) {
            try {
                a = new Peer("127.0.0.2");
            } catch (IOException ex) {
                Thread.sleep(100);
            }
        }
        Peer b = new Peer("127.0.0.3");
        Peer c = new Peer("127.0.0.4");
        // The last to connect asks, so every peer is listed by then; every peer gets every address.
        c.send("GetAllAddresses", null, null);
        for (Peer p : new Peer[]{a, b, c}) {
            Set<String> got = new TreeSet<>();
            for (int i = 0; i < 3; i++) {
                SocketObject so = p.read();
                assertEquals("Address", so.getMessageType());
                got.add(so.getSource());
            }
            assertEquals(Set.of("127.0.0.2", "127.0.0.3", "127.0.0.4"), got);
        }

        Set<String> types = new TreeSet<>(Set.of("GetLibrary", "Library", "MusicOutputDesignDestination", "GetStreamFrom", "FileNotFound", "SendToAddress"));
        // Each message is passed on by a thread of its own: many at once must not mix on c's stream.
        for (int k = 0; k < 20; k++) {
            for (String t : types) {
                a.send(t, c, new byte[]{1, 2, 3});
            }
        }
        Set<String> got = new TreeSet<>();
        for (int i = 0; i < 20 * types.size(); i++) {
            SocketObject so = c.read();
            assertEquals("127.0.0.2", so.getSource());
            assertEquals(3, ((byte[]) so.getData()).length);
            got.add(so.getMessageType());
        }
        assertEquals(types, got);

        // Nothing sent to c reached b, and a foreign class (even inside a java.* one) is not passed on.
        Vector<Object> v = new Vector<>();
        v.add(new Foreign());
        try {
            a.send("Library", b, v);
        } catch (IOException dropped) {
            // the server may close the connection before the whole object is written
        }
        Thread.sleep(500);
        c.send("Library", b, "marker");
        assertEquals("marker", b.read().getData());
        // The sender is dropped: the rest of a refused object cannot be read.
        assertThrows(EOFException.class, a::read);

        // A noTalent class this server lacks (a newer player's, named here by rewriting Foreign's name to one of
        // the same length) is skipped whole; the next message goes on.
        Peer d = new Peer("127.0.0.5");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream o = new ObjectOutputStream(bytes) {
            protected void writeStreamHeader() {
            }
        };
        o.writeObject(new SocketObject(null, "Library", "N/A", d.address, b.address, new Foreign()));
        o.writeObject(new SocketObject(null, "Library", "N/A", d.address, b.address, "after"));
        o.flush();
        String sent = new String(bytes.toByteArray(), ISO_8859_1).replace(Foreign.class.getName(), "noTalent.FromNewerPlayer_");
        d.s.getOutputStream().write(sent.getBytes(ISO_8859_1));
        assertEquals("after", b.read().getData());

        // Players that left make room: a sixth connection over the server's life is still served.
        d.s.close();
        Thread.sleep(500);
        Peer e = new Peer("127.0.0.6");
        Peer f = new Peer("127.0.0.7");
        f.send("Library", e, "sixth");
        assertEquals("sixth", e.read().getData());
    }
}
