/*
 * Links a ribbon panel to the buttons that open it and moves the panel between its ribbon and a
 * popup. The set methods point each button back at the panel. setPopupMode records the panel's
 * parent when popup mode begins and puts the panel back there when it ends.
 */
package com.brabeza.ribbon;

import java.awt.Container;
import java.awt.event.FocusListener;

import javax.swing.JPanel;

/**
 * A ribbon group or popup panel. A panel linked to a menu button opens in a popup window
 * when that button is clicked; a group with a title button collapses into it when the
 * ribbon is too narrow.
 */
public class BaseRibbon extends JPanel {

    public static boolean compatMode = false;
    public static boolean flag = false;
    public static boolean altPath = false;
    public static boolean flowFlag = false;

    /** the button that opens this panel as a popup */
    public BaseRibbon menuButton;
    /** the button that stands for this group when it is collapsed */
    RibbonMenuButton titleButton;
    /** the panel a menu button opens */
    BaseRibbon linkedPanel;

    private boolean popupMode = false;
    private Container homeParent;
    private PopupFocusListener popupListener;

    public void setMenuButton(RibbonMenuButton button) {
        menuButton = button;
        // The link runs both ways: the button's linkedPanel becomes this panel.
        button.linkedPanel = this;
    }

    public void setTitleButton(RibbonMenuButton button) {
        titleButton = button;
        button.linkedPanel = this;
    }

    /**
     * Returns the linked panel itself, or null when none is set, and makes no new object.
     */
    public BaseRibbon createCopy() {
        return linkedPanel;
    }

    public void setPopupMode(boolean popup) {
        // Only the change into popup mode records the parent, so repeated true calls keep the
        // first parent.
        if (popup && !popupMode) {
            homeParent = getParent();
        }
        popupMode = popup;
        // If the panel never left its parent, nothing moves and homeParent stays set.
        if (!popup && homeParent != null && getParent() != homeParent) {
            // a collapsed group goes back to its ribbon when its popup closes
            if (getParent() != null) {
                getParent().remove(this);
            }
            // add appends, so the panel returns as the last child of its parent.
            homeParent.add(this);
            homeParent.revalidate();
            homeParent.repaint();
            homeParent = null;
        }
    }

    public void setPopupListener(PopupFocusListener listener) {
        popupListener = listener;
    }

    public FocusListener getFocusHandler() {
        return popupListener;
    }
}
