/*
 * Units from years down to minutes that amounts of time are counted in.
 */
package com.brabeza;

/**
 * The unit an amount of time is counted in.
 */
public enum DurationUnit {
	YEARS,
	QUARTERS,
	MONTHS,
	WEEKS,
	DAYS,
	CONTINUALLY,
	HOURS,
	MINUTES
}
