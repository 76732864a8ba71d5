/*
 * Builds the text once per load: it walks the document's entries in order, skips hidden ones and
 * writes one line per entry into a StringBuilder, then sets the text area at once. Each line is
 * indented from the entry's value 8 and then lists the FIELDS values, each formatted by its type.
 * initialize must run first, as load and getComponent use the components it builds. getConfig
 * gives null and handleEvent does nothing.
 */
package com.brabeza.spv;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.brabeza.Amount;
import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.ribbon.UpdateTarget;
import com.brabeza.ribbon.DateFormats;
import com.brabeza.ribbon.View;
import com.brabeza.ribbon.TimeSpan;

/**
 * The report view (11): the entries of the document as text, one line each,
 * indented by outline level: number, name, start, finish, duration and
 * percent complete, separated by tabs.
 */
public class ReportView implements View, UpdateTarget {

    /**
     * Indices passed to entry.getValue, in output order; each one becomes a tab-separated column.
     */
    private static final int[] FIELDS = {0, 1, 2, 3, 4, 5};

    private JTextArea textArea = null;
    private JScrollPane scrollPane = null;

    public void initialize() {
        textArea = new JTextArea();
        textArea.setEditable(false);
        scrollPane = new JScrollPane(textArea);
    }

    @Override
    public void load(DataSet data) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Entry entry : data.getEntries()) {
            if (entry.isHidden()) {
                continue;
            }
            Object level = entry.getValue(8);
            // Four spaces per level above 1: level 3 gives eight spaces, while level 1 or a
            // non-Integer value gives none.
            for (int i = 1; level instanceof Integer && i < (Integer) level; i++) {
                text.append("    ");
            }
            for (int i = 0; i < FIELDS.length; i++) {
                Object value = entry.getValue(FIELDS[i]);
                // Dates use the user's pattern and Amounts are wrapped in TimeSpan; a null value
                // leaves its column empty but keeps its separator.
                if (value instanceof Date) {
                    text.append(DateFormats.formatWithUserPattern((Date) value));
                } else if (value instanceof Amount) {
                    text.append(new TimeSpan((Amount) value));
                } else if (value != null) {
                    text.append(value);
                }
                // Tabs between columns and a newline after the last: six fields give five tabs and
                // one newline.
                text.append(i < FIELDS.length - 1 ? '\t' : '\n');
            }
        }
        textArea.setText(text.toString());
        // Puts the caret back at the start so the view opens at the top.
        textArea.setCaretPosition(0);
    }

    @Override
    public int getType() {
        return 11;
    }

    @Override
    public JComponent getComponent() {
        return scrollPane;
    }

    @Override
    public Config getConfig() {
        return null;
    }

    @Override
    public void handleEvent(Entry entry) {
    }
}
