package com.brabeza.ribbon;

import com.brabeza.DataSet;

/**
 * A view or store that is filled from each newly opened document.
 */
public interface UpdateTarget {
	void load(DataSet data) throws Exception;
}
