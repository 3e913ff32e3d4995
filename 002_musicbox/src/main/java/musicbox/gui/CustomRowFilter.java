package musicbox.gui;

import javax.swing.RowFilter;

/**
 * The row filters behind the search box and the artist and album lists. Matching ignores case,
 * and an empty text matches every row.
 */
public class CustomRowFilter {

    public static RowFilter<CustomTableModel, Object> regexFilter(String regex) {
        return RowFilter.regexFilter("(?i)" + regex);
    }

    public static RowFilter<CustomTableModel, Object> regexFilter(String regex, int column) {
        return RowFilter.regexFilter("(?i)" + regex, column);
    }
}
