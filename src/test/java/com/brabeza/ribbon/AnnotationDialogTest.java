/*
 * Drives AnnotationDialog through four openings: save with edited text, delete, closing by the
 * window button, and cancel with no annotation. After each one it checks the static result, id and
 * notes that the dialog leaves behind. Each opening runs on the event thread while the test polls
 * for the shown window; clicks and checks run inside invokeAndWait, and tearDown closes any window
 * left open.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import com.brabeza.spv.data.shadowData.Annotation;

public class AnnotationDialogTest {

    @After
    public void tearDown() throws Exception {
        SettingsDialogTest.closeWindows();
    }

    /**
     * invokeLater lets the test thread poll for the window instead of waiting on showFor, trying
     * up to 100 times at 50 ms, about five seconds.
     */
    private static AnnotationDialog open(final Annotation annotation) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                AnnotationDialog.showFor(null, annotation);
            }
        });
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof AnnotationDialog && window.isShowing()) {
                    return (AnnotationDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the annotation dialog did not open");
    }

    /** the save, delete and cancel buttons, in that order */
    private static List<JButton> buttons(AnnotationDialog dialog) {
        return SettingsDialogTest.buttons(dialog);
    }

    /**
     * invokeAndWait runs the Swing calls on the event thread and returns only when they finish, so
     * the assertions after it see their effect.
     */
    private static void run(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** J15: save keeps the typed note (1), delete answers 3, and closing the window is a cancel (2), whatever came before. */
    @Test
    public void saveDeleteAndCloseGiveTheirResults() throws Exception {
        // Id 7 is what getAnnotationId must report after the save.
        final Annotation note = new Annotation(7, 1, "", "old text");
        final AnnotationDialog dialog = open(note);
        run(new Runnable() {
            public void run() {
                assertEquals("old text", AnnotationDialog.getNotes());
                assertTrue(buttons(dialog).get(1).isEnabled());
                // The first text area holds the notes, and button 0 is save.
                SettingsDialogTest.find(dialog.getContentPane(), JTextArea.class, new ArrayList<JTextArea>()).get(0).setText("new text");
                buttons(dialog).get(0).doClick();
            }
        });
        assertFalse(dialog.isVisible());
        assertEquals(1, AnnotationDialog.result);
        assertEquals(7, AnnotationDialog.getAnnotationId());
        assertEquals("new text", AnnotationDialog.getNotes());

        // Later rounds ignore open's return value and click on the first dialog, so they rely on
        // showFor reusing that window.
        open(note);
        run(new Runnable() {
            public void run() {
                buttons(dialog).get(1).doClick();
            }
        });
        assertEquals(3, AnnotationDialog.result);

        open(note);
        run(new Runnable() {
            public void run() {
                dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertFalse(dialog.isVisible());
        assertEquals(2, AnnotationDialog.result);

        // With no annotation the notes start empty, delete is disabled, and cancel leaves the id
        // at 0.
        open(null);
        run(new Runnable() {
            public void run() {
                assertEquals("", AnnotationDialog.getNotes());
                assertFalse(buttons(dialog).get(1).isEnabled());
                buttons(dialog).get(2).doClick();
            }
        });
        assertEquals(2, AnnotationDialog.result);
        assertEquals(0, AnnotationDialog.getAnnotationId());
    }
}
