/*
 * Computes period boundaries that cover a data set's start and end dates and exposes each period
 * as a column, with a cell true when its row runs in that period. setData reads the dates, and
 * setMode recomputes the boundaries for a mode from 0 (days) to 4 (years) and refires the table
 * structure. The row count and the run test come from the ResourceTableModel given at
 * construction.
 */
package com.brabeza.ribbon;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

import com.brabeza.DataSet;
import com.brabeza.Entry;

/**
 * Model of the side table of the list view: one column per day, week, month,
 * quarter or year (mode 0 to 4) of the document, one row per row of the main
 * table, a cell is true when an entry of the row's record runs in that period.
 */
public class DataTableModel extends AbstractTableModel {

    /**
     * The field and the amount added per period for modes 0 to 4: one day, seven days, one month,
     * three months and one year; the level must lie in 0 to 4.
     */
    private static final int[] STEP_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.MONTH, Calendar.YEAR};
    private static final int[] STEPS = {1, 7, 1, 3, 1};

    private ResourceTableModel context = null;
    private int mode = 0;
    private Date start = null;
    private Date end = null;
    private Vector<Date> periods = new Vector<Date>();

    public DataTableModel(ResourceTableModel context) {
        this.context = context;
    }

    public void setData(DataSet data) {
        start = data.getStartDate();
        end = data.getEndDate();
        // Reapplies the current mode so the boundaries follow the new dates; data must not be
        // null.
        setMode(mode);
    }

    public void setMode(int mode) {
        this.mode = mode;
        periods = periodsFor(mode);
        fireTableStructureChanged();
    }

    public void refresh() {
        fireTableDataChanged();
    }

    /**
     * The starts of the periods of a level covering the document, followed by
     * the end of the last one.
     */
    public Vector<Date> periodsFor(int level) {
        return periodsOf(start, end, level);
    }

    /**
     * Example for level 2 with a start of 14 Feb and an end of 2 Apr: the start moves to 1 Feb,
     * the loop adds 1 Feb, 1 Mar and 1 Apr and stops once 1 May is after the end, and 1 May is
     * then added as the closing bound, which gives three periods.
     */
    static Vector<Date> periodsOf(Date start, Date end, int level) {
        Vector<Date> starts = new Vector<Date>();
        // Without both dates the list is empty and the table has no columns.
        if (start == null || end == null) {
            return starts;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        switch (level) {
            case 1:
                // Steps back one day at a time to the calendar's first day of the week, which
                // depends on the default locale.
                while (cal.get(Calendar.DAY_OF_WEEK) != cal.getFirstDayOfWeek()) {
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                }
                break;
            case 2:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // Months count from zero, so May (4) becomes 3, April, the first month of its
                // quarter.
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
                break;
            case 4:
                cal.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                break;
        }
        // The do-while always yields at least one period, even when the end is before the start; a
        // period starting exactly on the end date is still included.
        do {
            starts.add(cal.getTime());
            cal.add(STEP_FIELDS[level], STEPS[level]);
        } while (!cal.getTime().after(end));
        starts.add(cal.getTime());
        return starts;
    }

    /**
     * Whether the entry runs between from (included) and to (excluded).
     */
    static boolean isActive(Entry entry, Date from, Date to) {
        Object first = entry.getValue(2);
        Object last = entry.getValue(3);
        if (!(first instanceof Date) || !(last instanceof Date)) {
            return false;
        }
        // An entry ending on the first day of the period still counts, because only a last date
        // before from excludes it.
        return ((Date) first).before(to) && !((Date) last).before(from);
    }

    /**
     * Short label of a period: day of month, week of year, month, quarter or year.
     */
    static String labelOf(Date date, int level) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        switch (level) {
            case 0:
                return String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            case 1:
                return String.valueOf(cal.get(Calendar.WEEK_OF_YEAR));
            case 2:
                // Calendar months count from 0, hence the +1; the quarter label maps months 0-2 to
                // 1 and months 9-11 to 4.
                return String.valueOf(cal.get(Calendar.MONTH) + 1);
            case 3:
                return String.valueOf(cal.get(Calendar.MONTH) / 3 + 1);
            default:
                return String.valueOf(cal.get(Calendar.YEAR));
        }
    }

    public ColumnInfo getColumnInfo(int column) {
        Date date = periods.elementAt(column);
        return new ColumnInfo(column, date, labelOf(date, mode), SwingConstants.CENTER);
    }

    @Override
    public int getRowCount() {
        return context.getRowCount();
    }

    @Override
    public int getColumnCount() {
        // n boundaries make n-1 periods; an empty list gives 0 columns.
        return Math.max(0, periods.size() - 1);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Column c spans boundary c (included) to boundary c+1 (excluded).
        return Boolean.valueOf(context.runsIn(row, periods.elementAt(column), periods.elementAt(column + 1)));
    }
}
