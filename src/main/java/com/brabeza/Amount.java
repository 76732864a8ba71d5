/*
 * Captures a schedule duration when it is built: its value and unit, the same span in hours from
 * the schedule properties, an optional display label and the schedule's working-time settings.
 * periodOf turns the library's time units, elapsed or not, into a DurationUnit. WorkCalendar
 * shares it, so both read units the same way. Every field is final, so an Amount never changes
 * after it is built.
 */
package com.brabeza;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.TimeUnit;

/**
 * An amount of time of an entry (a duration or a work), in the unit the schedule gives it.
 */
public class Amount {
	private final double value;
	private final DurationUnit period;
	private final double hours;
	private final String label;
	private final WorkCalendar calendar;

	Amount(Duration duration, ProjectProperties properties, String label) {
		value = duration.getDuration();
		period = periodOf(duration.getUnits());
		// The conversion uses the properties passed in, so the hour count follows that schedule's
		// own minutes per day and week rather than fixed figures.
		hours = duration.convertUnits(TimeUnit.HOURS, properties).getDuration();
		this.label = label;
		// Each amount builds its own WorkCalendar from the same properties.
		calendar = new WorkCalendar(properties);
	}

	/** @return the amount in its unit ({@link #getPeriod()}) */
	public double getValue() {
		return value;
	}

	public DurationUnit getPeriod() {
		return period;
	}

	/** @return the amount in hours */
	public double getHours() {
		return hours;
	}

	/** @return the text the schedule shows for the amount instead of the number, or null */
	public String getLabel() {
		return label;
	}

	/** @return the working time of the schedule the amount is counted in */
	public WorkCalendar getCalendar() {
		return calendar;
	}

	/**
	 * Elapsed and working units map to the same DurationUnit, so the difference is lost. A null
	 * unit and any unit not listed, such as DAYS or ELAPSED_DAYS, become DAYS.
	 */
	static DurationUnit periodOf(TimeUnit unit) {
		if (unit == null) {
			return DurationUnit.DAYS;
		}
		switch (unit) {
		case MINUTES:
		case ELAPSED_MINUTES:
			return DurationUnit.MINUTES;
		case HOURS:
		case ELAPSED_HOURS:
			return DurationUnit.HOURS;
		case WEEKS:
		case ELAPSED_WEEKS:
			return DurationUnit.WEEKS;
		case MONTHS:
		case ELAPSED_MONTHS:
			return DurationUnit.MONTHS;
		case YEARS:
		case ELAPSED_YEARS:
			return DurationUnit.YEARS;
		default:
			return DurationUnit.DAYS;
		}
	}

	/**
	 * The working time of a schedule: the unit it shows durations in and the minutes of a working day.
	 */
	public static class WorkCalendar {
		private final DurationUnit period;
		private final int minutesPerDay;

		WorkCalendar(ProjectProperties properties) {
			period = periodOf(properties.getDefaultDurationUnits());
			Integer minutes = properties.getMinutesPerDay();
			// 480 minutes, an eight-hour day, is used when the schedule gives no minutes per day.
			minutesPerDay = minutes == null ? 480 : minutes.intValue();
		}

		public DurationUnit getPeriod() {
			return period;
		}

		public int getMinutesPerDay() {
			return minutesPerDay;
		}
	}
}
