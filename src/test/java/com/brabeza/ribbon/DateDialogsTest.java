package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class DateDialogsTest {

    @After
    public void tearDown() throws Exception {
        SettingsDialogTest.closeWindows();
    }

    private static JDialog waitFor(Class<? extends JDialog> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the dialog did not open");
    }

    private static List<JTextField> fields(JDialog dialog) {
        return SettingsDialogTest.find(dialog.getContentPane(), JTextField.class, new ArrayList<JTextField>());
    }

    /** J10, the date filters' dialogs: a range of dates that don't parse is refused and cleared; OK and Cancel answer 1 and 2 */
    @Test
    public void rangeRefusesBadDatesAndPromptAnswersOkOrCancel() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DateRangeDialog.show(null);
            }
        });
        final JDialog range = waitFor(DateRangeDialog.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fields(range).get(0).setText("first");
                fields(range).get(1).setText("second");
                SettingsDialogTest.buttons(range).get(0).doClick();
            }
        });
        assertTrue(range.isVisible());
        assertEquals("", fields(range).get(0).getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SettingsDialogTest.buttons(range).get(1).doClick();
            }
        });
        assertFalse(range.isVisible());
        assertEquals(2, DateRangeDialog.getResult());

        for (int button = 0; button < 2; button++) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DatePromptDialog.show(null, InputMode.DATE);
                }
            });
            final JDialog prompt = waitFor(DatePromptDialog.class);
            final int index = button;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    fields(prompt).get(0).setText("some day");
                    SettingsDialogTest.buttons(prompt).get(index).doClick();
                }
            });
            SettingsDialogTest.settle();
            assertFalse(prompt.isVisible());
            assertEquals(button == 0 ? 1 : JOptionPane.CANCEL_OPTION, DatePromptDialog.getResultCode());
            assertNull(DatePromptDialog.getSelectedDate());
        }
    }
}
