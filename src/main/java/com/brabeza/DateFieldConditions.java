/*
 * Builds a one-item list with a single BETWEEN test on the given date field, joined by and.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries whose date field (2 start, 3 finish, ...) lies in a range of dates.
 */
public class DateFieldConditions {

	/**
	 * @param field the date field
	 * @param from  the first day of the range
	 * @param to    the last day of the range, included to its end
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create(int field, Date from, Date to) {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		// endOfDay(to, 0) moves the upper bound to the last millisecond of that day, so an entry
		// at 17:00 on the last day still passes.
		conditions.add(new FilterCondition(field, ConditionOperator.BETWEEN, from, DateRangeConditions.endOfDay(to, 0), true));
		return conditions;
	}
}
