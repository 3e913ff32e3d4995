package musicbox.backend.comparators;

import java.util.Comparator;

/**
 * Orders the Album cells of a table, ignoring case.
 */
public class AlbumStringComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
