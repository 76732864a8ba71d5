/*
 * Renders each cell of a Swing table backed by a TrackTableModel. Each call resets the shared
 * label, then picks the background from selection and row colour and the font and colour from a
 * style override or a style chosen from the current page's Config. It then formats the value by
 * column type and by model column index. A static font list avoids building a new Font for every
 * cell, and a static text buffer is reused by every call and instance. For one indicator column it
 * returns a new panel of icon labels with a joined tooltip instead of itself. The static
 * Model.branchFlag, read at the start of each render, changes the outcome of several branches.
 */
package com.brabeza.ribbon;

import com.brabeza.Amount;
import com.brabeza.CellStyle;
import com.brabeza.DurationUnit;
import com.brabeza.Config;
import com.brabeza.DecimalFormatter;
import com.brabeza.Entry;
import com.brabeza.ColumnDefs;
import com.brabeza.spv.AppActions;
import com.brabeza.spv.Model;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The same component is returned for many cells, so each call must overwrite every property an
 * earlier cell may have set; the superclass call sets text, colours and border from the value
 * first.
 */
public class ItemCellRenderer extends DefaultTableCellRenderer {
    private Color whiteColor, selectedColor, foregroundColor, grayColor;
    /**
     * Maps view rows to model rows and supplies row entries, row colours, detail and expansion
     * state, and raw cell values.
     */
    private TrackTableModel model = null;

