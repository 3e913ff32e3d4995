package musicbox.backend.comparators;

import java.util.Comparator;

/**
 * Orders track numbers held as text ("3", "12") by their value. Text that is no number sorts
 * after the numbers, ignoring case.
 */
public class TrackNumberStringComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        Integer x = number(a);
        Integer y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (x != null) {
            return -1;
        }
        if (y != null) {
            return 1;
        }
        return a.compareToIgnoreCase(b);
    }

    static Integer number(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
