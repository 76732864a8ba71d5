package com.brabeza.ribbon;

import java.awt.event.MouseEvent;

import com.brabeza.Entry;

/**
 * Owner of a report table, told by its MouseHandler of the mouse and of the
 * entries chosen.
 */
public interface Navigable {
	/** popup trigger on the table or its header */
	boolean showContextMenu(MouseEvent e);

	/** mouse moved over the table */
	boolean updateCursor(MouseEvent e);

	/** mouse left the table */
	boolean onMouseExit(MouseEvent e);

	/** the entry with this key was chosen */
	void selectEntry(Integer key, boolean scroll);

	/** the entry was expanded or collapsed: show it again */
	void selectItem(Entry entry);
}
