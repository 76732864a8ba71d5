/*
 * Builds the rows of the main compare table from a data set. Two parallel vectors hold, for each
 * row, the row object and the entry that owns it, so every lookup by row index reads both.
 * getValueAt maps columns to values of the owner, and columns 7 and 8 are derived rather than
 * read. A current index, reset to -1 by setData, supports the previous/next stepping of an
 * ItemContainer.
 */
package com.brabeza.ribbon;

import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Amount;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.Series;

/**
 * Model of the main table of the compare view: the entries of the document as
 * a tree, each with assigned resources followed by a row for them, in the
 * columns of ColumnNames (7 is the outline level, 8 whether the row is shown
 * bold), with a current entry.
 */
public class DataModel extends AbstractTableModel {

    static boolean shortCircuit = false;
    static boolean highlight = false;

    private Vector<Object> rows = new Vector<Object>();
    /** the entry of each row: the row itself, or the entry whose resources it stands for */
    private Vector<Entry> owners = new Vector<Entry>();
    /**
     * -1 means no current row; otherwise it is an index into both rows and owners.
     */
    private int currentIndex = -1;

    public DataModel(RecordTable table) {
    }

    /**
     * Example: a visible entry A with items of records 2 and 5, then an entry B with no items,
     * give rows [A, Series(2,5), B] and owners [A, A, B]; a hidden entry adds nothing.
     */
    public void setData(DataSet data) {
        rows = new Vector<Object>();
        owners = new Vector<Entry>();
        currentIndex = -1;
        if (data != null) {
            for (Entry entry : data.getEntries()) {
                if (entry.isHidden()) {
                    continue;
                }
                rows.add(entry);
                owners.add(entry);
                Vector<Integer> records = new Vector<Integer>();
                for (Item item : entry.getItems()) {
                    records.add(item.getRecord().getIndex());
                }
                if (!records.isEmpty()) {
                    rows.add(new Series(records));
                    owners.add(entry);
                }
            }
        }
        fireTableDataChanged();
    }

    public Object getRowElement(int row) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        return rows.elementAt(row);
    }

    public ColumnInfo columnAt(int column) {
        return new ColumnInfo(column, ColumnNames.names[column], ColumnNames.names[column],
                column == 1 ? SwingConstants.LEFT : SwingConstants.RIGHT);
    }

    /** outline level of the row, 1 for the top level */
    private int outlineLevel(int row) {
        Object level = owners.elementAt(row).getValue(8);
        // Value 8 of the owner is used as the level when it is an Integer, else 1, and a resources
        // row sits one deeper: an owner at level 2 gives 2 for its entry row and 3 for its
        // resources row, so indentOf returns 1 and 2.
        int outline = level instanceof Integer ? (Integer) level : 1;
        return rows.elementAt(row) instanceof Entry ? outline : outline + 1;
    }

    /** indent steps of the row's name */
    public int indentOf(int row) {
        return Math.max(0, outlineLevel(row) - 1);
    }

    /** icon of the row: 0 an entry with children, 1 another entry, 3 the resources of an entry */
    public int iconOf(int row) {
        if (rows.elementAt(row) instanceof Entry) {
            return owners.elementAt(row).getChildren().isEmpty() ? 1 : 0;
        }
        return 3;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return ColumnNames.names.length;
    }

    @Override
    public String getColumnName(int column) {
        return ColumnNames.names[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        Entry entry = owners.elementAt(row);
        boolean isEntry = rows.elementAt(row) instanceof Entry;
        switch (column) {
            case 7:
                return outlineLevel(row);
            case 8:
                // Only entry rows with children are bold; a resources row never is.
                return Boolean.valueOf(isEntry && !entry.getChildren().isEmpty());
            case 1:
                // The name column reads value 1 for an entry row but value 6 of the owner for its
                // resources row.
                return entry.getValue(isEntry ? 1 : 6);
            default:
                // Every other column is blank on a resources row.
                if (!isEntry) {
                    return null;
                }
                Object value = entry.getValue(column);
                if (value instanceof Amount) {
                    return new TimeSpan((Amount) value);
                }
                return value;
        }
    }

    public int indexOf(Object item) {
        return rows.indexOf(item);
    }

    public void setCurrentIndex(int index) {
        // Indexes outside -1 to size-1 are ignored, and the current row stays as it was.
        if (index >= -1 && index < rows.size()) {
            currentIndex = index;
        }
    }

    public void addItem(Object item) {
        // Nothing is added: this only makes the row holding the item current, and an item that is
        // not in the rows leaves the index unchanged.
        int index = rows.indexOf(item);
        if (index > -1) {
            currentIndex = index;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public Object getCurrentItem() {
        return getRowElement(currentIndex);
    }

    public Entry getSelectedItem() {
        // For a resources row this returns the entry that owns it.
        return currentIndex < 0 ? null : owners.elementAt(currentIndex);
    }

    public Entry selectNext() {
        // Stops at the last row; from -1 it moves to row 0, and on an empty model it stays at -1
        // and returns null.
        if (currentIndex < rows.size() - 1) {
            currentIndex++;
        }
        return getSelectedItem();
    }

    public Entry selectPrevious() {
        // Stops at row 0; from -1 it stays at -1 and returns null.
        if (currentIndex > 0) {
            currentIndex--;
        }
        return getSelectedItem();
    }
}
