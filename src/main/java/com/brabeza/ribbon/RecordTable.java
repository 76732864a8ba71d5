/*
 * Swing table showing the rows of a DataModel inside a CompareView. Its columns are built from the
 * order and widths saved in ViewSettings, and the layout is written back when the mouse is
 * released on the header. Clicks and keys are routed by model column. Column 1 can expand an
 * Entry's group when its icon is hit, and the column type from ColumnNames.lookupType picks which
 * view AppActions opens. ItemContainer calls delegate to the model and then move the table
 * selection. copySelection puts a contiguous cell block on the clipboard. The static
 * DataModel.shortCircuit flag changes several loops and branches.
 */
package com.brabeza.ribbon;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.brabeza.Entry;
import com.brabeza.Series;
import com.brabeza.spv.AppActions;

public class RecordTable extends JTable implements MouseListener, MouseMotionListener, ItemContainer, KeyListener
{
	/**
	 * Replaced by each initialize call. Every ItemContainer method delegates to it, so initialize
	 * must have run first.
	 */
	DataModel model;

	/**
	 * mouseReleased and refresh call methods on it, so it must be set before events arrive.
	 */
	CompareView parent = null;

    /**
     * Four entries: 0 prefixes the column-setup error log, 1 is the copy error status, 2 is the
     * per-level indent used in copies, and 3 is the class name tested in mouseReleased.
     */
    private static final String[] STRINGS;

    // builds the string table used by this class
    static
    {
        // Fills slots 0 to 3 through default, then cases 0, 1 and 2, and publishes at case 2. Keys
        // cycle 86, 59, 83, 122, 68 by position modulo 5.
        String[] decoded = new String[4];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char c = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 59;
                                break;
                            case 2:
                                key = 83;
                                break;
                            case 3:
                                key = 122;
                                break;
                            default:
                                key = 68;
                                break;
                        }
                        work[index] = (char) (c ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int index = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[slot] = value;
                            STRINGS = decoded;
                            break outer;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
    
    /**
     * Runs initialize. Each initialize call creates a new model and registers all the listeners
     * again.
     */
    public RecordTable(CompareView parent)
    {
        this.parent = parent;
        initialize();
    }
    
    /**
     * Collects the model index and width of each column in view order, then stores both lists.
     * With shortCircuit set it returns after the first column without saving anything.
     */
    private void saveColumnLayout()
    {
        boolean shortCircuit = DataModel.shortCircuit;
        TableColumnModel cm = getColumnModel();
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<Integer> widths = new ArrayList<Integer>();
        for(int i = 0, size = getColumnCount();i<size;i++)
        {
            TableColumn tc = cm.getColumn(i);

            // getting real model column index
            int colIndex = convertColumnIndexToModel(i);

            indexes.add(colIndex);
            widths.add(tc.getWidth());
            if(shortCircuit)
                return;
        }
        // The two lists are parallel: position i in each describes the i-th visible column, which
        // is how initialize reads them back.
        ViewSettings.columnOrder().setValues(indexes);
        ViewSettings.columnWidths().setValues(widths);
    }
    
    public void initialize()
    {
        boolean shortCircuit = DataModel.shortCircuit;
        
        model = new DataModel(this);
        
        // Automatic column creation is turned off before setModel, so the model does not generate
        // its own columns in place of the saved ones added below.
        setAutoCreateColumnsFromModel(false);
        setModel(model);
        setRowHeight(19);
        setGridColor(FontProvider.defaultBackground);
        // Columns keep their saved widths instead of being stretched to fit the viewport.
        setAutoResizeMode(AUTO_RESIZE_OFF);
        setCellSelectionEnabled(true);
        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);

        // A single renderer instance is shared by every column.
        TreeTableCellRenderer r = new TreeTableCellRenderer(model);

        try
        {
            // creating and adding table columns
            ArrayList<Integer> indexes = ViewSettings.columnOrder().getValues();
            // Both lists are read at the same position. A widths list shorter than indexes, or an
            // index outside ColumnNames.names, throws. The catch logs this and keeps the columns
            // added so far.
            ArrayList<Integer> widths = ViewSettings.columnWidths().getValues();

            for(int i = 0;i<indexes.size();i++)
            {
                int colIndex = indexes.get(i);
                int width = widths.get(i);
                String colName = ColumnNames.names[colIndex];
                // The model index comes from settings, so view order follows the saved list order.
                // The name is both header text and the identifier that getColumn looks up.
                TableColumn tc = new TableColumn(colIndex, width, r, null);
                tc.setHeaderRenderer(AppActions.instance.createDefaultRenderer());
                tc.setHeaderValue(colName);
                tc.setIdentifier(colName);
                addColumn(tc);
                // With shortCircuit set only the first saved column is added.
                if(shortCircuit)
                    break;
            }
        }
        catch (Exception e)
        {
            AppLog.log(STRINGS[0]+e.getMessage(), Level.SEVERE);
        }
        
        JTableHeader th = getTableHeader();
        // The header gets listeners as well, so header releases reach mouseReleased and trigger
        // saveColumnLayout.
        th.addMouseMotionListener(this);
        th.addMouseListener(this);
        // Dragging columns is disabled, so view order changes only through the saved settings.
        getTableHeader().setReorderingAllowed(false);

        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
    }
    
