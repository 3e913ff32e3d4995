package musicbox.gui;

/** PLACEHOLDER: to be written (see the open issues). */
public class Splash extends Thread {

    public static volatile boolean cont = true;
}
