/*
 * Two commands through which the menu's select-all and copy reach a view.
 */
package com.brabeza.ribbon;

/**
 * A view whose cells can all be selected and whose selection can be copied.
 */
public interface CopyableView {
	void selectAll();

	void copySelection();
}
