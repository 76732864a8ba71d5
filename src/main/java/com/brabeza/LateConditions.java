/*
 * Both conditions are joined by and: finish before midnight today, and percent complete below 100.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the late entries: due to finish before today and not complete.
 */
public class LateConditions {

	/**
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create() {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		// Comparing with midnight means an entry due later today is not late yet.
		conditions.add(new FilterCondition(3, ConditionOperator.LESS_THAN, DateRangeConditions.startOfDay(new Date(), 0), null, true));
		// An entry with no percent value fails, since null never passes LESS_THAN.
		conditions.add(new FilterCondition(5, ConditionOperator.LESS_THAN, Integer.valueOf(100), null, true));
		return conditions;
	}
}
