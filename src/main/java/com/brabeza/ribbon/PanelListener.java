package com.brabeza.ribbon;

/**
 * Told when the current entry of a container changes.
 */
public interface PanelListener {
	void itemChanged(ItemContainer container);
}
