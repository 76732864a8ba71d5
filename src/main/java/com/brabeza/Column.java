/*
 * Describes one table column as a field index into ColumnDefs plus display settings. The name and
 * kind of value are looked up in ColumnDefs on each call rather than stored. Width is the only
 * mutable part, so a column can be resized while its field and title stay fixed.
 */
package com.brabeza;

/**
 * A column of a table: the field it shows, its alignment, width and title.
 */
public class Column {
	private final int index;
	private final Alignment alignment;
	private int width;
	private final String title;

	/**
	 * @param index     the field index (see {@link Entry#getValue(int)}), -1 for a field no index shows
	 * @param alignment the alignment of the values
	 * @param width     the width in pixels
	 */
	public Column(int index, Alignment alignment, int width) {
		this(index, alignment, width, null);
	}

	Column(int index, Alignment alignment, int width, String title) {
		this.index = index;
		this.alignment = alignment;
		this.width = width;
		this.title = title;
	}

	/** @return the field index, -1 for a field no index shows */
	public int getIndex() {
		return index;
	}

	/** @return the title the schedule gives the column, else the name of its field */
	public String getTitle() {
		// A null or empty title from the schedule falls back to the field name, which is empty for
		// index -1.
		return title == null || title.isEmpty() ? getName() : title;
	}

	/** @return the name of the field */
	public String getName() {
		// ColumnDefs.get returns a definition with no field for an out-of-range index, so -1 gives
		// an empty name and type OTHER rather than an exception.
		return ColumnDefs.get(index).getName();
	}

	public FieldType getType() {
		return ColumnDefs.get(index).getType();
	}

	public Alignment getAlignment() {
		return alignment;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	/** @return true for the kinds of field a click opens: the name (detail) and dates (timeline) */
	public static boolean isClickable(FieldType type) {
		return type == FieldType.NAME || type == FieldType.DATE;
	}
}
