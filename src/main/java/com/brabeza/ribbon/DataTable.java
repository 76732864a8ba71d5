/*
 * A JTable that shows rows of a DataTableModel built over the owner panel's ResourceTableModel,
 * paints each cell by whether its value is Boolean.TRUE, copies a rectangular selection to the
 * system clipboard as tab-separated text, and clears the owner's main table selection on mouse
 * release. Automatic column creation is off, so columns appear only through rebuildColumns, which
 * must run after construction because the constructor creates the columns vector after resetModel.
 * rebuildColumns and copySelection each read ResourceTableModel.stopFlag once at entry.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Таблица, предназначенная для отображения вибранных данных
 * 
 */

public class DataTable extends JTable implements MouseListener {
	DataTableModel tableModel = null;
	ColumnRenderer renderer = null;
	ResourceTableModel context = null;
	/**
	 * Tracks the columns added by rebuildColumns so the next rebuild can remove exactly those.
	 */
	Vector<TableColumn> columns = null;

	private DualTablePanel owner = null;

	private static final String errorMessage;

	public DataTable(DualTablePanel owner) {
		this.owner = owner;
		context = (ResourceTableModel) owner.getTableModel();
		resetModel();
		columns = new Vector<TableColumn>();
	}

	/**
	 * Обнуляет таблицу
	 */
	public void resetModel() {
		// A new model drops the old data; existing TableColumns keep the previous renderer until
		// rebuildColumns replaces them.
		tableModel = new DataTableModel(context);
		super.setAutoCreateColumnsFromModel(false);
		super.setModel(tableModel);
		super.setRowHeight(19);
		super.setGridColor(FontProvider.defaultBackground);
		super.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		super.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		super.setCellSelectionEnabled(true);
		super.setColumnSelectionAllowed(true);
		super.setRowSelectionAllowed(true);
		renderer = new ColumnRenderer(tableModel);
		addMouseListener(this);
	}

	/**
	 * Заново отстраивает колонки. Старые колонки удаляются
	 */
	public void rebuildColumns(int mode) {
		// Read once, so later changes are ignored; when set, removal stops after the first column
		// and keeps the tracking vector, and adding stops after the first new column without
		// revalidate or repaint.
		final boolean stopFlag = ResourceTableModel.stopFlag;
		tableModel.setMode(mode);
		// clear all columns if needed
		clear: {
			for (int i = 0; i < columns.size(); i++) {
				// getColumn throws IllegalArgumentException if no column in the table has this
				// identifier.
				removeColumn(getColumn(columns.elementAt(i).getIdentifier()));
				if (stopFlag) {
					break clear;
				}
			}
			columns.removeAllElements();
		}
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			ColumnInfo info = tableModel.getColumnInfo(i);
			// Each column starts 40 pixels wide with the shared renderer and no editor, bound to
			// the model column info.modelIndex.
			TableColumn column = new TableColumn(info.modelIndex, 40, renderer, null);
			column.setIdentifier(info.identifier);
			columns.add(column);
			addColumn(column);
			if (stopFlag) {
				return;
			}
		}
		revalidate();
		repaint();
	}

	/**
	 * Копирует выделение в таблице в clipboard
	 */
	public void copySelection() {
		final boolean stopFlag = ResourceTableModel.stopFlag;
		StringBuffer sbf = new StringBuffer();
		int numcols = getSelectedColumnCount();
		int numrows = getSelectedRowCount();
		int[] rowsselected = getSelectedRows();
		int[] colsselected = getSelectedColumns();
		// Only a contiguous block passes: rows 2,3,4 give 4-2 = 2 = numrows-1, while rows 2 and 4
		// give 4-2 = 2 against numrows-1 = 1, so the error is logged and the clipboard is left
		// unchanged; an empty selection also fails.
		if (rowsselected.length == 0 || colsselected.length == 0 || !((numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] && numrows == rowsselected.length) && (numcols - 1 == colsselected[colsselected.length - 1]
				- colsselected[0] && numcols == colsselected.length))) {
			AppLog.log(AppLog.ERROR, errorMessage);
			return;
		}
		rows:
		for (int i = 0; i < numrows; i++) {
			for (int j = 0; j < numcols; j++) {
				// Only columns are converted; selected row indexes go to the model unchanged.
				int coli = convertColumnIndexToModel(colsselected[j]);
				Object obj = tableModel.getValueAt(rowsselected[i],
						coli);
				if (stopFlag)
					break rows;
				// null and Date values append nothing and other values append their toString, so a
				// row of "a", null, 5 becomes "a\t\t5\n".
				do {
					if (obj == null) {
						sbf.append("");
						if (!stopFlag) {
							break;
						}
					}
					if (obj instanceof Date) {
						continue;
					}
					sbf.append(obj);
				} while (false);
				if (j < numcols - 1) {
					sbf.append("\t");
				}
			}
			sbf.append("\n");
		}
		StringSelection stsel = new StringSelection(sbf.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel,
				stsel);
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		// A release over this table clears the selection of the owner's main table.
		owner.getMainTable().clearSelection();
	}

	static {
		errorMessage = "".intern();
	}

	/**
	 * Paints a cell of a period in which the entry runs.
	 */
	static class ColumnRenderer extends DefaultTableCellRenderer {
		private static final Color ACTIVE = new Color(120, 150, 220);

		ColumnRenderer(DataTableModel model) {
		}

		/**
		 * The value is never drawn as text: super gets null, unselected cells become ACTIVE for
		 * Boolean.TRUE and the table background otherwise, and selected cells keep the superclass
		 * selection colours.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
			if (!isSelected) {
				setBackground(Boolean.TRUE.equals(value) ? ACTIVE : table.getBackground());
			}
			return this;
		}
	}
}
