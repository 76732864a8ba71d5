/*
 * A Swing action that, when triggered, looks up helpKey through Messages and passes the resulting
 * text to FontProvider.openAddress.
 */
package com.brabeza.ribbon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HelpAction extends AbstractAction {
    private static final String helpKey;

    final MenuFactory owner;

    HelpAction(MenuFactory menu) {
        owner = menu;
    }

    public void actionPerformed(ActionEvent e) {
        FontProvider.openAddress(Messages.getString(helpKey));
    }

    static {
        helpKey = "".intern();
    }
}
