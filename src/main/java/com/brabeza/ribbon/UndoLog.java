/*
 * Records each merge as a step and lets it be undone and redone. A merge runs begin, then
 * add(item, changes) and add(resources), then end, and listeners hear of every call whether or not
 * a step is recorded. end pushes the step onto done. undo moves a step from done to undone after
 * unmerging it from the document. redo takes a step from undone and reopens its item through
 * AppActions.openItem. The single shared instance holds both stacks.
 */
package com.brabeza.ribbon;

import java.util.List;
import java.util.Vector;

import com.brabeza.Entry;
import com.brabeza.Resource;
import com.brabeza.spv.AppActions;

/**
 * The log of sub-schedule merges, for undo and redo; tells the views of each change.
 */
public class UndoLog {

    /**
     * Created on the first getInstance call and then shared.
     */
    private static UndoLog instance = null;

    private final Vector<RecordListener> listeners = new Vector<RecordListener>();
    private final Vector<Step> done = new Vector<Step>();
    private final Vector<Step> undone = new Vector<Step>();
    /**
     * Non-null only between begin and end; add calls outside that window still notify listeners
     * but record nothing.
     */
    private Step current = null;
    /**
     * True only while redo runs openItem, so an end reached during a redo keeps the remaining
     * undone steps.
     */
    private boolean redoing = false;

    public static UndoLog getInstance() {
        if (instance == null) {
            instance = new UndoLog();
        }
        return instance;
    }

    public void addListener(RecordListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * A merge starts.
     */
    public void begin() {
        current = new Step();
        for (RecordListener listener : listeners) {
            listener.onLoadStart();
        }
    }

    /**
     * The tasks a merge put under the entry.
     */
    public void add(Entry item, List<Entry> changes) {
        // A second add in the same merge replaces the item and the changes recorded before.
        if (current != null) {
            current.item = item;
            current.entries = changes;
        }
        for (RecordListener listener : listeners) {
            listener.onItemsChanged(item, changes);
        }
    }

    /**
     * The resources a merge added.
     */
    public void add(List<Resource> resources) {
        if (current != null) {
            current.resources = resources;
        }
        for (RecordListener listener : listeners) {
            listener.onRecordsChanged(resources);
        }
    }

    /**
     * The merge ended; it can be undone if it changed anything.
     */
    public void end() {
        // A merge that never reported an item is dropped and can't be undone; a fresh merge clears
        // redo, as redo would replay an outdated branch.
        if (current != null && current.item != null) {
            done.add(current);
            if (!redoing) {
                undone.clear();
            }
        }
        current = null;
        for (RecordListener listener : listeners) {
            listener.onLoadEnd();
        }
    }

    /**
     * Takes the last merge out of the document and shows the document again.
     */
    public void undo() {
        // Does nothing when there is no step or no open document.
        if (done.isEmpty() || AppActions.getDocument() == null) {
            return;
        }
        // Steps leave in reverse order of their merges.
        Step step = done.remove(done.size() - 1);
        AppActions.getDocument().unmerge(step.entries, step.resources);
        AppActions.recentItems.remove(step.item);
        undone.add(step);
        // A reload failure is only logged; by then the step is already unmerged and sits on
        // undone.
        try {
            AppActions.instance.reloadViews();
        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }
    }

    /**
     * Merges again the sub-schedule of the last merge undone.
     */
    public void redo() {
        if (undone.isEmpty()) {
            return;
        }
        Step step = undone.remove(undone.size() - 1);
        redoing = true;
        try {
            AppActions.instance.openItem(step.item);
        } finally {
            // Reset in finally, so an exception from openItem can't leave later merges treated as
            // redos.
            redoing = false;
        }
    }

    /** One step of the log: the entry merged into and what the merge added. */
    static class Step {
        Entry item;
        List<Entry> entries;
        List<Resource> resources;
    }
}
