/*
 * Holds a record's unique number, shown number, text and list position without change, for the
 * list view and the search to read through the getters.
 */
package com.brabeza;

/**
 * A record of a schedule that is not a task (a resource), as the list view and the search show it.
 */
public class ScheduleRecord implements ResultItem {
	/**
	 * Boxed, so it may hold null when the source record has no unique number.
	 */
	private final Integer index;
	private final Integer id;
	private final String text;
	/**
	 * Counts from 1, and Resource passes the position it is given unchanged.
	 */
	private final int pageNumber;

	/**
	 * @param index      the unique number of the record
	 * @param id         the number the schedule shows for it
	 * @param text       its text
	 * @param pageNumber the place of the record in its list, from 1
	 */
	public ScheduleRecord(Integer index, Integer id, String text, int pageNumber) {
		this.index = index;
		this.id = id;
		this.text = text;
		this.pageNumber = pageNumber;
	}

	public Integer getIndex() {
		return index;
	}

	public Integer getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public int getPageNumber() {
		return pageNumber;
	}
}
