/*
 * Exercises the program's other views against small MSPDI schedules that MPXJ writes to a
 * temporary folder: the list, compare, results, text, timeline, paged search and info windows.
 * open() reads a phase with two dated children into a standalone DataSet for views built directly.
 * openWindow() writes flat tasks, points AppActions at that file and builds the whole ribbon
 * window, waiting until FileHistory lists the file. All Swing work runs on the event thread
 * through onEdt, tearDown disposes every window, and shared ViewSettings values that a test
 * changes are reset in finally blocks.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.Resource;
import com.brabeza.Series;
import com.brabeza.spv.AppActions;

public class OtherViewsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Disposes every window on the event thread, so the ribbon window and any report or dialog do
     * not carry over into the next test.
     */
    @After
    public void tearDown() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    /**
     * Runs the code on the event thread and waits for it; a failed assertion inside reaches the
     * test wrapped in an InvocationTargetException.
     */
    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    /** the program's ribbon window showing the schedule of open() plus the given tasks */
    private void openWindow(String... names) throws Exception {
        // The schedule holds only the given names, each one a top-level task from 4 to 6 March
        // 2024.
        ProjectFile file = new ProjectFile();
        file.addDefaultBaseCalendar();
        for (String name : names) {
            dated(file.addTask(), name, 4, 6);
        }
        final File out = new File(folder.getRoot(), "window.xml");
        new MSPDIWriter().write(file, out.getPath());
        // The static filePath is set before the window is built, so the new ribbon window opens
        // this file.
        AppActions.filePath = out.getPath();
        // Registration must succeed first; FontProviderTest shows that an unregistered program
        // gives only limited answers.
        assertTrue(StartTest.register());
        onEdt(new Runnable() {
            public void run() {
                new JFrameRibbonTest();
            }
        });
        // The file's arrival in FileHistory is taken as the sign that the window has loaded it,
        // with up to 200 waits of 50 ms, about ten seconds.
        for (int i = 0; i < 200 && !FileHistory.getFiles().contains(out.getPath()); i++) {
            Thread.sleep(50);
        }
        // One entry per given name, so the later tests can pick entries by their order.
        assertEquals(names.length, AppActions.getDocument().getEntries().size());
    }

    /** a phase (4 to 15 March 2024) holding Design (4-6, Ann, critical) and Build (11-15, Bob) after it */
    private DataSet open() throws Exception {
        ProjectFile file = new ProjectFile();
        file.addDefaultBaseCalendar();
        Task phase = file.addTask();
        phase.setName("Phase");
        phase.setStart(LocalDateTime.of(2024, 3, 4, 8, 0));
        phase.setFinish(LocalDateTime.of(2024, 3, 15, 17, 0));
        // Design runs 4 to 6 March and Build 11 to 15 March, so their days fall in day columns 0
        // to 2 and 7 to 11 counted from the phase's 4 March.
        Task design = task(phase, "Design", 4, 6);
        design.setCritical(true);
        Task build = task(phase, "Build", 11, 15);
        // Build gets Design as its predecessor, the link that the text view follows.
        build.addPredecessor(new Relation.Builder().targetTask(design));
        // Written out in full because the imported Resource is this program's type, not MPXJ's.
        net.sf.mpxj.Resource ann = file.addResource();
        ann.setName("Ann");
        design.addResourceAssignment(ann);
        net.sf.mpxj.Resource bob = file.addResource();
        bob.setName("Bob");
        build.addResourceAssignment(bob);
        File out = new File(folder.getRoot(), "plan.xml");
        new MSPDIWriter().write(file, out.getPath());
        DataSet document = new DataSet();
        document.open(out.getPath(), false);
        return document;
    }

    private static Task task(Task parent, String name, int firstDay, int lastDay) {
        return dated(parent.addTask(), name, firstDay, lastDay);
    }

    /**
     * Every date is in March 2024, from 08:00 on the first day to 17:00 on the last.
     */
    private static Task dated(Task task, String name, int firstDay, int lastDay) {
        task.setName(name);
        task.setStart(LocalDateTime.of(2024, 3, firstDay, 8, 0));
        task.setFinish(LocalDateTime.of(2024, 3, lastDay, 17, 0));
        return task;
    }

    /**
     * Finds the first entry whose value 1 equals the name, or returns null; calling name.equals
     * keeps a null value from throwing.
     */
    private static Entry named(DataSet document, String name) {
        for (Entry entry : document.getEntries()) {
            if (name.equals(entry.getValue(1))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Searches the model's values and returns the row index, or -1 when no row matches.
     */
    private static int rowOf(JTable table, int column, Object value) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (value.equals(table.getModel().getValueAt(row, column))) {
                return row;
            }
        }
        return -1;
    }

    /** J17: the list view shows the records, each with the days (then weeks) its entries run in. */
    @Test
    public void listViewShowsRecordsWithTheirPeriods() throws Exception {
        DataSet document = open();
        DualTablePanel list = new DualTablePanel();
        list.buildLayout();
        list.load(document);
        list.clearRows();
        JTable main = list.getMainTable();
        DataTable side = list.getSideTable();
        assertEquals(2, main.getRowCount());
        // Each record is found by its name in column 1, so the test does not depend on row order.
        int ann = rowOf(main, 1, "Ann");
        int bob = rowOf(main, 1, "Bob");
        // one column per day from 4 to 15 March
        assertEquals(12, side.getColumnCount());
        // Column 2 is 6 March, Design's last day with Ann; column 3 is 7 March; and column 7 is 11
        // March, Build's first day with Bob.
        assertEquals(Boolean.TRUE, side.getValueAt(ann, 2));
        assertEquals(Boolean.FALSE, side.getValueAt(ann, 3));
        assertEquals(Boolean.TRUE, side.getValueAt(bob, 7));
        // The summary panel holds one component per day column.
        assertEquals(12, list.getSummaryPanel().getComponentCount());

        // Switching the view off moves it to level 1, with fewer and coarser columns; Ann's days
        // fall in the first of them and Bob's in the last.
        list.setActive(false);
        assertEquals(1, list.getLevel());
        assertTrue(side.getColumnCount() < 12);
        assertEquals(Boolean.TRUE, side.getValueAt(ann, 0));
        assertEquals(Boolean.TRUE, side.getValueAt(bob, side.getColumnCount() - 1));

        // Picks resource 0 or 1 depending on where Bob's row is; setRows with only that record's
        // index must narrow the main table to its one row.
        Resource record = document.getResources().get(bob == 0 ? 0 : 1);
        Vector indexes = new Vector();
        indexes.add(record.getIndex());
        list.setRows(indexes);
        assertEquals(1, main.getRowCount());
        assertEquals(record.getText(), main.getValueAt(0, 1));
    }

    /** J17: a copy of the list view's side table with no cell selected leaves the clipboard as it was. */
    @Test
    public void listViewSideTableCopiesNothingWithoutASelection() throws Exception {
        DualTablePanel list = new DualTablePanel();
        list.buildLayout();
        list.load(open());
        // The clipboard is set first, so an unchanged "before" proves that the copy wrote nothing;
        // this is the machine's shared system clipboard.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("before"), null);
        list.getSideTable().copySelection();
        assertEquals("before", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    /** J18: the compare view shows the entries as a tree with a row for their resources, beside their days. */
    @Test
    public void compareViewShowsTheTreeBesideThePeriods() throws Exception {
        DataSet document = open();
        CompareView compare = new CompareView();
        compare.initialize();
        compare.load(document);
        DataModel model = compare.getDataModel();
        int phase = model.indexOf(named(document, "Phase"));
        int design = model.indexOf(named(document, "Design"));
        // The phase and its child Design show different icons, and Design is indented one level.
        assertEquals(0, model.iconOf(phase));
        assertEquals(Boolean.TRUE, model.getValueAt(phase, 8));
        assertEquals(1, model.iconOf(design));
        assertEquals(1, model.indentOf(design));
        // The row right after Design is a Series for its resources; its first target is the index
        // of Ann's record, and its name column shows Ann.
        Series resources = (Series) model.getRowElement(design + 1);
        assertEquals(named(document, "Design").getItems().get(0).getRecord().getIndex(), resources.getTarget().get(0));
        assertEquals("Ann", model.getValueAt(design + 1, 1));

        assertTrue(compare.getMainTable().getColumnCount() > 0);
        CopyableTable side = compare.getRecordList();
        assertEquals(12, side.getColumnCount());
        // Column 0 is 4 March, a day of Design but not of its resource row.
        assertEquals(Boolean.TRUE, side.getValueAt(design, 0));
        assertEquals(Boolean.FALSE, side.getValueAt(design + 1, 0));

        // The selection extends from column 0 to column 3 of Design's row, 4 to 7 March, so the
        // copy gives one tab-separated line: true for Design's three days and false for 7 March.
        side.changeSelection(design, 0, false, false);
        side.changeSelection(design, 3, false, true);
        compare.copySelection();
        assertEquals("true\ttrue\ttrue\tfalse\n",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

        compare.setActive(false);
        assertEquals(1, compare.getLevel());
        assertTrue(side.getColumnCount() < 12);
    }

    /** J18: with a saved column order other than the model's, the compare view copies the cells as they are shown. */
    @Test
    public void compareViewCopiesTheCellsInTheSavedColumnOrder() throws Exception {
        // The saved order puts model column 1, the name, first; the widths go with it, and both
        // are reset in finally because ViewSettings outlives the test.
        ViewSettings.columnOrder().setValues(new ArrayList<Integer>(Arrays.asList(1, 0)));
        ViewSettings.columnWidths().setValues(new ArrayList<Integer>(Arrays.asList(280, 40)));
        try {
            openWindow("Design");
            onEdt(new Runnable() {
                public void run() {
                    // View 3 is the compare view, as the cast shows.
                    AppActions.openView(3, null);
                    CompareView compare = (CompareView) AppActions.currentState.getView();
                    // Selecting shown columns 0 to 1 of the first row copies the name first, then
                    // the entry's value 0, in the order they are shown.
                    compare.getMainTable().changeSelection(0, 0, false, false);
                    compare.getMainTable().changeSelection(0, 1, false, true);
                    compare.copySelection();
                }
            });
            assertEquals("Design\t" + AppActions.getDocument().getEntries().getFirst().getValue(0) + "\n",
                    Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        } finally {
            ViewSettings.columnOrder().reset();
            ViewSettings.columnWidths().reset();
        }
    }

    /** J19: the results view shows the records on show and none on clear. */
    @Test
    public void resultsViewShowsAndClears() throws Exception {
        ResultsPanel results = new ResultsPanel();
        results.initUi();
        results.load(open());
        assertEquals(2, results.getTable().getRowCount());
        // The listener is called directly with a null event, and clearing must empty the table.
        new ResultsPanel.ClearListener(results).actionPerformed(null);
        assertEquals(0, results.getTable().getRowCount());
    }

    /** J20: the text detail shows the entry, then its linked entries as the predecessor mode says. */
    @Test
    public void textViewFollowsThePredecessorMode() throws Exception {
        DataSet document = open();
        // TextView is shared; its first component is a scroll pane over the text area that the
        // assertions read.
        TextView view = TextView.getInstance();
        JTextArea text = (JTextArea) ((JScrollPane) view.getComponent(0)).getViewport().getView();
        try {
            // In resource mode, Build's predecessor Design is listed together with its resource
            // Ann.
            TextView.setPredecessorMode(PredecessorMode.RESOURCE_PREDECESSOR);
            TextView.setData(new DetailTarget(new EntryHolder(named(document, "Build")), 0));
            assertTrue(text.getText().contains("Build"));
            assertTrue(text.getText().contains("Design Ann"));

            // Setting a mode refreshes the text already shown without a new setData; critical mode
            // lists Design without Ann.
            TextView.setPredecessorMode(PredecessorMode.CRITICAL_PREDECESSOR);
            assertTrue(text.getText().contains("Design"));
            assertFalse(text.getText().contains("Design Ann"));

            // Successor mode does not list Build's predecessor; moving to Design then lists its
            // successor Build, by value 0 and name, on the last line.
            TextView.setPredecessorMode(PredecessorMode.SUCCESSOR_PREDECESSOR);
            assertFalse(text.getText().contains("Design"));
            view.itemChanged(new EntryHolder(named(document, "Design")));
            assertTrue(text.getText().endsWith(named(document, "Build").getValue(0) + " Build\n"));
        } finally {
            // The mode is static, so it is put back to resource mode for later tests.
            TextView.setPredecessorMode(PredecessorMode.RESOURCE_PREDECESSOR);
        }
    }

    /** J21: a date opens the timeline detail below the view, its three tabs holding the entries in the report page's columns. */
    @Test
    public void timelineDetailOpensBelowTheView() throws Exception {
        openWindow("Design", "Build");
        // Reset so that the report page shows its default columns, which the tabs are compared
        // with.
        ViewSettings.getColumnOrder().reset();
        onEdt(new Runnable() {
            public void run() {
                // Date(124, 2, 4) counts years from 1900 and months from 0, so it is 4 March 2024,
                // the day both tasks start.
                AppActions.openView(6, new TimelineParams(new Date(124, 2, 4), Period.DAY));
            }
        });
        TimelinePanel timeline = TimelinePanel.getInstance();
        assertEquals(timeline, AppActions.splitPane.getBottomComponent());
        // The panel's third component is the tab pane; every tab must list both entries, in as
        // many columns as the report page has.
        JTabbedPane tabs = (JTabbedPane) timeline.getComponent(2);
        assertEquals(3, tabs.getTabCount());
        for (int tab = 0; tab < 3; tab++) {
            tabs.setSelectedIndex(tab);
            assertEquals(2, timeline.getTableModel().getEntryCount());
            assertEquals(AppActions.getFirstPage().getTable().getColumnCount(), timeline.getTable().getColumnCount());
        }

        // a period without any entry opens as well
        onEdt(new Runnable() {
            public void run() {
                // Date(130, 0, 1) is 1 January 2030, a year with no entries, which must open all
                // the same.
                AppActions.openView(6, new TimelineParams(new Date(130, 0, 1), Period.YEAR));
            }
        });
        assertEquals(timeline, AppActions.splitPane.getBottomComponent());
        assertEquals(3, tabs.getTabCount());
    }

    /** J22: the search shows its results in the search view, ten a page. */
    @Test
    public void searchResultsArePaged() throws Exception {
        String[] names = new String[12];
        for (int i = 0; i < names.length; i++) {
            // Names Step A to Step L, with the letter stepping up from A by the index.
            names[i] = "Step " + (char) ('A' + i);
        }
        openWindow(names);
        onEdt(new Runnable() {
            public void run() {
                AppActions.getMenus().searchField.setText("step");
                AppActions.getMenus().searchItem.getAction().actionPerformed(null);
            }
        });
        final PinView pin = (PinView) AppActions.currentState.getView();
        final PagedResultView results = (PagedResultView) ((JScrollPane) pin.getComponent()).getViewport().getView();
        assertEquals(12, results.getRows().size());
        // The first page holds ten rows, Step A to Step J, so Step K is not shown.
        assertTrue(results.getText().contains("Step J"));
        assertFalse(results.getText().contains("Step K"));
        onEdt(new Runnable() {
            public void run() {
                // Reopening view 7 with these results shows the page that holds Step L, without
                // Step A, in the same result view.
                AppActions.openView(7, new SearchResults(results.getRows(), 1, -1, 2));
            }
        });
        assertEquals(results, ((JScrollPane) pin.getComponent()).getViewport().getView());
        assertTrue(results.getText().contains("Step L"));
        assertFalse(results.getText().contains("Step A"));

        // a date finds the entries starting that day, with their dates and duration
        onEdt(new Runnable() {
            public void run() {
                // Read as 4 March 2024, the date matches every step, since they all start that
                // day.
                AppActions.getMenus().searchField.setText("4/3/2024");
                AppActions.getMenus().searchItem.getAction().actionPerformed(null);
            }
        });
        PagedResultView byDate = (PagedResultView) ((JScrollPane) pin.getComponent()).getViewport().getView();
        assertEquals(12, byDate.getRows().size());
        assertTrue(byDate.getText().contains("Step A"));

        // a search without a hit keeps the results shown
        onEdt(new Runnable() {
            public void run() {
                // With no hit, the pin view and the date results stay in place.
                AppActions.getMenus().searchField.setText("nowhere");
                AppActions.getMenus().searchItem.getAction().actionPerformed(null);
            }
        });
        assertEquals(pin, AppActions.currentState.getView());
        assertEquals(byDate, ((JScrollPane) pin.getComponent()).getViewport().getView());
    }

    /** J22: results found in custom text fields list the tasks of the column chosen, and the pager counts that column */
    @Test
    public void searchResultsOfCustomTextColumns() throws Exception {
        openWindow("Step A", "Step B", "Step C", "Step D");
        onEdt(new Runnable() {
            public void run() {
                // Text fields 1 and 2 and the thirtieth are filled on the schedule's tasks, on the
                // event thread like the rest of the window's work.
                AppActions.getDocument().getEntries().get(0).getSource().setText(1, "red apple");
                AppActions.getDocument().getEntries().get(1).getSource().setText(1, "red berry");
                AppActions.getDocument().getEntries().get(2).getSource().setText(2, "red cherry");
                AppActions.getDocument().getEntries().get(3).getSource().setText(30, "blue sky");
            }
        });
        final PagedResultView results = search("red");
        String text = shown(results);
        // The first listing shows the text 1 column: Step A and red berry, but not red cherry,
        // which sits in text 2.
        assertTrue(text.contains("Step A") && text.contains("red berry") && !text.contains("red cherry"));
        // rows 1 to 2 of 2
        assertTrue(text.endsWith("122"));

        // the summary's link to the second column lists its task
        onEdt(new Runnable() {
            public void run() {
                // Reopening with these arguments lists the second column's task instead of the
                // first column's.
                AppActions.openView(7, new SearchResults(results.getRows(), 3, 151));
            }
        });
        assertTrue(shown(results).contains("red cherry"));
        assertFalse(shown(results).contains("red apple"));

        // the thirtieth text field is searched and listed too
        assertTrue(shown(search("blue")).contains("Step D"));
    }

    /** J22: a date found in other date fields lists the tasks of the field chosen, or of the first field found */
    @Test
    public void searchResultsOfOtherDateColumns() throws Exception {
        openWindow("Step A", "Step B", "Step C");
        onEdt(new Runnable() {
            public void run() {
                // Date field 1 of Step B is set to 20 March and that of Step C to 4 March, while
                // all three tasks start on 4 March.
                AppActions.getDocument().getEntries().get(1).getSource().setDate(1, LocalDateTime.of(2024, 3, 20, 8, 0));
                AppActions.getDocument().getEntries().get(2).getSource().setDate(1, LocalDateTime.of(2024, 3, 4, 8, 0));
            }
        });
        final PagedResultView results = search("4/3/2024");
        onEdt(new Runnable() {
            public void run() {
                // These arguments pick the date-field column, which lists Step C alone and not the
                // tasks found by their start.
                AppActions.openView(7, new SearchResults(results.getRows(), 4, 62));
            }
        });
        assertTrue(shown(results).contains("Step C"));
        assertFalse(shown(results).contains("Step A"));

        // Only Step B holds 20 March, in its date field, so it is listed under the first field
        // found.
        assertTrue(shown(search("20/3/2024")).contains("Step B"));
    }

    /** runs the ribbon's search for the text and answers the results view shown */
    private PagedResultView search(final String text) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                AppActions.getMenus().searchField.setText(text);
                AppActions.getMenus().searchItem.getAction().actionPerformed(null);
            }
        });
        // The search leaves a pin view current, and its scroll pane holds the paged results.
        PinView pin = (PinView) AppActions.currentState.getView();
        return (PagedResultView) ((JScrollPane) pin.getComponent()).getViewport().getView();
    }

    /** the text the results view shows */
    private static String shown(PagedResultView results) throws Exception {
        // The results document's text, trimmed so that the assertions can match its end.
        return results.getDocument().getText(0, results.getDocument().getLength()).trim();
    }

    /** J26: the info command opens the window describing the selection. */
    @Test
    public void infoOpensTheReportWindow() throws Exception {
        openWindow("Design");
        onEdt(new Runnable() {
            public void run() {
                AppActions.openView(0, null);
                // View 0 is opened before showInfo, which then describes its selection.
                AppActions.instance.showInfo();
            }
        });
        boolean shown = false;
        for (Frame frame : Frame.getFrames()) {
            // |= stays true once any visible ReportWindow has been seen among all the frames.
            shown |= frame instanceof ReportWindow && frame.isVisible();
        }
        assertTrue(shown);
    }
}
