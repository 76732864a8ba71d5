/*
 * Wraps one entry as an ItemContainer whose only index is 0: setting the index has no effect, and
 * next and previous return the same entry.
 */
package com.brabeza.ribbon;

import com.brabeza.Entry;

/**
 * A container holding a single entry, for views that open the detail view
 * on one entry.
 */
public class EntryHolder implements ItemContainer {
	private Entry entry;

	public EntryHolder(Entry entry) {
		this.entry = entry;
	}

	public void setEntry(Entry entry) {
		this.entry = entry;
	}

	/** index of the held entry */
	public int getContent() {
		return 0;
	}

	@Override
	public void setCurrentIndex(int index) {
	}

	@Override
	public void addItem(Object item) {
		if (item instanceof Entry) {
			entry = (Entry) item;
		}
	}

	@Override
	public int getCurrentIndex() {
		return 0;
	}

	@Override
	public Entry getSelectedItem() {
		return entry;
	}

	@Override
	public Entry selectNext() {
		return entry;
	}

	@Override
	public Entry selectPrevious() {
		return entry;
	}
}
