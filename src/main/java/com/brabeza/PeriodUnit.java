/*
 * Gives each calculator unit both an MPXJ unit, for working durations, and a ChronoUnit, for
 * calendar steps. The constants are declared in the order the unit list shows them, so ordinal and
 * index agree.
 */
package com.brabeza;

import java.time.temporal.ChronoUnit;

import net.sf.mpxj.TimeUnit;

/**
 * Unit of an amount of time in the date calculator, in the order of its unit list.
 */
public enum PeriodUnit {
    HOURS(TimeUnit.HOURS, ChronoUnit.HOURS),
    DAYS(TimeUnit.DAYS, ChronoUnit.DAYS),
    WEEKS(TimeUnit.WEEKS, ChronoUnit.WEEKS),
    MONTHS(TimeUnit.MONTHS, ChronoUnit.MONTHS),
    YEARS(TimeUnit.YEARS, ChronoUnit.YEARS);

    private final TimeUnit workUnit;
    private final ChronoUnit calendarUnit;

    PeriodUnit(TimeUnit workUnit, ChronoUnit calendarUnit) {
        this.workUnit = workUnit;
        this.calendarUnit = calendarUnit;
    }

    /**
     * @param index position in the unit list; out of range gives days
     */
    public static PeriodUnit getInstance(int index) {
        PeriodUnit[] units = values();
        // Negative or too-large indexes give DAYS: index 1 and index 7 both return DAYS.
        return index >= 0 && index < units.length ? units[index] : DAYS;
    }

    TimeUnit getTimeUnit() {
        return workUnit;
    }

    ChronoUnit getCalendarUnit() {
        return calendarUnit;
    }
}
