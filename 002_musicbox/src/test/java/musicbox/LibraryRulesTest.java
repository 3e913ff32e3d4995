/*
 * Checks, without a running player, the pieces the library rests on: the file filters against a
 * temporary folder, the string and track comparators, the custom row filter on a seven-column
 * model, and duplicate listing on an in-memory HSQLDB. Each test builds its own data; sorted and
 * track only shorten setup.
 */
package musicbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.TableRowSorter;

import musicbox.backend.comparators.AlbumComparator;
import musicbox.backend.comparators.AlbumStringComparator;
import musicbox.backend.comparators.ArtistComparator;
import musicbox.backend.comparators.ArtistStringComparator;
import musicbox.backend.comparators.FullFileNameComparator;
import musicbox.backend.comparators.TrackNumberStringComparator;
import musicbox.backend.filefilters.AudioFileFilter;
import musicbox.backend.filefilters.DirListFilter;
import musicbox.backend.filefilters.ImageFilter;
import musicbox.database.Database;
import musicbox.gui.CustomRowFilter;
import musicbox.gui.CustomTableModel;

import noTalent.MusicOutputDesign;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the library rests on: which files a folder yields, track order, row filters, a new library. */
class LibraryRulesTest {

    @Test
    void filtersPickAudioAndPlaylistsSubfoldersAndPicturesIgnoringCase(@TempDir Path dir) throws Exception {
        // Extensions mix upper and lower case, and notes.txt should pass none of the filters.
        for (String n : new String[]{"a.MP3", "b.flac", "c.m3u", "d.Ogg", "e.wav", "cover.JPG", "f.png", "notes.txt"}) {
            Files.createFile(dir.resolve(n));
        }
        // A folder named like an audio file is expected from DirListFilter only, not from
        // AudioFileFilter.
        Files.createDirectory(dir.resolve("sub.mp3"));
        // File.list gives no set order, so each result is sorted before comparing.
        assertEquals(List.of("a.MP3", "b.flac", "c.m3u", "d.Ogg", "e.wav"), sorted(dir.toFile().list(new AudioFileFilter())));
        assertEquals(List.of("sub.mp3"), sorted(dir.toFile().list(new DirListFilter())));
        assertEquals(List.of("cover.JPG", "f.png"), sorted(dir.toFile().list(new ImageFilter())));
    }

    @Test
    void comparatorsIgnoreCaseAndReadTrackNumbersAsNumbers() {
        List<String> n = new ArrayList<>(List.of("12", "x", "2", "1"));
        n.sort(new TrackNumberStringComparator());
        // "12" comes after "2" because numbers compare as numbers, and "x", not a number, goes
        // last.
        assertEquals(List.of("1", "2", "12", "x"), n);
        List<String> s = new ArrayList<>(List.of("Beatles", "abba"));
        s.sort(new ArtistStringComparator());
        // Case is ignored: "abba" precedes "Beatles" though 'B' sorts before 'a' by character
        // code.
        assertEquals(List.of("abba", "Beatles"), s);
        s.sort(new AlbumStringComparator().reversed());
        assertEquals(List.of("Beatles", "abba"), s);

        MusicOutputDesign b2 = track("/m", "b.mp3", "beatles", "b", "2");
        MusicOutputDesign a10 = track("\\M", "a.mp3", "Beatles", "a", "10");
        MusicOutputDesign a9 = track("/m", "c.mp3", "BEATLES", "a", "9");
        MusicOutputDesign z1 = track("/m", "d.mp3", "Abba", "z", "1");
        List<MusicOutputDesign> t = new ArrayList<>(List.of(b2, a10, a9, z1));
        t.sort(new ArtistComparator());
        // The three Beatles spellings tie on artist, then order by album and track number, so a9
        // comes before a10.
        assertEquals(List.of(z1, a9, a10, b2), t);
        t.sort(new AlbumComparator());
        // a9 and a10 tie on album "a" and fall back to the track number, where 9 is less than 10.
        assertEquals(List.of(a9, a10, b2, z1), t);
        // Folder "/" file, "\" read as "/", ignoring case: "\M" + "a.mp3" is "/m/a.mp3".
        t.sort(new FullFileNameComparator());
        assertEquals(List.of(a10, b2, a9, z1), t);
    }

    @Test
    void rowFiltersIgnoreCaseTakeTextLiterallyAndListsMatchWholeNames() {
        CustomTableModel m = new CustomTableModel();
        for (String c : new String[]{"Track Number", "Track Title", "Artist", "Album", "Length", "Play Count", "Rating"}) {
            m.addColumn(c);
        }
        // An empty icon whose description ends in zeroSmiles.png; the "smiles" search below
        // expects no rows, so that text is not matched.
        ImageIcon smiley = new ImageIcon(new byte[0], "jar:file:/opt/musicbox.jar!/musicbox/gui/resources/zeroSmiles.png");
        m.addRow(new Object[]{"1", "Alpha Song", "Alpha", "First", "00:01", "0", smiley});
        m.addRow(new Object[]{"2", "Song", "Alphaville", "Hits (Live)", "00:01", "0", smiley});
        m.addRow(new Object[]{"3", "C++ Blues", "The Beatles", "Second", "00:01", "0", smiley});
        TableRowSorter<CustomTableModel> sorter = new TableRowSorter<>(m);
        // The callers quote the typed text as \Q...\E.
        String[][] searches = {{"beatles", "1"}, {"Hits (Live)", "1"}, {"c++", "1"}, {"alpha", "2"}, {"smiles", "0"}, {"", "3"}};
        for (String[] q : searches) {
            sorter.setRowFilter(CustomRowFilter.regexFilter("\\Q" + q[0] + "\\E"));
            assertEquals(Integer.parseInt(q[1]), sorter.getViewRowCount(), q[0]);
        }
        // Column 2 is Artist; "alpha" matches the whole name "Alpha" but not "Alphaville", so one
        // row.
        sorter.setRowFilter(CustomRowFilter.regexFilter("\\Qalpha\\E", 2));
        assertEquals(1, sorter.getViewRowCount());
        // Empty text on column 3 keeps every row.
        sorter.setRowFilter(CustomRowFilter.regexFilter("\\Q\\E", 3));
        assertEquals(3, sorter.getViewRowCount());
    }

    @Test
    void aNewLibraryTakesTracksAndItsDuplicatesShareArtistAlbumAndTitle() throws Exception {
        // A fresh in-memory database, so createBetterMusicLibrary builds the table on nothing.
        Statement st = DriverManager.getConnection("jdbc:hsqldb:mem:new").createStatement();
        Database.createBetterMusicLibrary(st);
        // All three tracks are "Song" on "Hits"; the two by Bob share artist, album and title, so
        // one duplicate group with a count of 2 in column 2.
        String[] artists = {"Ann", "Bob", "Bob"};
        for (int i = 0; i < 3; i++) {
            Database.addToBetterMusicLibrary(st, new MusicOutputDesign("/m", i + ".mp3", "" + i, "Song", artists[i], "Hits", "00:01", "0"));
        }
        ResultSet rs = Database.listDuplicateRecords(st);
        assertTrue(rs.next());
        assertEquals(2, rs.getInt(2));
        assertFalse(rs.next());
    }

    private static List<String> sorted(String[] a) {
        Arrays.sort(a);
        return List.of(a);
    }

    private static MusicOutputDesign track(String path, String file, String artist, String album, String number) {
        // The title is always "t", so the comparators decide on artist, album, number or path.
        return new MusicOutputDesign(path, file, number, "t", artist, album, "00:01", "0");
    }
}
