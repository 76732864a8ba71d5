/*
 * Holds one find: the item, the fields it matched and the terms, all stored as given without
 * copying.
 */
package com.brabeza;

import java.util.Vector;

/**
 * One find of a search: the item, the field it was found in and the terms searched for.
 */
public class SearchHit {
	private final ResultItem item;
	/**
	 * Selection always passes a one-element array here.
	 */
	private final int[] columns;
	/**
	 * Selection gives every hit of one search the same terms vector, so a change made through one
	 * hit shows in all of them.
	 */
	private final Vector terms;

	/**
	 * @param item    the item found
	 * @param columns the field it was found in first
	 * @param terms   the terms searched for (String or Date)
	 */
	public SearchHit(ResultItem item, int[] columns, Vector terms) {
		this.item = item;
		this.columns = columns;
		this.terms = terms;
	}

	public ResultItem getItem() {
		return item;
	}

	public int[] getColumns() {
		return columns;
	}

	public Vector getTerms() {
		return terms;
	}
}
