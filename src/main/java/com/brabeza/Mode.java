/*
 * Entry.getValue(180) derives one of these from the task's recurrence.
 */
package com.brabeza;

/**
 * How an entry recurs: every working day, on chosen days of the week, or otherwise (or not at all).
 */
public enum Mode {
	EVERY_WEEKDAY,
	SELECT_DAYS,
	OTHER
}
