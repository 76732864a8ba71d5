/*
 * Maps a library constraint type to one of eight constants by position.
 */
package com.brabeza;

import net.sf.mpxj.ConstraintType;

/**
 * The constraint kind of an entry, one for each of the eight constraint types of a schedule, in their order
 * (as soon as possible, as late as possible, must start on, must finish on, start no earlier than,
 * start no later than, finish no earlier than, finish no later than).
 */
public enum Status {
	SCHEDULED,
	RUNNING,
	ON_HOLD,
	PLANNING,
	OPEN,
	CLOSED,
	INCOMPLETE,
	COMPLETE;

	/**
	 * Returns null for null. START_ON and FINISH_ON share the constants at positions 2 and 3, and
	 * every other type indexes values() by its ordinal, which must be below 8.
	 */
	static Status of(ConstraintType type) {
		if (type == null) {
			return null;
		}
		switch (type) {
		case START_ON:
			return ON_HOLD;
		case FINISH_ON:
			return PLANNING;
		default:
			return values()[type.ordinal()];
		}
	}
}
