/*
 * Exercises the preferences dialog. The identity page registers a user name and code only when
 * both are long enough and the code length is a number, the window button cancels, and Reset
 * clears one page or restores the defaults of all. SettingsDialog.show is queued on the event
 * thread and the dialog found by polling, while typing and clicking run through invokeAndWait,
 * with their effects read afterwards on the test thread. The helpers find, buttons, closeWindows
 * and settle serve the other dialog tests too, and tearDown resets the three settings these tests
 * change before closing windows.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.After;
import org.junit.Test;

public class SettingsDialogTest {

    /**
     * A plain frame owns every dialog opened here, and closeWindows keeps it while it owns a
     * SettingsDialog.
     */
    private final JFrame frame = new JFrame();

    @After
    public void tearDown() throws Exception {
        // The stored name, code and count are reset, so a registration or count kept by one test
        // does not carry into the next.
        ViewSettings.userName().reset();
        ViewSettings.userCode().reset();
        ViewSettings.countValue().reset();
        closeWindows();
    }

    /** hides the preferences dialog and disposes the other windows but its owner, which would dispose it too */
    static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    // A window that owns a SettingsDialog is left open, because disposing it would
                    // dispose the dialog as well.
                    boolean owner = false;
                    for (Window owned : window.getOwnedWindows()) {
                        owner |= owned instanceof SettingsDialog;
                    }
                    if (window instanceof SettingsDialog) {
                        window.setVisible(false);
                    } else if (!owner) {
                        window.dispose();
                    }
                }
            }
        });
    }

    static SettingsDialog waitForDialog() throws InterruptedException {
        // Polls every 50 ms for a showing SettingsDialog, up to 100 times (about five seconds),
        // then fails; a hidden dialog is never returned.
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof SettingsDialog && window.isShowing()) {
                    return (SettingsDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the preferences dialog did not open");
    }

    /**
     * Walks the tree depth first, adding each match before descending into it, so matches come in
     * component order and get(0) is the first; one list collects results across the recursion and
     * is returned.
     */
    static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            // Every Swing component is a Container, so the children of a match are searched as
            // well.
            if (component instanceof Container) {
                find((Container) component, type, found);
            }
        }
        return found;
    }

    /** types a user name and code on the identity page and presses OK; true when the dialog closed */
    private static boolean register(final SettingsDialog dialog, final String name, final String code) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                List<SettingsDialog.TextEntryField> fields = find(dialog.getContentPane(), SettingsDialog.TextEntryField.class,
                        new ArrayList<SettingsDialog.TextEntryField>());
                // Fields 0 and 1 take the name and the code, and button 1 is OK.
                fields.get(0).setText(name);
                fields.get(1).setText(code);
                buttons(dialog).get(1).doClick();
            }
        });
        // The dialog stays open when OK is refused, so its visibility reports whether the entry
        // was accepted.
        return !dialog.isVisible();
    }

    /** the buttons of a dialog, without the arrows of its scroll bars and combo boxes (here Reset, OK and Cancel) */
    static List<JButton> buttons(JDialog dialog) {
        List<JButton> buttons = new ArrayList<JButton>();
        for (JButton button : find(dialog.getContentPane(), JButton.class, new ArrayList<JButton>())) {
            if (!(button instanceof BasicArrowButton)) {
                buttons.add(button);
            }
        }
        return buttons;
    }

    /** J29 / registration: the identity page keeps a user name of 6+ characters with a code of 3+, nothing shorter, and refuses a non-number code length. */
    @Test
    public void identityPageRegistersOnlyLongEnoughNameAndCode() throws Exception {
        // Before any registration this user check is refused; the same call must pass only after a
        // valid registration.
        assertFalse(FontProvider.checkUserAction(false, 2, false));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SettingsDialog.show(frame, 3);
            }
        });
        final SettingsDialog dialog = waitForDialog();

        // A five-character name with a three-character code and a six-character name with a
        // two-character code are both refused, so the lower limits are six and three.
        assertFalse(register(dialog, "abcde", "abc"));
        assertFalse(register(dialog, "abcdef", "ab"));
        assertTrue(ViewSettings.userName().isUnset());
        assertFalse(FontProvider.checkUserAction(false, 2, false));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Field 2 takes the code length; "x" makes an otherwise valid registration fail,
                // and "0" below lets it through.
                find(dialog.getContentPane(), SettingsDialog.TextEntryField.class, new ArrayList<SettingsDialog.TextEntryField>()).get(2).setText("x");
            }
        });
        assertFalse(register(dialog, "abcdef", "abc"));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                find(dialog.getContentPane(), SettingsDialog.TextEntryField.class, new ArrayList<SettingsDialog.TextEntryField>()).get(2).setText("0");
            }
        });
        assertTrue(register(dialog, "abcdef", "abc"));
        // A result of 1 marks the accepted OK, as 2 marks a cancel in the window-button test.
        assertEquals(1, SettingsDialog.result);
        assertEquals("abcdef", ViewSettings.userName().getValue());
        assertEquals("abc", ViewSettings.userCode().getValue());
        assertTrue(FontProvider.checkUserAction(false, 2, false));
    }

    /** lets a modal dialog just closed return to the code that opened it */
    static void settle() throws Exception {
        // The empty runnable matters only for the wait: invokeAndWait returns after every event
        // queued before it has run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** closes the dialog with the window button and waits until it is gone */
    static void closeWithWindowButton(final JDialog dialog) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // WINDOW_CLOSING is dispatched directly, as the title bar's close button would
                // send it, so no window manager is involved.
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        settle();
        assertFalse(dialog.isVisible());
    }

    private void open(final int page) throws Exception {
        // Queued with invokeLater so the test thread is never held by show; callers find the
        // dialog with waitForDialog.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SettingsDialog.show(frame, page);
            }
        });
    }

    /** presses Reset and answers the question with the option pane's button at index (0 all pages, 1 this page) */
    private static void reset(final SettingsDialog dialog, int index) throws Exception {
        // Reset is clicked through invokeLater so the test thread stays free to find and answer
        // the question it raises.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                buttons(dialog).get(0).doClick();
            }
        });
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                // The question is any showing JDialog other than the preferences dialog that
                // contains a JOptionPane; its buttons are taken in component order, the one at
                // index is clicked, and settle lets the Reset click finish.
                if (window instanceof JDialog && window.isShowing() && window != dialog) {
                    List<JOptionPane> panes = find(((JDialog) window).getContentPane(), JOptionPane.class, new ArrayList<JOptionPane>());
                    if (!panes.isEmpty()) {
                        final JButton answer = find(panes.get(0), JButton.class, new ArrayList<JButton>()).get(index);
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                answer.doClick();
                            }
                        });
                        settle();
                        return;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no question was asked");
    }

    /** J29: closing with the window button is a cancel, and the dialog opens again afterwards. */
    @Test
    public void closingWithTheWindowButtonCancelsAndTheDialogOpensAgain() throws Exception {
        open(3);
        closeWithWindowButton(waitForDialog());
        // A result of 2 marks a cancel, and a second open must still accept a registration
        // normally.
        assertEquals(2, SettingsDialog.result);
        open(3);
        assertTrue(register(waitForDialog(), "abcdef", "abc"));
        assertEquals("abcdef", ViewSettings.userName().getValue());
    }

    /** J29: Reset of the identity page empties it, and a name and code typed afterwards are kept. */
    @Test
    public void resetIdentityPageThenRegister() throws Exception {
        open(3);
        SettingsDialog dialog = waitForDialog();
        // Answer 1 resets only this page, after which the name field reads empty.
        reset(dialog, 1);
        assertEquals("", find(dialog.getContentPane(), SettingsDialog.TextEntryField.class,
                new ArrayList<SettingsDialog.TextEntryField>()).get(0).getText());
        assertTrue(register(dialog, "abcdef", "abc"));
        assertEquals("abcdef", ViewSettings.userName().getValue());
    }

    /** J29: OK keeps the general page's count; Reset of all pages brings the default back. */
    @Test
    public void okKeepsGeneralValuesAndResetRestoresDefaults() throws Exception {
        // The default count is read before any change, so the reset can be compared with it.
        final int initial = ViewSettings.countValue().getValue();
        open(0);
        final SettingsDialog dialog = waitForDialog();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The first NumberField on the general page holds the count; 7 is typed and OK
                // pressed.
                find(dialog.getContentPane(), NumberField.class, new ArrayList<NumberField>()).get(0).setText("7");
                buttons(dialog).get(1).doClick();
            }
        });
        assertFalse(dialog.isVisible());
        assertEquals(Integer.valueOf(7), ViewSettings.countValue().getValue());

        open(0);
        // The reference from the first open is the one used for the field read and the Reset
        // below.
        waitForDialog();
        assertEquals("7", find(dialog.getContentPane(), NumberField.class, new ArrayList<NumberField>()).get(0).getText());
        // Answer 0 resets all pages, so both the count setting and its field must return to the
        // initial value.
        reset(dialog, 0);
        assertEquals(Integer.valueOf(initial), ViewSettings.countValue().getValue());
        assertEquals(Integer.toString(initial), find(dialog.getContentPane(), NumberField.class, new ArrayList<NumberField>()).get(0).getText());
    }
}
