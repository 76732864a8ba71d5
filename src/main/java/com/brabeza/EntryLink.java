/*
 * Holds one linked entry; EntryList creates it through the package-private constructor.
 */
package com.brabeza;

/**
 * A link from an entry to another (a predecessor or a successor).
 */
public class EntryLink {
	private final Entry entry;

	EntryLink(Entry entry) {
		this.entry = entry;
	}

	/** @return the entry linked to */
	public Entry getEntry() {
		return entry;
	}
}
