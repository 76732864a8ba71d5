/*
 * Renders one page of search hits as HTML inside a read-only editor pane and turns clicks and
 * arrow keys on its links into application actions. setupView or refresh picks a renderer by the
 * ribbon setting. Each renderer first builds a summary that counts hits per leading column, may
 * move the mode forward to the first kind that has hits, and sets totalRows and groupColumn. It
 * then emits at most ten matching hits for the current page plus a pager. After setText, the
 * anchors of the parsed document go into a LinkNavigator, which tracks, paints and scrolls to a
 * current link, while handleLink opens other views by each link's leading tag.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import com.brabeza.Amount;
import com.brabeza.ScheduleRecord;
import com.brabeza.Entry;
import com.brabeza.ResultItem;
import com.brabeza.SearchHit;
import com.brabeza.spv.AppActions;

/**
 * The pane listens to its own hyperlink and key events, so one instance is both the display and
 * the controller of its page.
 */
public class PagedResultView extends JEditorPane implements HyperlinkListener, KeyListener {

    /**
     * Hits of the current result set. Replaced on each refresh, and handed on unchanged when a
     * column or pager link reopens the view.
     */
    private Vector<SearchHit> rows = null;
    /**
     * Built in setupView from the display pattern of ViewSettings and used for every date cell and
     * date search term; it is null until setupView runs.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * Group key of the last rendered row in mode 3. It is compared with the next row's value 181
     * so that rows of one group show their title link once, and it is reset to -1 after every
     * render.
     */
    private Integer lastGroupKey = Integer.valueOf(-1);
    /**
     * One holder reused for every entry link: handleLink stores the found entry in it before
     * opening the detail view.
     */
    private EntryHolder selector = null;
    /**
     * Number of hits per leading column id, rebuilt from scratch by buildSummary or buildHeadings
     * on each render.
     */
    HashMap<Integer, Integer> columnCounts = null;
    /**
     * Render mode as both renderers' switch reads it. 0 is schedule records, 1 and 2 are entries
     * keyed by column 1 or 184, 3 is entries of the group column grouped by value 181, and 4 is
     * entries of a date group column. The summary builders may move it forward.
     */
    private int mode = -1;
    /**
     * Column id whose hits are paged in modes 3 and 4. -1 means none is chosen yet, and the
     * summary builders then pick the first column that has hits.
     */
    private int groupColumn = -1;
    /**
     * Search terms of the first hit joined into one line for the page heading; set only in
     * setupView, so refresh keeps the old caption.
     */
    private String caption = null;
    /**
     * Blocks emitted so far in the list view; every block after the first gets a leading
     * separator. Reset at the start of each render.
     */
    private int separatorCount = 0;
    /**
     * One-based page number; hits (page-1)*10+1 through page*10 of the active kind are shown.
     */
    private int page = 1;
    /**
     * Hit count of the active kind, set by the summary builders. It is zeroed before each render
     * so the mode 3 scan can tell whether a count was already taken.
     */
    private int totalRows = 0;
    
    /**
     * Link list of the page now shown, read by the click and key handlers.
     */
    private LinkNavigator linkNavigator;

    /**
     * Static, so every instance shares it; it is true only while an action link is opening view 0.
     */
    private static boolean inLookup = false;

    /**
     * Literal table decoded once at class load and indexed by position everywhere in this class.
     */
    private static final String[] strings;

    static {
        // Encoded literals, decoded once when the class is loaded.
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", ""
        };
        // strings[i] is decoded from encoded[i], so both arrays keep the same length and order.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    /**
     * XORs each character with one of five keys chosen by its position modulo 5, so the key
     * sequence repeats every five characters. The result is interned, so equal literals share one
     * instance.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 35;
                break;
            case 2:
                key = 43;
                break;
            case 3:
                key = 14;
                break;
            default:
                key = 99;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Takes rows, mode, group column and page from the results and renders at once. A null
     * argument is refused before any Swing setup happens.
     */
    protected PagedResultView(SearchResults searchResults) throws IllegalArgumentException {
        super();
        if (null == searchResults) {
            throw new IllegalArgumentException(strings[109]);
        }
        this.rows = searchResults.getRows();
        mode = searchResults.getMode();
        groupColumn = searchResults.getGroupColumn();
        page = searchResults.getPage();
        setupView();
    }

    private void setupView() {
        // The HTML kit must be set before any setText so that the markup is parsed into an
        // HTMLDocument, which LinkCollector casts the document to.
        this.setEditorKit(new HTMLEditorKit());
        this.setEditable(false);
        // Being focusable and its own key listener lets arrows and Enter reach handleKey.
        this.setFocusable(true);
        this.addKeyListener(this);
        // showCurrent casts the highlighter to LinkHighlighter, so this setter must stay ahead of
        // the first render.
        this.setHighlighter(new LinkHighlighter(Color.blue));
        String dateFormatString = ViewSettings.getDateFormat().getPattern();
        dateFormat = new SimpleDateFormat(dateFormatString);
        selector = new EntryHolder(null);
        totalRows = 0;
        // Requires at least one hit, because get(0) on an empty Vector throws. The caption comes
        // from the first hit only.
        SearchHit row = rows.get(0);
        Vector rowVector = row.getTerms();
        StringBuffer pattern = new StringBuffer();
        // Each String term is followed by one space, and the trailing space is trimmed below. Any
        // other term is cast to Date, so terms must be one of the two types. Example: the terms
        // "red" and a date give "red " plus the formatted date, and the mode becomes 4.
        for (Object col : rowVector) {
            if (col instanceof String) {
                String c = (String)col;
                pattern.append(c);
                pattern.append(" ");
            } else {
                Date dateValue = (Date)col;
                pattern.append(dateFormat.format(dateValue));
                // a date term switches the view to date grouping
                mode = 4;
            }
        }
        caption = pattern.toString().trim();
        // The listener is added before rendering so clicks on the first page are handled.
        this.addHyperlinkListener(this);
        // Ribbon mode selects the grouped layout, otherwise the flat list is used; buildLink
        // checks the same flag.
        boolean isGroupedMode = AppActions.isRibbonMode();
        if (isGroupedMode) {
            renderGrouped(mode);
        } else {
            renderList(mode);
        }
    }

    /**
     * Re-renders this pane for new results, keeping the caption and date format from setupView.
     * totalRows is zeroed first because the summary builders treat zero as no count taken. It
     * returns what the chosen renderer returns.
     */
    public boolean refresh(SearchResults searchResults) {
        page = searchResults.getPage();
        groupColumn = searchResults.getGroupColumn();
        rows = searchResults.getRows();
        totalRows = 0;
        boolean retval;
        if (AppActions.isRibbonMode()) {
            retval = renderGrouped(searchResults.getMode());
        } else {
            retval = renderList(searchResults.getMode());
        }
        return retval;
    }


