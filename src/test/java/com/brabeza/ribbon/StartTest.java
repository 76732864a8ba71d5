/*
 * Drives the whole program through its Swing start: register passes the registration gate, run by
 * FontProvider.checkUserAction on a side thread, answering its identity dialog when it blocks.
 * openFrame then sets the static AppActions.filePath, builds JFrameRibbonTest on the event thread,
 * and waitForLoad polls FileHistory and joins the load thread. The state involved is static and
 * shared across tests (AppActions fields, ViewSettings values, open windows), so tearDown resets
 * it after each test. The waiting and dialog-finding helpers are also used by other test classes,
 * and Swing changes are made inside invokeAndWait.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.Entry;
import com.brabeza.spv.AppActions;
import com.brabeza.spv.Model;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * Start of the program (J1): the registration gate, then the ribbon window with the schedule.
 */
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Clearing the saved name and code brings the gate back for the next test, and disposing every
     * window keeps dialogs left by this test out of findShowing and shownMessages later.
     */
    @After
    public void tearDown() throws Exception {
        ViewSettings.userName().reset();
        ViewSettings.userCode().reset();
        AppActions.filePath = null;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    /**
     * Each task runs from 08:00 one day to 17:00 the next, leaving a day's gap, starting on 1
     * March: Design, Build and Test take the 1st–2nd, 3rd–4th and 5th–6th. A sixteenth name would
     * start on the 31st and finish on the 32nd, which LocalDateTime rejects, so at most fifteen
     * names fit.
     */
    static File writeSchedule(File file, String... names) throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        int day = 1;
        for (String name : names) {
            Task task = project.addTask();
            task.setName(name);
            task.setStart(LocalDateTime.of(2024, 3, day, 8, 0));
            task.setFinish(LocalDateTime.of(2024, 3, day + 1, 17, 0));
            day += 2;
        }
        new MSPDIWriter().write(project, file.getPath());
        return file;
    }

    /** J1: past the registration gate the ribbon window opens holding the split pane; the report page lists the schedule's tasks. */
    @Test
    public void registeredStartOpensRibbonWindowWithTheSchedule() throws Exception {
        File plan = writeSchedule(folder.newFile("plan.xml"), "Design", "Build", "Test");

        assertTrue(register());

        AppActions.filePath = plan.getPath();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new JFrameRibbonTest();
            }
        });
        // Up to 200 polls of 50 ms (10 s) until the path reaches the file history, the sign that
        // loading has finished.
        for (int i = 0; i < 200 && !FileHistory.getFiles().contains(plan.getPath()); i++) {
            Thread.sleep(50);
        }
        TrackTableModel rows = AppActions.getFirstPage().getTableModel();
        final JFrameRibbonTest frame = JFrameRibbonTest.instance2;
        assertTrue(frame.isShowing());
        assertTrue(SwingUtilities.isDescendingFrom(AppActions.splitPane, JFrameRibbonTest.ribbonPane));
        // Rows keep the file's order, and column 1 of a row holds the task name.
        assertEquals(3, rows.getRowCount());
        assertEquals("Design", rows.viewRowAt(0).getValue(1));
        assertEquals("Test", rows.viewRowAt(2).getValue(1));
        assertTrue(SwingUtilities.isDescendingFrom(((Model) AppActions.currentState.getView()).getComponent(),
                AppActions.splitPane));
        assertTrue(frame.getTitle().endsWith("plan.xml"));
    }

    /** passes the registration gate as a user does: the gate opens the identity page, a name and a code are saved there */
    public static boolean register() throws Exception {
        // A one-element array carries the gate's answer out of the anonymous Runnable, whose
        // captured locals must be final; it stays false if the gate never returns.
        final boolean[] passed = new boolean[1];
        Thread gate = new Thread(new Runnable() {
            public void run() {
                passed[0] = FontProvider.checkUserAction(false, 0, true);
            }
        });
        gate.start();
        // A gate that returns within 500 ms needs no input; one still running after that is taken
        // to be waiting on the identity dialog.
        gate.join(500);
        if (gate.isAlive()) {
            final SettingsDialog dialog = SettingsDialogTest.waitForDialog();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    List<SettingsDialog.TextEntryField> fields = SettingsDialogTest.find(dialog.getContentPane(),
                            SettingsDialog.TextEntryField.class, new ArrayList<SettingsDialog.TextEntryField>());
                    // The first text field takes the name and the second the code; pressing the
                    // default button saves them and lets the gate go on.
                    fields.get(0).setText("tester");
                    fields.get(1).setText("abc");
                    dialog.getRootPane().getDefaultButton().doClick();
                }
            });
            // The gate gets up to 5 s more; if it is still blocked, register returns false.
            gate.join(5000);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // the user closes the gate's notice
                for (Window window : Window.getWindows()) {
                    // Only dialogs holding an option pane are closed, so the main window and any
                    // other dialog stay.
                    if (window instanceof JDialog && !SettingsDialogTest.find(((JDialog) window).getContentPane(),
                            JOptionPane.class, new ArrayList<JOptionPane>()).isEmpty()) {
                        window.dispose();
                    }
                }
            }
        });
        return passed[0];
    }

    static void openFrame(String path) throws Exception {
        assertTrue(register());
        // AppActions.instance is cleared before the frame is built so none from an earlier test is
        // left in place.
        AppActions.filePath = path;
        AppActions.instance = null;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new JFrameRibbonTest();
            }
        });
        waitForLoad(path);
    }

    /** waits until the file is loaded (the last step of a load puts it first in the file history) */
    static void waitForLoad(String path) throws InterruptedException {
        // With a null path the polling loop is skipped; otherwise it waits up to 10 s for the path
        // to be first in the history, and an older entry further down does not count.
        for (int i = 0; i < 200 && path != null
                && (FileHistory.getFiles().isEmpty() || !FileHistory.getFiles().getFirst().equals(path)); i++) {
            Thread.sleep(50);
        }
        // Any thread whose class name ends in $LoadThread is then joined for up to 5 s each, so
        // work after the history update also ends before the caller looks.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("$LoadThread")) {
                thread.join(5000);
            }
        }
    }

    /** clicks the expand icon of a shown row of the report page */
    static void clickExpandIcon(final int row) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ReportTable table = AppActions.getFirstPage().getTable();
                TrackTableModel rows = table.getReportModel();
                // The column is converted to view order and the row to model order, so the click
                // lands right even when columns are moved or rows sorted.
                Rectangle cell = table.getCellRect(row, table.convertColumnIndexToView(1), false);
                // The click goes 2 px into the cell plus ten pixels per unit of the row's model
                // column 8 value: 0 gives cell.x + 2, 2 gives cell.x + 22.
                table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
                        cell.x + 2 + (Integer) rows.cellValue(rows.modelRowAt(row), 8) * 10, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** answers the Open dialog once it shows: the file, or cancel when null */
    static void answerChooser(final File file) throws Exception {
        // findShowing blocks for up to 5 s before anything is pressed; the choice itself is made
        // on the event thread.
        final JFileChooser chooser = findShowing(JFileChooser.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (file == null) {
                    chooser.cancelSelection();
                } else {
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
        });
    }

    /**
     * J4, J28: a task's sub-schedule beside the file is merged under it, and the wait cursor ends; undo takes it out, redo merges it again.
     * A missing one is asked for; when that is cancelled, the next schedule opened is opened on its own.
     */
    @Test
    public void subScheduleMergeUndoRedo() throws Exception {
        writeSchedule(folder.newFile("sub.xml"), "Part A", "Part B");
        ProjectFile project = new ProjectFile();
        project.addTask().setName("Design");
        // Only the second task points at a sub-schedule that exists; gone.xml is never written, so
        // expanding the third task finds nothing beside the file.
        project.addTask().setSubprojectFile("sub.xml");
        project.addTask().setSubprojectFile("gone.xml");
        File plan = folder.newFile("main.xml");
        new MSPDIWriter().write(project, plan.getPath());
        openFrame(plan.getPath());
        final TrackTableModel rows = AppActions.getFirstPage().getTableModel();
        // Entry 1 is the task pointing at sub.xml; the three entries match the three rows asserted
        // next.
        final Entry part = AppActions.getDocument().getEntries().get(1);
        assertEquals(3, rows.getRowCount());

        // a click on the expand icon of the entry merges its sub-schedule
        clickExpandIcon(1);
        // The merge finishes asynchronously, so this polls up to 5 s for both children.
        for (int i = 0; i < 100 && part.getChildren().size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, part.getChildren().size());
        // Merged children come right after their parent, so entry 2 must belong to it.
        assertSame(part, AppActions.getDocument().getEntries().get(2).getParent());
        assertEquals(5, rows.getEntryCount());
        assertEquals(Cursor.DEFAULT_CURSOR, JFrameRibbonTest.instance2.getCursor().getType());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AppActions.getMenus().undoItem.doClick();
            }
        });
        // Undo takes both merged entries out of the document and the table model alike.
        assertEquals(3, AppActions.getDocument().getEntries().size());
        assertEquals(3, AppActions.getFirstPage().getTableModel().getEntryCount());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AppActions.getMenus().redoItem.doClick();
            }
        });
        assertEquals(5, AppActions.getDocument().getEntries().size());
        assertEquals(5, AppActions.getFirstPage().getTableModel().getEntryCount());

        // The last row is still the gone.xml task, since merged children sit above it; the Open
        // dialog it brings up is cancelled.
        clickExpandIcon(rows.getRowCount() - 1);
        answerChooser(null);
        File other = writeSchedule(folder.newFile("other.xml"), "Other");
        // The open button's action is called directly rather than clicked, and the chooser it
        // shows is answered with other.xml.
        AppActions.getMenus().openButton.getAction().actionPerformed(null);
        answerChooser(other);
        waitForLoad(other.getPath());
        assertTrue(JFrameRibbonTest.instance2.getTitle().endsWith("other.xml"));
        assertEquals("Other", AppActions.getFirstPage().getTableModel().viewRowAt(0).getValue(1));
    }

    /** J2: with no file the open chooser comes up for OpenFileAction; a non-schedule ends in the load error path. */
    @Test
    public void noFileOpensChooserAndNonScheduleEndsInLoadError() throws Exception {
        openFrame(null);
        // With no path the first thing shown is a file chooser whose first action listener is an
        // OpenFileAction.
        assertTrue(findShowing(JFileChooser.class).getActionListeners()[0] instanceof OpenFileAction);

        File notes = folder.newFile("notes.txt");
        File bad = folder.newFile("bad.xml");
        // resolveFilePath gives null for the .txt file and the unchanged path for the empty .xml
        // file, which fails only once loaded.
        assertEquals(null, AppActions.instance.resolveFilePath(notes.getPath()));
        AppActions.filePath = AppActions.instance.resolveFilePath(bad.getPath());
        assertEquals(bad.getPath(), AppActions.filePath);
        AppActions.instance.loadFile();
        waitForLoad(null);
        // A failed load leaves no file path behind.
        assertEquals(null, AppActions.getFilePath());
        boolean errorShown = false;
        // Thread.sleep sits in the update clause, so each unsuccessful pass waits 50 ms, up to 5 s
        // in all.
        for (int i = 0; i < 100 && !errorShown; i++, Thread.sleep(50)) {
            for (JOptionPane pane : shownMessages()) {
                errorShown |= pane.getMessageType() == JOptionPane.ERROR_MESSAGE;
            }
        }
        assertTrue(errorShown);
        // The load error must not close the main window.
        assertTrue(JFrameRibbonTest.instance2.isShowing());
    }

    /** the option panes (messages) shown at the moment */
    static List<JOptionPane> shownMessages() {
        // Panes from all showing dialogs gather in one list, in the order Window.getWindows gives
        // the dialogs.
        List<JOptionPane> panes = new ArrayList<JOptionPane>();
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()) {
                SettingsDialogTest.find(((JDialog) window).getContentPane(), JOptionPane.class, panes);
            }
        }
        return panes;
    }

    /**
     * Polls every 50 ms for up to 5 s for a showing dialog containing a component of the given
     * type and returns the first found; only dialogs are searched, so a component in a frame is
     * never returned, and a timeout fails the test with an AssertionError naming the type.
     */
    static <T> T findShowing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof JDialog) {
                    List<T> found = SettingsDialogTest.find(((JDialog) window).getContentPane(), type, new ArrayList<T>());
                    if (!found.isEmpty()) {
                        return found.get(0);
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getName() + " not shown");
    }

    /** J5: the file menu lists the files opened last, newest first; choosing one opens it. */
    @Test
    public void recentFileItemOpensThatFile() throws Exception {
        File first = writeSchedule(folder.newFile("first.xml"), "One");
        File second = writeSchedule(folder.newFile("second.xml"), "Two", "Three");
        openFrame(first.getPath());
        // The second file is loaded into the same frame, so the history holds both with the second
        // first.
        AppActions.filePath = second.getPath();
        AppActions.instance.loadFile();
        waitForLoad(second.getPath());
        // The items are rebuilt from the history before they are read; they show only file names
        // while the setting keeps full paths.
        AppActions.getMenus().updateItems();
        assertEquals("second.xml", AppActions.getMenus().items[0].getText());
        assertEquals("first.xml", AppActions.getMenus().items[1].getText());
        assertEquals(second.getPath(), ViewSettings.recentFilesSetting().getValues().get(0));

        // The item's action runs directly; waitForLoad then waits until first.xml is again at the
        // head of the history.
        AppActions.getMenus().items[1].getAction().actionPerformed(null);
        waitForLoad(first.getPath());
        assertEquals("One", AppActions.getFirstPage().getTableModel().viewRowAt(0).getValue(1));
        assertEquals(first.getPath(), AppActions.getFilePath());
    }

    /** J7: the window opens at the size, place and divider kept in the settings and keeps them when moved or closed. */
    @Test
    public void windowBoundsRestoredAndSaved() throws Exception {
        // All five settings are set before the frame opens so that it starts from them.
        ViewSettings.dividerSetting().setValue(210);
        ViewSettings.widthSetting().setValue(800.0);
        ViewSettings.heightSetting().setValue(500.0);
        ViewSettings.xSetting().setValue(40.0);
        ViewSettings.ySetting().setValue(30.0);
        openFrame(writeSchedule(folder.newFile("plan.xml"), "Design").getPath());
        final JFrameRibbonTest frame = JFrameRibbonTest.instance2;
        // Position 40,30 and size 800×500 come straight from the x, y, width and height settings.
        assertEquals(new java.awt.Rectangle(40, 30, 800, 500), frame.getBounds());
        final javax.swing.JSplitPane split = (javax.swing.JSplitPane) AppActions.getFirstPage().getComponent();
        assertEquals(210, split.getDividerLocation());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.setBounds(60, 70, 700, 450);
            }
        });
        // the resize lays the divider out again and saves it; wait for that before moving it
        for (int i = 0; i < 100 && ViewSettings.widthSetting().getValue() != 700.0; i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The divider move and prepareExit run in one event-thread task; the asserts below
                // read the values prepareExit saved.
                split.setDividerLocation(250);
                JFrameRibbonTest.prepareExit();
            }
        });
        assertEquals(60.0, ViewSettings.xSetting().getValue(), 0);
        assertEquals(70.0, ViewSettings.ySetting().getValue(), 0);
        assertEquals(700.0, ViewSettings.widthSetting().getValue(), 0);
        assertEquals(450.0, ViewSettings.heightSetting().getValue(), 0);
        assertEquals(250, ViewSettings.dividerSetting().getValue().intValue());
    }

    /** J27: back and forward go through the views shown. */
    @Test
    public void backAndForwardThroughViewsShown() throws Exception {
        openFrame(writeSchedule(folder.newFile("plan.xml"), "Design").getPath());
        final View page = AppActions.currentState.getView();
        final MenuFactory menus = AppActions.getMenus();
        // The whole sequence runs as one event-thread task, so no other queued Swing work runs
        // between the clicks and the checks.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // After one step from the report page back is enabled and forward is not; back
                // returns the very same View object, and forward then reaches a view of type 1
                // again.
                AppActions.openView(1, null);
                assertEquals(1, AppActions.currentState.getView().getType());
                assertTrue(menus.backItem.isEnabled() && !menus.forwardItem.isEnabled());
                menus.backItem.doClick();
                assertSame(page, AppActions.currentState.getView());
                assertTrue(menus.forwardItem.isEnabled());
                menus.forwardItem.doClick();
                assertEquals(1, AppActions.currentState.getView().getType());
            }
        });
    }
}
