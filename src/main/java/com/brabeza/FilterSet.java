/*
 * Keeps at most one EQUALS condition per column, keyed by column number, and tests an entry
 * against all of them together.
 */
package com.brabeza;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The filters set on table columns: per column, the value the column must hold.
 */
public class FilterSet {
	/**
	 * Sorted by column; setting a filter on a column again replaces its condition.
	 */
	private final TreeMap<Integer, FilterCondition> filters = new TreeMap<>();

	/**
	 * @param column the model column (field index)
	 * @return the filter of the column, or null
	 */
	public FilterCondition getFilter(int column) {
		return filters.get(column);
	}

	/**
	 * Keeps only the entries whose column holds the value.
	 * @param column the model column (field index)
	 * @param value  the value
	 */
	public void setFilter(int column, Object value) {
		filters.put(column, new FilterCondition(column, ConditionOperator.EQUALS, value, null, true));
	}

	/**
	 * @param column the model column whose filter goes
	 */
	public void removeFilter(int column) {
		filters.remove(column);
	}

	/**
	 * Removes every filter.
	 */
	public void clear() {
		filters.clear();
	}

	/**
	 * @return the number of filtered columns
	 */
	public int size() {
		return filters.size();
	}

	/**
	 * @param entry the entry
	 * @return true when the entry passes every filter
	 */
	public boolean matches(Entry entry) {
		// Every condition here is built with and set, so matchesAll treats them as one group: all
		// must hold, and an empty set passes every entry.
		return FilterCondition.matchesAll(new ArrayList<>(filters.values()), entry);
	}
}
