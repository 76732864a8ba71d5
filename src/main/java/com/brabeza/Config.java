/*
 * Models one task view: a name, whether it has a Gantt side, an ordered column layout, a zoom
 * level and text styles. A view is built either with fixed default columns or from a view read
 * from the schedule. In that case the table columns become Column objects, and the Gantt settings
 * give the zoom level and styles. A GanttChartView is kept, and every style getter reads from it
 * on each call, falling back to the static defaults. initialize must run before styles are read if
 * the defaults are to use the look-and-feel table font.
 */
package com.brabeza;

import java.awt.Color;
import java.awt.Font;
import java.util.LinkedList;

import javax.swing.UIManager;

import net.sf.mpxj.Table;
import net.sf.mpxj.View;
import net.sf.mpxj.ViewType;
import net.sf.mpxj.mpp.FontStyle;
import net.sf.mpxj.mpp.GanttChartView;
import net.sf.mpxj.mpp.TableFontStyle;
import net.sf.mpxj.mpp.TimescaleTier;

/**
 * A view of the schedule: its name, whether it has a Gantt side (split), its columns, its zoom level and
 * its text styles.
 */
public class Config {
	/** the style of rows when the view gives none */
	public static CellStyle DEFAULT_STYLE = new CellStyle(Font.DIALOG, 12, false, false, false, Color.BLACK);
	/** the style of rows with children when the view gives none */
	public static CellStyle DEFAULT_EXPANDED_STYLE = new CellStyle(Font.DIALOG, 12, true, false, false, Color.BLACK);

	/** the columns of a view when the schedule gives none */
	private static final int[] DEFAULT_COLUMNS = { 0, 190, 1, 4, 2, 3, 9, 6 };
	/** the width in pixels of one character of a column width the schedule gives */
	private static final int CHAR_WIDTH = 7;

	private final String name;
	private final boolean shown;
	private final boolean splitView;
	private final ColumnLayout layout = new ColumnLayout();
	/**
	 * Starts at 1 (weeks) and changes only when a Gantt view's middle tier gives one of the listed
	 * units.
	 */
	private int level = 1;
	/**
	 * Null for views built with default columns and for views that are not Gantt charts; every
	 * style lookup depends on it.
	 */
	private GanttChartView gantt = null;

	/**
	 * Sets the default styles from the font of tables of the look and feel.
	 */
	public static void initialize() {
		// Only the font name and size are taken, and only the expanded style is bold. When the key
		// has no font, the built-in defaults stay.
		Font font = UIManager.getFont("Table.font");
		if (font != null) {
			DEFAULT_STYLE = new CellStyle(font.getName(), font.getSize(), false, false, false, Color.BLACK);
			DEFAULT_EXPANDED_STYLE = new CellStyle(font.getName(), font.getSize(), true, false, false, Color.BLACK);
		}
	}

	/**
	 * A view with the default columns.
	 * @param name      the name
	 * @param shown     true when the view has a button
	 * @param splitView true when the view has a Gantt side
	 */
	public Config(String name, boolean shown, boolean splitView) {
		this.name = name;
		this.shown = shown;
		this.splitView = splitView;
		for (int field : DEFAULT_COLUMNS) {
			// Fields 1 and 6 are left-aligned and the rest right-aligned. Widths are 25 pixels for
			// field 0, 280 for field 1, 210 for field 6 and 60 for any other.
			Alignment alignment = field == 1 || field == 6 ? Alignment.LEFT : Alignment.RIGHT;
			layout.columns.add(new Column(field, alignment, field == 0 ? 25 : field == 1 ? 280 : field == 6 ? 210 : 60));
		}
	}

	/**
	 * The view of a schedule, with the columns of its table.
	 */
	Config(View view) {
		name = view.getName();
		shown = true;
		// Only a view of type GANTT_CHART gets the split. This is separate from the instanceof
		// check below, which decides where styles come from.
		splitView = view.getType() == ViewType.GANTT_CHART;
		for (net.sf.mpxj.Column column : view.getTable().getColumns()) {
			// Any data alignment other than left or centre becomes RIGHT.
			Alignment alignment = column.getAlignData() == net.sf.mpxj.Column.ALIGN_LEFT ? Alignment.LEFT
					: column.getAlignData() == net.sf.mpxj.Column.ALIGN_CENTER ? Alignment.CENTER : Alignment.RIGHT;
			// The schedule gives widths in characters, turned into pixels at CHAR_WIDTH each, so a
			// width of 10 gives 70 pixels. A field with no index gets -1 and shows an empty name.
			layout.columns.add(new Column(ColumnDefs.indexOf(column.getFieldType()), alignment,
					column.getWidth() * CHAR_WIDTH, column.getTitle()));
		}
		if (view instanceof GanttChartView) {
			gantt = (GanttChartView) view;
			TimescaleTier tier = gantt.getTimescaleMiddleTier();
			if (tier != null && tier.getUnits() != null) {
				// The middle timescale tier sets the zoom: days or finer give 0, weeks 1, thirds
				// of months and months 2, quarters 3, half years and years 4. Any other unit keeps
				// the default.
				switch (tier.getUnits()) {
				case MINUTES:
				case HOURS:
				case DAYS:
					level = 0;
					break;
				case WEEKS:
					level = 1;
					break;
				case THIRDS_OF_MONTHS:
				case MONTHS:
					level = 2;
					break;
				case QUARTERS:
					level = 3;
					break;
				case HALF_YEARS:
				case YEARS:
					level = 4;
					break;
				default:
					break;
				}
			}
		}
	}

