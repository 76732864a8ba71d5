/*
 * Maps the action command of a ribbon event to a view switch. actionPerformed compares the command
 * with localized strings that Messages looks up by keys from the decoded table. For each match it
 * calls AppActions.openView with a view number, then tells the owning MenuFactory which item to
 * mark selected. Most branches first call the owner's beforeShowView; the print branch calls
 * beforeShowPrintView and resets the shared print page model, and two branches call neither. The
 * checks are separate ifs, so a command equal to several looked-up strings runs every matching
 * branch in order.
 */
package com.brabeza.ribbon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.brabeza.spv.AppActions;

class RibbonCommandAction extends AbstractAction {

    /**
     * Decoded once when the class loads; entries are used only as keys passed to
     * Messages.getString, never shown directly.
     */
    private static final String[] strings = decode(new String[]{
            "", "", "", "", "", "", "", "", "", "", ""
    });
    /**
     * Receives the before-show and item selection calls; set once by the constructor.
     */
    final MenuFactory owner;

    // each character is XORed with a repeating five-value mask
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // The mask depends only on the position within the string, so position 7 uses the
                // mask for 7 % 5 = 2, and the cycle restarts every five characters.
                switch (pos % 5) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 60;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    default:
                        mask = 1;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            // Interning makes equal decoded entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    RibbonCommandAction(MenuFactory owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        String command = ae.getActionCommand();

        // compareTo(...) == 0 is an exact, case-sensitive match against the localized text.
        if(command.compareTo(Messages.getString(strings[3])) == 0) {
            owner.beforeShowView();
            // View 0 is opened by three branches, which differ in the first ValueSet value
            // (entries 3, 5 and 2) and the item selected (0, 12, 13); the second value always
            // comes from entry 6.
            AppActions.openView(0, new ValueSet(
                    Messages.getString(strings[3]),
                    Messages.getString(strings[6])));
            owner.selectItem(0);
        }

        if(command.compareTo(Messages.getString(strings[1])) == 0) {
            owner.beforeShowPrintView();

            // The print view is reset before it opens: first page, canvas reset and redrawn, both
            // scroll bars back to 0, canvas activated, so it reopens at its origin.
            PageModel printView = AppActions.printView;
            printView.selectPage(0);
            printView.getCanvas().reset();
            printView.getCanvas().refresh();
            printView.getScrollPane().getHorizontalScrollBar().setValue(0);
            printView.getScrollPane().getVerticalScrollBar().setValue(0);
            printView.getCanvas().setActive(true);

            AppActions.openView(10, null);
            owner.selectItem(10);
        }

        if(command.compareTo(Messages.getString(strings[5])) == 0) {
            owner.beforeShowView();
            AppActions.openView(0, new ValueSet(
                    Messages.getString(strings[5]),
                    Messages.getString(strings[6])));
            owner.selectItem(12);
        }

        if(command.compareTo(Messages.getString(strings[9])) == 0) {
            owner.beforeShowView();
            AppActions.openView(1, null);
            owner.selectItem(1);
        }

        if(command.compareTo(Messages.getString(strings[8])) == 0) {
            owner.beforeShowView();
            AppActions.openView(2, null);
            owner.selectItem(2);
        }

        if(command.compareTo(Messages.getString(strings[7])) == 0) {
            owner.beforeShowView();
            AppActions.openView(3, null);
            owner.selectItem(3);
        }

        if(command.compareTo(Messages.getString(strings[0])) == 0) {
            owner.beforeShowView();
            AppActions.openView(9, null);
            // Requested after openView(9, ...), so the options view is opened before its focus
            // component asks for focus.
            AppActions.optionsView.getFocusComponent().requestFocus();
            owner.selectItem(9);
        }

        // This branch and the next skip beforeShowView and open views 4 and 11 directly.
        if(command.compareTo(Messages.getString(strings[10])) == 0) {
            AppActions.openView(4, null);
            owner.selectItem(4);
        }

        if(command.compareTo(Messages.getString(strings[4])) == 0) {
            AppActions.openView(11, null);
            owner.selectItem(11);
        }

        if(command.compareTo(Messages.getString(strings[2])) == 0) {
            owner.beforeShowView();
            AppActions.openView(0, new ValueSet(
                    Messages.getString(strings[2]),
                    Messages.getString(strings[6])));
            owner.selectItem(13);
        }

    }
}
