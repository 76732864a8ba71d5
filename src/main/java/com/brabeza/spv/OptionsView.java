/*
 * Shows the document properties named in OPTIONS, reusing everything else from SettingsView: the
 * table, load and value formatting. SettingsView.shows excludes OPTIONS and this class's shows
 * accepts only OPTIONS, so the two views split the properties without overlap. getType reports
 * slot 9. refresh repaints the table without reloading rows. getFocusComponent hands out the
 * inherited table.
 */
package com.brabeza.spv;

import java.util.EnumSet;

import javax.swing.JComponent;

import net.sf.mpxj.ProjectField;

/**
 * The options view (9): the options of the document (calendar, currency,
 * date and scheduling options) that are set, one row each.
 */
public class OptionsView extends SettingsView {

    /**
     * Shared by both views: adding a field here moves its row from the settings view to this view.
     */
    static final EnumSet<ProjectField> OPTIONS = EnumSet.of(ProjectField.CURRENCY_SYMBOL,
            ProjectField.CURRENCY_SYMBOL_POSITION, ProjectField.CURRENCY_DIGITS, ProjectField.CURRENCY_CODE,
            ProjectField.THOUSANDS_SEPARATOR, ProjectField.DECIMAL_SEPARATOR, ProjectField.DEFAULT_DURATION_UNITS,
            ProjectField.DEFAULT_DURATION_IS_FIXED, ProjectField.DEFAULT_WORK_UNITS, ProjectField.DEFAULT_STANDARD_RATE,
            ProjectField.DEFAULT_OVERTIME_RATE, ProjectField.UPDATING_TASK_STATUS_UPDATES_RESOURCE_STATUS,
            ProjectField.SPLIT_IN_PROGRESS_TASKS, ProjectField.DATE_ORDER, ProjectField.TIME_FORMAT,
            ProjectField.DATE_SEPARATOR, ProjectField.TIME_SEPARATOR, ProjectField.AM_TEXT, ProjectField.PM_TEXT,
            ProjectField.DATE_FORMAT, ProjectField.BAR_TEXT_DATE_FORMAT, ProjectField.DEFAULT_START_TIME,
            ProjectField.DEFAULT_END_TIME, ProjectField.SCHEDULE_FROM, ProjectField.MINUTES_PER_DAY,
            ProjectField.MINUTES_PER_WEEK, ProjectField.MINUTES_PER_MONTH, ProjectField.MINUTES_PER_YEAR,
            ProjectField.DAYS_PER_MONTH, ProjectField.WEEK_START_DAY, ProjectField.FISCAL_YEAR_START,
            ProjectField.FISCAL_YEAR_START_MONTH, ProjectField.HONOR_CONSTRAINTS, ProjectField.NEW_TASKS_EFFORT_DRIVEN,
            ProjectField.NEW_TASKS_ESTIMATED, ProjectField.NEW_TASKS_ARE_MANUAL, ProjectField.DEFAULT_TASK_TYPE,
            ProjectField.AUTO_LINK, ProjectField.MULTIPLE_CRITICAL_PATHS, ProjectField.CRITICAL_SLACK_LIMIT,
            ProjectField.SHOW_PROJECT_SUMMARY_TASK);

    @Override
    protected boolean shows(ProjectField field) {
        // The row filter that SettingsView.load applies to each field.
        return OPTIONS.contains(field);
    }

    public void refresh() {
        // Repaints only; rows change only when load runs.
        table.repaint();
    }

    public JComponent getFocusComponent() {
        // Null until initialize has built the table.
        return table;
    }

    @Override
    public int getType() {
        return 9;
    }
}
