/*
 * Implemented by views that can write their table out under one of the two format codes.
 */
package com.brabeza.ribbon;

/**
 * A view that can export its table (0 HTML, 1 text).
 */
public interface TableExporter {
	void exportTable(int format);
}
