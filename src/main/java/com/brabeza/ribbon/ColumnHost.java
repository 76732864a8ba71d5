/*
 * Implemented by views whose time scale a control can read, set or step.
 */
package com.brabeza.ribbon;

/**
 * A view with a time scale of five levels (0 finest .. 4 coarsest).
 */
public interface ColumnHost {
	int getLevel();

	void setLevel(int level);

	/** true zooms in one level, false zooms out one level */
	void setActive(boolean active);
}
