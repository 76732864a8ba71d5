/*
 * Wraps the record of one assigned resource; Entry.getItems creates these.
 */
package com.brabeza;

/**
 * An assignment of a resource to an entry.
 */
public class Item {
	private final ScheduleRecord record;

	Item(ScheduleRecord record) {
		this.record = record;
	}

	/** @return the resource assigned */
	public ScheduleRecord getRecord() {
		return record;
	}
}
