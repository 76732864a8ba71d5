/*
 * Builds, once at class load, a fixed table of COUNT field definitions. The indexes are the same
 * numbers Entry and Column use, and each pairs with a schedule TaskField and a FieldType. A
 * reverse map turns a schedule field back into its index; Config uses it when reading a view's
 * columns and styles. Indexes with no field stay valid but show nothing and have type OTHER.
 * Everything is static and filled before first use, so lookups need no setup.
 */
package com.brabeza;

import java.util.HashMap;

import net.sf.mpxj.DataType;
import net.sf.mpxj.TaskField;

/**
 * The fields of an entry by their index (see {@link Entry#getValue(int)}): the schedule field each one
 * shows and the kind of value it holds.
 */
public class ColumnDefs {
	/** the number of fields */
	static final int COUNT = 230;

	/**
	 * Indexed by field index; every slot is filled, including slots with no field.
	 */
	private static final ColumnDefs[] defs = new ColumnDefs[COUNT];
	private static final HashMap<net.sf.mpxj.FieldType, Integer> indexByField = new HashMap<net.sf.mpxj.FieldType, Integer>();
	/**
	 * Returned for any out-of-range index, so callers never get null.
	 */
	private static final ColumnDefs none = new ColumnDefs(null, FieldType.OTHER);

	private final TaskField field;
	private final FieldType type;

	static {
		TaskField[] fields = new TaskField[COUNT];
		TaskField[] fixed = {
			TaskField.ID, TaskField.NAME, TaskField.START, TaskField.FINISH, TaskField.DURATION,
			TaskField.PERCENT_COMPLETE, TaskField.RESOURCE_NAMES, TaskField.SUMMARY, TaskField.OUTLINE_LEVEL,
			TaskField.PREDECESSORS, TaskField.UNIQUE_ID, TaskField.MARKED, TaskField.COST,
			TaskField.BASELINE_DURATION, TaskField.BASELINE_FINISH, TaskField.BASELINE_COST, TaskField.BASELINE_WORK,
			TaskField.BASELINE_START, TaskField.ACTUAL_COST, TaskField.ACTUAL_WORK, TaskField.ACTUAL_DURATION,
			TaskField.ACTUAL_FINISH, TaskField.ACTUAL_START, TaskField.REMAINING_DURATION, TaskField.CONSTRAINT_DATE,
			TaskField.CONSTRAINT_TYPE, TaskField.DEADLINE, TaskField.FREE_SLACK, TaskField.TOTAL_SLACK,
			TaskField.EARLY_START, TaskField.EARLY_FINISH, TaskField.FIXED_COST, TaskField.REMAINING_COST,
			TaskField.REMAINING_WORK, TaskField.OUTLINE_NUMBER, TaskField.CONTACT, TaskField.PERCENT_WORK_COMPLETE,
			TaskField.PHYSICAL_PERCENT_COMPLETE, TaskField.CREATED
		};
		// The fixed list fills indexes 0 to 38 in order, so a field's position in it is its index;
		// moving one renumbers every later column.
		System.arraycopy(fixed, 0, fields, 0, fixed.length);
		// Numbered fields fill consecutive blocks: indexes 39 to 48 hold START1 to START10, and
		// 150 to 179 hold TEXT1 to TEXT30. Enum.valueOf throws for a name that is not a TaskField
		// constant, which would fail class initialisation.
		for (int i = 0; i < 10; i++) {
			fields[39 + i] = TaskField.valueOf("START" + (i + 1));
			fields[49 + i] = TaskField.valueOf("DURATION" + (i + 1));
			fields[62 + i] = TaskField.valueOf("DATE" + (i + 1));
			fields[118 + i] = TaskField.valueOf("COST" + (i + 1));
			fields[140 + i] = TaskField.valueOf("FINISH" + (i + 1));
			fields[192 + i] = TaskField.valueOf("OUTLINE_CODE" + (i + 1));
		}
		for (int i = 0; i < 20; i++) {
			fields[74 + i] = TaskField.valueOf("FLAG" + (i + 1));
			fields[98 + i] = TaskField.valueOf("NUMBER" + (i + 1));
		}
		for (int i = 0; i < 30; i++) {
			fields[150 + i] = TaskField.valueOf("TEXT" + (i + 1));
		}
		fields[59] = TaskField.STOP;
		fields[60] = TaskField.EFFORT_DRIVEN;
		fields[61] = TaskField.ESTIMATED;
		fields[72] = TaskField.RESUME;
		fields[73] = TaskField.BCWS;
		fields[94] = TaskField.ROLLUP;
		fields[95] = TaskField.HIDE_BAR;
		fields[96] = TaskField.IGNORE_RESOURCE_CALENDAR;
		fields[97] = TaskField.BCWP;
		fields[128] = TaskField.OVERTIME_COST;
		fields[129] = TaskField.ACTUAL_OVERTIME_COST;
		fields[130] = TaskField.LATE_FINISH;
		fields[131] = TaskField.LATE_START;
		fields[139] = TaskField.LEVEL_ASSIGNMENTS;
		fields[180] = TaskField.RECURRING;
		fields[181] = TaskField.PARENT_TASK_UNIQUE_ID;
		fields[182] = TaskField.WBS;
		fields[183] = TaskField.WORK;
		fields[184] = TaskField.NOTES;
		fields[185] = TaskField.HYPERLINK;
		fields[186] = TaskField.HYPERLINK_ADDRESS;
		fields[187] = TaskField.HYPERLINK_SUBADDRESS;
		fields[188] = TaskField.SUCCESSORS;
		fields[189] = TaskField.MILESTONE;
		fields[190] = TaskField.INDICATORS;
		fields[191] = TaskField.CRITICAL;
		fields[226] = TaskField.EXPENSE_ITEMS;
		// Slots never assigned stay null and get a definition with no field; only assigned fields
		// enter the reverse map.
		for (int i = 0; i < COUNT; i++) {
			defs[i] = new ColumnDefs(fields[i], typeOf(i, fields[i]));
			if (fields[i] != null) {
				indexByField.put(fields[i], Integer.valueOf(i));
			}
		}
	}

