/*
 * Picks the working-time calendar once, when the schedule is opened, and keeps it for the date
 * calculations that read it through getCalendar.
 */
package com.brabeza;

import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;

/**
 * The opened schedule as the date calculator sees it: its calendar of working time.
 */
public class Project {
    private final ProjectCalendar calendar;

    /**
     * @param document the opened schedule; its default calendar, or the standard one when it has none
     */
    public Project(DataSet document) {
        ProjectCalendar defaultCalendar = document.getSettings().getDefaultCalendar();
        // Without a default calendar, the standard base calendar of a fresh, empty ProjectFile is
        // used instead, so the field is never null.
        calendar = defaultCalendar != null ? defaultCalendar : new ProjectFile().addDefaultBaseCalendar();
    }

    ProjectCalendar getCalendar() {
        return calendar;
    }
}