    @Override
    public void mouseClicked(MouseEvent mouseEvent)
    {
        boolean shortCircuit = DataModel.shortCircuit;

        Point p = mouseEvent.getPoint();

        // column we are clicking on
        int clickedCol = columnAtPoint(p);
        int clickedRow = rowAtPoint(p);
        Object element = model.getRowElement(clickedRow);

        // in case of column 1, we could hit a group
        if(convertColumnIndexToModel(clickedCol) == 1 && element instanceof Entry)
        {
            // let's determine the left border of the icon
            int iconLeftMargin = 0;
            // Sums the widths of the visible columns to the left of the one named
            // ColumnNames.names[1], giving that column's x offset.
            for(int i = 0; i<getColumnCount(); i++)
            {
                String tablColName = model.columnAt(convertColumnIndexToModel(i)).name;
                if(ColumnNames.names[1].compareTo(tablColName)==0)
                    break;
                iconLeftMargin += getColumn(tablColName).getWidth();
                if(shortCircuit)
                    break;
            }
            if(getColumn(ColumnNames.names[1]) == null)
                return;
            // The icon starts 4 px into the cell plus 15 px per indent level. For example, 120 px
            // of columns before it at indent 2 gives 120+4+30 = 154.
            iconLeftMargin+=4+model.indentOf(clickedRow)*15;

            // let's determine the right border of the icon
            int iconRightMargin = iconLeftMargin + TreeTableCellRenderer.groupIcon.getIconWidth()-3;
            // Both bounds are exclusive. For example, a left border of 154 and an icon 16 px wide
            // give a right border of 167, so x from 155 to 166 counts as a hit.
            if(p.x>iconLeftMargin && p.x<iconRightMargin)
            {
                try
                {
                    // A ClassCastException from the expansion is logged, and the click still ends
                    // here.
                    activateRow(clickedRow);
                }
                catch(ClassCastException e)
                {
                    AppLog.error(e.getMessage());
                }
                return;
            }
        }

        // Outside the icon, only a special click with the left button runs the column action,
        // which receives the model column index.
        if(AppActions.isSpecialClick(mouseEvent) && mouseEvent.getButton() == MouseEvent.BUTTON1)
            handleCellAction(convertColumnIndexToModel(clickedCol), element, clickedRow);
    }

