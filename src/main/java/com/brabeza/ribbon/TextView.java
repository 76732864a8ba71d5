/*
 * Keeps one shared instance that renders the current entry into a read-only text area, rebuilding
 * the whole text on every change. Entries arrive through handleEvent, either from container
 * selection changes via itemChanged or from setData. setPredecessorMode changes the static mode
 * and redraws at once. The text lists the fixed fields by column title, then a blank line, then
 * one line per linked entry, with values turned into text by format.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.brabeza.Alignment;
import com.brabeza.Amount;
import com.brabeza.Column;
import com.brabeza.Config;
import com.brabeza.Entry;
import com.brabeza.EntryLink;
import com.brabeza.EntryList;

/**
 * The text detail view (5), shown below another view: the fields of one entry
 * as text, then its linked entries as the predecessor mode of the ribbon says:
 * the predecessors with their resources, the critical predecessors, or the
 * successors.
 */
public class TextView extends JPanel implements View, PanelListener {

    /** fields shown: ID, name, start, finish, duration, % complete, resources, notes */
    private static final int[] FIELDS = {0, 1, 2, 3, 4, 5, 6, 184};

    /**
     * Created on the first getInstance call and then reused; all the static methods work on this
     * one instance.
     */
    private static TextView instance = null;
    /**
     * Static, so the mode applies to the single instance and stays the same when the entry
     * changes.
     */
    private static PredecessorMode predecessorMode = PredecessorMode.RESOURCE_PREDECESSOR;

    private final JTextArea textArea = new JTextArea();
    private Entry entry = null;

    private TextView() {
        super(new BorderLayout());
        textArea.setEditable(false);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public static TextView getInstance() {
        if (null == instance) {
            instance = new TextView();
        }
        return instance;
    }

    /** shows the current entry of the target's container */
    public static void setData(DetailTarget target) throws Exception {
        // A null selection clears the text, since showEntry writes nothing for a null entry.
        getInstance().handleEvent(target.getContainer().getSelectedItem());
    }

    public static void setPredecessorMode(PredecessorMode mode) {
        predecessorMode = mode;
        // Redraws the current entry at once, so the new mode shows without a new selection.
        getInstance().showEntry();
    }

    @Override
    public void itemChanged(ItemContainer container) {
        handleEvent(container.getSelectedItem());
    }

    @Override
    public void handleEvent(Entry entry) {
        this.entry = entry;
        showEntry();
    }

    private void showEntry() {
        StringBuilder text = new StringBuilder();
        if (entry != null) {
            for (int field : FIELDS) {
                // A throwaway Column supplies the title of each field number.
                text.append(new Column(field, Alignment.LEFT, 0).getTitle()).append(": ");
                text.append(format(entry.getValue(field))).append('\n');
            }
            text.append('\n');
            // Successor mode reads field 188 and the other two modes read field 9; either value is
            // cast to EntryList.
            EntryList links = (EntryList) entry.getValue(predecessorMode == PredecessorMode.SUCCESSOR_PREDECESSOR ? 188 : 9);
            for (EntryLink link : links.getLinks()) {
                Entry linked = link.getEntry();
                // Critical mode keeps only linked entries whose field 191 equals Boolean.TRUE;
                // null or any other value skips the entry.
                if (predecessorMode == PredecessorMode.CRITICAL_PREDECESSOR && !Boolean.TRUE.equals(linked.getValue(191))) {
                    continue;
                }
                text.append(format(linked.getValue(0))).append(' ').append(format(linked.getValue(1)));
                // Only resource mode appends field 6 after fields 0 and 1.
                if (predecessorMode == PredecessorMode.RESOURCE_PREDECESSOR) {
                    text.append(' ').append(format(linked.getValue(6)));
                }
                text.append('\n');
            }
        }
        textArea.setText(text.toString());
        // Moving the caret to 0 makes the scroll pane show the top of the new text.
        textArea.setCaretPosition(0);
    }

    private static String format(Object value) {
        // Null prints as empty text, so a missing field still gets its title line ending after the
        // colon.
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return DateFormats.formatWithUserPattern((Date) value);
        }
        if (value instanceof Amount) {
            return new TimeSpan((Amount) value).toString();
        }
        return value.toString();
    }

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public Config getConfig() {
        return null;
    }
}
