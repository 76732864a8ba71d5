/*
 * Holds a zoom level and a date range widened outward to whole units of that level. setRange
 * truncates each bound with CalendarUtil, then moves start back and end forward by the level's
 * rule. getTimeScale pairs the stored start with the level's day width. Changing the level doesn't
 * recompute the range: it keeps its old bounds until setRange runs again.
 */
package com.brabeza.ribbon;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Zoom level (0 days .. 4 years) and shown date range of a Gantt side.
 */
public class ViewState {
	/** pixels per day at each level */
	private static final float[] DAY_WIDTHS = { 20f, 8f, 3f, 1.2f, 0.4f };

	private int level;
	private Date startDate;
	private Date endDate;

	/**
	 * Valid levels are 0 to 4, the indices of DAY_WIDTHS.
	 */
	public ViewState(int level) {
		this.level = level;
	}

	public void setRange(Date start, Date end) {
		// With a missing bound the previous range stays as it was.
		if (start == null || end == null) {
			return;
		}
		// Reversed bounds are swapped, so start is never after end.
		if (end.before(start)) {
			Date d = start;
			start = end;
			end = d;
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(start);
		CalendarUtil.truncate(cal, level > 0);
		switch (level) {
			case 0:
				// Moves back to the first day of the week: a Wednesday (4) with Sunday (1) first
				// gives (4 - 1 + 7) % 7 = 3 days back; with Monday (2) first, a Sunday gives 6.
				cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
				break;
			case 3:
				// The month comes from CalendarUtil.quarterOf; level 4 moves to January of the
				// same year.
				cal.set(Calendar.MONTH, 3 * CalendarUtil.quarterOf(cal.get(Calendar.MONTH)) - 3);
				break;
			case 4:
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				break;
			// Levels 1 and 2 keep the start as truncate left it.
			default:
				break;
		}
		startDate = cal.getTime();
		cal.setTime(end);
		CalendarUtil.truncate(cal, level > 0);
		switch (level) {
			case 0:
				// Seven days after the truncated end day, not aligned to a week start.
				cal.add(Calendar.DAY_OF_MONTH, 7);
				break;
			case 3:
				cal.set(Calendar.MONTH, 3 * CalendarUtil.quarterOf(cal.get(Calendar.MONTH)));
				break;
			case 4:
				// January of the following year, so an end in June covers the whole year.
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.add(Calendar.YEAR, 1);
				break;
			default:
				// Levels 1 and 2 end one month after the truncated end.
				cal.add(Calendar.MONTH, 1);
				break;
		}
		endDate = cal.getTime();
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		// Clamped to 0..4: setLevel(7) gives 4 and setLevel(-1) gives 0, so increaseLevel at 4
		// changes nothing.
		this.level = Math.max(0, Math.min(4, level));
	}

	public void increaseLevel() {
		setLevel(level + 1);
	}

	public void decreaseLevel() {
		setLevel(level - 1);
	}

	/** the scale of the shown range, null while no range is set */
	public TimeScale getTimeScale() {
		// Null until setRange has run with both bounds.
		if (startDate == null) {
			return null;
		}
		return new TimeScale(startDate, DAY_WIDTHS[level]);
	}

	public Date getEndDate() {
		return endDate;
	}

	public float getDayWidth(Calendar cal) {
		return DAY_WIDTHS[level];
	}
}
