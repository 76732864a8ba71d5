/*
 * Builds overlap tests on the start field (2) and the finish field (3), joined by and, and
 * supplies the day-boundary helpers that the other condition builders use.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * Selects the entries in progress over a range of dates: started by its end, not finished before its start.
 */
public class DateRangeConditions {

	/**
	 * @param from the first day of the range
	 * @param to   the last day of the range, included to its end
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> create(Date from, Date to) {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		// Start on or before the last millisecond of the end day, so an entry starting at 23:59 on
		// that day still overlaps.
		conditions.add(new FilterCondition(2, ConditionOperator.LESS_THAN_OR_EQUALS, endOfDay(to, 0), null, true));
		// from is used as given; the callers in this package pass a start of day.
		conditions.add(new FilterCondition(3, ConditionOperator.GREATER_THAN_OR_EQUALS, from, null, true));
		return conditions;
	}

	/**
	 * @param date a time
	 * @param days days to add
	 * @return the start of the day that many days after the day of the time
	 */
	static Date startOfDay(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// Days are added after truncating, so startOfDay(t, -1) is midnight of the day before,
		// whatever the time of t.
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/**
	 * @param date a time
	 * @param days days to add
	 * @return the last millisecond of the day that many days after the day of the time
	 */
	static Date endOfDay(Date date, int days) {
		// Midnight of the following day minus one millisecond: for any time on a Monday this gives
		// Monday 23:59:59.999.
		return new Date(startOfDay(date, days + 1).getTime() - 1);
	}
}
