/*
 * Builds a range filter from midnight of the given day up to the given time itself, through
 * DateRangeConditions, so 14:30 gives 00:00 to 14:30.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries in progress on one day.
 */
public class SingleDateConditions {

	/**
	 * @param date a time of the day
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create(Date date) {
		return DateRangeConditions.create(DateRangeConditions.startOfDay(date, 0), date);
	}
}
