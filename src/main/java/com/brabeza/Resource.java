/*
 * Wraps a library resource as a schedule record for the list view and the search.
 */
package com.brabeza;

/**
 * A resource of the schedule.
 */
public class Resource extends ScheduleRecord {
	private final String name;

	Resource(net.sf.mpxj.Resource resource, int position) {
		// A nameless resource gets "" as its record text, while getName still returns null, which
		// the search counts as no match.
		super(resource.getUniqueID(), resource.getID(), resource.getName() == null ? "" : resource.getName(), position);
		name = resource.getName();
	}

	/** @return the name, or null when the resource has none */
	public String getName() {
		return name;
	}
}