	private ColumnDefs(TaskField field, FieldType type) {
		this.field = field;
		this.type = type;
	}

	/**
	 * @param index the field index
	 * @return its definition (of kind OTHER, showing no field, for an index out of range)
	 */
	public static ColumnDefs get(int index) {
		return index >= 0 && index < COUNT ? defs[index] : none;
	}

	/** @return the index of the schedule field, or -1 when no index shows it */
	static int indexOf(net.sf.mpxj.FieldType field) {
		Integer index = indexByField.get(field);
		return index == null ? -1 : index.intValue();
	}

	public FieldType getType() {
		return type;
	}

	TaskField getField() {
		return field;
	}

	/** @return the name of the schedule field, or "" */
	String getName() {
		return field == null ? "" : field.getName();
	}

	private static FieldType typeOf(int index, TaskField field) {
		// Some indexes get their kind from their position before the data type is checked. For
		// example, index 10 (UNIQUE_ID) is shown as text, and the indexes listed below it as
		// OTHER.
		switch (index) {
		case 1:
			return FieldType.NAME;
		case 5:
			return FieldType.PERCENTAGE;
		case 10:
			return FieldType.STRING;
		case 181:
			return FieldType.INTEGER;
		case 9:
		case 25:
		case 180:
		case 188:
		case 190:
		case 226:
			return FieldType.OTHER;
		}
		if (field == null) {
			return FieldType.OTHER;
		}
		// Otherwise the kind follows the library's data type, and several data types can share a
		// kind: DURATION, WORK and DELAY all become DURATION.
		DataType type = field.getDataType();
		if (type == null) {
			return FieldType.OTHER;
		}
		switch (type) {
		case DATE:
			return FieldType.DATE;
		case DURATION:
		case WORK:
		case DELAY:
			return FieldType.DURATION;
		case CURRENCY:
			return FieldType.CURRENCY;
		case NUMERIC:
		case UNITS:
			return FieldType.NUMBER;
		case INTEGER:
		case SHORT:
			return FieldType.INTEGER;
		case PERCENTAGE:
			return FieldType.PERCENTAGE;
		case BOOLEAN:
			return FieldType.BOOLEAN;
		case STRING:
		case NOTES:
			return FieldType.STRING;
		default:
			return FieldType.OTHER;
		}
	}
}
