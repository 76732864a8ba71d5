/*
 * Builds filter conditions for work in progress over a date span. It takes the date-range
 * conditions and adds one that requires field 5 (PERCENT_COMPLETE in ColumnDefs) to be below 100.
 */
package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries in progress now over a range of dates: in progress over the range and not complete.
 */
public class CurrentRangeConditions {

	/**
	 * @param from the first day of the range
	 * @param to   the last day of the range, included to its end
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create(Date from, Date to) {
		LinkedList<FilterCondition> conditions = DateRangeConditions.create(from, to);
		conditions.add(new FilterCondition(5, ConditionOperator.LESS_THAN, Integer.valueOf(100), null, true));
		return conditions;
	}
}
