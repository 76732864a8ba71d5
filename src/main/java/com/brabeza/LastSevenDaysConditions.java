/*
 * The range runs from midnight seven days ago through the end of yesterday, measured from the
 * clock when create is called.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries in progress over the seven days before today.
 */
public class LastSevenDaysConditions {

	/**
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create() {
		Date now = new Date();
		return DateRangeConditions.create(DateRangeConditions.startOfDay(now, -7), DateRangeConditions.startOfDay(now, -1));
	}
}
