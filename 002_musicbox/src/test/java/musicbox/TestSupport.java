package musicbox;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.JFrame;

import musicbox.backend.MusicBoxApp;
import musicbox.gui.Splash;

/**
 * Test helpers. Surefire runs each test class in its own JVM with target/test-run as the working
 * directory; freshResources() puts a new copy of the shipped resources/ there.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Replaces ./resources with a copy of the module's resources/ (empty library, defaults). */
    public static void freshResources() throws IOException {
        Path src = Path.of(System.getProperty("basedir", "../.."), "resources");
        Path dst = Path.of("resources");
        if (Files.exists(dst)) {
            try (Stream<Path> s = Files.walk(dst)) {
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Starts the player as its main does and waits until the main window shows. */
    public static JFrame startPlayer() throws Exception {
        MusicBoxApp.main(new String[0]);
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            JFrame f = onEdt(() -> {
                try {
                    JFrame m = MusicBoxApp.getApplication().getMainFrame();
                    return m.isShowing() ? m : null;
                } catch (RuntimeException ex) {
                    return null;
                }
            });
            if (f != null && !Splash.cont) {
                return f;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("the main window did not show");
    }

    /** Runs c on the event thread and returns its result. */
    public static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> e = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception ex) {
                e.set(ex);
            }
        });
        if (e.get() != null) {
            throw e.get();
        }
        return r.get();
    }

    /** Waits until c is true, at most ms milliseconds. */
    public static boolean waitFor(Callable<Boolean> c, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(c.call())) {
                return true;
            }
            Thread.sleep(100);
        }
        return Boolean.TRUE.equals(c.call());
    }
}
