/*
 * Shows the document's entries in a main table beside a side table whose columns are periods, with
 * one vertical scroll bar serving both so that their rows line up. initialize builds both tables
 * and the split pane, and it must run before any other method because every field stays null until
 * then. load stores the data set, and reload pushes it into the main table's model and rebuilds
 * the side columns for the current level. The level stays between 0 and 4 and picks the side
 * table's column layout. Select-all and copy go to the side table first when it has a selection.
 */
package com.brabeza.ribbon;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;

/**
 * The compare view (3): the entries of the document as a tree, beside a table
 * marking the days, weeks, months, quarters or years in which each one runs.
 */
public class CompareView implements View, UpdateTarget, ColumnHost, CopyableView {

    private RecordTable mainTable = null;
    private CopyableTable recordList = null;
    private JSplitPane splitPane = null;
    /**
     * The data set from the last load, given to the model again on every reload; null until the
     * first load.
     */
    private DataSet data = null;
    /**
     * Column level of the side table, passed to rebuildColumns whenever it changes.
     */
    private int level = 0;

    public void initialize() {
        mainTable = new RecordTable(this);
        recordList = new CopyableTable(this);
        JScrollPane mainScrollPane = new JScrollPane(mainTable);
        // The main pane shows no vertical bar of its own; its bar is placed on the side pane
        // below, so a single bar scrolls both tables.
        mainScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        // Both panes always show a horizontal bar, so both viewports lose the same height at the
        // bottom and the last rows stay level.
        mainScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        JScrollPane sideScrollPane = new JScrollPane(recordList);
        // the side header as high as the main one, so that the rows of both tables line up
        JViewport sideHeader = new JViewport();
        sideHeader.setView(recordList.getTableHeader());
        sideHeader.setPreferredSize(new Dimension(0, mainTable.getTableHeader().getPreferredSize().height));
        sideScrollPane.setColumnHeader(sideHeader);
        sideScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        sideScrollPane.setVerticalScrollBar(mainScrollPane.getVerticalScrollBar());
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mainScrollPane, sideScrollPane);
        // Extra width on a resize is shared equally between the two tables.
        splitPane.setResizeWeight(0.5);
    }

    public DataModel getDataModel() {
        return mainTable.model;
    }

    public RecordTable getMainTable() {
        return mainTable;
    }

    public CopyableTable getRecordList() {
        return recordList;
    }

    /** reads the document again */
    public void reload() {
        mainTable.model.setData(data);
        recordList.rebuildColumns(level);
    }

    public void refresh() {
        mainTable.repaint();
        recordList.repaint();
    }

    @Override
    public void load(DataSet data) throws Exception {
        this.data = data;
        reload();
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        recordList.rebuildColumns(level);
    }

    @Override
    public void setActive(boolean active) {
        // Activating moves one level down and deactivating moves one level up, each only while the
        // result stays within 0 to 4; at either limit nothing changes.
        if (active && level > 0) {
            setLevel(level - 1);
        } else if (!active && level < 4) {
            setLevel(level + 1);
        }
    }

    @Override
    public void selectAll() {
        // A row selection in the side table decides which table selects all; with none there, the
        // main table does.
        if (recordList.getSelectedRowCount() > 0) {
            recordList.selectAll();
        } else {
            mainTable.selectAll();
        }
    }

    @Override
    public void copySelection() {
        // The side table is copied when it has both a selected row and a selected column,
        // otherwise the main table under the same test; with neither, nothing is copied.
        if (recordList.getSelectedRowCount() > 0 && recordList.getSelectedColumnCount() > 0) {
            recordList.copySelection();
        } else if (mainTable.getSelectedRowCount() > 0 && mainTable.getSelectedColumnCount() > 0) {
            mainTable.copySelection();
        }
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public JComponent getComponent() {
        return splitPane;
    }

    @Override
    public Config getConfig() {
        return null;
    }

    @Override
    public void handleEvent(Entry entry) {
    }
}
