/*
 * Declares the callbacks a merge reports to: load start and end, the items changed under one entry
 * node, and the list of changed records.
 */
package com.brabeza.ribbon;

import java.util.List;

import com.brabeza.Entry;
import com.brabeza.Resource;

/**
 * Told when a sub-document is merged into the open one.
 */
public interface RecordListener {
	void onLoadStart();

	void onLoadEnd();

	void onItemsChanged(Entry node, List<Entry> items);

	void onRecordsChanged(List<Resource> records);
}
