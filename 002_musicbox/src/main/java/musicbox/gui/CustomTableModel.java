package musicbox.gui;

import javax.swing.Icon;
import javax.swing.table.DefaultTableModel;

/**
 * The model of the library, queue, playlist and shared tables. Cells are not edited in place, and
 * the Rating column holds smiley icons, which the table draws as pictures.
 */
public class CustomTableModel extends DefaultTableModel {

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if ("Rating".equals(getColumnName(column))) {
            return Icon.class;
        }
        return Object.class;
    }

    public void removeAllRows() {
        setRowCount(0);
    }
}
