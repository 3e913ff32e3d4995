package musicbox.backend;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

import musicbox.gui.MusicBoxView;

/** PLACEHOLDER: to be written (see the open issues). */
public class SocketListener {

    public SocketListener(Socket socket, MusicBoxView view) {
    }

    public ObjectOutputStream getObjectOutputStream() throws IOException {
        return null;
    }

    public void setObjectToPlay(Object o) {
    }

    public void disconnect() {
    }
}
