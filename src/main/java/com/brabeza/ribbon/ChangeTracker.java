/*
 * Single shared holder of the print-layout state. Each setter stores a value and calls update,
 * which asks the current session to lay the view out again if a session exists. The picked tasks
 * are cached together with the document they came from and rebuilt when the open document changes.
 */
package com.brabeza.ribbon;

import java.util.Vector;

import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

/**
 * Keeps what the print layout view shows: the orientation, the preview mode and
 * the tasks picked for it, and lays the view out again when they change.
 */
public class ChangeTracker {

    private static ChangeTracker instance = null;

    private Vector<Entry> selection = null;
    private DataSet selectionDocument = null;
    /** the print bar's preview box starts ticked */
    private boolean printPreview = true;

    /**
     * Made on the first call; every later call returns the same object.
     */
    public static ChangeTracker getInstance() {
        if (instance == null) {
            instance = new ChangeTracker();
        }
        return instance;
    }

    public void setOrientation(Orientation orientation, boolean apply) {
        // The orientation is stored as its ordinal in the shared options; with apply false the
        // value is stored but the view is not laid out again.
        AppActions.getOptions().setOrientation(orientation.ordinal());
        if (apply) {
            update();
        }
    }

    public void setPrintPreview(boolean preview) {
        printPreview = preview;
        update();
    }

    public boolean isPrintPreview() {
        return printPreview;
    }

    /**
     * The tasks the print layout shows; for a document just opened those included by default.
     */
    public Vector<Entry> getSelection() {
        // The document is compared by identity, so opening another document, or closing one,
        // rebuilds the list; with no document the list is empty.
        if (selection == null || selectionDocument != AppActions.getDocument()) {
            selection = new Vector<Entry>();
            selectionDocument = AppActions.getDocument();
            if (AppActions.getDocument() != null) {
                for (Entry entry : AppActions.getDocument().getEntries()) {
                    // Only entries whose attribute 11 is exactly TRUE are taken; null and FALSE
                    // are left out.
                    if (Boolean.TRUE.equals(entry.getAttribute(11))) {
                        selection.add(entry);
                    }
                }
            }
        }
        // The cached vector itself is returned, so a caller's changes alter what the layout shows.
        return selection;
    }

    /**
     * The tasks picked for the print layout changed (a preview while the dialog is
     * open, the kept choice on apply, the earlier one on cancel): the view shows them.
     */
    public void selectionChanged(Vector<Entry> entries, boolean apply) {
        // A null list leaves both the selection and the view unchanged.
        if (entries != null) {
            selection = entries;
            // Tying the list to the current document keeps getSelection from replacing it.
            selectionDocument = AppActions.getDocument();
            update();
        }
    }

    private void update() {
        if (AppActions.session != null) {
            AppActions.session.update();
        }
    }
}
