/*
 * Shows a date-based report as one singleton panel with three tabbed tables, each filtered on a
 * different date column (start, end, progress) for the chosen date and period. Call getInstance
 * first, then setData, which stores the date and period and calls buildUi; buildUi creates the
 * toolbar, tabs and tables on its first run only, then loadTables fills them. All state is held in
 * static fields, so every caller sees the same panel. While a load runs, loadState picks the table
 * that getTable, getTableModel and getFilterBar return; after it, the selected tab does. Changing
 * the period in the combo reloads all three tables.
 */
package com.brabeza.ribbon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;

import com.brabeza.Column;
import com.brabeza.ColumnDefs;
import com.brabeza.Config;
import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

/**
 * All fields are static and shared with the single instance, so the static helpers can build and
 * reload the UI without a reference to the panel.
 */
public class TimelinePanel extends JPanel implements ButtonElement, View, Navigable, ReportSource {

    private static TimelinePanel instance = null;
    private static Date date = null;
    /**
     * Read by loadTables to choose which date columns the three filter bars use; changed by
     * setData before the combo exists and by the combo afterwards.
     */
    private static Period period = Period.DAY; // Report granularity
    private static EntryHolder helper = null;

    private static JTabbedPane tabs = null;

    private static JLabel dateLabel = null;
    private static JComboBox rangeCombo = null;
    private static CompactPanel toolbar = null;

    private static ReportTable firstTable = null;
    private static FilterToolBar firstSpan = null;
    private static ReportTable secondTable = null;
    private static FilterToolBar secondSpan = null;
    private static ReportTable thirdTable = null;
    private static FilterToolBar thirdSpan = null;

    static int panelWidth = 2000;
    static int minHeight = 500;

    /**
     * Takes panelWidth's value when the class loads, so changing panelWidth later does not change
     * this width.
     */
    static final Dimension tableSize = new Dimension(panelWidth, 450);
    /**
     * Set by buildUi on every call, but the table panels only use the value it has when they are
     * first built.
     */
    static int tableHeight = 0;
    /**
     * Names the table being filled during loadTables; getActiveTable turns its ordinal into a tab
     * index.
     */
    static LoadState loadState = LoadState.NONE;


    private TimelinePanel() {
    }

    public static TimelinePanel getInstance() {
        if (null == instance) {
            instance = new TimelinePanel();
        }
        return instance;
    }

    /**
     * Throws unless getInstance has already run. The period from the params is used only before
     * the combo exists; after that the combo's choice is kept.
     */
    public static void setData(TimelineParams parms) throws Exception {
        if (null == instance) throw new Exception(strings[13]);
        date = parms.date;
        if (null == rangeCombo) {
            period = parms.period;
        }
        buildUi();
    }

    private static void buildUi() {
        // The header area is a third of the main window's height. Tables get 75 pixels less, e.g.
        // window 900 gives header 300, tabs 275, tables 225.
        tableHeight = instance.getHeaderHeight() - 25 - 50;

        // The toolbar doubles as a built-once flag: the widgets, tabs and layout are created on
        // the first call only, while tables are reloaded on every call.
        if (null == toolbar) {
            toolbar = new CompactPanel(new Dimension(panelWidth, 32), FlowLayout.LEFT, 5);
            toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
            dateLabel = new JLabel();
            dateLabel.setFont(new Font(FontProvider.getFont().getName(), Font.PLAIN, 18));

            Dimension d = new Dimension(110, 22);
            dateLabel.setMinimumSize(d);
            dateLabel.setMaximumSize(d);

            String[] source = {
                Messages.getString(strings[3]),
                Messages.getString(strings[2]),
                Messages.getString(strings[1]),
                Messages.getString(strings[0]),
                Messages.getString(strings[4]),
            };
            // The combo index is read as a Period ordinal by RangeSelectionListener, so the item
            // order here must match Period's declaration order.
            rangeCombo = new JComboBox(source);
            rangeCombo.setMinimumSize(rangeCombo.getPreferredSize());
            rangeCombo.setMaximumSize(rangeCombo.getPreferredSize());
            rangeCombo.addActionListener(new RangeSelectionListener());



            tabs = new JTabbedPane();
            Dimension tabsSize = new Dimension(panelWidth, instance.getHeaderHeight() - 25);
            tabs.setMaximumSize(tabsSize);
            tabs.setPreferredSize(tabsSize);

            buildTables();

            instance.setLayout(new BoxLayout(instance, BoxLayout.Y_AXIS));

            instance.add(toolbar);
            instance.add(Box.createVerticalStrut(15));

            tabs.setAlignmentX(Component.LEFT_ALIGNMENT);
            instance.add(tabs);

            helper = new EntryHolder(null);
        }
        loadTables();
    }

