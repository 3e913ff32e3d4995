/*
 * Runs a TCP relay server on port 17372 that accepts players and forwards serialized SocketObject
 * messages between them. The accept loop wraps each socket in a doComms, adds it to the shared
 * list and starts it on its own thread. Each doComms reads headerless object streams, refuses
 * classes outside java. and noTalent., and dispatches on the message type. Forwarding happens on a
 * fresh thread per message: it finds the target connection in the list by host address or host
 * name and writes to that connection's lazily created output stream, synchronizing on the stream.
 */
package alrato;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Vector;

import noTalent.SocketObject;

public class AlraTo {

    private int port = 17372;
    private int maxConnections = 5;
    /**
     * Shared by the accept thread, every reader thread and every forwarding thread; an entry stays
     * here from acceptance until its reader loop ends, and the list's size is what the
     * maxConnections check counts.
     */
    private Vector<doComms> list;

    /**
     * Blocks in the accept loop for the life of the server and only returns after an IOException
     * from the listener, so main runs it on its own thread.
     */
    public AlraTo() {
        list = new Vector<>();
        try (ServerSocket listener = new ServerSocket(port)) {
            Socket server;
            // maxConnections == 0 means accept without limit; else a player beyond it is turned away
            while (true) {
                server = listener.accept();
                System.out.println("Socket accepted from: " + server.getInetAddress().getHostAddress());
                // With the default limit of 5, a sixth player is closed here before any doComms or
                // thread is created, and a slot only frees when a reader loop removes its entry.
                if (maxConnections != 0 && list.size() >= maxConnections) {
                    server.close();
                    continue;
                }
                doComms conn_c = new doComms(server);
                if (list.indexOf(conn_c) == -1) {
                    list.add(conn_c);
                    Thread t = new Thread(conn_c);
                    t.start();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The anonymous thread only constructs AlraTo, whose constructor never returns while accepting
     * succeeds.
     */
    public static void main(String[] args) {
        new Thread() {
            public void run() {
                new AlraTo();
            }
        }.start();
    }

    /**
     * One per accepted socket: its run method reads and dispatches that player's messages, while
     * other connections' forwarding threads write to this player through getOutputStream.
     */
    class doComms implements Runnable {

        private Socket server;
        private InetAddress address;
        private String name;
        private String line, input;
        private ObjectInputStream ois;
        private ObjectOutputStream oos;

        /**
         * The host name taken here may come from a reverse lookup and is used later to match
         * message destinations by name.
         */
        doComms(Socket socket) {
            server = socket;
            address = socket.getInetAddress();
            name = address.getHostName();
            System.out.println("Name: " + name);
            try {
                // A 5 second read timeout makes a silent player surface as SocketTimeoutException
                // in run, which just retries, rather than blocking the read forever.
                server.setSoTimeout(5000);
            } catch (SocketException ex) {
                ex.printStackTrace();
            }
        }

        public InetAddress getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        /**
         * Synchronized so that two forwarding threads targeting this player at once still create
         * one shared stream; a second stream on the same socket would corrupt the peer's object
         * stream.
         */
        public synchronized ObjectOutputStream getOutputStream() throws IOException {
            if (oos == null) {
                // objects are exchanged without a serialization stream header
                oos = new ObjectOutputStream(server.getOutputStream()) {
                    protected void writeStreamHeader() throws IOException {
                    }
                };
                oos.flush();
            }
            return oos;
        }

        /**
         * Loops until a read fails for good, then closes the socket and removes this connection
         * from the list so its slot is freed.
         */
        public void run() {
            input = "";
            InputStream is;

            try {
                // isConnected stays true once the socket has connected, even after the peer goes
                // away, so the loop actually ends through the breaks below.
                while (server.isConnected()) {
                    try {
                        // The input stream is built once and reused, because an object stream
                        // keeps back-reference tables across reads that a new stream would lose.
                        if (ois == null) {
                            is = server.getInputStream();
                            // peers send no serialization stream header
                            ois = new ObjectInputStream(is) {
                                protected void readStreamHeader()
                                        throws IOException, StreamCorruptedException {
                                }

                                // Called for every class descriptor in the stream, including field
                                // and array types nested inside a message, before that class is
                                // loaded.
                                protected Class<?> resolveClass(ObjectStreamClass desc)
                                        throws IOException, ClassNotFoundException {
                                    if (!isPermittedClass(desc.getName())) {
                                        throw new InvalidClassException(desc.getName(), "Class not permitted in message stream");
                                    }
                                    return super.resolveClass(desc);
                                }
                            };
                        }
                        Object o = null;
                        try {
                            o = ois.readObject();
                        } catch (ClassNotFoundException cnfe) {
                            // the unknown object has been read whole: the next one follows
                            cnfe.printStackTrace();
                            continue;
                        } catch (SocketTimeoutException ex) {
                            continue;
                        } catch (SocketException se) {
                            // A reset is the usual way a player disappears, so only other socket
                            // errors get a stack trace; every SocketException still ends this
                            // player's loop.
                            if (!"Connection reset".equals(se.getMessage())) {
                                se.printStackTrace();
                            }
                            break;
                        } catch (EOFException ex) {
                            System.out.println(ex.getMessage());
                            break;
                        } catch (InvalidClassException ex) {
                            // the rest of a refused object cannot be skipped: the player is dropped
                            System.out.println(ex.getMessage());
                            break;
                        }
                        // Each type test below is independent and case-insensitive, except
                        // FileNotFound, which must match exactly: "getlibrary" reaches
                        // sendLibraryRequest but "filenotfound" is ignored.
                        SocketObject so = (SocketObject) o;
                        System.out.println(so.getMessageType());
                        if (so.getMessageType().equalsIgnoreCase("GetLibrary")) {
                            System.out.println("Got library request");
                            sendLibraryRequest(so);
                        }
                        if (so.getMessageType().equalsIgnoreCase("GetAllAddresses")) {
                            System.out.println("GetAllAdresses message recieved.");
                            sendAllAddresses(server.getInetAddress());
                        }
                        if (so.getMessageType().equalsIgnoreCase("MusicOutputDesignDestination")) {
                            sendMusicOutputDesign(so);
                        }
                        if (so.getMessageType().equalsIgnoreCase("Library")) {
                            sendLibrary(so);
                        }
                        if (so.getMessageType().equalsIgnoreCase("SendLibraryDone")) {
                            System.out.println("Got SendLibraryDone message");
                        }
                        if (so.getMessageType().equalsIgnoreCase("GetStreamFrom")) {
                            System.out.println("GetStreamFrom");
                            getStreamFrom(so);
                        }
                        if (so.getMessageType().equals("FileNotFound")) {
                            sendFileNotFound(so);
                        }
                        if (so.getMessageType().equalsIgnoreCase("SendToAddress")) {
                            sendAudioStream(so);
                        }
                    } catch (IOException ex) {
                        // a corrupted stream cannot be read on
                        ex.printStackTrace();
                        break;
                    }
                }
                // Closing comes before removal, so no forwarding thread that finds this entry
                // afterwards can still write successfully on an open socket.
                server.close();
                list.remove(this);
            } catch (IOException ioe) {
                System.out.println("IOException on socket listen: " + ioe);
                ioe.printStackTrace();
            }
        }

        /**
         * Array names are reduced to their element type before the prefix check: "[[I" strips to
         * "I", a single-letter primitive, and passes; "[Ljava.lang.String;" becomes
         * "java.lang.String" and passes; "com.example.Foo" fails. A name without "[" goes straight
         * to the prefix check.
         */
        private boolean isPermittedClass(String className) {
            String n = className;
            if (n.startsWith("[")) {
                while (n.startsWith("[")) {
                    n = n.substring(1);
                }
                if (n.length() == 1) {
                    return true;
                }
                if (n.startsWith("L") && n.endsWith(";")) {
                    n = n.substring(1, n.length() - 1);
                }
            }
            return n.startsWith("java.") || n.startsWith("noTalent.");
        }

        /**
         * Forwards the message unchanged to the first connection whose host address or host name
         * equals the destination; with no match it is dropped without notice. The break after the
         * write, even a failed one, means at most one player is tried.
         */
        private void sendFileNotFound(final SocketObject so) {
            new Thread() {
                public void run() {
                    String destination = so.getDestination();
                    int i = 0;
                    while (i < list.size()) {
                        if (list.elementAt(i).getAddress().getHostAddress().equals(destination) || list.elementAt(i).getName().equals(destination)) {
                            try {
                                ObjectOutputStream outputStream = list.elementAt(i).getOutputStream();
                                // Locking the target stream keeps writes from concurrent
                                // forwarding threads from interleaving inside one serialized
                                // object.
                                synchronized (outputStream) {
                                    outputStream.writeObject(so);
                                    outputStream.flush();
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        }
                        i++;
                    }
                }
            }.start();
        }

        /**
         * Same routing as sendFileNotFound: only the first connection matching the destination by
         * host address or host name receives the request.
         */
        private void sendLibraryRequest(final SocketObject so) {
            new Thread() {
                public void run() {
                    String getFrom = so.getDestination();
                    int i = 0;
                    while (i < list.size()) {
                        if (list.elementAt(i).getAddress().getHostAddress().equals(getFrom) || list.elementAt(i).getName().equals(getFrom)) {
                            try {
                                ObjectOutputStream outputStream = list.elementAt(i).getOutputStream();
                                synchronized (outputStream) {
                                    outputStream.writeObject(so);
                                    outputStream.flush();
                                }
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            break;
                        }
                        i++;
                    }
                }
            }.start();
        }

        /**
         * Unlike the request forwarders this loop has no break, so every matching connection gets
         * the library; two players reporting the same host address would both receive it.
         */
        private void sendLibrary(final SocketObject so) {
            new Thread() {
                public void run() {
                    String sendTo = so.getDestination();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.elementAt(i).getAddress().getHostAddress().equals(sendTo) || list.elementAt(i).getName().equals(sendTo)) {
                            try {
                                ObjectOutputStream os = list.elementAt(i).getOutputStream();
                                synchronized (os) {
                                    os.writeObject(so);
                                    os.flush();
                                }
                                System.out.println("wrote object");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }

        /**
         * Routes like sendLibrary, writing the message to every connection that matches the
         * destination.
         */
        private void sendMusicOutputDesign(final SocketObject so) {
            new Thread() {
                public void run() {
                    String sendTo = so.getDestination();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.elementAt(i).getAddress().getHostAddress().equals(sendTo) || list.elementAt(i).getName().equals(sendTo)) {
                            try {
                                ObjectOutputStream os = list.elementAt(i).getOutputStream();
                                synchronized (os) {
                                    os.writeObject(so);
                                    os.flush();
                                }
                                System.out.println("wrote object");
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }

        /**
         * Sends every connected player the host address of every connected player, including its
         * own, not just the requester: with 3 players that is 9 Address messages, and with the 100
         * ms pause after each the broadcast takes about 0.9 seconds. The list size is reread on
         * each pass, so players joining or leaving mid-broadcast change the count.
         */
        private void sendAllAddresses(final InetAddress address) {
            new Thread() {
                public void run() {
                    ObjectOutputStream os = null;
                    System.out.println("list.size(): " + list.size());
                    try {
                        for (int i = 0; i < list.size(); i++) {
                            os = list.elementAt(i).getOutputStream();
                            os.flush();
                            if (os != null) {
                                for (int j = 0; j < list.size(); j++) {
                                    // A fresh SocketObject is built for each address and each
                                    // recipient.
                                    SocketObject so = new SocketObject(null, "Address", "n/a", list.elementAt(j).getAddress().getHostAddress(), "n/a", null);
                                    synchronized (os) {
                                        os.writeObject(so);
                                        os.flush();
                                    }
                                    System.out.println("sent address: " + list.elementAt(j).getAddress().getHostAddress() + " from " + server.getInetAddress().getHostAddress());
                                    try {
                                        // Spaces the Address messages 100 ms apart; an interrupted
                                        // sleep is only printed and the loop goes on.
                                        Thread.sleep(100);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        }

        /**
         * Delivers to the first matching connection, but the break is only reached after a
         * successful write: if writing to one match throws, the loop goes on and tries the next
         * matching connection.
         */
        private void getStreamFrom(final SocketObject so) {
            new Thread() {
                public void run() {
                    System.out.println("source: " + so.getSource());
                    String sendTo = so.getDestination();
                    System.out.println("sendTo: " + sendTo);
                    for (int i = 0; i < list.size(); i++) {
                        System.out.println(list.elementAt(i).getName());
                        // Here the destination is the receiver of equals, unlike the other
                        // forwarders, so the host address check is written the other way round.
                        if (sendTo.equals(list.elementAt(i).getAddress().getHostAddress()) || list.elementAt(i).getName().equals(sendTo)) {
                            try {
                                ObjectOutputStream os = list.elementAt(i).getOutputStream();
                                synchronized (os) {
                                    os.writeObject(so);
                                    os.flush();
                                }
                                break;
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }

        /**
         * Matches more loosely than the other forwarders: besides exact host address or host name,
         * any host name containing the destination ignoring case matches, so "Studio" reaches
         * "studio-pc.local". Every matching connection receives the stream message.
         */
        private void sendAudioStream(final SocketObject so) {
            new Thread() {
                public void run() {
                    String sendTo = so.getDestination();
                    System.out.println("SendTo: " + sendTo);
                    for (int i = 0; i < list.size(); i++) {
                        System.out.println(sendTo.toLowerCase());
                        System.out.println(list.elementAt(i).getName().toLowerCase());
                        System.out.println(list.elementAt(i).getName().toLowerCase().indexOf(sendTo.toLowerCase()) > -1);
                        if (sendTo.equals(list.elementAt(i).getAddress().getHostAddress()) || list.elementAt(i).getName().equals(sendTo) || list.elementAt(i).getName().toLowerCase().indexOf(sendTo.toLowerCase()) > -1) {
                            ObjectOutputStream os = null;
                            try {
                                os = list.elementAt(i).getOutputStream();
                                synchronized (os) {
                                    os.writeObject(so);
                                    os.flush();
                                }
                            } catch (IOException ex) {
                                if ("Socket closed".equals(ex.getMessage())) {
                                    System.out.println("Socket for " + list.elementAt(i).getName() + " is closed");
                                    // Removing at i shifts the next entry down into slot i;
                                    // decrementing first means the loop's i++ revisits that slot
                                    // instead of skipping it. With 4 entries and removal at index
                                    // 2, the former index 3 is checked next at index 2.
                                    list.removeElementAt(i--);
                                }
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        }
    }

}
