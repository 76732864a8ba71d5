/*
 * Turns a saved query name into filter conditions: one IN_QUERY condition on field 0 when the
 * schedule knows the name, otherwise an empty list.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * Selects the entries that a saved query of the schedule selects.
 */
public class QueryConditions {

	/**
	 * @param name     the name of the query
	 * @param document the schedule
	 * @return the conditions; none when the schedule has no query of that name
	 */
	public static LinkedList<FilterCondition> parse(String name, DataSet document) {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		// With an unknown name the list stays empty and no error is raised.
		if (document.getQueryNames().contains(name)) {
			conditions.add(new FilterCondition(0, ConditionOperator.IN_QUERY, name, null, true));
		}
		return conditions;
	}
}
