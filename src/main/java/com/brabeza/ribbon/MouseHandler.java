package com.brabeza.ribbon;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

/**
 * Mouse listener of a report table and its header, passing the events on to
 * the table's owner: popup, cursor, tree icon clicks, choosing an entry and
 * opening its details.
 */
public class MouseHandler implements MouseListener, MouseMotionListener {
	private final Navigable owner;
	private String filterText;

	public MouseHandler(Navigable owner) {
		this.owner = owner;
	}

	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (!(e.getSource() instanceof ReportTable) || e.getButton() != MouseEvent.BUTTON1) {
			return;
		}
		ReportTable table = (ReportTable) e.getSource();
		TrackTableModel model = table.getReportModel();
		int row = table.rowAtPoint(e.getPoint());
		int column = table.columnAtPoint(e.getPoint());
		if (row < 0 || column < 0) {
			return;
		}
		int modelRow = model.modelRowAt(row);
		Entry entry = model.rowAt(modelRow);
		if (entry == null) {
			return;
		}
		// the expand/collapse icon sits after the indent of the name column
		if (table.convertColumnIndexToModel(column) == 1 && model.hasDetails(modelRow)) {
			Rectangle cell = table.getCellRect(row, column, false);
			Object level = model.cellValue(modelRow, 8);
			int left = cell.x + (level instanceof Integer ? (Integer) level : 0) * 10;
			int right = left + Math.max(ItemCellRenderer.iconOn.getIconWidth(), 12) + 4;
			if (e.getX() >= left && e.getX() <= right) {
				// a sub-schedule not merged yet is merged into its entry
				if (entry.getPath() != null && !AppActions.isOpened(entry)) {
					AppActions.instance.openItem(entry);
					return;
				}
				model.setRowExpanded(modelRow, !model.isRowExpanded(modelRow));
				owner.selectItem(entry);
				return;
			}
		}
		if (owner instanceof ItemContainer) {
			((ItemContainer) owner).addItem(entry);
			AppActions.notifyPanelListeners((ItemContainer) owner);
		}
		if ((e.getClickCount() == 2 || AppActions.isSpecialClick(e)) && owner instanceof View) {
			((View) owner).handleEvent(entry);
			return;
		}
		owner.selectEntry(entry.getKey(), false);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.showContextMenu(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			owner.showContextMenu(e);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.onMouseExit(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		owner.updateCursor(e);
	}
}
