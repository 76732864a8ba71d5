/*
 * Wraps the given text, unchecked and possibly empty, in one INCLUDES condition on field 6, the
 * column that Selection also uses for resource names.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * Selects the entries assigned to a resource chosen by its name.
 */
public class TextConditions {

	/**
	 * @param text the resource name
	 * @return the conditions
	 */
	public static LinkedList<FilterCondition> parse(String text) {
		LinkedList<FilterCondition> conditions = new LinkedList<>();
		conditions.add(new FilterCondition(6, ConditionOperator.INCLUDES, text, null, true));
		return conditions;
	}
}
