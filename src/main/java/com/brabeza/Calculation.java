/*
 * Runs one date-calculator computation against the calendar of a Project. Callers set a
 * description and some of the date, amount and count inputs, then call apply. apply picks the
 * computation from the first matching pair of inputs and stores the formatted outcome for
 * getResultText. Working-time cases go through the project calendar, and calendar-time cases
 * through plain LocalDateTime arithmetic. Dates cross between Date and LocalDateTime in the system
 * default zone both ways, so results show in local time.
 */
package com.brabeza;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.TimeUnit;

import com.brabeza.ribbon.DateFormats;

/**
 * One calculation of the date calculator on the opened schedule. What is given decides what is
 * computed:
 * <ul>
 * <li>start date and amount: the date after that much working time;</li>
 * <li>start date and end date: the working time between them;</li>
 * <li>reference date and count: the date that many calendar days later;</li>
 * <li>reference date and rate: the date that much calendar time later;</li>
 * <li>reference date and target date: the calendar time between them;</li>
 * <li>reference date and interval: the date that much working time earlier.</li>
 * </ul>
 */
public class Calculation {
    private Project project;
    private String description = "";
    private Date startDate;
    private Date endDate;
    private Date referenceDate;
    private Date targetDate;
    private PeriodAmount amount;
    private PeriodAmount rate;
    private PeriodAmount interval;
    /**
     * Boxed so that null means no count was given; setCount is the only way to give one.
     */
    private Integer count;
    /**
     * Stays empty until an apply succeeds, and keeps its last value when a later apply fails.
     */
    private String resultText = "";

    public void setProject(Project project) {
        this.project = project;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setReferenceDate(Date referenceDate) {
        this.referenceDate = referenceDate;
    }

    public void setTargetDate(Date targetDate) {
        this.targetDate = targetDate;
    }

    public void setAmount(PeriodAmount amount) {
        this.amount = amount;
    }

    public void setRate(PeriodAmount rate) {
        this.rate = rate;
    }

    public void setInterval(PeriodAmount interval) {
        this.interval = interval;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Computes the result on the schedule.
     *
     * @return the errors found, empty when the result is set
     */
    public ArrayList<String> apply(Project project) {
        // A project passed in replaces the stored one; null keeps the one set by setProject or an
        // earlier call.
        ArrayList<String> errors = new ArrayList<String>();
        if (project != null) {
            this.project = project;
        }
        if (this.project == null) {
            errors.add("No schedule is open.");
            return errors;
        }
        ProjectCalendar calendar = this.project.getCalendar();
        String result;
        // The branches are tried in order and only the first complete pair is used. With a start
        // date, an amount and an end date all set, the amount wins and the end date is ignored.
        if (startDate != null && amount != null) {
            result = format(calendar.getDate(toLocal(startDate), amount.toDuration()));
        } else if (startDate != null && endDate != null) {
            if (endDate.before(startDate)) {
                errors.add("The end date is before the start date.");
                return errors;
            }
            // Working time between the two dates on the project calendar, counted in days and
            // printed as a day amount.
            Duration work = calendar.getWork(toLocal(startDate), toLocal(endDate), TimeUnit.DAYS);
            result = new PeriodAmount(work.getDuration(), PeriodUnit.DAYS, null).toString();
        } else if (referenceDate != null && count != null) {
            // Plain calendar days, with no regard for working time: a count of 3 from a Monday
            // gives Thursday.
            result = format(toLocal(referenceDate).plusDays(count));
        } else if (referenceDate != null && rate != null) {
            result = format(rate.addTo(toLocal(referenceDate)));
        } else if (referenceDate != null && targetDate != null) {
            if (targetDate.before(referenceDate)) {
                errors.add("The target date is before the reference date.");
                return errors;
            }
            // Whole minutes divided by 1440 give fractional days. Two dates 36 hours apart are
            // 2160 minutes, so 1.5 days; seconds under a minute are dropped.
            double days = java.time.Duration.between(toLocal(referenceDate), toLocal(targetDate)).toMinutes() / 1440.0;
            result = new PeriodAmount(days, PeriodUnit.DAYS, null).toString();
        } else if (referenceDate != null && interval != null) {
            Duration span = interval.toDuration();
            // The interval is negated and keeps its unit, so 2 working days becomes -2 days and
            // the calendar walks back from the reference date.
            result = format(calendar.getDate(toLocal(referenceDate), Duration.getInstance(-span.getDuration(), span.getUnits())));
        } else {
            errors.add("Nothing to calculate.");
            return errors;
        }
        // A non-empty description goes in front of the result, with one space between.
        resultText = description.length() > 0 ? description + " " + result : result;
        return errors;
    }

    public String getResultText() {
        return resultText;
    }

    /**
     * Converts in the system default zone; format converts back in the same zone, so a date passes
     * through unchanged.
     */
    private static LocalDateTime toLocal(Date date) {
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
    }

    private static String format(LocalDateTime date) {
        return DateFormats.formatWithUserPattern(Date.from(date.atZone(ZoneId.systemDefault()).toInstant()));
    }
}
