/*
 * Keeps parallel lists of entry names and actions and turns them into one column of flat buttons.
 * The rebuild is lazy: reset and addAction only mark the menu changed, and prepare rebuilds when
 * it is marked. Clicking a button runs its action and then closes the popup through the focus
 * handler from BaseRibbon, which is the same path a lost focus takes.
 */
package com.brabeza.ribbon;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * The navigation popup of the ribbon: one entry per report page (and the extra pages);
 * choosing an entry runs its action and closes the popup.
 */
public class RibbonPopupMenu extends BaseRibbon {

    /**
     * names and actions always grow and clear together, so entry i pairs name i with action i.
     */
    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<AbstractAction> actions = new ArrayList<AbstractAction>();
    private boolean changed = false;

    public RibbonPopupMenu() {
        setOpaque(false);
        // GridLayout(0, 1) gives one column with as many rows as there are entries.
        setLayout(new GridLayout(0, 1));
    }

    public void reset() {
        names.clear();
        actions.clear();
        changed = true;
    }

    public void addAction(String name, AbstractAction action) {
        names.add(name);
        actions.add(action);
        changed = true;
    }

    /** brings the entries up to date before the popup opens */
    public void prepare() {
        if (changed) {
            rebuild();
        }
    }

    public void rebuild() {
        // Old buttons are dropped first, so a rebuild never doubles the entries.
        removeAll();
        for (int i = 0; i < names.size(); i++) {
            JButton button = new RibbonButton();
            button.setText(names.get(i));
            button.setHorizontalAlignment(SwingConstants.LEFT);
            button.setBorderPainted(false);
            button.setContentAreaFilled(false);
            // The buttons take no focus, so a click leaves keyboard focus where it was.
            button.setFocusable(false);
            button.addActionListener(new EntryListener(this, actions.get(i)));
            add(button);
        }
        changed = false;
        // The font is applied before revalidate, so the layout uses the new sizes.
        JFrameRibbonTest.applyFont(this);
        revalidate();
    }

    private void runEntry(AbstractAction action, ActionEvent e) {
        action.actionPerformed(e);
        // The action runs first and the popup closes afterwards; with no focus handler set, the
        // popup stays open. The null event matches the way PopupFocusListener.windowLostFocus
        // calls focusLost.
        if (getFocusHandler() != null) {
            getFocusHandler().focusLost(null);
        }
    }

    /**
     * Binds one action to one button, so each listener runs its own entry through the owning menu.
     */
    static class EntryListener implements ActionListener {
        private final RibbonPopupMenu owner;
        private final AbstractAction action;

        EntryListener(RibbonPopupMenu owner, AbstractAction action) {
            this.owner = owner;
            this.action = action;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            owner.runEntry(action, e);
        }
    }
}
