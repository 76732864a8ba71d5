/*
 * Wraps one DecimalFormat built from the given pattern and the default locale's symbols, with two
 * separators replaced.
 */
package com.brabeza;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Formats numbers with a pattern and given decimal and grouping separators.
 */
public class DecimalFormatter {
	private final DecimalFormat format;

	public DecimalFormatter(String pattern, char decimalSeparator, char groupingSeparator) {
		// Everything except the two given separators comes from the default locale.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(decimalSeparator);
		symbols.setGroupingSeparator(groupingSeparator);
		format = new DecimalFormat(pattern, symbols);
	}

	public String format(Double value) {
		// Unboxes the value, so a null Double throws a NullPointerException.
		return format.format(value.doubleValue());
	}
}
