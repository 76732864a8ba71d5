/*
 * Lists the kinds of comparison a FilterCondition can make; FilterCondition does the comparing,
 * and this enum only names the cases.
 */
package com.brabeza;

/**
 * The comparisons a {@link FilterCondition} makes between a field of an entry and its values.
 */
public enum ConditionOperator {
	/** any value, the condition always holds */
	IS_ANY_VALUE,
	EQUALS,
	LESS_THAN,
	LESS_THAN_OR_EQUALS,
	GREATER_THAN,
	GREATER_THAN_OR_EQUALS,
	/** from the first value to the second, both included */
	BETWEEN,
	/** one of the comma or semicolon separated names of the field is the value, case ignored */
	INCLUDES,
	/** the saved query of the schedule named by the value selects the entry */
	IN_QUERY;
}
