/*
 * Holds two dates fixed at construction and returns them as given, without comparing them.
 */
package com.brabeza.ribbon;

import java.util.Date;

/**
 * A span of time from a start to an end date.
 */
public class DateRange {
	private final Date start;
	private final Date end;

	public DateRange(Date start, Date end) {
		this.start = start;
		this.end = end;
	}

	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}
}
