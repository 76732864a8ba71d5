/*
 * The range runs from midnight thirty days ago through the end of yesterday, so today is left out;
 * dates follow the clock at each call.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries in progress over the thirty days before today.
 */
public class LastThirtyDaysConditions {

	/**
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create() {
		Date now = new Date();
		return DateRangeConditions.create(DateRangeConditions.startOfDay(now, -30), DateRangeConditions.startOfDay(now, -1));
	}
}