	/** @return true for a view of tasks with a table */
	static boolean isTaskView(View view) {
		Table table = view.getTable();
		// Resource tables and unnamed views are excluded.
		return table != null && !table.getResourceFlag() && view.getName() != null;
	}

	public String getName() {
		return name;
	}

	public boolean isShown() {
		return shown;
	}

	public boolean isSplitView() {
		return splitView;
	}

	/** @return the zoom level of the Gantt side, 0 (days) .. 4 (years) */
	public int getLevel() {
		return level;
	}

	public ColumnLayout getColumnLayout() {
		return layout;
	}

	/** @return the field indexes of the columns */
	public LinkedList<Integer> getColumns() {
		LinkedList<Integer> fields = new LinkedList<Integer>();
		for (Column column : layout.columns) {
			fields.add(Integer.valueOf(column.getIndex()));
		}
		return fields;
	}

	/** @return the field indexes of the columns shown (of a width above 0) */
	public LinkedList<Integer> getSelectedColumns() {
		LinkedList<Integer> fields = new LinkedList<Integer>();
		for (Column column : layout.columns) {
			if (column.getWidth() > 0) {
				fields.add(Integer.valueOf(column.getIndex()));
			}
		}
		return fields;
	}

	/**
	 * @param field a field index
	 * @return the column of the view showing it, or null
	 */
	public Column getColumn(int field) {
		for (Column column : layout.columns) {
			if (column.getIndex() == field) {
				return column;
			}
		}
		return null;
	}

	/**
	 * @param field    a field index
	 * @param styleKey the style key of an entry ({@link Entry#getStyleKey()})
	 * @return the style the view gives that cell, or null
	 */
	public CellStyle getStyle(int field, Integer styleKey) {
		// Styles are matched to the entry's style key through their row unique ID.
		if (gantt == null || styleKey == null || gantt.getTableFontStyles() == null) {
			return null;
		}
		// A style with no field applies to the whole row and is kept as a fallback, while a style
		// for the requested field is returned at once. Suppose one row has a row style and a
		// field-1 style: field 1 gets its own style and every other field gets the row style. If
		// several row styles match, the last one wins.
		CellStyle rowStyle = null;
		for (TableFontStyle style : gantt.getTableFontStyles()) {
			if (style.getRowUniqueID() != styleKey.intValue()) {
				continue;
			}
			if (style.getFieldType() == null) {
				rowStyle = toCellStyle(style);
			} else if (ColumnDefs.indexOf(style.getFieldType()) == field) {
				return toCellStyle(style);
			}
		}
		return rowStyle;
	}

	/** @return the style of critical entries */
	public CellStyle getImportantStyle() {
		return styleOf(gantt == null ? null : gantt.getCriticalTasksFontStyle(), DEFAULT_STYLE);
	}

	/** @return the style of entries with children */
	public CellStyle getExpandedStyle() {
		return styleOf(gantt == null ? null : gantt.getSummaryTasksFontStyle(), DEFAULT_EXPANDED_STYLE);
	}

	/** @return the style of marked entries */
	public CellStyle getMarkedStyle() {
		return styleOf(gantt == null ? null : gantt.getMarkedTasksFontStyle(), DEFAULT_STYLE);
	}

	/** @return the style of milestones */
	public CellStyle getMilestoneStyle() {
		return styleOf(gantt == null ? null : gantt.getMilestoneTasksFontStyle(), DEFAULT_STYLE);
	}

	/** @return the style of other entries */
	public CellStyle getDefaultStyle() {
		return styleOf(gantt == null ? null : gantt.getRowAndColumnFontStyle(), DEFAULT_STYLE);
	}

	private static CellStyle styleOf(FontStyle style, CellStyle fallback) {
		return style == null ? fallback : toCellStyle(style);
	}

	/** a style without a font of its own has the font name "" (the default font) */
	private static CellStyle toCellStyle(FontStyle style) {
		// A style with no base font gets an empty name and the current default size; a missing
		// colour becomes black.
		String fontName = style.getFontBase() == null ? "" : style.getFontBase().getName();
		int size = style.getFontBase() == null ? DEFAULT_STYLE.getSize() : style.getFontBase().getSize();
		Color color = style.getColor() == null ? Color.BLACK : style.getColor();
		return new CellStyle(fontName, size, style.getBold(), style.getItalic(), style.getUnderline(), color);
	}

	/**
	 * The columns of a view, in their order.
	 */
	public static class ColumnLayout {
		private final LinkedList<Column> columns = new LinkedList<Column>();

		public LinkedList<Column> getColumns() {
			return columns;
		}
	}
}
