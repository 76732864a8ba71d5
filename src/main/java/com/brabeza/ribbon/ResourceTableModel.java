/*
 * Builds the rows of the list view's table from a DataSet. Each record chosen by setRows becomes a
 * row, paired at the same index with the entries that have an item assigned to that record. Two
 * columns show the record's id and text, and runsIn uses the stored entries to tell whether the
 * record has an entry active in a date window. setData must come before any rows appear, because
 * setRows leaves both lists empty while data is null.
 */
package com.brabeza.ribbon;

import java.util.Date;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Alignment;
import com.brabeza.Column;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.Resource;

/**
 * Model of the main table of the list view: the records (resources) of the
 * document, or those given by index, one row each, with their number and name.
 */
public class ResourceTableModel extends AbstractTableModel {

    static boolean debugMode = false;
    static boolean stopFlag = false;

    private DataSet data = null;
    private Vector<Resource> rows = new Vector<Resource>();
    /** the entries each row's record is assigned to */
    private Vector<Vector<Entry>> rowEntries = new Vector<Vector<Entry>>();
    /**
     * Column 0 is right-aligned and 40 wide, and column 1 is left-aligned and 200 wide. getValueAt
     * maps 0 to the record id and any other column to its text.
     */
    private Column[] columns = {new Column(0, Alignment.RIGHT, 40), new Column(1, Alignment.LEFT, 200)};

    public void setData(DataSet data, Vector indexes) {
        this.data = data;
        setRows(indexes);
    }

    /**
     * Shows the records given by index, or all records when indexes is null.
     */
    public void setRows(Vector indexes) {
        // Fresh vectors replace the old ones, and rows and rowEntries are always added to
        // together, so index i of one belongs with index i of the other.
        rows = new Vector<Resource>();
        rowEntries = new Vector<Vector<Entry>>();
        if (data != null) {
            for (Resource record : data.getResources()) {
                // Records are selected by contains, that is by equals on the record's index. A
                // null list keeps every record; an empty list keeps none.
                if (indexes != null && !indexes.contains(record.getIndex())) {
                    continue;
                }
                Vector<Entry> entries = new Vector<Entry>();
                // Every entry is scanned for every kept record, so the cost grows as records times
                // entries times items.
                for (Entry entry : data.getEntries()) {
                    for (Item item : entry.getItems()) {
                        if (record.getIndex().equals(item.getRecord().getIndex())) {
                            entries.add(entry);
                            // The break adds an entry once per record, even when several of its
                            // items name the same record.
                            break;
                        }
                    }
                }
                rows.add(record);
                rowEntries.add(entries);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Whether an entry of the row's record runs between from (included) and to (excluded).
     */
    public boolean runsIn(int row, Date from, Date to) {
        // row must be a valid model row, since elementAt is used. A record with no assigned
        // entries gives false.
        for (Entry entry : rowEntries.elementAt(row)) {
            if (DataTableModel.isActive(entry, from, to)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getTitle();
    }

    @Override
    public Object getValueAt(int row, int column) {
        Resource record = rows.elementAt(row);
        return column == 0 ? record.getId() : record.getText();
    }
}