    /**
     * Filled once by the static block below; its indices are used for resource file names, message
     * keys, separators, patterns and a class-name suffix.
     */
    private static final String[] strings;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // every character is XOR-ed with a repeating five-value key
            while (pos < chars.length) {
                int key;
                // The key cycles with the character position, so position 7 uses slot 7 % 5 = 2,
                // key 103.
                switch (pos % 5) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 13;
                        break;
                    default:
                        key = 76;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            decoded[index] = new String(chars).intern();
        }
        // Assigned only after every entry is built, and this block runs before the icon block
        // below, which reads the table.
        strings = decoded;
    }

    public static final ImageIcon iconNone;
    public static final ImageIcon iconOn;
    public static final ImageIcon iconOff;
    /**
     * These labels are static and shared, so the same JLabel objects are added to each new
     * indicator panel.
     */
    private static JLabel flagLabel;
    private static JLabel dateLabel;
    private static JLabel noteLabel;
    private static JLabel linkLabel;
    private static JLabel lockLabel;

    /**
     * Static but reassigned by every constructor, so the most recently built renderer decides the
     * default font for all instances.
     */
    private static Font defaultFont = null;
    private static LinkedList<Font> fontCache = new LinkedList<>();

    //reused buffer
    private static StringBuffer textBuffer = new StringBuffer();

    static {
        // Resource paths are the provider's directory joined with entries of the strings table.
        iconNone = new ImageIcon(FontProvider.getResourceDir() + strings[15]);
        iconOn = new ImageIcon(FontProvider.getResourceDir() + strings[13]);
        iconOff = new ImageIcon(FontProvider.getResourceDir() + strings[17]);
        flagLabel   = new JLabel(new ImageIcon(FontProvider.getResourceDir() + strings[18]));
        dateLabel = new JLabel(new ImageIcon(FontProvider.getResourceDir() + strings[16]));
        noteLabel  = new JLabel(new ImageIcon(FontProvider.getResourceDir() + strings[20]));
        linkLabel = new JLabel(new ImageIcon(FontProvider.getResourceDir() + strings[14]));
        lockLabel  = new JLabel(new ImageIcon(FontProvider.getResourceDir() + strings[19]));
    }

    /**
     * The font built here uses the provider's face at the size of this label's current font.
     */
    public ItemCellRenderer(TrackTableModel model) {
        this.model = model;
        whiteColor = Color.WHITE;
        selectedColor = new Color(220, 220, 255);
        foregroundColor = Color.BLACK;
        grayColor = Color.GRAY;
        // default font
        defaultFont = new Font(FontProvider.getFont().getName(), Font.PLAIN, getFont().getSize());
    }

    /**
     * Returns either this label or, for the indicator column, a freshly built panel.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // global switch that redirects several of the branches below
        boolean branchFlag = Model.branchFlag;
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // Negative indexes are rejected before they reach the model, with the text cleared.
        if (row < 0 || column < 0) {
            setText("");
            return this;
        }

        CellStyle cellStyle = null;

        // Reset here because the component is reused; without this an icon or tooltip from the
        // previous cell would carry over.
        setIcon(null);
        setToolTipText(null);
        textBuffer.setLength(0);

        // set default font
        setFont(defaultFont);

        //default foreground
        setForeground(foregroundColor);

        int cRow, cCol;
        cRow = model.modelRowAt(row);
        cCol = table.convertColumnIndexToModel(column);

        Entry item = model.rowAt(cRow);
        if (isSelected) {
            setBackground(selectedColor);
        }
        // Without branchFlag, a selected row keeps selectedColor and any other row gets its row
        // colour or white. With branchFlag set, every path ends in white, selected or not.
        if (!isSelected || branchFlag) {
            Color rowBg = model.rowColor(cRow);
            if (rowBg != null) {
                setBackground(rowBg);
                if (branchFlag)
                    setBackground(whiteColor);
            } else
                setBackground(whiteColor);
        }

        // no item return empty
        if (item == null)
            return this;

        if (value == null) {
            value = "";
        }

        boolean expanded = model.hasDetails(cRow);
        boolean enabled = item.isEnabled();
        // When the page has no config, cs stays null and the default-style branch below is used.
        Config cfg = AppActions.getCurrentPage().getConfig();
        CellStyle cs = null;
        if (null != cfg)
            // look for style override first
            cs = cfg.getStyle(cCol, item.getStyleKey());

        // has exceptional font
        if (null != cs) {
            // determine font style
            int fontStyle = Font.PLAIN;
            // A row with details is always drawn bold under an override, even if the style is not
            // bold.
            if (cs.isBold() || (model.hasDetails(cRow)))
                fontStyle = Font.BOLD;

            // Font.BOLD is 1 and Font.ITALIC is 2, so adding them gives the combined bold-italic
            // style 3.
            if (cs.isItalic())
                fontStyle += Font.ITALIC;

            // read but not applied
            cs.isUnderlined();

            String fontGroupName = cs.getFontName();

            // default font?
            if (fontGroupName.equals(strings[12]))
                fontGroupName = FontProvider.getFont().getName();

            // The requested size is passed on; cachedFont adds 3 points before lookup.
            Font cf = cachedFont(fontGroupName, fontStyle, cs.getSize());
            setFont(cf);

            setForeground(cs.getColor());

        }

        // Also runs under branchFlag when an override exists, and then replaces the override's
        // font and colour.
        if (null == cs || branchFlag) {
            // default style by expansion state
            cellStyle = expanded ? Config.DEFAULT_EXPANDED_STYLE : Config.DEFAULT_STYLE;

            // use page config if available
            if (cfg != null) {
                // Priority without branchFlag is item value 191, then expansion, then value 11,
                // then value 189, else the default style; the first match stops the checks. For
                // example, value 191 false and a row with details gives the expanded style. Under
                // branchFlag, chosen never becomes true, so the last block always ends on
                // getDefaultStyle.
                Boolean critical = (Boolean)item.getValue(191);
                boolean chosen = false;
                if (critical) {
                    cellStyle = cfg.getImportantStyle();
                    chosen = !branchFlag;
                }
                if (!chosen && expanded) {
                    cellStyle = cfg.getExpandedStyle();
                    chosen = !branchFlag;
                }
                if (!chosen && (Boolean)item.getValue(11)) {
                    cellStyle = cfg.getMarkedStyle();
                    chosen = !branchFlag;
                }
                if (!chosen) {
                    if ((Boolean)item.getValue(189)) {
                        cellStyle = cfg.getMilestoneStyle();
                        if (branchFlag)
                            cellStyle = cfg.getDefaultStyle();
                    } else
                        cellStyle = cfg.getDefaultStyle();
                }
            }

            Font cf = cachedFont(cellStyle.getFontName(), styleFlags(cellStyle.isItalic(), cellStyle.isBold()), cellStyle.getSize());

            // deriveFont returns a new Font, so the strikethrough never alters the cached
            // instance.
            if (! enabled) {
                // strike through disabled items
                Hashtable fontStyleMap = new Hashtable();
                fontStyleMap.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
                cf = cf.deriveFont(fontStyleMap);
            }

            setFont(cf);
            setForeground(cellStyle.getColor());

        }

        //grey item
        if (!enabled || item.isGreyed()) {
            // Applied after all style colours, so grey wins for disabled or greyed items.
            setForeground(grayColor);
        }

        // set text alignment
        setHorizontalAlignment(model.columnAt(cCol).getAlignment().getJLabelAlign());

        // no formatting for summary row
        if (item.isSummary()) {
            // Summary rows keep the text set by the superclass, with no type or column formatting.
            return this;
        }

        switch (ColumnDefs.get(cCol).getType()) {
            case CURRENCY:
                NumberFormat nf = AppActions.getDocument().getCurrencyFormat();
                Double moneyValue = value instanceof Double ? (Double) value : null;
                // A non-Double or NaN value, or no currency format, leaves the superclass text
                // unchanged.
                if (null != moneyValue && !moneyValue.isNaN() && nf != null)
                    setText(nf.format(moneyValue.doubleValue()));
                return this;

            case DURATION:
                // For model column 183 the stored Amount is shown in days when its calendar period
                // is DAYS. For example, 12 hours with 480 minutes per day gives 12 / 8 = 1.5 days.
                // The sources are tried in order: Amount, then a TimeSpan value, then a String
                // value.
                if (cCol == 183) {
                    // convert the stored amount to a span in days
                    Amount timeAmount = (Amount) item.getValue(183);
                    boolean appended = false;
                    if (timeAmount.getCalendar().getPeriod() == DurationUnit.DAYS) {
                        double hours = timeAmount.getHours();
                        double fraction = hours / (timeAmount.getCalendar().getMinutesPerDay() / 60.0);
                        TimeSpan ts = new TimeSpan(fraction, DurationUnit.DAYS);
                        textBuffer.append(ts.describe());
                        appended = !branchFlag;
                    }
                    if (!appended && value instanceof TimeSpan){
                        textBuffer.append(((TimeSpan) value).describe());
                        appended = !branchFlag;
                    }
                    if (!appended && value instanceof String)
                        textBuffer.append(((String)value));
                    // Under branchFlag, nothing returns here, so every matching source appends and
                    // the text built so far carries on to the general steps below.
                    if (!branchFlag) {
                        setText(textBuffer.toString());
                        return this;
                    }
                }

                // A String duration is shown as is.
                if (value instanceof String) {
                    textBuffer.append((String) value);
                    if (!branchFlag) {
                        setText(textBuffer.toString());
                        return this;
                    }
                }

                // Reaching this line requires the value to be a TimeSpan.
                textBuffer.append(((TimeSpan) value).describe());
                if (cCol == 4 && item.getValue(61).equals(Boolean.TRUE))
                    textBuffer.append("");
                setText(textBuffer.toString());
                return this;

        }

        switch (cCol) {
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
                // Columns 98 to 117 format a Double with the pattern in strings[2] and the two
                // separators. Null or NaN keeps the superclass text. Any exception, such as a
                // non-Double value, falls back to toString, and value is never null here because
                // it was replaced earlier.
                try {
                    Double number = (Double) value;
                    if ((null == number || number.isNaN()))
                        break;

                    setText(new DecimalFormatter(strings[2], '.', ',').format(number));
                } catch (Exception e) {
                    setText(value.toString());
                }
                break;

            case 9:
            case 139:
                // These columns take their text from the model's cell value rather than from the
                // value passed in.
                setText((String) model.cellValue(cRow, cCol));
                return this;

            case 185:
            case 186:
            case 187:
                // Only the colour changes; the text stays as set by the superclass.
                setForeground(Color.BLUE);
                break;

            // notes
            case 184:
                // A non-empty note switches to the provider's font at its own size and shows the
                // trimmed text as a tooltip.
                String text = (String) value;
                if (text != null && text.length() > 0) {
                    setFont(FontProvider.getFont());
                    setToolTipText(text.trim());
                }
                break;

            // notes indications
            case 190:

                // Collects six indicators: item value 5 equal to Integer 100, a start constraint
                // from model columns 25 and 24 (both must be present), a note from 184, a link
                // from 185 or else 186, a lock, and an annotation found by the source's unique id.
                Object percentComplete = item.getValue(5);
                boolean complete = (null != percentComplete) &&
                                   (percentComplete instanceof Integer) &&
                                   ((Integer) percentComplete).intValue() == 100;

                String startConstraintTypeString = (String) model.cellValue(cRow, 25);
                Date startConstraintDate = (Date) model.cellValue(cRow, 24);
                String note = (String) model.cellValue(cRow, 184);
                String link = (String) model.cellValue(cRow, 185);
                if (null == link || link.length() < 1)
                    link = (String) model.cellValue(cRow, 186);

                Annotation ann = AnnotationsUtils.findAnnotation(item.getSource().getUniqueID());

                // When none of the indicators apply, the plain label is returned with no icon.
                if (!complete && (null == startConstraintTypeString || null == startConstraintDate) &&
                    (null == note || note.length() <= 0) && (null == link || link.length() <= 0) &&
                    (item.isLocked() != Boolean.TRUE && null == ann))
                    return this;


                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                // The panel copies the background chosen above, so selection and row colours still
                // show.
                panel.setBackground(getBackground());

                // Collects the tooltip; appendText places a separator between parts, which follow
                // the same order as the icons.
                StringBuffer buff = new StringBuffer();

                if (complete) {
                    panel.add(flagLabel);
                    String finish = "";
                    // The finish text comes from model column 3 only when that cell holds a Date;
                    // otherwise it stays blank.
                    Object val = model.cellValue(cRow, 3);
                    if (val instanceof Date) {
                        finish = DateFormats.formatWithUserPattern((Date) val);
                    }
                    buff.append(Messages.getString(strings[9])).append(" ").append(finish).append("");
                }

                if (null != startConstraintTypeString && null != startConstraintDate) {
                    panel.add(dateLabel);
                    appendText(buff,
                            Messages.getString(strings[7]) + " " + "" +
                            startConstraintTypeString + "" + " " +
                            Messages.getString(strings[6]) + " " +
                            DateFormats.formatWithUserPattern(startConstraintDate)
                            + "");
                }

                // The note is cut to its first 200 characters and marked when longer, so a
                // 250-character note keeps 200 characters plus the marker. Only the first newline
                // is removed.
                if (null != note && note.length() > 0) {
                    panel.add(noteLabel);
                    // cut the length to 200 symbols
                    StringBuffer noteCache = new StringBuffer(note.substring(0, Math.min(note.length(), 200)));
                    if (note.length() > 200)
                        noteCache.append(strings[11]);

                    // remove the first new line
                    int pos = noteCache.indexOf("\n");
                    if (pos > -1)
                        noteCache.deleteCharAt(pos);

                    // The label prefix is inserted after truncation, so it does not count toward
                    // the 200 characters.
                    noteCache.insert(0, Messages.getString(strings[1]) + strings[4] + "");
                    noteCache.append("");
                    appendText(buff, noteCache.toString());
                }

                if (null != link && link.length() > 0) {
                    panel.add(linkLabel);
                    appendText(buff,
                            Messages.getString(strings[8]) + strings[4] + link);
                }

                if (item.isLocked() == Boolean.TRUE) {
                    panel.add(lockLabel);
                    appendText(buff,
                            Messages.getString(strings[10]) + " " + "" +
                            item.getLockOwner() + "");
                }

                if (null != ann) {
                    appendText(buff, Messages.getString(strings[5]) + strings[4] +
                                     (ann.getNotes() != null ? ann.getNotes() : ""));
                    // A new label is made each time because the icon depends on the annotation's
                    // type.
                    panel.add(new JLabel(AnnotationDialog.getIcon(ann.getType())));
                }

                panel.setToolTipText(buff.toString());
                panel.setBorder(BorderFactory.createEmptyBorder());

                return panel;

            // The name column uses its trimmed text as the tooltip. Rows with details show iconOn
            // or iconOff by expansion state, other rows iconNone, and under branchFlag every row
            // shows iconNone. The indent is 10 pixels per level from model column 8, so level 3
            // gives a 30-pixel left border. The superclass call resets the border on the next
            // cell.
            case 1:
                String name = (String) model.cellValue(cRow, cCol);

                if (name == null) {
                    name = "";
                    if (branchFlag)
                        setToolTipText(name.trim());
                } else {
                    setToolTipText(name.trim());
                }
                if (expanded) {
                    setIcon(model.isRowExpanded(cRow) ? iconOn : iconOff);
                    if (branchFlag)
                        setIcon(iconNone);
                } else {
                    setIcon(iconNone);
                }
                int indentLevel = 0;
                Integer level = (Integer) model.cellValue(cRow, 8);
                if (level != null)
                    indentLevel = level;
                setBorder(BorderFactory.createEmptyBorder(0, indentLevel * 10, 0, 0));
                break;

            case 6:
                String tip = (String) model.cellValue(cRow, cCol);
                // An empty tip returns early with the text already set by the superclass.
                if ((tip == null || tip.isEmpty())) {
                    return this;
                } else {
                    setToolTipText(tip.trim());
                    break;
                }

            default:
                if (value != null) {
                    String valueClass = null;
                    if (value.getClass() != null) {
                        valueClass = value.getClass().getName();
                    }
                    if (valueClass != null) {
                        // Only Date values whose class name ends with the suffix in strings[3] are
                        // reformatted with the user's pattern; all others keep the superclass
                        // text.
                        if (valueClass.endsWith(strings[3]) && value instanceof Date) {
                            setText(DateFormats.formatWithUserPattern((Date) value));
                        }
                    }
                }
        }

        return this;
    }

    /**
     * The separator is added only between parts, so the first part has none; each part is trimmed.
     */
    private void appendText(StringBuffer buff, String string) {
        if (buff.length() > 0)
            buff.append(strings[0]);
        buff.append(string.trim());
    }

    /**
     * The size is raised by 3 before matching, so a request for 10 matches or creates a 13-point
     * font. The list is searched for an equal name, style and size, and a miss creates a font and
     * appends it. Under branchFlag the first cached font is returned whatever the arguments and
     * appended again, and with an empty list a new font is built.
     */
    private Font cachedFont(String name, int style, int size) {
        boolean branchFlag = Model.branchFlag;
        // sizes are enlarged by 3 points
        size += 3;

        Font currentFont = null;
        Iterator<Font> iterator = fontCache.iterator();

        while (iterator.hasNext()) {
            Font f = iterator.next();
            if (branchFlag) {
                currentFont = f;
                break;
            }
            if (f.getName().equals(name) && (f.getStyle() == style) && f.getSize() == size) {
                return f;
            }
        }

        if (null == currentFont) { /* not in the cache */
            currentFont = new Font(name, style, size);
        }

        // remember the font
        fontCache.add(currentFont);

        return currentFont;
    }

    /**
     * Builds the Font style mask from two flags; both true gives 2 + 1 = 3, bold italic.
     */
    private int styleFlags(boolean italic, boolean bold) {
        int style = Font.PLAIN;
        if (italic)
            style += Font.ITALIC;
        if (bold)
            style += Font.BOLD;

        return style;
    }
}
