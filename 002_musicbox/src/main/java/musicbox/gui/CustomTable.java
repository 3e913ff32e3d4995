/*
 * Table for the track list that installs the sorting header. On hover it shows an HTML tooltip
 * with the title, artist and album of the row under the pointer.
 */
package musicbox.gui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class CustomTable extends JTable {

    public CustomTable(TableModel tm) {
        super(tm);
        this.setTableHeader(new CustomTableHeader(this));
        setAutoCreateColumnsFromModel(true);
    }

    @Override
    public String getToolTipText(MouseEvent e) {
        String retVal;
        java.awt.Point p = e.getPoint();
        int row = rowAtPoint(p);
        // rowAtPoint gives -1 below the last row; returning null then shows no tooltip at all.
        if (row != -1) {
            retVal = "<HTML>";
            // Columns are found by header text, so renaming or removing these headers makes
            // getColumnIndex throw.
            retVal += "Track Title: " + getValueAt(row, this.getColumnModel().getColumnIndex("Track Title")) + "<BR />";
            retVal += "Artist: " + getValueAt(row, this.getColumnModel().getColumnIndex("Artist")) + "<BR />";
            retVal += "Album: " + getValueAt(row, this.getColumnModel().getColumnIndex("Album"));
            retVal += "</HTML>";
        } else {
            retVal = null;
        }
        return retVal;
    }

    //the column argument is a view index, as the renderers and the tooltip above pass it
    @Override
    public Object getValueAt(int row, int column) {
        return super.getValueAt(row, column);
    }
}
