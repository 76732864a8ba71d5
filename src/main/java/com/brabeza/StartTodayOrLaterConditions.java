/*
 * Builds one condition: field 2 at or after the start of the current day.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries that start today or later.
 */
public class StartTodayOrLaterConditions {

	/**
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create() {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		// Today is read at call time, so a list built before midnight keeps using the earlier day.
		conditions.add(new FilterCondition(2, ConditionOperator.GREATER_THAN_OR_EQUALS, DateRangeConditions.startOfDay(new Date(), 0), null, true));
		return conditions;
	}
}
