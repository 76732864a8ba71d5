package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SettingsDialogTest {

    private final JFrame frame = new JFrame();

    @After
    public void tearDown() throws Exception {
        ViewSettings.userName().reset();
        ViewSettings.userCode().reset();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    static SettingsDialog waitForDialog() throws InterruptedException {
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

    static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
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
                fields.get(0).setText(name);
                fields.get(1).setText(code);
                dialog.getRootPane().getDefaultButton().doClick();
            }
        });
        return !dialog.isVisible();
    }

    /** J29 / registration: the identity page keeps a user name of 6+ characters with a code of 3+, nothing shorter. */
    @Test
    public void identityPageRegistersOnlyLongEnoughNameAndCode() throws Exception {
        assertFalse(FontProvider.checkUserAction(false, 2, false));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SettingsDialog.show(frame, 3);
            }
        });
        SettingsDialog dialog = waitForDialog();

        assertFalse(register(dialog, "abcde", "abc"));
        assertFalse(register(dialog, "abcdef", "ab"));
        assertTrue(ViewSettings.userName().isUnset());
        assertFalse(FontProvider.checkUserAction(false, 2, false));

        assertTrue(register(dialog, "abcdef", "abc"));
        assertEquals(1, SettingsDialog.result);
        assertEquals("abcdef", ViewSettings.userName().getValue());
        assertEquals("abc", ViewSettings.userCode().getValue());
        assertTrue(FontProvider.checkUserAction(false, 2, false));
    }
}
