/*
 * Carries the unique numbers of several records so the list view can show them as one row; the
 * vector is kept as given.
 */
package com.brabeza;

import java.util.Vector;

/**
 * A row standing for a set of records (resources): the list view shows them.
 */
public class Series {
	private final Vector<Integer> target;

	/**
	 * @param target the unique numbers of the records
	 */
	public Series(Vector<Integer> target) {
		this.target = target;
	}

	public Vector<Integer> getTarget() {
		return target;
	}
}
