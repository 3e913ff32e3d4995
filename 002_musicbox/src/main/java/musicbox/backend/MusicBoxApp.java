package musicbox.backend;

import musicbox.gui.MusicBoxView;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class MusicBoxApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new MusicBoxView(this));
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static MusicBoxApp getApplication() {
        return Application.getInstance(MusicBoxApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(MusicBoxApp.class, args);
    }
}
