/*
 * Lists document properties as name and value rows. initialize builds the model, table and scroll
 * pane, and load fills them. load clears the rows, walks every ProjectField in enum order and adds
 * a row for each field that shows accepts and whose value has non-empty text. shows is the hook
 * OptionsView overrides, so both views share this loading and formatting. format turns
 * LocalDateTime values into the user's date pattern and all others into their toString text.
 */
package com.brabeza.spv;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import net.sf.mpxj.ProjectField;
import net.sf.mpxj.ProjectProperties;

import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.ribbon.UpdateTarget;
import com.brabeza.ribbon.DateFormats;
import com.brabeza.ribbon.View;

/**
 * The settings view (1): the properties of the document that are set, one
 * row each with the name of the property and its value.
 */
public class SettingsView implements View, UpdateTarget {

    /**
     * Protected so OptionsView can repaint and focus it.
     */
    protected JTable table = null;
    private JScrollPane scrollPane = null;
    private DefaultTableModel model = null;

    public void initialize() {
        model = new PropertyModel();
        table = new JTable(model);
        // No header: each row names its own property.
        table.setTableHeader(null);
        scrollPane = new JScrollPane(table);
    }

    @Override
    public void load(DataSet data) throws Exception {
        // Clears the last document's rows, so reloading doesn't pile rows up.
        model.setRowCount(0);
        ProjectProperties properties = data.getSettings();
        for (ProjectField field : ProjectField.values()) {
            Object value = properties.get(field);
            // Null values and values whose text is empty are skipped.
            if (shows(field) && value != null && !value.toString().isEmpty()) {
                model.addRow(new Object[] {field.getName(), format(value)});
            }
        }
    }

    /** whether the view shows the property: all but the options the options view shows */
    protected boolean shows(ProjectField field) {
        return !OptionsView.OPTIONS.contains(field);
    }

    private static String format(Object value) {
        if (value instanceof LocalDateTime) {
            // LocalDateTime has no zone, so it is read in the system default zone to get the
            // instant a Date needs.
            return DateFormats.formatWithUserPattern(Date.from(((LocalDateTime) value).atZone(ZoneId.systemDefault()).toInstant()));
        }
        return value.toString();
    }

    @Override
    public int getType() {
        return 1;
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

    /**
     * Rows of property name and value, not editable.
     */
    static class PropertyModel extends DefaultTableModel {
        PropertyModel() {
            // Starts with zero rows and two columns, name and value.
            super(0, 2);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Every cell is read-only.
            return false;
        }
    }
}