    /**
     * Branches on the column type. Type 1 opens view 5 for an Entry after adding it as an item, or
     * view 2 with a Series' target. Type 2 opens a day timeline ending at the cell's date. Other
     * types do nothing.
     */
    private void handleCellAction(int clickedCol, Object element, int clickedRow)
    {
        boolean shortCircuit = DataModel.shortCircuit;
        switch (ColumnNames.lookupType(clickedCol))
        {
            case 1: {
                if(element instanceof Entry)
                {
                    addItem(element);
                    AppActions.openView(5, new DetailTarget(this, getCurrentIndex()));
                    // With shortCircuit set, execution continues to the Series test instead of
                    // leaving the switch.
                    if(!shortCircuit)
                        break;
                }
                if(element instanceof Series)
                {
                    AppActions.openView(2, ((Series) element).getTarget());
                }
                break;
            }
            case 2: {
                // The cast expects type-2 cells to hold Date values; any other value throws
                // ClassCastException.
                Date endDate = (Date) model.getValueAt(clickedRow, clickedCol);
                AppActions.openView(6, new TimelineParams(endDate, Period.DAY));
                break;
            }
        }
    }

    /**
     * Does nothing unless the row holds an Entry. Otherwise it adds the Entry's parent, selects
     * column 1 of the row, re-reads the row's element and adds that, then notifies panel listeners
     * and repaints.
     */
    private void activateRow(int row)
    {
        Object element = model.getRowElement(row);
        if(element instanceof Entry)
        {
            Entry e = (Entry)element;
            model.addItem(e.getParent());
            changeSelection(row, 1, false, false);
            model.addItem(model.getRowElement(row));

            AppActions.notifyPanelListeners(this);
            revalidate();
            repaint();
        }
    }
    
    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {
        
    }
    
    @Override
    public void mouseExited(MouseEvent mouseEvent)
    {
        // Calls the same endBusy(true) that mouseMoved uses over non-clickable columns.
        AppActions.endBusy(true);
    }
    
    @Override
    public void mousePressed(MouseEvent mouseEvent)
    {
        
    }
    
    @Override
    public void mouseReleased(MouseEvent mouseEvent)
    {
        // Compares the source's class name with STRINGS[3] to tell header releases from others. A
        // match saves the layout and returns, unless shortCircuit is set, in which case the record
        // list selection is cleared as well.
        if(mouseEvent.getSource().getClass().getName().equals(STRINGS[3]))
        {
            saveColumnLayout();
            if(!DataModel.shortCircuit)
                return;
        }
        // refresh the selection of records list
        parent.getRecordList().clearSelection();
    }
    