    /**
     * Builds the grouped page: a header with hit count and caption, the column summary, bookmark
     * links from the selection's history, the current page of hits, then the pager bar.
     * buildSummary must run before the hit loop and before buildPagerBar, because it sets mode,
     * groupColumn and totalRows, which both of them read.
     */
    private boolean renderGrouped(final int mode) {
        separatorCount = 0;
        this.mode = mode;
        int ctr = 0;
        Iterator it;
        SearchHit row;
        ResultItem rowData;
        // Worked example: page 3 gives 20, so counted hits 21 to 30 are emitted. Hits of other
        // kinds are not counted at all.
        int pageRowStart = (page-1) * 10;
        StringBuffer textBody = new StringBuffer();
        textBody.append(htmlPrefix());
        textBody.append(strings[27]);
        textBody.append(strings[78]);
        textBody.append(Messages.getString(strings[81]));
        textBody.append(strings[71]);
        textBody.append(rows.size() + "\n");
        textBody.append(strings[13]);
        textBody.append(strings[83]);
        textBody.append(Messages.getString(strings[66])).append(" ");
        textBody.append(strings[76]).append(caption).append(strings[74]);
        textBody.append(strings[75]);
        textBody.append(buildSummary());
        StringBuffer block = new StringBuffer(strings[62]);
        block.append(strings[77]);
        block.append(strings[6]);
        block.append(strings[73]);
        block.append(strings[85]);
        // Each non-empty history tag becomes a bookmark link whose label is cut to at most 15
        // characters. The full tag stays in the link, so handleLink searches for all of it.
        // Example: a 20-character tag shows its first 15.
        LinkedList bookmarks = AppActions.getCurrentSelection().getHistory();
        if (null != bookmarks) {
            for (Iterator iter = bookmarks.iterator(); iter.hasNext();) {
                String tag = (String) iter.next();
                if (null != tag && tag.length() > 0) {
                    block.append(strings[70]);
                    block.append(strings[51]);
                    block.append("");
                    block.append(tag);
                    block.append(strings[1]);
                    block.append(tag.substring(0, Math.min(15, tag.length())));
                    block.append(strings[86]);
                }
            }
        }
        block.append(strings[84]);
        textBody.append(block);
        textBody.append(strings[69]);
        textBody.append(strings[80]);
        // Tracks the first emitted hit so the row separator goes only between hits, never before
        // the first one.
        boolean isFirstRow = true;
        for (it = rows.iterator(); it.hasNext();) {
            row = (SearchHit) it.next();
            rowData = row.getItem();
            // buildSummary() may have changed the mode, so the field is read here
            switch (this.mode) {
            case 0:
                if (rowData instanceof ScheduleRecord) {
                    ctr++;
                    // ctr counts every hit of this kind, shown or not, so the page window is
                    // positional over the filtered hits only.
                    if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                        if (!isFirstRow) {
                            textBody.append(strings[79]);
                        } else {
                            isFirstRow = false;
                        }
                        textBody.append(formatResourceRow(row));
                    }
                }
                break;
            case 1:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    // Mode 1 takes only entries whose leading column is 1. Mode 2 below takes only
                    // leading column 184.
                    if (1 == rowDataRef[0]) {
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            if (!isFirstRow) {
                                textBody.append(strings[79]);
                            } else {
                                isFirstRow = false;
                            }
                            textBody.append(formatEntryRow(row));
                        }
                    }
                }
                break;
            case 2:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    if (184 == rowDataRef[0]) {
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            if (!isFirstRow) {
                                textBody.append(strings[79]);
                            } else {
                                isFirstRow = false;
                            }
                            textBody.append(formatEntryWithExtra(row));
                        }
                    }
                }
                break;
            case 3:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    // Mode 3 pages hits of the chosen group column and reads value 181 as an
                    // Integer group key; any other runtime type there throws ClassCastException.
                    if (rowDataRef[0] == groupColumn) {
                        Entry e = (Entry) rowData;
                        Integer groupKey = (Integer) e.getValue(181);
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            if (!isFirstRow) {
                                textBody.append(strings[79]);
                            } else {
                                isFirstRow = false;
                            }
                            // Equal keys on consecutive shown hits suppress the title link, so
                            // several matches of one entry are listed under one title.
                            // Objects.equals also handles a null key. lastGroupKey changes only
                            // for hits that are shown.
                            textBody.append(formatRowOrGroup(row, Objects.equals(lastGroupKey, groupKey)));
                            lastGroupKey = groupKey;
                        }
                    }
                }
                break;
            case 4:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    if (rowDataRef[0] == groupColumn) {
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            if (!isFirstRow) {
                                textBody.append(strings[79]);
                            } else {
                                isFirstRow = false;
                            }
                            textBody.append(formatRowLinks(row));
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        textBody.append(strings[72]);
        textBody.append(buildPagerBar());
        textBody.append(strings[82]);
        // setText replaces the whole document, and the caret goes to 0 so the view opens at the
        // top.
        setText(textBody.toString());
        setCaretPosition(0);
        this.setVisible(true);
        // Reset so the next render starts a fresh group even if its first key matches the last one
        // shown here.
        lastGroupKey = Integer.valueOf(-1);
        // The pane's text is read back and compared with the built markup. When they differ, the
        // link list is collected from the parsed document. When they match, the existing navigator
        // only repaints its current link.
        String verify = getText();
        boolean retval = verify.equals(textBody.toString());
        if (!retval) {
            buildLinkNavigator();
        } else {
            linkNavigator.showCurrent(this);
        }
        // Returns true on every path.
        return true;
    }

    /**
     * Flat-list form of renderGrouped: the heading summary comes first, then the page of hits, the
     * pager footer and the bookmark links. It uses the same paging, mode and group-key rules.
     * Separators come from separatorCount instead of a first-row flag, and buildHeadings must run
     * before the loop for the same reasons as buildSummary.
     */
    private boolean renderList(final int mode) {
        separatorCount = 0;
        this.mode = mode;
        int ctr = 0;
        Iterator it;
        SearchHit row;
        ResultItem rowData;
        int pageRowStart = (page-1) * 10;
        StringBuffer textBody = new StringBuffer();
        textBody.append(htmlHead());
        textBody.append(buildHeadings());
        textBody.append(strings[58]);
        textBody.append(strings[60]);
        textBody.append(Messages.getString(strings[66])).append(" ").append(strings[61]);
        textBody.append(caption).append(strings[57]).append(strings[62]);
        for (it = rows.iterator(); it.hasNext();) {
            row = (SearchHit) it.next();
            rowData = row.getItem();
            // buildHeadings() may have changed the mode, so the field is read here
            switch (this.mode) {
            case 0:
                if (rowData instanceof ScheduleRecord) {
                    ctr++;
                    if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                        // The list formatters add their own separator, so the loop appends their
                        // output directly.
                        textBody.append(formatResourceRowWithSeparator(row));
                    }
                }
                break;
            case 1:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    if (1 == rowDataRef[0]) {
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            textBody.append(formatEntryTriple(row));
                        }
                    }
                }
                break;
            case 2:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    if (184 == rowDataRef[0]) {
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            textBody.append(formatEntryWithLinks(row));
                        }
                    }
                }
                break;
            case 3:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    if (rowDataRef[0] == groupColumn) {
                        Entry e = (Entry) rowData;
                        Integer groupKey = (Integer) e.getValue(181);
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            // As in the grouped view, an equal group key omits formatLinkRow, and
                            // with it the separator that formatLinkRow adds.
                            textBody.append(formatColumnValueOrGroup(row, Objects.equals(lastGroupKey, groupKey)));
                            lastGroupKey = groupKey;
                        }
                    }
                }
                break;
            case 4:
                if (rowData instanceof Entry) {
                    int[] rowDataRef = row.getColumns();
                    if (rowDataRef[0] == groupColumn) {
                        ctr++;
                        if ((ctr > pageRowStart) && (ctr <= pageRowStart + 10)) {
                            textBody.append(formatEntryCombined(row));
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        textBody.append(buildPagerFooter());
        textBody.append(strings[67]);
        textBody.append(strings[58]);
        // Bookmark labels are cut to 15 characters, while buildLink carries the full tag as the
        // argument.
        StringBuffer block = new StringBuffer(strings[65]);
        LinkedList bookmarks = AppActions.getCurrentSelection().getHistory();
        if (null != bookmarks) {
            for (Iterator iter = bookmarks.iterator(); iter.hasNext();) {
                String tag = (String) iter.next();
                if (null != tag && tag.length() > 0) {
                    block.append(strings[63]);
                    String linkText = tag.substring(0, Math.min(15, tag.length()));
                    block.append(buildLink(linkText, strings[51], tag));
                    block.append("\n");
                }
            }
        }
        block.append(strings[55]);
        block.append(strings[67]);
        textBody.append(block);
        textBody.append(strings[64]);
        textBody.append(strings[59]);
        textBody.append(strings[56]);
        textBody.append(strings[54]);
        setText(textBody.toString());
        setCaretPosition(0);
        this.setVisible(true);
        lastGroupKey = Integer.valueOf(-1);
        String verify = getText();
        boolean retval = verify.equals(textBody.toString());
        if (!retval) {
            buildLinkNavigator();
        } else {
            linkNavigator.showCurrent(this);
        }
        return true;
    }

    /**
     * Collects every anchor with an href from the current document and starts a new navigator. The
     * first link is selected and painted only when one exists, so an empty page leaves index 0
     * with nothing highlighted.
     */
    private void buildLinkNavigator() {
        Vector links = LinkCollector.collect((HTMLDocument)this.getDocument());
        linkNavigator = new LinkNavigator(links);
        if (links.size() > 0) {
            linkNavigator.selectAt(this, 0);
        }
    }

    /**
     * Builds the table-style pager with first, previous, range text, next and last. Each button is
     * a page link only when that move is possible; otherwise it is plain text behind a different
     * cell opener.
     */
    private String buildPagerBar() {
        // Index of the last page by integer division. Example: 25 hits give (24/10)+1 = 3, and 10
        // hits give 1. 0 hits give (-1/10)+1 = 1, since Java division truncates toward zero.
        int last = (((totalRows - 1) / 10) + 1);
        StringBuffer block = new StringBuffer();
        block.append(strings[26]);
        block.append(strings[27]);
        block.append(strings[18]);
        block.append(strings[22]);
        block.append(strings[25]);
        block.append(strings[21]);
        block.append(strings[27]);
        block.append(strings[19]);
        
        String buttonText = Messages.getString(strings[10]);
        // First and previous are links only from page 2 on, and the first-page link always targets
        // page 1.
        if (page > 1)
        {
            block.append(strings[20]);
            buttonText = buildLink(buttonText, strings[30], "1");
        } else {
            block.append(strings[15]);
        }
        block.append(buttonText);
        block.append(strings[13]);
        
        block.append(strings[19]);
        block.append(strings[28]);
        block.append(strings[35]);
        block.append(strings[36]);
        block.append(strings[13]);
        block.append(strings[32]);
        block.append(strings[12]);
        block.append(strings[25]);
        block.append(strings[21]);
        block.append(strings[27]);
        block.append(strings[19]);
        block.append(strings[20]);
        
        buttonText = strings[29] + Messages.getString(strings[34]);
        if (page > 1)
        {
            block.append(strings[20]);
            buttonText = buildLink(buttonText, strings[30], String.valueOf(page - 1));
        } else {
            block.append(strings[15]);
        }
        block.append(buttonText);
        block.append(strings[13]);
        
        block.append(strings[19]);
        block.append(strings[28]);
        block.append(strings[35]);
        block.append(strings[36]);
        block.append(strings[13]);
        block.append(strings[32]);
        block.append(strings[17]);
        block.append(Messages.getString(strings[24]));
        block.append(strings[23]);
        // Range shown on this page. Example: page 3 of 25 hits reads 21, 25 and 25. The min keeps
        // the upper bound at the total on the last page.
        block.append(String.valueOf(((page - 1) * 10) + 1));
        block.append(strings[23]);
        block.append(Messages.getString(strings[33]));
        block.append(strings[23]);
        block.append(String.valueOf(Math.min(page * 10, totalRows)));
        block.append(strings[23]);
        block.append(Messages.getString(strings[16]));
        block.append(strings[23]);
        block.append(String.valueOf(totalRows));
        block.append(strings[23]);
        block.append(strings[23]);
        block.append(strings[32]);
        block.append(strings[12]);
        block.append(strings[25]);
        block.append(strings[21]);
        block.append(strings[27]);
        block.append(strings[19]);
        block.append(strings[20]);
        
        buttonText = Messages.getString(strings[11]) + strings[31];
        // Next and last are links only before the last page computed above.
        if (page < last)
        {
            block.append(strings[20]);
            buttonText = buildLink(buttonText, strings[30], String.valueOf(page + 1));
        } else {
            block.append(strings[15]);
        }
        block.append(buttonText);
        block.append(strings[13]);
        
        block.append(strings[19]);
        block.append(strings[28]);
        block.append(strings[35]);
        block.append(strings[36]);
        block.append(strings[13]);
        block.append(strings[32]);
        block.append(strings[12]);
        block.append(strings[25]);
        block.append(strings[21]);
        block.append(strings[27]);
        block.append(strings[19]);
        
        String lastButtonText = Messages.getString(strings[14]);
        if (page < last)
        {
            lastButtonText = buildLink(lastButtonText, strings[30], String.valueOf(last));
            block.append(strings[20]);
        } else {
            block.append(strings[15]);
        }
        block.append(lastButtonText);
        block.append(strings[13]);
        
        block.append(strings[19]);
        block.append(strings[28]);
        block.append(strings[35]);
        block.append(strings[36]);
        block.append(strings[13]);
        block.append(strings[18]);
        block.append(strings[28]);
        block.append(strings[35]);
        return block.toString();
    }

    /**
     * List-view pager: a range sentence followed by first, previous, next and last, separated by
     * one repeated string. The enable rules and page arithmetic are the same as in buildPagerBar.
     */
    private String buildPagerFooter() {
        int last = (((totalRows - 1) / 10) + 1);
        StringBuffer block = new StringBuffer();
        block.append(strings[110]);
        block.append(Messages.getString(strings[24])).append(" ").append(String.valueOf(((page - 1) * 10) + 1)).append(" ");
        block.append(Messages.getString(strings[33])).append(" ").append(String.valueOf(Math.min(page * 10, totalRows))).append(" ");
        block.append(Messages.getString(strings[16])).append(" ").append(String.valueOf(totalRows));
        block.append(strings[44]);

        buildFooterSection(block, strings[10], strings[30], "1", page > 1);

        block.append(strings[9]);

        // page-1 is passed even on page 1, where the false flag keeps it from becoming a link.
        buildFooterSection(block, strings[34], strings[30], String.valueOf(page - 1), page > 1);
        
        block.append(strings[9]);

        buildFooterSection(block, strings[11], strings[30], String.valueOf(page + 1), page < last);

        block.append(strings[9]);

        buildFooterSection(block, strings[14], strings[30], String.valueOf(last), page < last);
        block.append(strings[111]);
        return block.toString();
    }

    /**
     * label is a message key looked up through Messages. When enabled, the text is emitted as a
     * link carrying key and value; otherwise the bare text is emitted.
     */
    private void buildFooterSection(StringBuffer block, final String label, final String key, final String value, final boolean enabled) {
        String str = Messages.getString(label);
        if (enabled) {
            block.append(buildLink(str, key, value));
        } else {
            block.append(str);
        }
    }

    /**
     * Openers of the grouped and list documents, each returned from the literal table.
     */
    private String htmlPrefix() {
        return strings[0];
    }
    private String htmlHead() {
        return strings[107];
    }

    /**
     * Counts hits per leading column, writes one summary entry per kind with hits, and settles the
     * render state. Outside mode 4, the kinds 6, 1 and 184 are checked in that order, and each
     * missing kind moves the mode to the next, so mode 0 without schedule hits can fall through 1
     * and 2 to 3. Columns 150 to 179 follow. In mode 4 the date columns are scanned instead.
     */
    private String buildSummary() {
        StringBuffer summary = new StringBuffer();
        summary.append(strings[27]);
        summary.append(strings[119]);
        summary.append(strings[60]);
        summary.append(strings[114]);
        columnCounts = new HashMap<Integer, Integer>();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            SearchHit row = (SearchHit) it.next();
            int[] data = row.getColumns();
            // Only the first column of each hit is counted.
            Integer key = data[0];
            if (columnCounts.containsKey(key)) {
                Integer value = (Integer) columnCounts.get(key);
                columnCounts.put(key, value + 1);
            } else {
                columnCounts.put(key, 1);
            }
        }
        summary.append(strings[62]);
        summary.append(strings[115]);
        summary.append(strings[6]);
        summary.append(strings[73]);
        summary.append(strings[85]);
        // Names for the scanned column ranges come from the first page's table model.
        TrackTableModel meta = AppActions.getFirstPage().getTableModel();
        if (4 != mode) {
            Integer value;
            
            value = (Integer) columnCounts.get(Integer.valueOf(6));

            // Example: counts {1:4, 184:2} in mode 0. With no 6, the mode becomes 1; column 1 then
            // sets totalRows to 4, and column 184 is listed but not counted.
            if ((null != value) && (value > 0)) {
                if (0 == mode) {
                    totalRows = value;
                }
                summary.append(strings[120]);
                summary.append(String.valueOf(6));
                summary.append(strings[1]);
                summary.append(Messages.getString(strings[40]));
                summary.append(strings[118]);
                summary.append(value);
                summary.append(strings[117]);
            } else if (mode == 0) {
                mode = 1;
            }

            value = (Integer) columnCounts.get(Integer.valueOf(1));
            
            if ((null != value) && (value > 0)) {
                if (1 == mode) {
                    totalRows = value;
                }
                summary.append(strings[120]);
                summary.append(String.valueOf(1));
                summary.append(strings[1]);
                summary.append(Messages.getString(strings[96]));
                summary.append(strings[118]);
                summary.append(value);
                summary.append(strings[117]);
            } else if (mode == 1) {
                mode = 2;
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(184));

            if ((null != value) && (value > 0)) {
                if (2 == mode) {
                    totalRows = value;
                }
                summary.append(strings[120]);
                summary.append(String.valueOf(184));
                summary.append(strings[1]);
                summary.append(Messages.getString(strings[68]));
                summary.append(strings[116]);
                summary.append(value);
                summary.append(strings[117]);
            } else if (mode == 2) {
                mode = 3;
            }

            // Every column 150 to 179 with hits gets a summary link. In mode 3, totalRows takes
            // the group column's count, or the first such column's count when none is set, since
            // totalRows is still zero then. Example: counts {155:2, 160:7} with groupColumn -1
            // give totalRows 2, and the step below sets groupColumn to 155.
            for (int i = 150; i <= 179; i++) {
                value = (Integer) columnCounts.get(i);
                if ((null != value) && (value > 0)) {
                    if (3 == mode && (groupColumn == i || groupColumn < 0 && 0 == totalRows)) {
                        totalRows = value;
                    }
                    summary.append(strings[100]);
                    summary.append(strings[97]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            if (mode == 0) {
                value = columnCounts.get(Integer.valueOf(6));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 1;
                }
            }
            if (mode == 1) {
                value = columnCounts.get(Integer.valueOf(1));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 2;
                }
            }
            if (mode == 2) {
                value = columnCounts.get(Integer.valueOf(184));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 3;
                }
            }
            // With no group column given, mode 3 pages the first column in 150 to 179 that has
            // hits, the same one whose count the scan above took.
            if (mode == 3 && groupColumn < 0) {
                for (int i = 150; i <= 179; i++) {
                    value = columnCounts.get(Integer.valueOf(i));
                    if ((null != value) && (value > 0)) {
                        groupColumn = i;
                        break;
                    }
                }
            }
        } else {
            // Date kinds are checked in the fixed order 2, 17, 22, 131, then 39 to 48, 140 to 149
            // and 62 to 71. The first with hits claims groupColumn when none is set; later ones
            // only list themselves. Example: counts {17:3, 40:5} with groupColumn -1 give
            // groupColumn 17 and totalRows 3, and 40 is shown with 5.
            Integer value = (Integer) columnCounts.get(Integer.valueOf(2));
            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 2) {
                    totalRows = value.intValue();
                    groupColumn = 2;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[103]), strings[52], String.valueOf(2)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(17));

            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 17) {
                    groupColumn = 17;
                    totalRows = value.intValue();
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[92]), strings[52], String.valueOf(17)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(22));

            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 22) {
                    groupColumn = 22;
                    totalRows = value.intValue();
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[94]), strings[52], String.valueOf(22)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(131));

            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 131) {
                    groupColumn = 131;
                    totalRows = value.intValue();
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[102]), strings[52], String.valueOf(131)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            for (int i = 39; i <= 48; i++) {
                value = (Integer) columnCounts.get(Integer.valueOf(i));

                if ((null != value) && (value.intValue() > 0)) {
                    if (groupColumn < 0 || groupColumn == i) {
                        groupColumn = i;
                        totalRows = value.intValue();
                    }
                    summary.append(strings[98]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            for (int i = 140; i <= 149; i++) {
                value = (Integer) columnCounts.get(Integer.valueOf(i));
                if ((null != value) && (value.intValue() > 0)) {
                    if (groupColumn < 0 || groupColumn == i) {
                        groupColumn = i;
                        totalRows = value.intValue();
                    }
                    summary.append(strings[98]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            for (int i = 62; i <= 71; i++) {
                value = (Integer) columnCounts.get(Integer.valueOf(i));
                if ((null != value) && (value.intValue() > 0)) {
                    if (groupColumn < 0 || groupColumn == i) {
                        groupColumn = i;
                        totalRows = value.intValue();
                    }
                    summary.append(strings[98]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            if (mode == 0) {
                value = (Integer) columnCounts.get(Integer.valueOf(6));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 1;
                }
            }
        }
        summary.append(strings[121]);
        return summary.toString();
    }

    /**
     * List-view form of buildSummary with the same counting and mode rules. Every kind, including
     * 6, 1 and 184, is emitted as a column link through buildLink, and the heading carries the
     * total hit count.
     */
    private String buildHeadings() {
        StringBuffer summary = new StringBuffer();
        summary.append(strings[93]);
        summary.append(strings[95]);
        summary.append(Messages.getString(strings[81]));
        summary.append(strings[23]);
        summary.append(rows.size());
        summary.append(strings[91]);
        columnCounts = new HashMap<Integer, Integer>();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            SearchHit row = (SearchHit) it.next();
            int[] data = row.getColumns();
            Integer key = data[0];
            if (columnCounts.containsKey(key)) {
                Integer value = (Integer) columnCounts.get(key);
                columnCounts.put(key, value.intValue() + 1);
            } else {
                columnCounts.put(key, 1);
            }
        }
        summary.append(strings[99]);
        TrackTableModel meta = AppActions.getFirstPage().getTableModel();
        if (4 != mode) {
            Integer value;
            
            value = (Integer) columnCounts.get(Integer.valueOf(6));
            if ((null != value) && (value.intValue() > 0)) {
                if (0 == mode) {
                    totalRows = value;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[40]), strings[52], String.valueOf(6)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            } else if (mode == 0) {
                mode = 1;
            }

            value = (Integer) columnCounts.get(Integer.valueOf(1));
            
            if ((null != value) && (value.intValue() > 0)) {
                if (1 == mode) {
                    totalRows = value;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[96]), strings[52], String.valueOf(1)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            } else if (mode == 1) {
                mode = 2;
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(184));

            if ((null != value) && (value.intValue() > 0)) {
                if (2 == mode) {
                    totalRows = value;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[68]), strings[52], String.valueOf(184)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            } else if (mode == 2) {
                mode = 3;
            }

            for (int i = 150; i <= 179; i++) {
                value = (Integer) columnCounts.get(i);
                if ((null != value) && (value > 0)) {
                    if (3 == mode && (groupColumn == i || groupColumn < 0 && 0 == totalRows)) {
                        totalRows = value;
                    }
                    summary.append(strings[100]);
                    summary.append(strings[97]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            if (mode == 0) {
                value = (Integer) columnCounts.get(Integer.valueOf(6));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 1;
                }
            }
            if (mode == 1) {
                value = (Integer) columnCounts.get(Integer.valueOf(1));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 2;
                }
            }
            if (mode == 2) {
                value = (Integer) columnCounts.get(Integer.valueOf(184));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 3;
                }
            }
            if (mode == 3 && groupColumn < 0) {
                for (int i = 150; i <= 179; i++) {
                    value = (Integer) columnCounts.get(Integer.valueOf(i));
                    if ((null != value) && (value > 0)) {
                        groupColumn = i;
                        break;
                    }
                }
            }
        } else {
            Integer value = (Integer) columnCounts.get(Integer.valueOf(2));
            if ((null != value) && (value > 0)) {
                if (groupColumn < 0 || groupColumn == 2) {
                    totalRows = value;
                    groupColumn = 2;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[103]), strings[52], String.valueOf(2)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(17));

            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 17) {
                    groupColumn = 17;
                    totalRows = value;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[92]), strings[52], String.valueOf(17)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(22));

            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 22) {
                    groupColumn = 22;
                    totalRows = value;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[94]), strings[52], String.valueOf(22)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            value = (Integer) columnCounts.get(Integer.valueOf(131));

            if ((null != value) && (value.intValue() > 0)) {
                if (groupColumn < 0 || groupColumn == 131) {
                    groupColumn = 131;
                    totalRows = value;
                }
                summary.append(strings[98]);
                summary.append(buildLink(Messages.getString(strings[102]), strings[52], String.valueOf(131)));
                summary.append(strings[101]);
                summary.append(value);
                summary.append(strings[104]);
            }
            
            for (int i = 39; i <= 48; i++) {
                value = (Integer) columnCounts.get(Integer.valueOf(i));
                if ((null != value) && (value.intValue() > 0)) {
                    if (groupColumn < 0 || groupColumn == i) {
                        groupColumn = i;
                        totalRows = value;
                    }
                    summary.append(strings[98]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            for (int i = 140; i <= 149; i++) {
                value = (Integer) columnCounts.get(Integer.valueOf(i));
                if ((null != value) && (value.intValue() > 0)) {
                    if (groupColumn < 0 || groupColumn == i) {
                        groupColumn = i;
                        totalRows = value;
                    }
                    summary.append(strings[98]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            for (int i = 62; i <= 71; i++) {
                value = (Integer) columnCounts.get(Integer.valueOf(i));
                if ((null != value) && (value.intValue() > 0)) {
                    if (groupColumn < 0 || groupColumn == i) {
                        groupColumn = i;
                        totalRows = value;
                    }
                    summary.append(strings[98]);
                    summary.append(buildLink(meta.getColumnName(i), strings[52], String.valueOf(i)));
                    summary.append(strings[101]);
                    summary.append(value);
                    summary.append(strings[104]);
                }
            }
            if (mode == 0) {
                value = (Integer) columnCounts.get(Integer.valueOf(6));
                if ((null == value) || (value.intValue() < 1)) {
                    mode = 1;
                }
            }
        }
        summary.append(strings[13]);
        return summary.toString();
    }

    /**
     * Grouped-view row for a schedule record. The record id goes into its link, and terms in the
     * trimmed text are marked. The plain text is then followed by the record's page number between
     * two message strings.
     */
    private String formatResourceRow(SearchHit hit) {
        ScheduleRecord resource = (ScheduleRecord) hit.getItem();
        String text = resource.getText();
        text = text.trim();
        String value = markTerms(text, hit.getTerms());
        StringBuffer out = new StringBuffer();
        out.append(strings[7]);
        out.append(strings[4]);
        out.append(strings[53]);
        out.append("");
        out.append((resource.getId()).toString());
        out.append(strings[48]);
        out.append(value);
        out.append(strings[5]);
        out.append(text);
        out.append(" ");
        out.append(Messages.getString(strings[105]));
        out.append(" ");
        out.append(Integer.toString(resource.getPageNumber()));
        out.append(" ");
        out.append(Messages.getString(strings[106]));
        out.append("");
        out.append(strings[6]);
        return out.toString();
    }

    /**
     * Grouped-view entry row: title link, detail cells and action link, between a row opener and
     * closer.
     */
    private String formatEntryRow(SearchHit eeContainer) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = strings[7];
        entryData += formatMainFields(eeContainer, entry);
        entryData += formatDetails(entry);
        entryData += buildActionLinks(entry);
        entryData += strings[6];
        return entryData;
    }

    /**
     * Title link of an entry. Value 10 is the link argument and value 1, trimmed and term-marked,
     * is the label; handleLink later looks the entry up by that argument. Value 1 must be a
     * non-null String for trim to work.
     */
    private String formatMainFields(SearchHit eeContainer, Entry entry) {
        String name = (String) entry.getValue(1);
        name = name.trim();
        name = markTerms(name, eeContainer.getTerms());
        StringBuffer line = new StringBuffer();
        line.append(strings[4]);
        line.append(strings[47]);
        line.append("");
        line.append((String)(entry.getValue(10)));
        line.append(strings[48]);
        line.append(name);
        line.append(strings[5]);
        return line.toString();
    }

    /**
     * Action link carrying value 10, the same argument as the title link, which handleLink passes
     * to findByName before opening view 0.
     */
    private String buildActionLinks(Entry entry) {
        StringBuffer line = new StringBuffer();
        line.append(strings[4]);
        line.append(strings[2]);
        line.append("");
        line.append((String)(entry.getValue(10)));
        line.append(strings[1]);
        line.append(strings[3]);
        line.append(strings[5]);
        return line.toString();
    }

    /**
     * Detail cells from values 2 and 3 as dates, 4 as a TimeSpan and 6 as the type.
     */
    private String formatDetails(Entry entry) {
        StringBuffer line = new StringBuffer();
        line.append(wrapCell(Messages.getString(strings[46])));
        line.append(strings[8]);
        Date date = (Date) entry.getValue(2);
        line.append(dateFormat.format(date));
        line.append(strings[9]);
        line.append(wrapCell(Messages.getString(strings[43])));
        line.append(strings[8]);
        date = (Date) entry.getValue(3);
        line.append(dateFormat.format(date));
        line.append(strings[9]);
        line.append(wrapCell(Messages.getString(strings[42])));
        line.append(strings[8]);
        line.append((new TimeSpan((Amount) entry.getValue(4)).toString()));
        line.append(strings[44]);
        line.append(wrapCell(Messages.getString(strings[40])));
        line.append(strings[8]);
        String entryType = (String) entry.getValue(6);
        // An empty type is treated like a missing one and replaced by a message text.
        if (null == entryType || entryType.length() < 1) {
            entryType = Messages.getString(strings[45]);
        }
        line.append(entryType);
        return line.toString() + strings[108];
    }

    /**
     * Mode 2 grouped row: title, detail lines and the term-marked value 184.
     */
    private String formatEntryWithExtra(SearchHit eeContainer) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = formatMainFields(eeContainer, entry);
        entryData += formatDetailLines(entry);
        entryData += strings[44];
        entryData += wrapCell(Messages.getString(strings[68]));
        entryData += strings[8];
        // A null value 184 becomes empty only when at least one String term exists; with none,
        // markTerms returns the null unchanged.
        entryData += markTerms((String) (entry.getValue(184)), eeContainer.getTerms());
        return entryData;
    }

    /**
     * Mode 3 grouped row. skipLink drops the title when the previously shown hit had the same
     * group key.
     */
    private String formatRowOrGroup(SearchHit eeContainer, final boolean skipLink) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = null;
        if (!skipLink) {
            entryData = formatMainFields(eeContainer, entry);
        }
        String columnValue = formatColumnValue(eeContainer, entry);
        return (null != entryData ? entryData : "") + columnValue;
    }

    /**
     * Shows the column named by the hit's leading column next to the entry's highlighted value in
     * that column; the value must be a String.
     */
    private String formatColumnValue(SearchHit eeContainer, Entry entry) {
        StringBuffer line = new StringBuffer();
        int[] data = eeContainer.getColumns();
        line.append(wrapCell(AppActions.getFirstPage().getTableModel().getColumnName(data[0])));
        line.append(strings[8]);
        line.append(highlightTerms((String) (entry.getValue(data[0])), eeContainer.getTerms()));
        return line.toString();
    }

    private String formatRowLinks(SearchHit eeContainer) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = formatMainFields(eeContainer, entry);
        entryData += formatColumnCells(eeContainer, entry);
        return entryData;
    }

    /**
     * Picks up to three name and value pairs for a date column. Columns 2, 17 and 22 each pair two
     * dates with a TimeSpan, 131 pairs two dates, and the single-column ranges show one date. Any
     * other column yields an empty string.
     */
    private String formatColumnCells(SearchHit eeContainer, Entry entry) {
        String n1;
        String n2;
        String n3;
        String v1;
        String v2;
        String v3;
        TrackTableModel meta = AppActions.getFirstPage().getTableModel();
        switch (eeContainer.getColumns()[0]) {
        case 2:
            n1 = meta.getColumnName(2);
            n2 = meta.getColumnName(3);
            n3 = meta.getColumnName(4);
            // SimpleDateFormat.format(Object) accepts a Date or a Number and throws
            // IllegalArgumentException for other values.
            v1 = dateFormat.format(entry.getValue(2));
            v2 = dateFormat.format(entry.getValue(3));
            v3 = new TimeSpan((Amount) entry.getValue(4)).toString();
            break;
        case 17:
            n1 = meta.getColumnName(17);
            n2 = meta.getColumnName(14);
            n3 = meta.getColumnName(13);
            v1 = dateFormat.format(entry.getValue(17));
            v2 = dateFormat.format(entry.getValue(14));
            v3 = new TimeSpan((Amount) entry.getValue(13)).toString();
            break;
        case 22:
            n1 = meta.getColumnName(22);
            n2 = meta.getColumnName(21);
            n3 = meta.getColumnName(20);
            v1 = dateFormat.format(entry.getValue(22));
            v2 = dateFormat.format(entry.getValue(21));
            v3 = new TimeSpan((Amount) entry.getValue(20)).toString();
            break;
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
            n1 = meta.getColumnName(eeContainer.getColumns()[0]);
            n2 = "";
            n3 = "";
            v1 = dateFormat.format(entry.getValue(eeContainer.getColumns()[0]));
            v2 = "";
            v3 = "";
            break;
        case 131:
            n1 = meta.getColumnName(131);
            n2 = meta.getColumnName(130);
            n3 = "";
            v1 = dateFormat.format(entry.getValue(131));
            v2 = dateFormat.format(entry.getValue(130));
            v3 = "";
            break;
        default:
            return "";
        }
        StringBuffer line = new StringBuffer();
        line.append(wrapCell(n1));
        line.append(strings[8]);
        line.append(v1);
        // An empty value drops its pair, so single-date columns emit one pair and column 131 emits
        // two.
        if (!v2.equals("")) {
            line.append(strings[9]);
            line.append(wrapCell(n2));
            line.append(strings[8]);
            line.append(v2);
        }
        if (!v3.equals("")) {
            line.append(strings[9]);
            line.append(wrapCell(n3));
            line.append(strings[8]);
            line.append(v3);
        }
        return line.toString();
    }

    /**
     * List-view schedule row: a link on the highlighted text to the record id, then the text with
     * its page number in a size-4 font block.
     */
    private String formatResourceRowWithSeparator(SearchHit hit) {
        ScheduleRecord resource = (ScheduleRecord) hit.getItem();
        String text = resource.getText();
        text = text.trim();
        String value = highlightTerms(text, hit.getTerms());
        StringBuffer line1 = new StringBuffer();
        line1.append(buildLink(value, strings[53], (resource.getId()).toString()));
        StringBuffer line2 = new StringBuffer();
        line2.append(fontOpen(4));
        line2.append(text);
        line2.append(" ");
        line2.append(Messages.getString(strings[105]));
        line2.append(" ");
        line2.append(Integer.toString(resource.getPageNumber()));
        line2.append(" ");
        line2.append(Messages.getString(strings[106]));
        line2.append("");
        line2.append(strings[41]);
        StringBuffer out = new StringBuffer();
        // Post-increment: the first block of a render sees 0 and gets no separator, while later
        // blocks get one.
        if ((separatorCount++) > 0) {
            out.append(strings[100]);
        }
        out.append(line1);
        out.append(strings[44]);
        out.append(line2);
        return out.toString();
    }

    /**
     * List-view mode 1 row: title link, details and action link as three parts.
     */
    private String formatEntryTriple(SearchHit eeContainer) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = formatLinkRow(eeContainer, entry);
        entryData += strings[44];
        entryData += formatDetailLines(entry);
        entryData += strings[44];
        entryData += formatActionRow(entry);
        return entryData;
    }

    /**
     * Title link in a size-5 font block. It also decides the separator, so rows rendered without a
     * title add none.
     */
    private String formatLinkRow(SearchHit eeContainer, Entry entry) {
        String entryData = (String) entry.getValue(1);
        entryData = entryData.trim();
        entryData = highlightTerms(entryData, eeContainer.getTerms());
        StringBuffer line = new StringBuffer();
        line.append(fontOpen(5));
        line.append(buildLink(entryData, strings[47], (String) (entry.getValue(10))));
        line.append(strings[41]);
        StringBuffer out = new StringBuffer();
        if ((separatorCount++) > 0) {
            out.append(strings[100]);
        }
        out.append(line);
        return out.toString();
    }

    /**
     * Action link with a fixed label and value 10 as its argument.
     */
    private String formatActionRow(Entry entry) {
        StringBuffer line = new StringBuffer();
        line.append(fontOpen(4));
        line.append(buildLink(strings[3], strings[2], (String) (entry.getValue(10))));
        line.append(strings[41]);
        return line.toString();
    }

    /**
     * The same cells as formatDetails, inside a size-4 font block.
     */
    private String formatDetailLines(Entry entry) {
        StringBuffer line = new StringBuffer();
        line.append(fontOpen(4));
        line.append(wrapCell(Messages.getString(strings[46])));
        line.append(strings[8]);
        Date date = (Date) entry.getValue(2);
        line.append(dateFormat.format(date));
        line.append(strings[9]);
        line.append(wrapCell(Messages.getString(strings[43])));
        line.append(strings[8]);
        date = (Date) entry.getValue(3);
        line.append(dateFormat.format(date));
        line.append(strings[9]);
        line.append(wrapCell(Messages.getString(strings[42])));
        line.append(strings[8]);
        line.append((new TimeSpan((Amount) entry.getValue(4)).toString()));
        line.append(strings[44]);
        line.append(wrapCell(Messages.getString(strings[40])));
        line.append(strings[8]);
        String entryType = (String) entry.getValue(6);
        if (null == entryType || entryType.length() < 1) {
            entryType = Messages.getString(strings[45]);
        }
        line.append(entryType);
        line.append(strings[41]);
        return line.toString();
    }

    /**
     * List-view mode 2 row: title, details and the highlighted value 184.
     */
    private String formatEntryWithLinks(SearchHit eeContainer) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = formatLinkRow(eeContainer, entry);
        entryData += strings[44];
        entryData += formatDetailLines(entry);
        StringBuffer line = new StringBuffer();
        line.append(fontOpen(4));
        line.append(wrapCell(Messages.getString(strings[68])));
        line.append(strings[8]);
        line.append(highlightTerms((String) (entry.getValue(184)), eeContainer.getTerms()));
        line.append(strings[41]);
        entryData += strings[44];
        entryData += line;
        return entryData;
    }

    /**
     * List-view mode 3 row; skipLink works as in formatRowOrGroup.
     */
    private String formatColumnValueOrGroup(SearchHit eeContainer, final boolean skipLink) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = null;

        if (!skipLink) {
            entryData = formatLinkRow(eeContainer, entry);
        }

        String columnValue = formatColumnValueRow(eeContainer, entry);
        return (null != entryData ? entryData : "") + columnValue;
    }

    /**
     * List-view mode 4 row: title link followed by the date pairs.
     */
    private String formatEntryCombined(SearchHit eeContainer) {
        Entry entry = (Entry) eeContainer.getItem();
        String entryData = formatLinkRow(eeContainer, entry);
        entryData += strings[44];
        entryData += formatColumnCellsAlt(eeContainer, entry);
        return entryData;
    }

    /**
     * Uses the same column-to-pair table as formatColumnCells, for the list view.
     */
    private String formatColumnCellsAlt(SearchHit eeContainer, Entry entry) {
        String n1;
        String n2;
        String n3;
        String v1;
        String v2;
        String v3;
        TrackTableModel meta = AppActions.getFirstPage().getTableModel();
        switch (eeContainer.getColumns()[0]) {
        case 2:
            n1 = meta.getColumnName(2);
            n2 = meta.getColumnName(3);
            n3 = meta.getColumnName(4);
            v1 = dateFormat.format(entry.getValue(2));
            v2 = dateFormat.format(entry.getValue(3));
            v3 = new TimeSpan((Amount) entry.getValue(4)).toString();
            break;
        case 17:
            n1 = meta.getColumnName(17);
            n2 = meta.getColumnName(14);
            n3 = meta.getColumnName(13);
            v1 = dateFormat.format(entry.getValue(17));
            v2 = dateFormat.format(entry.getValue(14));
            v3 = new TimeSpan((Amount) entry.getValue(13)).toString();
            break;
        case 22:
            n1 = meta.getColumnName(22);
            n2 = meta.getColumnName(21);
            n3 = meta.getColumnName(20);
            v1 = dateFormat.format(entry.getValue(22));
            v2 = dateFormat.format(entry.getValue(21));
            v3 = new TimeSpan((Amount) entry.getValue(20)).toString();
            break;
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        case 44:
        case 45:
        case 46:
        case 47:
        case 48:
        case 62:
        case 63:
        case 64:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 70:
        case 71:
        case 140:
        case 141:
        case 142:
        case 143:
        case 144:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
            n1 = meta.getColumnName(eeContainer.getColumns()[0]);
            n2 = "";
            n3 = "";
            v1 = dateFormat.format(entry.getValue(eeContainer.getColumns()[0]));
            v2 = "";
            v3 = "";
            break;
        case 131:
            n1 = meta.getColumnName(131);
            n2 = meta.getColumnName(130);
            n3 = "";
            v1 = dateFormat.format(entry.getValue(131));
            v2 = dateFormat.format(entry.getValue(130));
            v3 = "";
            break;
        default:
            return "";
        }
        StringBuffer line = new StringBuffer();
        line.append(wrapCell(n1));
        line.append(strings[8]);
        line.append(v1);
        if (!v2.equals("")) {
            line.append(strings[9]);
            line.append(wrapCell(n2));
            line.append(strings[8]);
            line.append(v2);
        }
        if (!v3.equals("")) {
            line.append(strings[9]);
            line.append(wrapCell(n3));
            line.append(strings[8]);
            line.append(v3);
        }
        return line.toString();
    }

    /**
     * Column value in a size-4 font block, preceded by the string that separates the other parts
     * of list rows.
     */
    private String formatColumnValueRow(SearchHit eeContainer, Entry entry) {
        StringBuffer line = new StringBuffer();
        line.append(fontOpen(4));
        int[] data = eeContainer.getColumns();
        line.append(wrapCell(AppActions.getFirstPage().getTableModel().getColumnName(data[0])));
        line.append(strings[8]);
        line.append(highlightTerms((String) (entry.getValue(data[0])), eeContainer.getTerms()));
        line.append(strings[41]);
        String entryData = "";
        entryData += strings[44];
        entryData += line;
        return entryData;
    }

    /**
     * Applies highlightTerm for each String term in order and skips date terms. Later terms are
     * searched in text that already holds earlier tags.
     */
    private String highlightTerms(String body, Vector terms) {
        for (Object term1 : terms) {
            if (term1 instanceof String) {
                body = highlightTerm(body, (String)term1);
            }
        }
        return body;
    }

    /**
     * Marks search terms found in the text.
     */
    private String markTerms(String body, Vector terms) {
        // Same loop as highlightTerms, using markTerm's tag pair; non-String terms are skipped.
        for (Object term1 : terms) {
            if (term1 instanceof String) {
                body = markTerm(body, (String)term1);
            }
        }
        return body;
    }

    /**
     * Wraps every case-insensitive occurrence of word in the highlight tags and returns the new
     * text; a null body gives an empty string.
     */
    private String highlightTerm(String body, String word) {
        if (body == null) {
            return "";
        }
        String lcBody = body.toLowerCase();
        String lcWord = word.toLowerCase();
        int start = 0;
        int pos;
        StringBuffer search = new StringBuffer(body);
        String openTag = strings[113];
        String closeTag = strings[112];
        // The close tag goes in first, at the end of the match, so the open tag's insert at pos
        // does not shift it. The search resumes past the wrapped match: a 3-letter match at 4 with
        // tags of lengths o and c resumes at 4+o+3+c. The lowercase copy is rebuilt from the
        // buffer so positions line up.
        while ((pos = lcBody.indexOf(lcWord, start)) >= 0) {
            search.insert(pos + word.length(), closeTag);
            search.insert(pos, openTag);
            start = pos + openTag.length() + word.length() + closeTag.length();
            lcBody = search.toString().toLowerCase();
        }
        return search.toString();
    }

    /**
     * Same algorithm as highlightTerm, using the marker tag pair of the grouped view.
     */
    private String markTerm(String body, String word) {
        if (body == null) {
            return "";
        }
        String lcBody = body.toLowerCase();
        String lcWord = word.toLowerCase();
        int start = 0;
        int pos;
        StringBuffer search = new StringBuffer(body);
        String openTag = strings[90];
        String closeTag = strings[89];
        while ((pos = lcBody.indexOf(lcWord, start)) >= 0) {
            search.insert(pos + word.length(), closeTag);
            search.insert(pos, openTag);
            start = pos + openTag.length() + word.length() + closeTag.length();
            lcBody = search.toString().toLowerCase();
        }
        return search.toString();
    }

    /**
     * Opens a font block of the given size; callers close it with strings[41].
     */
    private String fontOpen(final int size) {
        return strings[49] + Integer.toString(size) + "";
    }

    /**
     * Builds an anchor whose target begins with tag followed by arg. handleLink matches the tag
     * with startsWith and reads the argument after it. In ribbon mode, one more fixed string
     * follows the argument.
     */
    private String buildLink(String text, String tag, String arg) {
        StringBuffer link = new StringBuffer();
        link.append(strings[38]);
        link.append("");
        link.append(tag);
        link.append("");
        link.append(arg);
        link.append("");
        if (AppActions.isRibbonMode()) {
            link.append(strings[39]);
        }
        link.append("");
        link.append(text);
        link.append(strings[37]);
        return link.toString();
    }

    /**
     * Wraps a column or message label in the fixed pair of strings used for every label in the
     * rows.
     */
    private String wrapCell(String name) {
        StringBuffer str = new StringBuffer(name);
        str.insert(0, strings[87]);
        str.append(strings[88]);
        return str.toString();
    }

    /**
     * Returns the live Vector held by this view, not a copy.
     */
    public Vector<SearchHit> getRows() {
        return rows;
    }

    /**
     * Only activations act; enter and exit events are ignored. The keyboard selection first moves
     * to the clicked link so the arrow keys continue from there.
     */
    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Element src = e.getSourceElement();
            linkNavigator.selectAt(this, src.getStartOffset());
            handleLink(e.getDescription());
        }
    }

    /**
     * Routes a link target by its leading tag, tried in a fixed order. The first match wins, so no
     * tag may start with an earlier one, and an unknown tag does nothing.
     */
    private void handleLink(String desc) {
        int sepIdx = desc.indexOf("") + 1;
        String what = desc.substring(sepIdx, desc.length());
        if (sepIdx <= 0) {
            return;
        }
        if (desc.startsWith(strings[53])) {
            Vector ids = new Vector(1);
            // The argument must be an integer id, or Integer.valueOf throws NumberFormatException;
            // view 2 receives a one-element id Vector.
            ids.add(Integer.valueOf(what));
            AppActions.openView(2, ids);
            return;
        }
        if (desc.startsWith(strings[47])) {
            // The entry is found by the title-link argument and handed to view 5 through the
            // shared selector.
            Entry entry = AppActions.getFirstPage().getTableModel().findByName(what);
            selector.setEntry(entry);
            AppActions.openView(5, new DetailTarget(selector, selector.getContent()));
            return;
        }
        // Summary column links reopen the same rows under the mode for that column. Columns 1, 6
        // and 184 drop the group column to -1, since their modes page a fixed column. The 150 to
        // 179 range keeps the column for mode 3, and the date columns keep it for mode 4. An
        // unlisted id gets mode 0 with the id kept.
        if (desc.startsWith(strings[52])) {
            int columnID = Integer.parseInt(what);
            int mode = 0;
            switch (columnID) {
            case 1:
                columnID = -1;
                mode = 1;
                break;
            case 6:
                columnID = -1;
                mode = 0;
                break;
            case 184:
                columnID = -1;
                mode = 2;
                break;
            case 150:
            case 151:
            case 152:
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
                mode = 3;
                break;
            case 2:
            case 3:
            case 14:
            case 17:
            case 21:
            case 22:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 130:
            case 131:
            case 140:
            case 141:
            case 142:
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
                mode = 4;
                break;
            default:
                break;
            }
            // SearchResults gets the unchanged rows, so the next view recounts them under the new
            // mode.
            AppActions.openView(7, new SearchResults(rows, mode, columnID));
            return;
        }
        if (desc.startsWith(strings[51])) {
            // Bookmark links search the current selection for the tag, with the date order taken
            // from the search date pattern. A non-empty hit list opens in mode 0 with no group
            // column; an empty one is only logged.
            String dateFormatString = ViewSettings.getSearchDateFormat().getPattern();
            Vector hits = AppActions.getCurrentSelection().search(what, 0, DateFormats.dateOrderFor(dateFormatString), AppActions.getDocument());
            if (hits.size() != 0) {
                AppActions.openView(7, new SearchResults(hits, 0, -1));
            } else {
                AppLog.e(strings[50]);
            }
            return;
        }
        // Pager links keep this view's current mode and group column and change only the page.
        if (desc.startsWith(strings[30])) {
            int value = Integer.parseInt(what);
            AppActions.openView(7, new SearchResults(rows, this.mode, groupColumn, value));
            return;
        }
        // The flag is raised only around openView(0, ...), so code running inside that call can
        // tell it came from an action link.
        if (desc.startsWith(strings[2])) {
            Entry entry = AppActions.getFirstPage().getTableModel().findByName(what);
            inLookup = true;
            AppActions.openView(0, entry);
            inLookup = false;
        }
    }

    /**
     * Lets other code set or clear the shared flag directly.
     */
    public static void setInLookup(final boolean value) {
        inLookup = value;
    }
    public static boolean isInLookup() {
        return inLookup;
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        handleKey(evt);
    }

    @Override
    public void keyReleased(KeyEvent evt) {
    }

    @Override
    public void keyTyped(KeyEvent evt) {
    }
    
    /**
     * Enter activates the selected link through the same dispatch as a click. Left and up step
     * back, and right and down step forward, each clamped at the ends.
     */
    private void handleKey(KeyEvent evt) {
        LinkBlock linkBlock = null;
        
        switch (evt.getKeyCode()) {
        case KeyEvent.VK_ENTER: 
            // Guards elementAt on a page without links.
            if (linkNavigator.getLinks().isEmpty()) break;
            linkBlock = (LinkBlock)linkNavigator.getLinks().elementAt(linkNavigator.getCurrentIndex());
            handleLink(linkBlock.getDescription());
            break;
            
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_UP:
            linkNavigator.selectPrevious(this);
            break;
            
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_DOWN:
            linkNavigator.selectNext(this);
            break;
            
        default:
            break;
        }
    }

    /**
     * A link of the page: its text range and its target.
     */
    static class LinkBlock {
        /**
         * Document offsets reported by HTMLDocument.Iterator, used as the highlight range;
         * description holds the href as a String.
         */
        private int start;
        private int end;
        private String description;

        LinkBlock(int start, int end, String description) {
            this.start = start;
            this.end = end;
            this.description = description;
        }

        int getStart() {
            return start;
        }

        int getEnd() {
            return end;
        }

        String getDescription() {
            return description;
        }
    }

    /**
     * Collects the links of a page in document order.
     */
    static class LinkCollector {
        static Vector collect(HTMLDocument doc) {
            Vector links = new Vector();
            // Iterates A tags in document order. Anchors without an href are skipped, so the
            // navigator's indexes count only real links.
            for (HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
                Object href = it.getAttributes().getAttribute(HTML.Attribute.HREF);
                if (null != href) {
                    links.add(new LinkBlock(it.getStartOffset(), it.getEndOffset(), href.toString()));
                }
            }
            return links;
        }
    }

    /**
     * Paints the link that has the keyboard focus.
     */
    static class LinkHighlighter extends DefaultHighlighter {
        /**
         * A single painter in the given color, read by LinkNavigator.showCurrent when it adds a
         * highlight.
         */
        final Highlighter.HighlightPainter painter;

        LinkHighlighter(Color color) {
            painter = new DefaultHighlighter.DefaultHighlightPainter(color);
        }
    }

    /**
     * Moves the keyboard focus between the links of a page.
     */
    static class LinkNavigator {
        private Vector links;
        /**
         * Index into links; it starts at 0 and the step methods keep it within 0 to size-1.
         */
        private int currentIndex = 0;

        LinkNavigator(Vector links) {
            this.links = links;
        }

        Vector getLinks() {
            return links;
        }

        int getCurrentIndex() {
            return currentIndex;
        }

        /**
         * Picks the last link that starts at or before the offset, scanning from the end; if none
         * is found, the index is 0. Example: links starting at 5, 20 and 40 with offset 25 give
         * index 1.
         */
        void selectAt(JEditorPane editor, int offset) {
            currentIndex = 0;
            for (int i = links.size() - 1; i >= 0; i--) {
                if (((LinkBlock) links.elementAt(i)).getStart() <= offset) {
                    currentIndex = i;
                    break;
                }
            }
            showCurrent(editor);
        }

        void selectNext(JEditorPane editor) {
            // Stops at the last link instead of wrapping; selectPrevious likewise stops at the
            // first.
            if (currentIndex < links.size() - 1) {
                currentIndex++;
            }
            showCurrent(editor);
        }

        void selectPrevious(JEditorPane editor) {
            if (currentIndex > 0) {
                currentIndex--;
            }
            showCurrent(editor);
        }

        /**
         * Clears every highlight, then paints and scrolls to the current link; with no links it
         * only clears. The editor's highlighter must be a LinkHighlighter.
         */
        void showCurrent(JEditorPane editor) {
            Highlighter highlighter = editor.getHighlighter();
            highlighter.removeAllHighlights();
            if (currentIndex >= links.size()) {
                return;
            }
            LinkBlock link = (LinkBlock) links.elementAt(currentIndex);
            try {
                highlighter.addHighlight(link.getStart(), link.getEnd(), ((LinkHighlighter) highlighter).painter);
                // modelToView gives the rectangle at the link start, and scrolling brings that
                // rectangle on screen.
                editor.scrollRectToVisible(editor.modelToView(link.getStart()));
            } catch (BadLocationException e) {
                // A bad offset is only logged: the highlight or scroll is dropped and nothing is
                // thrown to the caller.
                AppLog.error(e.getMessage());
            }
        }
    }
}
