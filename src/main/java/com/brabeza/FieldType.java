/*
 * Entry.getValue switches on these values to pick the Java type a field returns.
 */
package com.brabeza;

/**
 * The kind of value a field of an entry holds.
 */
public enum FieldType {
	/** the name, shown as the tree */
	NAME,
	DATE,
	DURATION,
	CURRENCY,
	NUMBER,
	INTEGER,
	PERCENTAGE,
	BOOLEAN,
	STRING,
	OTHER
}
