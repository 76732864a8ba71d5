package com.brabeza;

/**
 * An assignment of a resource to an entry.
 */
public class Item {
	private final ChangeListener record;

	Item(ChangeListener record) {
		this.record = record;
	}

	/** @return the resource assigned */
	public ChangeListener getRecord() {
		return record;
	}
}
