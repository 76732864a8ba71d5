/*
 * Shows a side table next to a compare view's main table. It has one Boolean column per period
 * between the earliest start and the latest end found in the shared data model. The user can copy
 * a rectangular block of its cells to the system clipboard as tab-separated text. The constructor
 * takes the data model from the host, and initTable attaches a ResultTableModel and one shared
 * renderer. The table has no columns until rebuildColumns is called with a level. Releasing the
 * mouse in this table clears the host's main table selection.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import com.brabeza.Entry;

/**
 * A JTable whose selection can be copied to the clipboard
 */
public class CopyableTable extends JTable implements MouseListener {

    ResultTableModel tableModel = null;
    DataModel dataModel = null;
    Vector<TableColumn> addedColumns = null;
    CompareView host = null;
    PeriodCellRenderer cellRenderer = null;
    /**
     * Message logged when a copy is refused; computed once when the class is loaded, by passing
     * the literal through decode.
     */
    private static final String errorText = decode("");

    
    /**
     * Constructor
     * @param cv Parent CompareView
     */
    public CopyableTable(CompareView cv) {
        super();
        host = cv;
        // The data model must be taken from the host before initTable runs, because initTable
        // hands it to the new ResultTableModel.
        dataModel = host.getDataModel();
        addedColumns = new Vector<TableColumn>();
        initTable();
    }

