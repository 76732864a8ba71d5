/*
 * Names the span lengths the timeline detail view can show, one constant each.
 */
package com.brabeza.ribbon;

/**
 * Length of the time span shown by the timeline detail view.
 */
public enum Period {
    DAY, WEEK, MONTH, THREEMONTHS, YEAR
}