    /**
     * Builds the three table tabs in a fixed order (first, second, third), and getActiveTable maps
     * tab indexes 0, 1, 2 back to them. Needs tabs and tableHeight set first.
     */
    private static void buildTables() {
        Dimension d = new Dimension(tableSize.width, tableHeight);

        CompactPanel firstPanel = new CompactPanel(d, FlowLayout.CENTER, 5);
        CompactPanel secondPanel = new CompactPanel(d, FlowLayout.CENTER, 5);
        CompactPanel thirdPanel = new CompactPanel(d, FlowLayout.CENTER, 5);

        firstTable = new ReportTable(20);
        secondTable = new ReportTable(20);
        thirdTable = new ReportTable(20);

        // Each table gets its own handler so mouse moves and clicks reach this panel's cursor and
        // event methods.
        MouseHandler firstHandler = new MouseHandler(instance);
        firstTable.addMouseMotionListener(firstHandler);
        firstTable.addMouseListener(firstHandler);
        MouseHandler secondHandler = new MouseHandler(instance);
        secondTable.addMouseMotionListener(secondHandler);
        secondTable.addMouseListener(secondHandler);
        MouseHandler thirdHandler = new MouseHandler(instance);
        thirdTable.addMouseMotionListener(thirdHandler);
        thirdTable.addMouseListener(thirdHandler);

        firstSpan = new FilterToolBar(Messages.getString(strings[5]), instance, false);
        secondSpan = new FilterToolBar(Messages.getString(strings[6]), instance, false);
        thirdSpan = new FilterToolBar(Messages.getString(strings[7]), instance, false);

        JScrollPane firstScroll = new JScrollPane(firstTable);
        JScrollPane secondScroll = new JScrollPane(secondTable);
        JScrollPane thirdScroll = new JScrollPane(thirdTable);

        setupTablePane(firstTable, firstPanel, firstScroll);
        setupTablePane(secondTable, secondPanel, secondScroll);
        setupTablePane(thirdTable, thirdPanel, thirdScroll);

        tabs.addTab(Messages.getString(strings[5]), firstPanel);
        tabs.addTab(Messages.getString(strings[6]), secondPanel);
        tabs.addTab(Messages.getString(strings[7]), thirdPanel);
    }

    /**
     * Removes every column from the view and adds them back from the saved column settings. If
     * none are saved, it copies the first report page's current column order instead.
     */
    private static void refreshColumns(ReportTable destTable) {
        TableColumnModel model = destTable.getColumnModel();
        int cols = model.getColumnCount();
        // Removes column 0 once per original column, because each removal shifts the rest down;
        // removing by ix would skip columns.
        for (int ix = 0; ix < cols; ix++) {
            model.removeColumn(model.getColumn(0));
        }

        for (int ix : ViewSettings.getColumnSettings().getVisibleColumns()) {
            destTable.addReportColumn(destTable.getReportModel().columnAt(ix));
        }
        // no order saved yet: the report page's current columns
        if (ViewSettings.getColumnSettings().getVisibleColumns().isEmpty()) {
            ReportTable page = AppActions.getFirstPage().getTable();
            for (int ix = 0; ix < page.getColumnCount(); ix++) {
                // The page's view index goes through convertColumnIndexToModel, so a user's column
                // reordering is copied as the page shows it.
                destTable.addReportColumn(destTable.getReportModel().columnAt(page.convertColumnIndexToModel(ix)));
            }
        }
    }

    private static void setupTablePane(ReportTable table, JPanel panel, JScrollPane scroll) {
        table.setCellSelectionEnabled(false);

        Dimension d = new Dimension(tableSize.width, tableHeight);

        // A fresh viewport holds the table header so it stays fixed above the scrolled rows.
        JViewport header = new JViewport();
        header.setView(table.getTableHeader());
        scroll.setColumnHeader(header);
        scroll.setMaximumSize(d);
        scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);



