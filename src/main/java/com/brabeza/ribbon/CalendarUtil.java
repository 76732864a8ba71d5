/*
 * Static helpers that change a Calendar in place or map a month to its quarter.
 */
package com.brabeza.ribbon;

import java.util.Calendar;

/**
 * Calendar arithmetic shared by the filter bar and the time ruler.
 */
public class CalendarUtil {
	/** clears the time of day, and with toMonthStart also goes back to the first of the month */
	public static void truncate(Calendar cal, boolean toMonthStart) {
		// The given calendar is changed in place, and the caller sees the change.
		if (toMonthStart) {
			cal.set(Calendar.DAY_OF_MONTH, 1);
		}
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** quarter 1..4 of a month 0..11 */
	public static int quarterOf(int month) {
		// Integer division: May (4) gives 4 / 3 + 1 = 2; months outside 0..11 give quarters
		// outside 1..4.
		return month / 3 + 1;
	}
}