    @Override
    public void mouseMoved(MouseEvent mouseEvent)
    {
        // Gives cursor feedback only during a special click. Any exception from the column lookup
        // is ignored, leaving the cursor unchanged.
        if(AppActions.isSpecialClick(mouseEvent))
        {
            try
            {
                int colIndex = convertColumnIndexToModel(columnAtPoint(mouseEvent.getPoint()));
                if(Flags.isClickable(ColumnNames.lookupType(colIndex)))
                    AppActions.showHandCursor();
                else
                    AppActions.endBusy(true);
            }
            catch (Exception e)
            {
            }
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent e)
    {
        
    }
    
    public void copySelection()
    {
        boolean shortCircuit = DataModel.shortCircuit;

        StringBuffer sbf = new StringBuffer();
        // get the selected cells
        int numcols = getSelectedColumnCount();
        int numrows = getSelectedRowCount();
        int[] selectedRows = getSelectedRows();
        // The check below accepts only contiguous runs. Rows {3,4,5} give count 3 and span 5-3 = 2
        // = 3-1, so they pass. Rows {3,5} give span 2, which is not 2-1, so they are rejected with
        // a status message.
        int[] selectedCols = getSelectedColumns();

        // only a contiguous block of cells can be copied
        if (selectedRows.length == 0 || selectedCols.length == 0 || !(((numrows - 1 == selectedRows[selectedRows.length - 1] - selectedRows[0]) && numrows == selectedRows.length)
                && ((numcols - 1 == selectedCols[selectedCols.length - 1] - selectedCols[0]) && numcols == selectedCols.length)
                ))
        {
            AppLog.status(AppLog.ERROR, STRINGS[1]);
            return;
        }

        // Cells are tab-separated and each row ends with a newline, so the text pastes as a grid.
        for (int i = 0; i < numrows; i++)
        {
            for (int j = 0; j < numcols; j++)
            {
                // get the value of each selected cell at position
                // (selectedRows[i],selectedCols[j]), read from its model column
                int column = convertColumnIndexToModel(selectedCols[j]);
                // Values are read by model column, so the data copied is the data shown under each
                // visible header.
                Object o = model.getValueAt(selectedRows[i], column);
                Integer level;

                // Model column 1 gets one STRINGS[2] per level above 1, with the level read from
                // model column 7. Level 3 adds two, and a null level counts as 0 and adds none.
                // With shortCircuit set, at most one is added.
                if (column == 1)
                {
                    level = (Integer) model.getValueAt(selectedRows[i], 7);
                    if (level == null)
                        level = 0;
                    for (int k = 1; k < level; k++)
                    {
                        sbf.append(STRINGS[2]);
                        if(shortCircuit)
                            break;
                    }
                }

                // put a tab between each value
                if (o == null)
                    sbf.append("");
                else if (!(o instanceof Date))
                    sbf.append(o);
                // Null and Date cells contribute nothing but their separator. No tab follows the
                // last column.
                if (j < numcols - 1)
                    sbf.append("\t");
            }
            // put a newline at the end of each row
            sbf.append("\n");
        }
        // The selection serves as both the clipboard content and its owner.
        StringSelection stsel = new StringSelection(sbf.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
    }
    
    public void refresh()
    {
        // Reloading goes through the owner view, not directly through the model.
        parent.reload();
    }

    @Override
    public void setCurrentIndex(int rowIndex)
    {
        model.setCurrentIndex(rowIndex);
    }

    @Override
    public void addItem(Object item)
    {
        model.addItem(item);
    }

    @Override
    public int getCurrentIndex()
    {
        return model.getCurrentIndex();
    }

    @Override
    public Entry getSelectedItem()
    {
        return model.getSelectedItem();
    }

    @Override
    public Entry selectNext()
    {
        // Advances the model's current item, then selects column 1 of its row. If the item has no
        // row (-1), the table selection is left unchanged.
        Entry result = model.selectNext();
        int index = model.indexOf(model.getCurrentItem());
        if(index>-1)
            changeSelection(index, 1, false, false);
        return result;
    }

    @Override
    public Entry selectPrevious()
    {
        // Same as selectNext, in the opposite direction.
        Entry result = model.selectPrevious();
        int index = model.indexOf(model.getCurrentItem());
        if(index>-1)
            changeSelection(index, 1, false, false);
        return result;
    }
    
    public boolean isEditable()
    {
        return true;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent)
    {
        int keyCode = keyEvent.getKeyCode();

        char c = keyEvent.getKeyChar();

        boolean plusOrMinus = c=='+' || c=='-';

        // if ENTER or MINUS or PLUS is pressed
        if(AppActions.isOptionSet() && (keyCode == KeyEvent.VK_ENTER || plusOrMinus))
        {
            // Acts only when the option is set and ENTER, '+' or '-' is pressed. The event is
            // consumed at the end so the table's own key bindings do not also handle it.
            int row = getSelectedRow();
            int col = getSelectedColumn();
            int mcol = convertColumnIndexToModel(col);
            Object o = model.getRowElement(row);

            // '+' and '-' expand only when the selected view column is 1 and the row holds an
            // Entry; with shortCircuit set they also run the cell action. col is a view index
            // here, while handleCellAction receives the model index mcol.
            if(plusOrMinus)
            {
                // handle MINUS and PLUS pressed when column 1 is selected
                if(col == 1 && o instanceof Entry)
                {
                    activateRow(row);
                    if(DataModel.shortCircuit)
                        handleCellAction(mcol, o, row);
                }
            }
            else
                handleCellAction(mcol, o, row);

            keyEvent.consume();
        }
    }
    
    @Override
    public void keyReleased(KeyEvent keyEvent)
    {
    }
    
    @Override
    public void keyTyped(KeyEvent e)
    {
    }
}
