/*
 * Wraps a JTable around its own TrackTableModel and an empty column model, so columns appear only
 * as addReportColumn adds them, each tagged with its Column definition. applySpan reads the filter
 * bar's values and any column FilterSet, decides per row whether the entry passes, and writes
 * visibility and highlight colour into the model. It then fires one data-changed event. The item
 * renderer is given the same model when the table is built.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.brabeza.Column;
import com.brabeza.Entry;
import com.brabeza.FilterCondition;
import com.brabeza.FilterSet;

/**
 * Table of the entries of a document over a TrackTableModel; columns are
 * added one by one from column definitions.
 */
public class ReportTable extends JTable {
	/** background of the rows matched by a highlighting filter */
	private static final Color HIGHLIGHT = new Color(255, 255, 190);

	/** filters set on the columns of the table, or null */
	private FilterSet columnFilters = null;

	public ReportTable() {
		this(0);
	}

	/**
	 * @param rowHeight height of the rows, 0 for the default
	 */
	public ReportTable(int rowHeight) {
		// Passing a column model turns off automatic column creation from the model, so only the
		// columns added by addReportColumn appear.
		super(new TrackTableModel(), new DefaultTableColumnModel());
		setDefaultRenderer(Object.class, new ItemCellRenderer(getReportModel()));
		// With auto-resize off, each column keeps the width from its definition; the table grows
		// wider rather than squeezing columns.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		if (rowHeight > 0) {
			setRowHeight(rowHeight);
		}
	}

	public TrackTableModel getReportModel() {
		return (TrackTableModel) getModel();
	}

	public void addReportColumn(Column column) {
		// The model index comes from column.getIndex, so the column shows that model field
		// wherever it sits in the view.
		TableColumn tc = new TableColumn(column.getIndex(), column.getWidth());
		tc.setHeaderValue(column.getTitle());
		// The Column object itself is the identifier, so the definition can be got back from a
		// TableColumn.
		tc.setIdentifier(column);
		addColumn(tc);
	}

	public void setColumnFilters(FilterSet columnFilters) {
		this.columnFilters = columnFilters;
	}

	public void removeAllColumns() {
		TableColumnModel tcm = getColumnModel();
		// Index 0 is always removed until none are left, since removing by a rising index would
		// skip columns as later ones shift down.
		while (tcm.getColumnCount() > 0) {
			tcm.removeColumn(tcm.getColumn(0));
		}
	}

	/**
	 * Shows the rows that pass all filters of the bar and of the columns; when
	 * the bar is set to highlight, shows all rows and colours those that pass.
	 * @param swapIDs passed on by the owner, not used by the table
	 * @param filterBar filter bar giving the filters
	 */
	public void applySpan(boolean swapIDs, FilterToolBar filterBar) {
		TrackTableModel model = getReportModel();
		// With no selection in the model or no bar, no row state changes and no event fires.
		if (model.getSelection() == null || filterBar == null) {
			return;
		}
		ArrayList<LinkedList<FilterCondition>> filters = new ArrayList<LinkedList<FilterCondition>>();
		// filtered records whether any filter is in force: a non-empty column set, or a bar value
		// that is not the default. It only gates the highlight colour.
		boolean filtered = columnFilters != null && columnFilters.size() > 0;
		for (String value : filterBar.getValues()) {
			filters.add(FilterCondition.parseFilter(value));
			filtered = filtered || !FilterCondition.isDefaultFilter(value);
		}
		boolean highlight = filterBar.isHighlighting();
		for (int row = 0; row < model.getEntryCount(); row++) {
			Entry entry = model.rowAt(row);
			// A row passes when the column filters match, or there are none, and every bar value's
			// condition list matches; the loop stops at the first failure.
			boolean passes = columnFilters == null || columnFilters.matches(entry);
			for (LinkedList<FilterCondition> conditions : filters) {
				if (!passes || !FilterCondition.matchesAll(conditions, entry)) {
					passes = false;
					break;
				}
			}
			// A row is visible when it passes or when highlighting is on, and the last argument
			// keeps the real pass result. For example, with highlighting on, a failing row is
			// still shown but left uncoloured, while a passing row is coloured if any filter is in
			// force.
			model.setRowState(entry.getKey(), passes || highlight, passes);
			model.setRowColor(entry.getKey(), highlight && filtered && passes ? HIGHLIGHT : null);
		}
		// One event after all rows are updated, not one per row.
		model.fireTableDataChanged();
	}
}
