package com.brabeza;

/**
 * The unit an amount of time is counted in.
 */
public enum CompoundingPeriod {
	YEARS,
	QUARTERS,
	MONTHS,
	WEEKS,
	DAYS,
	CONTINUALLY,
	HOURS,
	MINUTES
}
