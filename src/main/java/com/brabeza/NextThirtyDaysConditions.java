/*
 * The range runs from midnight tomorrow through the end of the thirtieth day ahead, counted from
 * the clock at each call.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries in progress over the thirty days after today.
 */
public class NextThirtyDaysConditions {

	/**
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create() {
		Date now = new Date();
		return DateRangeConditions.create(DateRangeConditions.startOfDay(now, 1), DateRangeConditions.startOfDay(now, 30));
	}
}
