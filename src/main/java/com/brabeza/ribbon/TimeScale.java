/*
 * Converts linearly between dates and pixel positions, so positionOf and dateAt undo each other up
 * to float rounding and dateAt's cut to whole milliseconds.
 */
package com.brabeza.ribbon;

import java.util.Date;

/**
 * Maps dates to horizontal positions: a start date at position 0 and a
 * fixed width in pixels per day.
 */
public class TimeScale {
	private static final float DAY = 24f * 60f * 60f * 1000f;

	private final Date start;
	private final float dayWidth;

	public TimeScale(Date start, float dayWidth) {
		this.start = start;
		this.dayWidth = dayWidth;
	}

	public Date dateAt(float position) {
		return new Date(start.getTime() + (long) (position / dayWidth * DAY));
	}

	/**
	 * Example: with dayWidth 8, a date two days after start gives 2 * 8 = 16; dates before start
	 * give negative positions.
	 */
	public float positionOf(Date date) {
		return (date.getTime() - start.getTime()) / DAY * dayWidth;
	}
}
