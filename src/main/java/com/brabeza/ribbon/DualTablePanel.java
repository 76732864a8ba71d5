/*
 * Swing view that shows a main JTable on the left and a DataTable on the right inside a horizontal
 * split pane. buildLayout must run first: it creates both tables, puts a SummaryPanel in the side
 * pane's column header, and hands the main pane's vertical scrollbar to the side pane so one bar
 * moves both. populate and load push a DataSet into both table models. level runs from 0 to 4 when
 * changed by stepBack and stepForward, and every change rebuilds the SummaryPanel labels and the
 * side table's columns for the new level. Select-all and copy act on whichever table holds a
 * selection, with the main table taking precedence.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

public class DualTablePanel implements View, ColumnHost, CopyableView, UpdateTarget {
    @Override
    public int getType()
    {
        // Fixed type identifier for this view.
        return 2;
    }

    /**
     * Filled by decode at class load; s[0] is the message logged when a copy cannot proceed.
     */
    private static final String[] s = new String[2];

    static {
        s[0] = decode("");
        s[1] = decode("");
    }
    private ResourceTable mainTable = null;
    private DataTable sideTable = null;
    private SummaryPanel summaryPanel = null;
    private JSplitPane splitPane = null;
    /**
     * stepBack and stepForward clamp this to 0..4, but setLevel stores any value unchecked.
     */
    private int level = 0;  
    /**
     * Cached, cast model of the main table, returned by getTableModel; null until buildLayout
     * runs.
     */
    private ResourceTableModel tableModel = null;

    public void buildLayout()
    {
        boolean debugMode = ResourceTableModel.debugMode;
        mainTable = new ResourceTable(this);
        tableModel = (ResourceTableModel) mainTable.getModel();
        JScrollPane mainScrollPanel = new JScrollPane(mainTable);
        // The main pane never shows its own vertical bar. That bar is given to the side pane
        // below, so it is the only one visible.
        mainScrollPanel.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        JViewport headerViewport = new JViewport();
        // The main table's header is placed in an explicit column-header viewport.
        headerViewport.setView(mainTable.getTableHeader());
        mainScrollPanel.setColumnHeader(headerViewport);

        sideTable = new DataTable(this);
        JPanel sideScrollInnerPanel = new JPanel(new BorderLayout());
        // WEST in a BorderLayout keeps the side table at its preferred width instead of stretching
        // it to the pane.
        sideScrollInnerPanel.add(sideTable, BorderLayout.WEST);

        JScrollPane sideScrollPanel = new JScrollPane(sideScrollInnerPanel);
        sideScrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        mainScrollPanel.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        // With no table header, the SummaryPanel set just below serves as the side table's column
        // header.
        sideTable.setTableHeader(null);
        headerViewport = new JViewport();
        summaryPanel = new SummaryPanel();
        headerViewport.setView(summaryPanel);
        sideScrollPanel.setColumnHeader(headerViewport);

        // link scrollbars
        sideScrollPanel.setVerticalScrollBar(mainScrollPanel.getVerticalScrollBar());


        // Both panes now hold the same vertical scrollbar, so they share its scroll position.
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainScrollPanel, sideScrollPanel);
        // Resize weight 0.5 gives each side half of any extra width. The divider starts 500 pixels
        // from the left.
        splitPane.setResizeWeight(0.5);
        splitPane.setDividerLocation(500);
        // The shared ToolTipManager is global, so the 60-second dismiss delay applies to every
        // tooltip in the application, not just this table.
        ToolTipManager.sharedInstance().setDismissDelay(60000); // 60 seconds
        ToolTipManager.sharedInstance().registerComponent(mainTable);
        if(debugMode)
            AppActions.verbose = !AppActions.verbose;
    }

    public void populate(DataSet dataSet)
    {
        // Preparation runs before either model receives the data. The main model is given null as
        // its second argument.
        DataPreparer.prepare(dataSet);
        ((ResourceTableModel) mainTable.getModel()).setData(dataSet, null);
        ((DataTableModel) sideTable.getModel()).setData(dataSet);
    }

    public void refreshView()
    {
        ((DataTableModel) sideTable.getModel()).refresh();
        // Revalidate before repaint so that any change in row or column count is laid out before
        // drawing.
        sideTable.revalidate();
        sideTable.repaint();
    }

    public JTable getMainTable()
    {
        return mainTable;
    }

    public DataTable getSideTable()
    {
        return sideTable;
    }

    public JSplitPane getSplitPane()
    {
        return splitPane;
    }

    /**
     * Decreases the summary level by one, down to 0.
     */
    public void stepBack()
    {
        // Floors at 0. From level 1, a call moves to 0 and rebuilds; at 0 it does nothing.
        if (level != 0)
        {
            level -= 1;
            summaryPanel.setLevel(level);
            sideTable.rebuildColumns(level);
        }
    }

    /**
     * Increases the summary level by one, up to 4.
     */
    public void stepForward()
    {
        // Ceiling at 4; at 4 the call does nothing.
        if (level != 4)
        {
            level += 1;
            summaryPanel.setLevel(level);
            sideTable.rebuildColumns(level);
        }
    }

    /**
     * rows may be null (see clearRows); the main table is refreshed, then the header labels and
     * side columns are rebuilt for the current level.
     */
    public void setRows(Vector rows)
    {
        ((ResourceTableModel) mainTable.getModel()).setRows(rows);
        mainTable.revalidate();
        mainTable.repaint();

        summaryPanel.setLevel(level);
        sideTable.rebuildColumns(level);
    }

    public void clearRows()
    {
        setRows(null);
    }

    public Object getControl()
    {
        // A new control on each call; every instance acts on the same two tables.
        return new TableControl();
    }

    public SummaryPanel getSummaryPanel()
    {
        return summaryPanel;
    }

    @Override
    public void selectAll()
    {
        // Scope 2 arises only when the main table has no selection, because selectedScope checks
        // the main table first.
        if (2 == selectedScope())
        {
            sideTable.selectAll();
            if (!ResourceTableModel.debugMode)
                return;
        }
        mainTable.selectAll();
    }

    @Override
    public void copySelection()
    {
        // Scope 0 logs s[0] as an error and copies nothing.
        int selectedScope = selectedScope();
        if (0 == selectedScope)
        {
            AppLog.log(AppLog.ERROR, s[0]);
            return;
        }
        if (1 == selectedScope)
        {
            mainTable.copySelection();
            if (!ResourceTableModel.debugMode)
                return;
        }
        sideTable.copySelection();
    }

    // 1: selection in the main table, 2: selection in the side table, 0: none
    private int selectedScope()
    {
        // A table counts as selected only when it has at least one selected row and at least one
        // selected column. When both tables qualify, the main table wins (scope 1).
        int mainColumnCount = mainTable.getSelectedColumnCount();
        int mainRowCount = mainTable.getSelectedRowCount();
        int sideColumnCount = sideTable.getSelectedColumnCount();
        int sideRowCount = sideTable.getSelectedRowCount();
        boolean fromMain = (mainColumnCount > 0 && mainRowCount > 0); // selection on main panel
        boolean fromSide = (sideColumnCount > 0 && sideRowCount > 0);  // selection on side panel
        if (fromMain)
            return 1;
        else if (fromSide)
            return 2;
        return 0;
    }

    public AbstractTableModel getTableModel()
    {
        return tableModel;
    }

    @Override
    public int getLevel()
    {
        return level;
    }

    @Override
    public void setLevel(int level)
    {
        // Stores the level without clamping, then clearRows passes null rows through setRows,
        // which rebuilds the side table for the new level.
        this.level = level;
        clearRows();
    }

    @Override
    public JComponent getComponent()
    {
        // The split pane is the root component; it is null before buildLayout.
        return getSplitPane();
    }

    @Override
    public void setActive(boolean up)
    {
        // true moves one level back; false moves one level forward.
        if (up) {
            stepBack();
            if (!ResourceTableModel.debugMode)
                return;
        }
        stepForward();
    }

    @Override
    public void handleEvent(Entry entry)
    {
    }

    @Override
    public Config getConfig()
    {
        // This view supplies no configuration object.
        return null;
    }

    @Override
    public void load(DataSet data) throws OutOfMemoryError, Exception
    {
        // Loading is the same as populating both tables.
        populate(data);
    }

    // XORs every character with a repeating five-value key
    private static String decode(String value) {
        // A zero-length input returns early, since the do-while would read ac[0]. Each character k
        // is XORed with the key at k % 5, and the result is interned.
        char[] ac = value.toCharArray();
        if (ac.length == 0) return value;
        int k = 0;
        do {
            char c = ac[k];
            char c1;
            switch (k % 5) {
                case 0:
                    c1 = '\023';
                    break;
                case 1:
                    c1 = 'P';
                    break;
                case 2:
                    c1 = 'x';
                    break;
                case 3:
                    c1 = ' ';
                    break;
                default:
                    c1 = '\026';
                    break;
            }
            ac[k] = (char) (c ^ c1);
            k++;
        } while (k < ac.length);
        return (new String(ac)).intern();
    }

    /**
     * Header of the side table: the label of each period column.
     */
    class SummaryPanel extends JPanel {
        /**
         * A null layout means labels are placed by explicit bounds. The preferred width is 0 until
         * setLevel sizes the panel.
         */
        SummaryPanel() {
            super(null);
            setPreferredSize(new Dimension(0, 20));
        }

        void setLevel(int level) {
            removeAll();
            // The last date makes no label because the loop stops at size - 1. With 5 dates, 4
            // labels of 40 px sit at x = 0, 40, 80 and 120, and the preferred width becomes 160.
            // With an empty or one-date vector, no labels are made and the width is 0.
            Vector<Date> periods = ((DataTableModel) sideTable.getModel()).periodsFor(level);
            int x = 0;
            for (int i = 0; i < periods.size() - 1; i++) {
                JLabel label = new JLabel(DataTableModel.labelOf(periods.elementAt(i), level), SwingConstants.CENTER);
                // The tooltip shows the full date in the default locale's date format, while the
                // label text comes from DataTableModel.labelOf.
                label.setToolTipText(DateFormat.getDateInstance().format(periods.elementAt(i)));
                label.setBounds(x, 0, 40, 20);
                add(label);
                x += 40;
            }
            setPreferredSize(new Dimension(x, 20));
            revalidate();
            repaint();
        }
    }

    /**
     * Lets the tables take the keyboard focus only while the list is the main
     * view, not the detail panel below another one.
     */
    class TableControl implements ListViewControl {
        @Override
        public void setActive(boolean active) {
            // Both tables switch focusability together.
            mainTable.setFocusable(active);
            sideTable.setFocusable(active);
        }
    }

    /**
     * Main table of the list view: the records shown, one row each.
     */
    static class ResourceTable extends JTable {
        ResourceTable(DualTablePanel owner) {
            super(new ResourceTableModel());
            // Auto-resize is off, so columns keep their widths and the horizontal scrollbar
            // handles overflow. Cell selection allows rectangular selections.
            setRowHeight(19);
            setAutoResizeMode(AUTO_RESIZE_OFF);
            setCellSelectionEnabled(true);
        }

        /**
         * Copies a rectangular selection to the clipboard as tab-separated text.
         */
        void copySelection() {
            int[] rows = getSelectedRows();
            int[] cols = getSelectedColumns();
            // getSelectedRows and getSelectedColumns return indices in ascending order, so a run
            // is contiguous exactly when last - first equals length - 1. Rows {2,3,5} give 5 - 2 =
            // 3, not 2, so they are rejected and the error is logged.
            if (rows.length == 0 || cols.length == 0 || rows[rows.length - 1] - rows[0] != rows.length - 1
                    || cols[cols.length - 1] - cols[0] != cols.length - 1) {
                AppLog.log(AppLog.ERROR, s[0]);
                return;
            }
            StringBuffer sbf = new StringBuffer();
            for (int row : rows) {
                for (int j = 0; j < cols.length; j++) {
                    // A null cell becomes an empty field. Tabs separate columns, and every row,
                    // including the last, ends with a newline.
                    Object value = getValueAt(row, cols[j]);
                    if (value != null) {
                        sbf.append(value);
                    }
                    if (j < cols.length - 1) {
                        sbf.append("\t");
                    }
                }
                sbf.append("\n");
            }
            StringSelection selection = new StringSelection(sbf.toString());
            // The StringSelection acts as both the contents and the clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        }
    }

    /**
     * Readies a newly opened document for the list view.
     */
    static class DataPreparer {
        /**
         * The body is empty; the models read the DataSet directly.
         */
        static void prepare(DataSet dataSet) {
            // the models read the document as it is: nothing to ready
        }
    }
}
