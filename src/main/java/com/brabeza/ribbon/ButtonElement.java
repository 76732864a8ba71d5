/*
 * Lets code read a view's filter bar and ask the view to apply it again.
 */
package com.brabeza.ribbon;

/**
 * A view with a filter bar; update applies the bar's filters to the view.
 */
public interface ButtonElement {
	FilterToolBar getFilterBar();

	void update(boolean swapIDs, FilterToolBar filterBar);
}
