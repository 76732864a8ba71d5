/*
 * Collects links in the order they are added, wrapping each entry in an EntryLink; getLinks
 * returns the live list.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * The links of an entry to other entries.
 */
public class EntryList {
	private final LinkedList<EntryLink> links = new LinkedList<EntryLink>();

	void add(Entry entry) {
		links.add(new EntryLink(entry));
	}

	public LinkedList<EntryLink> getLinks() {
		return links;
	}
}
