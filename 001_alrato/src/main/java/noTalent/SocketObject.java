package noTalent;

import java.io.Serializable;

/**
 * A message between players, passed on by the server according to its type and destination.
 * The track and the data carry its payload (a track, a library, audio bytes); every field is of
 * a java.* or noTalent.* type, the only ones the server's stream accepts.
 */
public class SocketObject implements Serializable {

    private static final long serialVersionUID = 1L;
    private MusicOutputDesign musicOutputDesign;
    private String messageType;
    private String message;
    private String source;
    private String destination;
    private Object data;

    public SocketObject(MusicOutputDesign musicOutputDesign, String messageType, String message, String source, String destination, Object data) {
        this.musicOutputDesign = musicOutputDesign;
        this.messageType = messageType;
        this.message = message;
        this.source = source;
        this.destination = destination;
        this.data = data;
    }

    public MusicOutputDesign getMusicOutputDesign() {
        return musicOutputDesign;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public Object getData() {
        return data;
    }
}
