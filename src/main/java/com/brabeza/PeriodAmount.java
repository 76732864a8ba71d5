/*
 * Pairs a number with a PeriodUnit. The pair turns either into an MPXJ working-time Duration, or
 * into a calendar step added to a LocalDateTime. toString formats it for display in the owner's
 * locale.
 */
package com.brabeza;

import java.awt.Component;
import java.text.NumberFormat;
import java.time.LocalDateTime;

import net.sf.mpxj.Duration;

/**
 * An amount of time: a number of units.
 */
public class PeriodAmount {
    private final double value;
    private final PeriodUnit unit;
    private final Component owner;

    /**
     * @param owner the component whose locale formats the amount
     */
    public PeriodAmount(double value, PeriodUnit unit, Component owner) {
        this.value = value;
        this.unit = unit;
        this.owner = owner;
    }

    /**
     * @return the amount as working time
     */
    Duration toDuration() {
        return Duration.getInstance(value, unit.getTimeUnit());
    }

    /**
     * @return the date this amount of calendar time (whole units) after the given one
     */
    LocalDateTime addTo(LocalDateTime date) {
        // The value is truncated toward zero: 2.7 days adds 2 days, and -2.7 subtracts 2.
        return date.plus((long) value, unit.getCalendarUnit());
    }

    @Override
    public String toString() {
        // Without an owner the default locale formats the number; the unit name follows directly,
        // with no space.
        NumberFormat format = owner == null ? NumberFormat.getInstance() : NumberFormat.getInstance(owner.getLocale());
        return format.format(value) + unit.getTimeUnit().getName();
    }
}
