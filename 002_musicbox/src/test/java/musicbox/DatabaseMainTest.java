/*
 * Seeds a library with two tracks, shuts the database down, then runs Database's main in a child
 * JVM with this test's classpath and reopens the library to read back which IDs remain.
 */
package musicbox;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import musicbox.database.Database;

import noTalent.MusicOutputDesign;

import org.junit.jupiter.api.Test;

/** The maintenance main, run in its own JVM as the README runs it, on a library. */
class DatabaseMainTest {

    @Test
    void mainRemovesEightCharacterIdsAndTheChangeLasts() throws Exception {
        TestSupport.freshResources();
        Connection c = new Database().getConnection();
        Statement st = c.createStatement();
        // Going by the surviving ID "Alpha-First-1", this first track's ID is "ab-cd-12", eight
        // characters long.
        Database.addToBetterMusicLibrary(st, new MusicOutputDesign("/m", "a.mp3", "12", "Old", "ab", "cd", "00:01", "0"));
        Database.addToBetterMusicLibrary(st, new MusicOutputDesign("/m", "b.mp3", "1", "New", "Alpha", "First", "00:01", "0"));
        // SHUTDOWN writes the database out and releases its files so the child process can open
        // them.
        st.execute("SHUTDOWN");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
                "musicbox.database.Database").inheritIO().start();
        // A nonzero exit code from main fails the test here.
        assertEquals(0, p.waitFor());
        // Reading from a new connection shows the change was stored on disk, not only in the
        // child's memory.
        st = new Database().getConnection().createStatement();
        ResultSet rs = st.executeQuery("SELECT ID FROM MusicLibrary");
        List<String> ids = new ArrayList<>();
        while (rs.next()) {
            ids.add(rs.getString(1));
        }
        st.execute("SHUTDOWN");
        assertEquals(List.of("Alpha-First-1"), ids);
    }
}
