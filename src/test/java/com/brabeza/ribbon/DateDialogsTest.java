/*
 * Tests the date dialogs used by the date filters: the range dialog, the single-date prompt and
 * the date picker. Each one is opened with invokeLater so the test thread can poll for its window,
 * then filled and clicked inside invokeAndWait; the results are read afterwards from the dialogs'
 * static getters and fields. setUp and tearDown set and reset the shared date separator,
 * refreshing the date formats each time, and closeWindows clears any dialog left open.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DateDialogsTest {

    /** a date separator, so that the (emptied) date patterns read a date: "//" */
    @Before
    public void setUp() {
        ViewSettings.getDateSeparator().setValue("/");
        DateFormats.refreshFormats();
    }

    @After
    public void tearDown() throws Exception {
        SettingsDialogTest.closeWindows();
        // Reset and refreshed again so that later tests get the default separator and formats.
        ViewSettings.getDateSeparator().reset();
        DateFormats.refreshFormats();
    }

    /**
     * Polls every 50 ms, up to 100 times, for a showing window of the given class, and fails after
     * about five seconds.
     */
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

    private static JDialog openRange() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DateRangeDialog.show(null);
            }
        });
        return waitFor(DateRangeDialog.class);
    }

    /** types the first and last date of the range and presses OK */
    private static void enterRange(final JDialog range, final String first, final String last) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fields(range).get(0).setText(first);
                fields(range).get(1).setText(last);
                // Button 0 of the range dialog is OK and button 1 is Cancel.
                SettingsDialogTest.buttons(range).get(0).doClick();
            }
        });
    }

    private static JDialog openPicker() throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DatePickerDialog.show(new Date(), "");
            }
        });
        return waitFor(DatePickerDialog.class);
    }

    /** J10, the date filters' dialogs: a range of dates that don't parse is refused and cleared; OK and Cancel answer 1 and 2 */
    @Test
    public void rangeRefusesBadDatesAndPromptAnswersOkOrCancel() throws Exception {
        final JDialog range = openRange();
        // Neither text reads as a date, so OK is refused: the dialog stays open and its first
        // field is emptied.
        enterRange(range, "first", "second");
        assertTrue(range.isVisible());
        assertEquals("", fields(range).get(0).getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                SettingsDialogTest.buttons(range).get(1).doClick();
            }
        });
        assertFalse(range.isVisible());
        assertEquals(2, DateRangeDialog.getResult());

        // Pass 0 presses OK, which answers 1, and pass 1 presses Cancel, which answers
        // JOptionPane.CANCEL_OPTION.
        for (int button = 0; button < 2; button++) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    DatePromptDialog.show(null, InputMode.DATE);
                }
            });
            final JDialog prompt = waitFor(DatePromptDialog.class);
            // A final copy of the loop variable, because the anonymous Runnable can only use final
            // locals.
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
            // "some day" reads as no date, so neither button leaves a selected date.
            assertNull(DatePromptDialog.getSelectedDate());
        }
    }

    /** J10: a range approved (1), then the dialog closed with the window button, answers cancel (2); the single-date dialog confirms a date with its default button and answers cancel the same way */
    @Test
    public void windowButtonCancelsAfterAnApproval() throws Exception {
        JDialog range = openRange();
        // With the "/" separator from setUp, "//" reads as a date for both ends, so OK is accepted
        // and closes the dialog.
        enterRange(range, "//", "//");
        assertFalse(range.isVisible());
        assertEquals(1, DateRangeDialog.getResult());
        // A freshly opened range dialog closed by its window button answers 2, even though the one
        // before it answered 1.
        SettingsDialogTest.closeWithWindowButton(openRange());
        assertEquals(2, DateRangeDialog.getResult());

        // The picker's confirm also needs the date format set to "//"; the finally block resets it
        // because ViewSettings outlives this test.
        ViewSettings.getDateFormat().setValue("//");
        try {
            final JDialog picker = openPicker();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The root pane's default button is the one Enter would press, and clicking it
                    // confirms the date.
                    picker.getRootPane().getDefaultButton().doClick();
                }
            });
            SettingsDialogTest.settle();
            assertFalse(picker.isVisible());
            assertEquals(1, DatePickerDialog.result);
            assertNotNull(DatePickerDialog.getDate());
            // Closing a second picker with the window button answers 2.
            SettingsDialogTest.closeWithWindowButton(openPicker());
            assertEquals(2, DatePickerDialog.result);
        } finally {
            ViewSettings.getDateFormat().reset();
        }
    }
}
