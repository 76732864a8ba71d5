/*
 * Evaluates one condition against an entry's field value, and combines a list of conditions into
 * an or of and-groups. When both sides share a type (dates, numbers or booleans) they compare by
 * that type; otherwise they compare as trimmed, lower-case text. A list is stored as text: each
 * condition becomes five comma-separated parts and conditions are separated by semicolons. Each
 * value carries a one-letter type prefix, so decoding restores its Java type.
 */
package com.brabeza;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteriaPrompt;
import net.sf.mpxj.Task;

/**
 * One test of a field of an entry (see {@link Entry#getValue(int)}) against one or two values.
 * A list of conditions selects an entry when the conditions of one of its groups all hold;
 * a condition that is not joined by "and" starts a new group (or).
 * The document writes a list as a filter string, which {@link #parseFilter(String)} reads back.
 */
public class FilterCondition {
	private final int field;
	private final ConditionOperator operator;
	private final Object value1;
	private final Object value2;
	/**
	 * The flag of the first condition in a list is never read; matchesAll always starts the first
	 * group with it.
	 */
	private final boolean and;

	/**
	 * @param field    the field index of the entry
	 * @param operator the comparison
	 * @param value1   the value compared with, the start of a BETWEEN range, or the name for IN_QUERY
	 * @param value2   the end of a BETWEEN range, else null
	 * @param and      true to join the conditions before it (and), false to start an alternative (or)
	 */
	public FilterCondition(int field, ConditionOperator operator, Object value1, Object value2, boolean and) {
		this.field = field;
		this.operator = operator;
		this.value1 = value1;
		this.value2 = value2;
		this.and = and;
	}

	/**
	 * @param entry the entry tested
	 * @return true when the field of the entry passes this condition
	 */
	public boolean matches(Entry entry) {
		// Accepts every entry without reading the field.
		if (operator == ConditionOperator.IS_ANY_VALUE) {
			return true;
		}
		if (operator == ConditionOperator.IN_QUERY) {
			Task task = entry.getSource();
			// Looks up a filter of the task's own project by the name in value1 and evaluates it
			// with no prompt answers; an unknown name or an entry without a task fails.
			Filter query = task == null ? null : task.getParentFile().getFilters().getFilterByName((String) value1);
			return query != null && query.evaluate(task, new HashMap<GenericCriteriaPrompt, Object>());
		}
		Object value = entry.getValue(field);
		if (value == null || value1 == null) {
			// With a missing side only EQUALS can hold, and only when both sides are null; every
			// other operator fails, BETWEEN included.
			return operator == ConditionOperator.EQUALS && value == value1;
		}
		switch (operator) {
		case EQUALS:
			return compare(value, value1) == 0;
		case LESS_THAN:
			return compare(value, value1) < 0;
		case LESS_THAN_OR_EQUALS:
			return compare(value, value1) <= 0;
		case GREATER_THAN:
			return compare(value, value1) > 0;
		case GREATER_THAN_OR_EQUALS:
			return compare(value, value1) >= 0;
		case BETWEEN:
			// Both bounds count, so a value equal to either end passes.
			return compare(value, value1) >= 0 && compare(value, value2) <= 0;
		default:
			// The remaining operators split the value at commas or semicolons and pass when any
			// trimmed, lower-case item equals value1: "Ann; Bob" matches "bob".
			for (String name : textOf(value).split("[,;]")) {
				if (name.trim().equals(textOf(value1))) {
					return true;
				}
			}
			return false;
		}
	}

	private static int compare(Object value, Object other) {
		if (value instanceof Date && other instanceof Date) {
			return ((Date) value).compareTo((Date) other);
		}
		if (value instanceof Number && other instanceof Number) {
			// Integers and Doubles compare by value, so a stored 100 equals a decoded 100.0.
			return Double.compare(((Number) value).doubleValue(), ((Number) other).doubleValue());
		}
		if (value instanceof Boolean && other instanceof Boolean) {
			return ((Boolean) value).compareTo((Boolean) other);
		}
		// Mixed types fall back to text: the Integer 5 equals the String "5", and as text 10 sorts
		// before 9.
		return textOf(value).compareTo(textOf(other));
	}

	private static String textOf(Object value) {
		return value == null ? "" : value.toString().trim().toLowerCase();
	}

