/*
 * Table header that sorts the table's row sorter with three keys when the Artist or Album column
 * is clicked. The clicked column comes first, and its direction alternates between descending and
 * ascending on each click. The two columns keep separate toggle flags, so clicks on one don't
 * change where the other starts. This listener does nothing for other columns.
 */
package musicbox.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

public class CustomTableHeader extends JTableHeader {

    JTable jT;
    /**
     * True after an odd number of Artist clicks, when the last Artist sort was descending; the
     * next click then sorts ascending.
     */
    boolean artistClicked;
    boolean albumClicked;

    public CustomTableHeader(final JTable jt) {
        super(jt.getColumnModel());
        jT = jt;
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.setResizingAllowed(true);
        artistClicked = false;
        albumClicked = false;

        this.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int columnAtPoint = CustomTableHeader.this.columnAtPoint(e.getPoint());

                // Names come from the view's header text, but sort keys need model indices, hence
                // convertColumnIndexToModel and getModelIndex.
                if (jT.getColumnName(columnAtPoint).equals("Artist")) {
                    ArrayList<RowSorter.SortKey> al = new ArrayList<>();
                    if (!artistClicked) {
                        // For example, the first click sorts artists Z to A, albums A to Z within
                        // each artist, and track numbers high to low within each album.
                        al.add(new RowSorter.SortKey(jT.convertColumnIndexToModel(columnAtPoint), SortOrder.DESCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(), SortOrder.DESCENDING));
                        artistClicked = true;
                    } else {
                        al.add(new RowSorter.SortKey(jT.convertColumnIndexToModel(columnAtPoint), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(), SortOrder.DESCENDING));
                        artistClicked = false;
                    }
                    // These keys replace any earlier ones; the following cast requires the row
                    // sorter to be a TableRowSorter.
                    jT.getRowSorter().setSortKeys(al);
                    ((TableRowSorter) jT.getRowSorter()).sort();
                } else if (jT.getColumnName(columnAtPoint).equals("Album")) {
                    ArrayList<RowSorter.SortKey> al = new ArrayList<>();
                    if (!albumClicked) {
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(), SortOrder.DESCENDING));
                        // Ties on album are broken by artist ascending, and track number again
                        // descends.
                        al.add(new RowSorter.SortKey(jT.getColumn("Artist").getModelIndex(), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(), SortOrder.DESCENDING));
                        albumClicked = true;
                    } else {
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Artist").getModelIndex(), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(), SortOrder.DESCENDING));
                        albumClicked = false;
                    }
                    jT.getRowSorter().setSortKeys(al);
                    ((TableRowSorter) jT.getRowSorter()).sort();
                }
            }
        });
    }
}
