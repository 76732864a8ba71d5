/*
 * A single callback that receives each newly opened data set.
 */
package com.brabeza.ribbon;

import com.brabeza.DataSet;

/**
 * Told first of each newly opened document, before the views are filled.
 */
public interface DocumentLoader {
	void load(DataSet data);
}