    /**
     * Initialize this table
     */
    public void initTable() {
        tableModel = new ResultTableModel(dataModel);
        // Turned off before setModel, so the model's columns are not created automatically;
        // rebuildColumns adds them by hand instead.
        this.setAutoCreateColumnsFromModel(false);
        this.setModel(tableModel);
        setRowHeight(19);
        this.setGridColor(FontProvider.defaultBackground);
        this.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Cell selection with both row and column selection allowed lets the user mark a block of
        // cells for copySelection.
        setCellSelectionEnabled(true);
        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);
        // One renderer instance is shared by every column that rebuildColumns creates.
        cellRenderer = new PeriodCellRenderer(tableModel);
        addMouseListener(this);
    }

    /**
     * Rebuilds the model for the given column and recreates the table columns from it
     * @param colIdx Column index passed to the model
     */
    public void rebuildColumns(int colIdx) {
        // The model is rebuilt first so that getColumnCount and getColumnInfo below reflect the
        // new period boundaries.
        tableModel.rebuild(colIdx);
        for (int i = 0; i < addedColumns.size(); i++) {
            // Columns from the previous build are looked up by their stored identifiers;
            // JTable.getColumn throws IllegalArgumentException if an identifier is no longer in
            // the column model.
            removeColumn(getColumn(addedColumns.elementAt(i).getIdentifier()));
        }
        addedColumns.removeAllElements();

        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            ColumnInfo ci = tableModel.getColumnInfo(i);
            // Each column gets width 40, the shared renderer and no editor, and is remembered in
            // addedColumns so the next rebuild can remove it.
            TableColumn column = new TableColumn(ci.modelIndex, 40, cellRenderer, null);
            column.setIdentifier(ci.identifier);
            addedColumns.add(column);
            addColumn(column);
        }
        revalidate();
        repaint();
    }

    /**
     * Copy current table selection to system clipboard;
     * only rectangular selections can be copied
     */
    public void copySelection() {
        StringBuffer sbf = new StringBuffer();
        int numcols = getSelectedColumnCount();
        int numrows = getSelectedRowCount();
        int[] rowsselected = getSelectedRows();
        int[] colsselected = getSelectedColumns();
        // Only a contiguous block is accepted: for rows and columns alike, the span from first to
        // last selected index must equal the count minus one. Rows 2,3,4 give span 2 and count 3,
        // so they pass; rows 2 and 4 give span 2 and count 2, so the error is logged and nothing
        // is copied. An empty selection is refused the same way.
        if (rowsselected.length == 0 || colsselected.length == 0 ||
                !((numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] &&
                numrows == rowsselected.length) &&
                (numcols - 1 == colsselected[colsselected.length - 1] - colsselected[0] &&
                        numcols == colsselected.length))) {
            AppLog.log(AppLog.ERROR, errorText);
            return;
        }
        for (int i = 0; i < numrows; i++) {
            for (int j = 0; j < numcols; j++) {
                // View column indices are converted to model indices, while the selected row
                // indices are passed to the model as they are.
                int colIdx = convertColumnIndexToModel(colsselected[j]);
                Object value = tableModel.getValueAt(rowsselected[i], colIdx);
                // Null and Date values add no text, but the tab separator below is still appended,
                // so the cells of a row stay aligned.
                if (value == null) sbf.append("");
                else {
                    if (value instanceof Date) {
                        // dates are not copied
                    } else sbf.append(value);
                }
                if (j < numcols - 1) sbf.append("\t");
            }
            sbf.append("\n");
        }
        // The same StringSelection serves as both the clipboard contents and its owner.
        StringSelection stsel = new StringSelection(sbf.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
    }

    public void mouseClicked(MouseEvent e) {

    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {
        // A mouse release in this table clears the selection of the host's main table.
        host.getMainTable().clearSelection();
    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {

    }

    /**
     * XORs each character with a key chosen by its position modulo 5, so positions 0 and 5 share a
     * key; applying it twice gives back the input. An empty string is returned unchanged; any
     * other result is interned.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return s;
        int n = 0;
        do {
            int key;
            switch (n % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
            n++;
        } while (n < chars.length);
        return new String(chars).intern();
    }

    /**
     * Model of the side table of the compare view: one column per day, week,
     * month, quarter or year (0 to 4) covering the rows of the main table, a
     * cell is true when the row's entry runs in that period.
     */
    static class ResultTableModel extends AbstractTableModel {
        private DataModel dataModel;
        private int level = 0;
        /**
         * Period boundaries, so n boundaries make n-1 columns and column c spans periods[c] to
         * periods[c+1].
         */
        private Vector<Date> periods = new Vector<Date>();

        ResultTableModel(DataModel dataModel) {
            this.dataModel = dataModel;
        }

        /**
         * Scans every row for the earliest Date in data column 2 and the latest Date in column 3,
         * ignoring cells that hold no Date. It then builds the boundaries between the two for this
         * level and fires a structure change.
         */
        void rebuild(int level) {
            this.level = level;
            Date start = null;
            Date end = null;
            for (int row = 0; row < dataModel.getRowCount(); row++) {
                Object first = dataModel.getValueAt(row, 2);
                Object last = dataModel.getValueAt(row, 3);
                if (first instanceof Date && (start == null || ((Date) first).before(start))) {
                    start = (Date) first;
                }
                if (last instanceof Date && (end == null || ((Date) last).after(end))) {
                    end = (Date) last;
                }
            }
            periods = DataTableModel.periodsOf(start, end, level);
            fireTableStructureChanged();
        }

        ColumnInfo getColumnInfo(int column) {
            Date date = periods.elementAt(column);
            return new ColumnInfo(column, date, DataTableModel.labelOf(date, level), SwingConstants.CENTER);
        }

        public int getRowCount() {
            return dataModel.getRowCount();
        }

        public int getColumnCount() {
            // Three boundaries give 2 columns; an empty list or a single boundary gives 0 rather
            // than -1.
            return Math.max(0, periods.size() - 1);
        }

        public String getColumnName(int column) {
            return DataTableModel.labelOf(periods.elementAt(column), level);
        }

        /**
         * True only when the row element is an Entry that isActive between this column's boundary
         * and the next one; other rows read false.
         */
        public Object getValueAt(int row, int column) {
            Object element = dataModel.getRowElement(row);
            return Boolean.valueOf(element instanceof Entry
                    && DataTableModel.isActive((Entry) element, periods.elementAt(column), periods.elementAt(column + 1)));
        }
    }

    /**
     * Paints a cell of a period in which the row's entry runs.
     */
    static class PeriodCellRenderer extends DataTable.ColumnRenderer {
        PeriodCellRenderer(ResultTableModel model) {
            super(null);
        }
    }
}
