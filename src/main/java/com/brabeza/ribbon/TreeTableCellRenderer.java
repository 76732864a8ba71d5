/*
 * Renders cells of a table backed by DataModel, restyling the one reused label component on each
 * call. Background follows selection, font weight follows the model's column 8 flag, and alignment
 * comes from the model's column definition. Column 1 gets a tooltip, an icon chosen by the model's
 * icon code and a left indent of 15 pixels per level. Other columns show Date values in the
 * current view's date pattern and TimeSpan values through describe. Icons and fonts are static;
 * each constructor rebuilds the fonts.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TreeTableCellRenderer extends DefaultTableCellRenderer {

    private Color background = Color.white;
    private Color selectedBackground = new Color(220, 220, 255);
    /**
     * Recreated for every date cell from the current pattern, so a pattern change shows without
     * rebuilding the renderer.
     */
    private SimpleDateFormat dateFormat = null;
    DataModel model = null;
    public static final ImageIcon nodeIcon;
    public static final ImageIcon groupIcon;
    public static final ImageIcon itemIcon;
    /**
     * Static, so the base font of the most recently constructed renderer applies to every
     * instance.
     */
    private static Font plainFont;
    private static Font boldFont;
    private static Font italicFont;
    private static final String[] strings;

    // Decodes an obfuscated string constant.
    private static String decode(String text) {
        // Each character is XORed with a key picked by its index modulo 5, and the result is
        // interned so equal constants share one instance.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[]{decode(""), decode(""), decode(""), decode(""), decode("")};
        // Built once at class load and shared by every renderer.
        nodeIcon = new ImageIcon(FontProvider.getResourceDir() + strings[2]);
        groupIcon = new ImageIcon(FontProvider.getResourceDir() + strings[3]);
        itemIcon = new ImageIcon(FontProvider.getResourceDir() + strings[4]);
        plainFont = null;
        boldFont = null;
        italicFont = null;
    }

    public TreeTableCellRenderer(DataModel dataModel) {
        model = dataModel;

        // All three fonts derive from the label's default font, so only the style differs.
        String fontName = getFont().getName();
        int fontSize = getFont().getSize();
        plainFont = new Font(fontName, Font.PLAIN, fontSize);
        boldFont = new Font(fontName, Font.BOLD, fontSize);
        italicFont = new Font(fontName, Font.ITALIC, fontSize);
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // call parent method
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setIcon(null);
        setToolTipText(null);
        if (isSelected) {
            setBackground(selectedBackground);
            if (DataModel.highlight) setBackground(background);
        } else {
            setBackground(background);
        }
        // Column 8 must never be null, or equals would throw NullPointerException.
        if (model.getValueAt(row, 8).equals(Boolean.TRUE)) {
            setFont(boldFont);
            if (DataModel.highlight) setFont(plainFont);
        } else {
            setFont(plainFont);
        }
        setHorizontalAlignment(model.columnAt(column).alignment);
        // set an icon
        if (1 == column) {
            // Column 1's text, trimmed, doubles as the tooltip; a non-String value there would
            // throw ClassCastException.
            String txt = (String) model.getValueAt(row, 1);
            if (txt != null) setToolTipText(txt.trim());
            // set an icon
            switch (model.iconOf(row)) {
                case 0:
                    setIcon(groupIcon);
                    if (DataModel.highlight) {
                        setFont(italicFont);
                        setIcon(nodeIcon);
                    }
                    setBorder(BorderFactory.createEmptyBorder(0, model.indentOf(row) * 15, 0, 0));
                    break;
                case 1:
                    setIcon(itemIcon);
                    if (DataModel.highlight) {
                        setFont(italicFont);
                        setIcon(nodeIcon);
                    }
                    setBorder(BorderFactory.createEmptyBorder(0, model.indentOf(row) * 15, 0, 0));
                    break;
                case 2:
                    setFont(italicFont);
                    setIcon(nodeIcon);
                    setBorder(BorderFactory.createEmptyBorder(0, model.indentOf(row) * 15, 0, 0));
                    break;
                case 3:
                    setIcon(nodeIcon);
                    setBorder(BorderFactory.createEmptyBorder(0, model.indentOf(row) * 15, 0, 0));
                    break;
                default:
                    setBorder(BorderFactory.createEmptyBorder(0, model.indentOf(row) * 15, 0, 0));
            }
        } else {
            String theClass = null;
            if (value != null && value.getClass() != null) theClass = value.getClass().getName();
            if (theClass != null) {
                if (theClass.endsWith(strings[1]) && value instanceof java.util.Date) {
                    // The pattern is read from ViewSettings.current() on each call, not cached.
                    String datePattern = ViewSettings.current().datePattern();
                    dateFormat = new SimpleDateFormat(datePattern);
                    String text = dateFormat.format(value);
                    setText(text);
                    if (!DataModel.highlight) return this;
                }
                if (theClass.endsWith(strings[0]) && value instanceof TimeSpan) {
                    // TimeSpan values show their describe text instead of the default text.
                    setText(((TimeSpan) value).describe());
                }
            }
        }
        return this;
    }

}
