package musicbox.backend;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;

import musicbox.gui.CustomTableModel;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

/**
 * The player's side of its connection to the AlraTo server. SocketObjects go both ways without a
 * serialization stream header, as the server reads and writes them. This thread reads what the
 * server forwards from the peers and answers them.
 */
public class SocketListener extends Thread {

    private Socket socket;
    private MusicBoxView view;
    private String address;
    private ObjectOutputStream out;
    private ObjectOutputStream oos;
    private ObjectInputStream ois;
    private SocketObject objectToPlay;

    public SocketListener(Socket socket, MusicBoxView view) throws IOException {
        this.socket = socket;
        this.view = view;
        address = socket.getLocalAddress().getHostAddress();
        out = new ObjectOutputStream(socket.getOutputStream()) {

            protected void writeStreamHeader() throws IOException {
            }
        };
        // The view, this thread and the Backend all write: each object goes out whole, and the
        // reset keeps the stream from holding on to what it has sent (a library, audio).
        oos = new ObjectOutputStream() {

            protected void writeObjectOverride(Object o) throws IOException {
                synchronized (out) {
                    out.writeObject(o);
                    out.reset();
                    out.flush();
                }
            }

            public void flush() throws IOException {
            }
        };
        ois = new ObjectInputStream(socket.getInputStream()) {

            protected void readStreamHeader() throws IOException {
            }
        };
        setDaemon(true);
        start();
        oos.writeObject(new SocketObject(null, "GetAllAddresses", "N/A", address, "n/a", null));
    }

    public ObjectOutputStream getObjectOutputStream() throws IOException {
        return oos;
    }

    /** This player's address, as the server and the peers know it. */
    public String getAddress() {
        return address;
    }

    @Override
    public void run() {
        try {
            while (true) {
                handle((SocketObject) ois.readObject());
            }
        } catch (IOException ex) {
            // disconnected
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        disconnect();
    }

    private void handle(final SocketObject so) throws IOException {
        final String type = so.getMessageType();
        final MusicOutputDesign m = so.getMusicOutputDesign();
        if (type.equals("Address")) {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    DefaultListModel dlm = (DefaultListModel) MusicBoxView.addressList.getModel();
                    if (!dlm.contains(so.getSource())) {
                        dlm.addElement(so.getSource());
                    }
                }
            });
        } else if (type.equals("GetLibrary")) {
            oos.writeObject(new SocketObject(null, "Library", "N/A", address, so.getSource(), MusicBoxView.allMusic));
        } else if (type.equals("Library")) {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    MusicBoxView.sharedLibrary = (Vector<MusicOutputDesign>) so.getData();
                    CustomTableModel ctm = (CustomTableModel) MusicBoxView.sharedLibraryTable.getModel();
                    ctm.removeAllRows();
                    for (int i = 0; i < MusicBoxView.sharedLibrary.size(); i++) {
                        MusicBoxView.populateTableModel(ctm, MusicBoxView.sharedLibrary.elementAt(i));
                    }
                }
            });
        } else if (type.equals("GetStreamFrom")) {
            File f = new File(m.getFilePath(), m.getFile());
            if (f.isFile()) {
                oos.writeObject(new SocketObject(m, "SendToAddress", "N/A", address, so.getSource(), Files.readAllBytes(f.toPath())));
            } else {
                oos.writeObject(new SocketObject(m, "FileNotFound", "N/A", address, so.getSource(), null));
            }
        } else if (type.equals("SendToAddress") || type.equals("FileNotFound")) {
            if (type.equals("FileNotFound")) {
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        JOptionPane.showMessageDialog(view.getFrame(), "The file " + m.getFile() + " was not found on " + so.getSource() + ".", "File Not Found", JOptionPane.WARNING_MESSAGE);
                    }
                });
            }
            setObjectToPlay(so);
        }
    }

    private static boolean same(MusicOutputDesign a, MusicOutputDesign b) {
        return a.getFilePath().equals(b.getFilePath()) && a.getFile().equals(b.getFile());
    }

    /**
     * Hands the peer's answer (SendToAddress or FileNotFound) to the Backend waiting in
     * getObjectToPlay; null clears it.
     */
    public synchronized void setObjectToPlay(SocketObject so) {
        objectToPlay = so;
        notifyAll();
    }

    /**
     * Waits for the peer's answer about track; null once the connection is closed.
     */
    public synchronized SocketObject getObjectToPlay(MusicOutputDesign track) throws InterruptedException {
        while (!socket.isClosed() && (objectToPlay == null || !same(objectToPlay.getMusicOutputDesign(), track))) {
            wait();
        }
        return socket.isClosed() ? null : objectToPlay;
    }

    public void disconnect() {
        try {
            socket.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        setObjectToPlay(null);
    }
}
