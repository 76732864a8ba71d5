/*
 * Keeps the start and finish of the loaded schedule in static fields shared by all instances: load
 * writes them, and the static defaults read them. Before any load, or when the document gives null
 * dates, the defaults fall back to today at midnight and one month after the start.
 */
package com.brabeza.spv;

import java.util.Calendar;
import java.util.Date;

import com.brabeza.DataSet;
import com.brabeza.ribbon.UpdateTarget;

/**
 * The date span of the loaded schedule: from the earliest task start to the latest
 * task finish; the report pages open their date range on it.
 */
public class ScheduleSpan implements UpdateTarget {

    private static Date start = null;
    private static Date end = null;

    @Override
    public void load(DataSet document) {
        // A null start or finish from the document brings back the fallbacks below.
        start = document.getStartDate();
        end = document.getEndDate();
    }

    /**
     * The first day shown: the schedule's start, or today with no schedule.
     */
    public static Date defaultStart() {
        return (start != null) ? start : today();
    }

    /**
     * The last day shown: the schedule's finish, or a month from the start.
     */
    public static Date defaultEnd() {
        // The fallback is measured from defaultStart, so with a known start but no finish it is
        // one month after the schedule's start.
        if (end != null) {
            return end;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(defaultStart());
        // Calendar clamps the day, so a start on the 31st ends on the last day of a shorter month.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    private static Date today() {
        // Midnight of today in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
