/*
 * Holds a fixed text style for table cells, built once and read through getters; Config creates
 * these from the schedule's font styles or from its defaults.
 */
package com.brabeza;

import java.awt.Color;

/**
 * The text style of cells: font, size, bold, italic, underlined, colour.
 */
public class CellStyle {
	private final String fontName;
	private final int size;
	private final boolean bold;
	private final boolean italic;
	private final boolean underlined;
	private final Color color;

	/**
	 * No argument is checked. Config passes an empty font name to mean the default font and always
	 * passes a colour.
	 */
	public CellStyle(String fontName, int size, boolean bold, boolean italic, boolean underlined, Color color) {
		this.fontName = fontName;
		this.size = size;
		this.bold = bold;
		this.italic = italic;
		this.underlined = underlined;
		this.color = color;
	}

	public String getFontName() {
		return fontName;
	}

	public int getSize() {
		return size;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderlined() {
		return underlined;
	}

	public Color getColor() {
		return color;
	}
}
