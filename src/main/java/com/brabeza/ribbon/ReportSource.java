/*
 * Gives access to a view's report table and to the track table model behind it.
 */
package com.brabeza.ribbon;

/**
 * A view showing its entries in a report table.
 */
public interface ReportSource {
	TrackTableModel getTableModel();

	ReportTable getTable();
}
