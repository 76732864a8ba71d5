/*
 * Opens the print layout's selection dialog for a chosen set of entries and checks two things: OK
 * writes the ticked rows back into the vector passed in and into the change tracker, and Cancel
 * leaves the earlier choice in place. Dialogs are shown with invokeLater and found by polling
 * Window.getWindows, and tearDown removes them through SettingsDialogTest.closeWindows.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

public class SelectionDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        SettingsDialogTest.closeWindows();
    }

    /**
     * showFor is queued rather than run in place, so the test thread stays free to look for a
     * showing SelectionDialog every 50 ms; it gives up after 100 tries, about five seconds.
     */
    private static SelectionDialog open(final Vector<Entry> selection) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new SelectionDialog().showFor(selection);
            }
        });
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof SelectionDialog && window.isShowing()) {
                    return (SelectionDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the selection dialog did not open");
    }

    private static List<String> names(Vector<Entry> entries) {
        List<String> names = new ArrayList<String>();
        for (Entry entry : entries) {
            // Column 1 of an entry is read as a String name, the value every assertion here
            // compares.
            names.add((String) entry.getValue(1));
        }
        return names;
    }

    /** J24: the ticked tasks become the print layout's tasks on OK; Cancel gives back the earlier choice. */
    @Test
    public void okKeepsTheTickedTasksAndCancelRestores() throws Exception {
        String path = StartTest.writeSchedule(folder.newFile("plan.xml"), "Design", "Build", "Test").getPath();
        StartTest.openFrame(path);
        final Vector<Entry> selection = new Vector<Entry>();
        // The initial choice is the last entry alone, Test, so a kept choice of Design shows that
        // the dialog replaced it.
        selection.add(AppActions.getDocument().getEntries().getLast());

        final SelectionDialog dialog = open(selection);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = SettingsDialogTest.find(dialog.getContentPane(), JTable.class, new ArrayList<JTable>()).get(0);
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Column 0 holds the tick and column 2 the name; only the Design row is
                    // ticked, and every other row is cleared.
                    table.setValueAt(Boolean.valueOf("Design".equals(table.getValueAt(row, 2))), row, 0);
                }
                // Button 0 is OK; afterwards the vector passed to showFor must hold the same names
                // as the tracker's selection.
                SettingsDialogTest.buttons(dialog).get(0).doClick();
            }
        });
        assertFalse(dialog.isVisible());
        assertEquals(names(selection), names(ChangeTracker.getInstance().getSelection()));
        assertEquals("[Design]", names(selection).toString());

        final SelectionDialog second = open(selection);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = SettingsDialogTest.find(second.getContentPane(), JTable.class, new ArrayList<JTable>()).get(0);
                // Ticking the last row and pressing button 1, Cancel, must leave the tracker on
                // Design alone.
                table.setValueAt(Boolean.TRUE, table.getRowCount() - 1, 0);
                SettingsDialogTest.buttons(second).get(1).doClick();
            }
        });
        assertEquals("[Design]", names(ChangeTracker.getInstance().getSelection()).toString());
    }
}
