/*
 * Defines a fixed set of shared date format constants. Each one carries its number, the part of
 * the date written first and an optional separator. The private one-argument constructor gives
 * day-first and no separator, and all constants but the last use it. The package-private
 * constructor lets other code in the package build a style with any order and separator.
 */
package com.brabeza;

/**
 * A date format of a schedule: its number (0..19, the order of the formats), which of day, month and year
 * comes first, and the date separator.
 */
public final class DateFormatStyle {
	public static final DateFormatStyle DD_MM_YY_HH_MM = new DateFormatStyle(0);
	public static final DateFormatStyle DD_MM_YY = new DateFormatStyle(1);
	public static final DateFormatStyle DD_MMMMM_YYYY_HH_MM = new DateFormatStyle(2);
	public static final DateFormatStyle DD_MMMMM_YYYY = new DateFormatStyle(3);
	public static final DateFormatStyle DD_MMM_HH_MM = new DateFormatStyle(4);
	public static final DateFormatStyle DD_MMM_YY = new DateFormatStyle(5);
	public static final DateFormatStyle DD_MMMMM = new DateFormatStyle(6);
	public static final DateFormatStyle DD_MMM = new DateFormatStyle(7);
	public static final DateFormatStyle EEE_DD_MM_YY_HH_MM = new DateFormatStyle(8);
	public static final DateFormatStyle EEE_DD_MM_YY = new DateFormatStyle(9);
	public static final DateFormatStyle EEE_DD_MMM_YY = new DateFormatStyle(10);
	public static final DateFormatStyle EEE_HH_MM = new DateFormatStyle(11);
	public static final DateFormatStyle DD_MM = new DateFormatStyle(12);
	public static final DateFormatStyle DD = new DateFormatStyle(13);
	public static final DateFormatStyle HH_MM = new DateFormatStyle(14);
	public static final DateFormatStyle EEE_DD_MMM = new DateFormatStyle(15);
	public static final DateFormatStyle EEE_DD_MM = new DateFormatStyle(16);
	public static final DateFormatStyle EEE_DD = new DateFormatStyle(17);
	public static final DateFormatStyle DD_MM_YYYY = new DateFormatStyle(18);
	/**
	 * The only constant built with the full constructor: it puts the year first, while every other
	 * constant starts with the day.
	 */
	public static final DateFormatStyle YYYY_MM_DD = new DateFormatStyle(19, FormatFirst.YEAR, null);

	/** The part of a date written first. */
	public enum FormatFirst {
		DAY,
		MONTH,
		YEAR
	}

	/**
	 * Matches the position of the constant in the list above: 0 for the first, 19 for the last.
	 */
	private final int value;
	private final FormatFirst formatFirst;
	/**
	 * Null for every constant declared here, since none of them passes a separator.
	 */
	private final String dateSeparator;

	/**
	 * Shortcut used by all constants but one: day first, no separator.
	 */
	private DateFormatStyle(int value) {
		this(value, FormatFirst.DAY, null);
	}

	/**
	 * Package-private, so code elsewhere in the package can make styles with month or year first,
	 * or with a separator.
	 */
	DateFormatStyle(int value, FormatFirst formatFirst, String dateSeparator) {
		this.value = value;
		this.formatFirst = formatFirst;
		this.dateSeparator = dateSeparator;
	}

	/** @return the number of the format, 0..19 */
	public int getValue() {
		return value;
	}

	public FormatFirst getFormatFirst() {
		return formatFirst;
	}

	/** @return the separator between day, month and year, or null when the schedule gives none */
	public String getDateSeparator() {
		return dateSeparator;
	}
}
