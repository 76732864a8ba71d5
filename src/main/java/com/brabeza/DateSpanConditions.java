/*
 * Puts two BETWEEN tests, one on the start field and one on the finish field, into one list joined
 * by and, so an entry must both start and finish inside the range.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries that start and finish within a range of dates.
 */
public class DateSpanConditions {

	/**
	 * @param from the first day of the range
	 * @param to   the last day of the range, included to its end
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create(Date from, Date to) {
		LinkedList<FilterCondition> conditions = DateFieldConditions.create(2, from, to);
		conditions.addAll(DateFieldConditions.create(3, from, to));
		return conditions;
	}
}
