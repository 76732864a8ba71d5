/*
 * Pairs an ItemContainer with an index, both fixed at construction, so a detail view can start at
 * that entry.
 */
package com.brabeza.ribbon;

/**
 * What the detail view (5) is opened with: a container of entries and the
 * index of the entry to show in it.
 */
public class DetailTarget {
	private final ItemContainer container;
	private final int index;

	public DetailTarget(ItemContainer container, int index) {
		this.container = container;
		this.index = index;
	}

	public ItemContainer getContainer() {
		return container;
	}

	public int getIndex() {
		return index;
	}
}
