/*
 * Maps each column alignment to the matching SwingConstants value, which getJLabelAlign hands to
 * Swing labels as their horizontal alignment.
 */
package com.brabeza;

import javax.swing.SwingConstants;

/**
 * Horizontal alignment of the values of a column.
 */
public enum Alignment {
	LEFT(SwingConstants.LEFT),
	CENTER(SwingConstants.CENTER),
	RIGHT(SwingConstants.RIGHT);

	private final int align;

	private Alignment(int align) {
		this.align = align;
	}

	/** @return the JLabel (SwingConstants) alignment */
	public int getJLabelAlign() {
		return align;
	}
}
