/*
 * Ties a popup window to the ribbon menu button that opened it. The constructor registers the
 * listener for window focus, so nothing else needs calling. Losing window focus, or a direct
 * focusLost(null) call, hides and disposes the popup and then turns popup mode off on the panel
 * returned by the owner's createCopy.
 */
package com.brabeza.ribbon;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JWindow;

/**
 * Closes a ribbon popup when it loses the focus, or when a command in it is done
 * ({@code focusLost(null)}), and gives a collapsed group back to its ribbon.
 */
public class PopupFocusListener implements FocusListener, WindowFocusListener {

    private final RibbonMenuButton owner;
    private final JWindow popup;

    public PopupFocusListener(RibbonMenuButton owner, JWindow popup) {
        this.owner = owner;
        this.popup = popup;
        popup.addWindowFocusListener(this);
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Hiding before dispose takes the window off screen at once; dispose then frees its native
        // resources.
        popup.setVisible(false);
        popup.dispose();
        BaseRibbon panel = owner.createCopy();
        // createCopy may return null, and then only the popup is closed.
        if (panel != null) {
            panel.setPopupMode(false);
        }
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        focusLost(null);
    }
}
