package com.brabeza.ribbon;

import java.text.DateFormat;
import java.util.Date;

import com.brabeza.Amount;
import com.brabeza.Entry;

/**
 * What one task tile of the print layout shows: the task's name, dates, duration,
 * resources and % complete, and whether the tile is selected.
 */
public class PanelState {

    private final Entry entry;
    private boolean selected = false;

    public PanelState(Entry entry) {
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    public String getTitle() {
        Object name = entry.getValue(1);
        return name == null ? null : name.toString();
    }

    public String getStartValue() {
        return text(entry.getValue(2));
    }

    public String getEndValue() {
        return text(entry.getValue(3));
    }

    public String getTopLeftValue() {
        return getStartValue();
    }

    public String getTopRightValue() {
        return getEndValue();
    }

    public String getBottomLeftValue() {
        return text(entry.getValue(4));
    }

    public String getBottomRightValue() {
        return text(entry.getValue(6));
    }

    public int getProgress() {
        Object value = entry.getValue(5);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return DateFormat.getDateInstance(DateFormat.SHORT).format((Date) value);
        }
        if (value instanceof Amount) {
            return new TimeSpan((Amount) value).describe();
        }
        return value.toString();
    }
}
