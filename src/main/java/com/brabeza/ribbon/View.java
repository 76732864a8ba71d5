package com.brabeza.ribbon;

import javax.swing.JComponent;

import com.brabeza.Config;
import com.brabeza.Entry;

/**
 * A view the main window can show: its slot number, its component, the page
 * configuration it shows and what it does when an entry is chosen in it.
 */
public interface View {
	int getType();

	JComponent getComponent();

	Config getConfig();

	void handleEvent(Entry entry);
}
