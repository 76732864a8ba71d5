/*
 * setCurrentIndex and addItem choose the current entry; selectNext and selectPrevious move it and
 * return the entry reached.
 */
package com.brabeza.ribbon;

import com.brabeza.Entry;

/**
 * An ordered list of entries with a current one, stepped through by the
 * previous/next commands and shown by the detail view.
 */
public interface ItemContainer {
	void setCurrentIndex(int index);

	void addItem(Object item);

	int getCurrentIndex();

	Entry getSelectedItem();

	Entry selectNext();

	Entry selectPrevious();
}