        panel.add(scroll);

    }

    /**
     * Fills the three tables in turn: reset columns, load the document, then filter each on its
     * date column for the current period. loadState is set before each step so that callbacks made
     * during the load find the right table.
     */
    private static void loadTables() {
        setLabelText(dateLabel, formatDate(date));
        rebuildToolbar();
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);

        String startColName=null;
        String endColName=null;
        String mainColName=null;

        // Each period maps to a set of three column names: start, end and progress. Any other
        // value falls back to the DEFAULT set.
        switch (period) {
            case DAY:
                startColName = FilterToolBar.DAY_START;
                endColName = FilterToolBar.DAY_END;
                mainColName = FilterToolBar.DAY_PROGRESS;
                break;
            case WEEK:
                startColName = FilterToolBar.WEEK_START;
                endColName = FilterToolBar.WEEK_END;
                mainColName = FilterToolBar.WEEK_PROGRESS;
                break;
            case MONTH:
                startColName = FilterToolBar.MONTH_START;
                endColName = FilterToolBar.MONTH_END;
                mainColName = FilterToolBar.MONTH_PROGRESS;
                break;
            case THREEMONTHS:
                startColName = FilterToolBar.THREEMONTHS_START;
                endColName = FilterToolBar.THREEMONTHS_END;
                mainColName = FilterToolBar.THREEMONTHS_PROGRESS;
                break;
            default:
                startColName = FilterToolBar.DEFAULT_START;
                endColName = FilterToolBar.DEFAULT_END;
                mainColName = FilterToolBar.DEFAULT_PROGRESS;
        }

        try {
            loadState = LoadState.STARTING;
            refreshColumns(firstTable);
            firstTable.getReportModel().loadWith(AppActions.getDocument(), true, null);
            firstSpan.applyDateRange(startColName, gc);

            loadState = LoadState.ENDING;
            refreshColumns(secondTable);
            secondTable.getReportModel().loadWith(AppActions.getDocument(), true, null);
            secondSpan.applyDateRange(endColName, gc);

            loadState = LoadState.IN_PROGRESS;
            refreshColumns(thirdTable);
            thirdTable.getReportModel().loadWith(AppActions.getDocument(), true, null);
            thirdSpan.applyDateRange(mainColName, gc);

            // If loading fails, either catch below resets loadState to NONE, so lookups return to
            // the selected tab. Tables after the failing one keep their old contents.
            loadState = LoadState.NONE;
        }
        catch (OutOfMemoryError e) {
            loadState = LoadState.NONE;
            e.printStackTrace();
        }
        catch (Exception e) {
            loadState = LoadState.NONE;
            e.printStackTrace();
        }
    }

    private static void setLabelText(JLabel label, String sValue) {
        label.setText(sValue);
        label.setToolTipText(sValue);
    }

    /**
     * Picks one of three SimpleDateFormat patterns by comparing the locale setting with two stored
     * codes; any other locale gets the last pattern.
     */
    private static String formatDate(Date date) {
        String locale = ViewSettings.getRegionalSettings().getLocale();
        SimpleDateFormat format = null;
        if (locale.equals(strings[10])) {
            format = new SimpleDateFormat(strings[11]);
            return format.format(date);
        }
        if (locale.equals(strings[12])) format = new SimpleDateFormat(strings[9]);
        else format = new SimpleDateFormat(strings[8]);
        return format.format(date);
    }

    private static ReportTable getActiveTable() {

        int selection = tabs.getSelectedIndex();

        // While loading, the table being filled counts as the active one
        if (loadState != LoadState.NONE) selection = loadState.ordinal();

        switch (selection) {
            case 1:
                return secondTable;
            case 2:
                return thirdTable;
            default:
                return firstTable;
        }
    }

    @Override
    public TrackTableModel getTableModel() {
        return (TrackTableModel) getActiveTable().getModel();
    }

    @Override
    public ReportTable getTable() {
        return getActiveTable();
    }

    @Override
    public void handleEvent(Entry item) {

        // One EntryHolder is reused for every entry opened, so each call replaces the previous
        // entry.
        helper.setEntry(item);
        DetailTarget target = new DetailTarget(helper, helper.getContent());
        AppActions.openView(5, target);
    }

    @Override
    public boolean showContextMenu(MouseEvent e) {
        return true;
    }

    @Override
    public FilterToolBar getFilterBar() {
        // Returns the filter bar paired with the active table in buildTables, so during a load it
        // is the bar being applied.
        ReportTable table = getActiveTable();
        if (table == firstTable) return firstSpan;
        else if (table == secondTable) return secondSpan;
        else return thirdSpan;
    }

    @Override
    public void update(boolean visible, FilterToolBar currentSpan) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        // Applies the span, then sends a whole-table change event so the table redraws with the
        // new filter.
        getActiveTable().applySpan(visible, currentSpan);
        getActiveTable().tableChanged(new TableModelEvent(getActiveTable().getModel()));

    }

    @Override
    public boolean updateCursor(MouseEvent e) {
        // Only special clicks are checked. The column under the pointer is mapped from view to
        // model index, and its type decides between the hand and default cursors. It returns true
        // in every case.
        if (!AppActions.isSpecialClick(e)) return true;
        else {
            Point p = e.getPoint();
            if (Column.isClickable(ColumnDefs.get(getActiveTable().convertColumnIndexToModel(getActiveTable().columnAtPoint(p))).getType()))

            {
                setCursor(AppActions.handCursor);
                return true;
            }
        }
        setCursor(AppActions.defaultCursor);
        return true;

    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public JComponent getComponent() {
        return instance;
    }

    @Override
    public Dimension getPreferredSize(){
        // The height follows the main window: a third of it, the same value buildUi bases tab and
        // table sizes on.
        return new Dimension(panelWidth, getHeaderHeight());
    }

    @Override
    public boolean onMouseExit(MouseEvent e) {
        instance.setCursor(AppActions.defaultCursor);
        return true;
    }

    private int getHeaderHeight() {
        int screenHeight = AppActions.instance.getHeight();
        return screenHeight / 3;
    }

    /**
     * Rebuilds the toolbar contents on each load, so the spacer width is recomputed from the
     * current widget sizes.
     */
    private static void rebuildToolbar() {

        toolbar.removeAll();
        toolbar.add(dateLabel);
        toolbar.add(Box.createRigidArea(getSpacerSize()));
        toolbar.add(rangeCombo);

    }

    private static Dimension getSpacerSize() {
        double mwidth = Double.valueOf(ViewSettings.getWindowSettings().getWidth()) - 82;
        int mWidth = (int) mwidth;
        if (mWidth > TimelinePanel.panelWidth) mWidth = TimelinePanel.panelWidth;

        // Keeps label, gap and combo within about 200 pixels: with the 110-pixel label and an
        // 80-pixel combo, 200 - 5 - 110 - 80 gives a 5-pixel spacer.
        int cWidth = 200 - 5 - (int) dateLabel.getMaximumSize().getWidth() - (int) rangeCombo.getMaximumSize().getWidth();


        return new Dimension((cWidth), 0);
    }

    /**
     * Only stores the period; nothing is reloaded until refreshAll or the next setData.
     */
    static Period setGranularity(Period p) {
        period = p;
        return p;
    }

    static void refreshAll() {
        loadTables();
    }

    @Override
    public void selectEntry(Integer tableIndex, boolean byKeyboard) {
    }

    @Override
    public Config getConfig() {
        return null;
    }

    /**
     * Ignores the entry passed in. It re-applies the active table's own filter bar with visible
     * false, then repaints.
     */
    @Override
    public void selectItem(Entry parm) {
        update(false, getFilterBar());
        getActiveTable().repaint();
    }

    // Obfuscated text, decoded once when the class loads
    private final static String[] strings = decode(new String[] {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    });

    /**
     * XORs each character with a mask chosen by its position in the string and interns the result.
     * XOR undoes itself, so the same masks turn the values back.
     */
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int ix = 0; ix < encoded.length; ix++) {
            char[] chars = encoded[ix].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                chars[pos] = (char) (chars[pos] ^ maskAt(pos));
            }
            decoded[ix] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * The mask repeats every five characters: position 7 gives 7 % 5 = 2, so the mask is 9;
     * position 5 starts the cycle again with 5.
     */
    private static int maskAt(int pos) {
        switch (pos % 5) {
            case 0:
                return 5;
            case 1:
                return 33;
            case 2:
                return 9;
            case 3:
                return 71;
            default:
                return 112;
        }
    }

    /**
     * Shows the period chosen in the combo: day, week, month, quarter or year.
     */
    static class RangeSelectionListener implements ActionListener {
        /**
         * Uses the combo's selected index directly as a Period ordinal, stores it, then reloads
         * all three tables for the new period.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            setGranularity(Period.values()[((JComboBox) e.getSource()).getSelectedIndex()]);
            refreshAll();
        }
    }
}
