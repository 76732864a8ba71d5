/*
 * Implementers hand out their own tool bars through the single getToolBars method.
 */
package com.brabeza.ribbon;

import javax.swing.JToolBar;

/**
 * A view bringing tool bars of its own.
 */
public interface ToolBarProvider {
	JToolBar[] getToolBars();
}
