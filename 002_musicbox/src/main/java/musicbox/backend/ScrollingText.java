package musicbox.backend;

/** PLACEHOLDER: to be written (see the open issues). The thread that scrolls the track info. */
public class ScrollingText extends Thread {

    public void setBeginning(String beginning) {
    }
}
