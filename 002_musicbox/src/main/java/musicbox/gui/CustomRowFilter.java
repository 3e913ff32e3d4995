package musicbox.gui;

import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.RowFilter;

/**
 * The row filters behind the search box and the artist and album lists. Matching ignores case.
 * The search box finds its text in any cell that holds text (the Rating column's smileys are
 * skipped); a list picks a whole name, so its column's cell must match all of it. An empty text
 * matches every row.
 */
public class CustomRowFilter extends RowFilter<CustomTableModel, Object> {

    private final Pattern pattern;
    private final int column;

    private CustomRowFilter(String regex, int column) {
        pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        this.column = column;
    }

    public static RowFilter<CustomTableModel, Object> regexFilter(String regex) {
        return new CustomRowFilter(regex, -1);
    }

    public static RowFilter<CustomTableModel, Object> regexFilter(String regex, int column) {
        return new CustomRowFilter(regex, column);
    }

    @Override
    public boolean include(Entry<? extends CustomTableModel, ? extends Object> entry) {
        if (column >= 0) {
            return pattern.matcher("").matches() || pattern.matcher(entry.getStringValue(column)).matches();
        }
        for (int i = 0; i < entry.getValueCount(); i++) {
            if (!(entry.getValue(i) instanceof Icon) && pattern.matcher(entry.getStringValue(i)).find()) {
                return true;
            }
        }
        return false;
    }
}