	/**
	 * @param conditions the conditions, an empty list selects every entry
	 * @param entry      the entry tested
	 * @return true when all the conditions of one group hold for the entry
	 */
	public static boolean matchesAll(List<FilterCondition> conditions, Entry entry) {
		// Whether every condition of the current group has passed so far.
		boolean group = true;
		boolean first = true;
		for (FilterCondition condition : conditions) {
			// A condition not joined by and closes the group before it: a fully passed group ends
			// the search with true, and otherwise a fresh group starts.
			if (!first && !condition.and) {
				if (group) {
					return true;
				}
				group = true;
			}
			first = false;
			group = group && condition.matches(entry);
		}
		// The last group decides; an empty list never enters the loop and gives true.
		return group;
	}

	/**
	 * @param conditions the conditions
	 * @return the filter string holding them
	 */
	public static String toFilterString(List<FilterCondition> conditions) {
		StringBuilder text = new StringBuilder();
		for (FilterCondition condition : conditions) {
			if (text.length() > 0) {
				text.append(';');
			}
			// The operator is written by its enum name so parseFilter can restore it with valueOf.
			text.append(condition.field).append(',').append(condition.operator.name()).append(',');
			// Example: field 5, LESS_THAN, 100, null, and gives "5,LESS_THAN,i100,,1".
			text.append(encode(condition.value1)).append(',').append(encode(condition.value2)).append(',');
			text.append(condition.and ? '1' : '0');
		}
		return text.toString();
	}

	/**
	 * @param filter a filter string made by {@link #toFilterString(List)}
	 * @return its conditions; none (every entry) for an empty string or a text that is no filter string
	 */
	public static LinkedList<FilterCondition> parseFilter(String filter) {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		if (filter == null || filter.isEmpty()) {
			return conditions;
		}
		try {
			for (String item : filter.split(";")) {
				// The -1 limit keeps trailing empty parts, so a null value2 still yields five
				// parts.
				String[] parts = item.split(",", -1);
				// One malformed item discards the whole filter, not just that item.
				if (parts.length != 5) {
					return new LinkedList<>();
				}
				conditions.add(new FilterCondition(Integer.parseInt(parts[0]), ConditionOperator.valueOf(parts[1]),
						decode(parts[2]), decode(parts[3]), parts[4].equals("1")));
			}
		} catch (IllegalArgumentException e) {
			// Reached for bad numbers (NumberFormatException is an IllegalArgumentException),
			// unknown operators, unknown prefixes or bad escapes; conditions already read are
			// dropped too.
			return new LinkedList<>();
		}
		return conditions;
	}

	/**
	 * @param filter a filter string
	 * @return true when it selects every entry
	 */
	public static boolean isDefaultFilter(String filter) {
		// A string that fails to parse also counts as default, because it yields no conditions.
		for (FilterCondition condition : parseFilter(filter)) {
			if (condition.operator != ConditionOperator.IS_ANY_VALUE) {
				return false;
			}
		}
		return true;
	}

	private static String encode(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			// Stored as epoch milliseconds, so the exact instant survives the round trip.
			return "d" + ((Date) value).getTime();
		}
		if (value instanceof Integer) {
			// Integers get their own prefix so they decode back as Integer, not Double.
			return "i" + value;
		}
		if (value instanceof Number) {
			return "n" + ((Number) value).doubleValue();
		}
		if (value instanceof Boolean) {
			return "b" + value;
		}
		// Any other value is stored as its text, URL-encoded so commas and semicolons inside it
		// cannot break the separators; it decodes as a String whatever its type was.
		return "s" + URLEncoder.encode(value.toString(), StandardCharsets.UTF_8);
	}

	private static Object decode(String text) {
		if (text.isEmpty()) {
			return null;
		}
		// The first character is the prefix written by encode; the rest is the value.
		String value = text.substring(1);
		switch (text.charAt(0)) {
		case 'd':
			return new Date(Long.parseLong(value));
		case 'i':
			return Integer.valueOf(value);
		case 'n':
			return Double.valueOf(value);
		case 'b':
			return Boolean.valueOf(value);
		case 's':
			return URLDecoder.decode(value, StandardCharsets.UTF_8);
		default:
			throw new IllegalArgumentException(text);
		}
	}
}
