/*
 * A plain mutable pair of date and period; both fields are public and the constructor stores them
 * without checks.
 */
package com.brabeza.ribbon;

import java.util.Date;

/**
 * The date and period shown by the timeline detail view (view 6).
 */
public class TimelineParams {

    public Date date;
    public Period period;

    public TimelineParams(Date date, Period period) {
        this.date = date;
        this.period = period;
    }
}
