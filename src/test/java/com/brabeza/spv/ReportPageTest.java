/*
 * Drives the report page end to end from a small schedule written to a temporary MSPDI file. The
 * class setup builds one phase holding Spec and Review, plus a top-level Build task assigned to
 * Ann. It points AppActions at that file, builds the application on the event thread and polls
 * until the first page's table has rows. Every test then shares the static page, table and model,
 * and most begin with resetFilters so the table starts at four rows. Swing work goes through
 * invokeAndWait, while the test thread reads the clipboard and Swing timers answer the modal
 * dialogs.
 */
package com.brabeza.spv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.Entry;
import com.brabeza.ribbon.FilterToolBar;
import com.brabeza.ribbon.ReportTable;
import com.brabeza.ribbon.StartTest;
import com.brabeza.ribbon.TrackTableModel;
import com.brabeza.ribbon.ViewSettings;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * The report page (view 0) as the window fills it from a schedule: a phase
 * with two tasks (Spec done, Review not started) and a task Build after it.
 */
public class ReportPageTest {
	/**
	 * Created before openSchedule and deleted after the last test, so plan.xml and table.html last
	 * for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set once by openSchedule and shared by every test, so sort order, zoom level, hidden columns
	 * and registration that a test changes without resetting carry over to the tests after it.
	 */
	private static Model page;
	private static ReportTable table;
	private static TrackTableModel model;

	@BeforeClass
	public static void openSchedule() throws Exception {
		// Resulting tree is Phase (Spec Jan 1–3 at 100 %, Review Jan 4–5 at 0 %) then Build Jan
		// 8–12 at 50 %, which gives the four rows the tests count.
		ProjectFile file = new ProjectFile();
		file.addDefaultBaseCalendar();
		Task phase = file.addTask();
		phase.setName("Phase");
		task(phase.addTask(), "Spec", 1, 3, 100);
		task(phase.addTask(), "Review", 4, 5, 0);
		Task build = task(file.addTask(), "Build", 8, 12, 50);
		net.sf.mpxj.Resource ann = file.addResource();
		ann.setName("Ann");
		build.addResourceAssignment(ann);
		// Final so the polling Runnable below can compare the loaded document's path with it.
		final File out = folder.newFile("plan.xml");
		new MSPDIWriter().write(file, out.getPath());
		AppActions.filePath = out.getPath();
		// Registration must succeed here; the level filter test later resets the user name to
		// reach limited mode.
		assertTrue(StartTest.register());
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				new AppActions();
			}
		});
		// the load runs on its own thread, then fills the pages
		for (int i = 0; i < 100 && (table == null || table.getRowCount() == 0); i++) {
			// Waits at most 100 × 100 ms; if the page never fills, table stays null and the tests
			// fail on it.
			Thread.sleep(100);
			onEdt(new Runnable() {
				@Override
				public void run() {
					// Takes the page only once a document is loaded and its path is this plan.xml,
					// so a page from any other document is never picked.
					if (AppActions.isModified() && !AppActions.pageList.isEmpty() && AppActions.getDocument() != null
							&& out.getPath().equals(AppActions.getDocument().getPath())) {
						page = AppActions.getFirstPage();
						table = page.getTable();
						model = page.getTableModel();
					}
				}
			});
		}
	}

	/**
	 * Sets name, 8:00 start, 17:00 finish and a whole-day duration counted inclusively, e.g. Build
	 * 8..12 gives 12 − 8 + 1 = 5 days. It returns the task so the caller can assign a resource.
	 */
	private static Task task(Task task, String name, int from, int to, int done) {
		task.setName(name);
		task.setStart(LocalDateTime.of(2024, 1, from, 8, 0));
		task.setFinish(LocalDateTime.of(2024, 1, to, 17, 0));
		task.setDuration(Duration.getInstance(to - from + 1, TimeUnit.DAYS));
		task.setPercentageComplete(Integer.valueOf(done));
		return task;
	}

	private static void onEdt(Runnable r) throws Exception {
		// invokeAndWait wraps anything run throws in InvocationTargetException, so an assertion
		// failing on the event thread still fails the test.
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * Matches on the name held in model column 1 of each shown row. It gives -1 for a row that is
	 * collapsed, filtered out or absent, so it must run on the event thread.
	 */
	private static int viewRowOf(String name) {
		for (int row = 0; row < table.getRowCount(); row++) {
			if (name.equals(model.viewRowAt(row).getValue(1))) {
				return row;
			}
		}
		return -1;
	}

	private static int viewColumnOf(int field) {
		// Model field index to view index; -1 once the column is hidden.
		return table.convertColumnIndexToView(field);
	}

	private static void resetFilters() throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				page.getFilterBar().resetFilters();
				// The reset alone does not refilter the table; update applies the cleared bar.
				page.update(false, page.getFilterBar());
			}
		});
	}

	/** J8: the tree is indented by outline level and opens and closes with the keys and the icon */
	@Test
	public void treeIsIndentedByLevelAndOpensAndClosesWithTheKeys() throws Exception {
		resetFilters();
		onEdt(new Runnable() {
			@Override
			public void run() {
				assertEquals(4, table.getRowCount());
				int spec = viewRowOf("Spec");
				Component cell = table.prepareRenderer(table.getCellRenderer(spec, viewColumnOf(1)), spec, viewColumnOf(1));
				Border border = ((JComponent) cell).getBorder();
				// Spec sits one outline level under Phase and gets a left inset of 20.
				assertEquals(20, border.getBorderInsets(cell).left);
				int phase = viewRowOf("Phase");
				table.changeSelection(phase, viewColumnOf(1), false, false);
				// Minus on the selected Phase closes it, leaving Phase and Build.
				page.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_MINUS, '-'));
				assertEquals(2, table.getRowCount());
				assertEquals(-1, viewRowOf("Spec"));
				// Phase is looked up again because closing it changed the rows.
				table.changeSelection(viewRowOf("Phase"), viewColumnOf(1), false, false);
				page.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_PLUS, '+'));
				assertEquals(4, table.getRowCount());
				// a click on the icon after the indent of the name closes the phase
				java.awt.Rectangle name = table.getCellRect(viewRowOf("Phase"), viewColumnOf(1), false);
				// A point 12 pixels into the name cell falls on the open/close icon.
				java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0,
						name.x + 12, name.y + 2, 1, false, java.awt.event.MouseEvent.BUTTON1);
				// Each click toggles the phase: the first closes it (2 rows), the second opens it
				// again (4 rows).
				for (int open = 2; open <= 4; open += 2) {
					for (java.awt.event.MouseListener l : table.getMouseListeners()) {
						l.mouseClicked(click);
					}
					assertEquals(open, table.getRowCount());
				}
			}
		});
	}

	/** J8: a key that no row of the tree holds is reported as no row */
	@Test
	public void keyOfNoRowIsReportedAsNone() throws Exception {
		// 999 is no task's key, so the lookup reports -1 and the row counts as not enabled instead
		// of failing.
		assertEquals(-1, model.indexOfKey(Integer.valueOf(999)));
		assertFalse(model.isRowEnabled(Integer.valueOf(999)));
	}

	/** J9: the Gantt side zooms out over five levels and back, the bars under the ruler's width */
	@Test
	public void ganttZoomsOutOverFiveLevelsAndBack() throws Exception {
		onEdt(new Runnable() {
			@Override
			public void run() {
				assertNotNull(page.getFrozenTable());
				// Starting at level 0 gives the widest ruler, the reference for the zoomed-out
				// width.
				page.setLevel(0);
				page.refresh(true);
				int dayWidth = page.getRuler().getPreferredSize().width;
				// Six zoom-out steps against five levels (0 to 4) check that the level stops at 4.
				for (int i = 0; i < 6; i++) {
					page.setActive(false);
				}
				assertEquals(4, page.getLevel());
				assertTrue(page.getRuler().getPreferredSize().width < dayWidth);
				// The bar table follows the ruler's width after every zoom.
				assertEquals(page.getRuler().getPreferredSize().width, page.getFrozenTable().getPreferredSize().width);
				// One zoom-in step goes back exactly one level and leaves the page at level 3 for
				// later tests.
				page.setActive(true);
				assertEquals(3, page.getLevel());
			}
		});
	}

	/** J10: the level filter keeps the upper levels; unregistered, the resource filter is refused */
	@Test
	public void levelFilterKeepsTheUpperLevelsAndLimitedModeRefusesTheResourceFilter() throws Exception {
		resetFilters();
		onEdt(new Runnable() {
			@Override
			public void run() {
				FilterToolBar bar = page.getFilterBar();
				// Index 2 of the level combo keeps only the top outline level, here Phase and
				// Build.
				bar.getLevelCombo(true).setSelectedIndex(2);
				page.update(false, bar);
				assertEquals(2, table.getRowCount());
				// unregistered (limited) the resource filter is refused with a notice
				ViewSettings.userName().reset();
				bar.getResourceCombo(true).setSelectedItem("Ann");
				page.update(false, bar);
				assertEquals(2, table.getRowCount());
			}
		});
		// Runs after leaving the event thread because resetFilters makes its own invokeAndWait
		// call.
		resetFilters();
		assertEquals(4, table.getRowCount());
	}

	/** J11: the column menu sorts, filters by the clicked value, clears the filters and hides; the layout is kept */
	@Test
	public void columnMenuSortsHidesAndFiltersByValue() throws Exception {
		resetFilters();
		onEdt(new Runnable() {
			@Override
			public void run() {
				// Sorting by the name column orders the four rows alphabetically, from Build down
				// to Spec.
				new Model.SortColumnAction(page, "", 1).actionPerformed(null);
				assertEquals("Build", model.viewRowAt(0).getValue(1));
				assertEquals("Spec", model.viewRowAt(3).getValue(1));
				new Model.SortColumnAction(page, "", 0).actionPerformed(null);
				int build = viewRowOf("Build");
				// FilterAction reads the value to filter by from the cell under lastClickPoint,
				// here Build's column 6; only Build matches, leaving 1 row.
				page.lastClickPoint = table.getCellRect(build, viewColumnOf(6), true).getLocation();
				// The filter set is static and shared, so it is emptied first to keep earlier
				// filters from combining with this one.
				Model.FilterRegistry.getFilterSet().clear();
				new Model.FilterAction(page, "", 6, Model.FilterRegistry.getFilterSet()).actionPerformed(null);
				assertEquals(1, table.getRowCount());
				new Model.ClearAllFiltersAction(page, "", Model.FilterRegistry.getFilterSet()).actionPerformed(null);
				assertEquals(4, table.getRowCount());
				int columns = table.getColumnCount();
				// The column stays hidden after this test, so later counts of table columns are
				// one fewer.
				new Model.HideColumnAction(page, "", viewColumnOf(6)).actionPerformed(null);
				assertEquals(columns - 1, table.getColumnCount());
				assertEquals(-1, viewColumnOf(6));
				// a width set by dragging is saved when the table resizes and is there again when the file loads anew
				table.getColumnModel().getColumn(viewColumnOf(1)).setWidth(123);
				page.componentResized(new java.awt.event.ComponentEvent(table, java.awt.event.ComponentEvent.COMPONENT_RESIZED));
				try {
					// Reloading the document must restore both the dragged width and the hidden
					// column. The checked exception is wrapped because Runnable.run cannot throw
					// it.
					page.load(AppActions.getDocument());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				assertEquals(123, table.getColumnModel().getColumn(viewColumnOf(1)).getWidth());
				assertEquals(-1, viewColumnOf(6));
			}
		});
	}

	/** presses a key on the report table as the keyboard does: its listeners first, then its key bindings */
	private static void press(int key, int modifiers) {
		// The event goes through the focus manager to the table whether or not it holds focus.
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(table,
				new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
	}

	/** J12: Ctrl+A, Ctrl+C copy the page's rows as tab-separated cells; a gapped selection leaves the clipboard as it was */
	@Test
	public void selectionIsCopiedAsTabSeparatedRows() throws Exception {
		resetFilters();
		onEdt(new Runnable() {
			@Override
			public void run() {
				// Ctrl+A selects every row, then Ctrl+C puts them on the system clipboard.
				press(KeyEvent.VK_A, java.awt.event.InputEvent.CTRL_DOWN_MASK);
				press(KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK);
			}
		});
		// Read on the test thread once the key presses have finished on the event thread.
		String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		String[] lines = text.split("\n");
		assertEquals(4, lines.length);
		// Each line has one tab fewer than the shown columns. The limit -1 keeps empty trailing
		// cells so the count holds.
		assertEquals(table.getColumnCount() - 1, lines[0].split("\t", -1).length - 1);
		assertTrue(lines[1].contains("Spec") && !text.contains(" 2024"));
		onEdt(new Runnable() {
			@Override
			public void run() {
				table.changeSelection(0, 0, false, false);
				// The toggle adds row 2 without row 1, a gapped selection, so this copy must leave
				// the earlier text on the clipboard.
				table.changeSelection(2, 0, true, false);
				press(KeyEvent.VK_C, java.awt.event.InputEvent.CTRL_DOWN_MASK);
			}
		});
		assertEquals(text, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/** J9, J12 error paths: a column filter no row matches leaves no rows and an empty span of dates, the chart keeps its range; a copy of nothing leaves the clipboard as it was */
	@Test
	public void filterMatchingNothingKeepsTheChartAndCopiesNothing() throws Exception {
		resetFilters();
		// A known value that must survive the copy of an empty table.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection("before"), null);
		onEdt(new Runnable() {
			@Override
			public void run() {
				java.util.Date end = page.getSummary().getEndDate();
				Model.FilterRegistry.getFilterSet().clear();
				// No name contains this text, so every row is filtered out.
				Model.FilterRegistry.getFilterSet().setFilter(1, "no such task");
				page.update(false, page.getFilterBar());
				assertEquals(0, table.getRowCount());
				// With no rows shown, the summary's end date stays as it was before the filter.
				assertEquals(end, page.getSummary().getEndDate());
				java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
				// The ruler gets a size because it is not on screen; painting it and the bar table
				// with no rows must not throw.
				page.getRuler().setSize(400, 40);
				page.getRuler().paint(image.getGraphics());
				page.getFrozenTable().paint(image.getGraphics());
				page.selectAll();
				page.copySelection();
				// Clears the filters on the event thread before the clipboard is compared outside
				// it.
				new Model.ClearAllFiltersAction(page, "", Model.FilterRegistry.getFilterSet()).actionPerformed(null);
				assertEquals(4, table.getRowCount());
			}
		});
		assertEquals("before", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	/** J13: the table is exported as HTML to the file chosen */
	@Test
	public void tableIsExportedToTheChosenFile() throws Exception {
		resetFilters();
		final File out = new File(folder.getRoot(), "table.html");
		// Fires every 200 ms on the event thread, which keeps dispatching while the modal file
		// chooser blocks exportTable. It fills in table.html and approves.
		Timer approve = new Timer(200, new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JFileChooser chooser = find((JDialog) w);
						if (chooser != null) {
							chooser.setSelectedFile(out);
							chooser.approveSelection();
						}
					}
				}
			}
		});
		approve.start();
		onEdt(new Runnable() {
			@Override
			public void run() {
				page.exportTable(0);
			}
		});
		// Stopped only after exportTable returns, so the timer keeps looking until the chooser has
		// shown.
		approve.stop();
		String html = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(html.contains("Review"));
		// One td per cell: 4 rows times the columns now shown, the hidden column left out.
		assertEquals(4 * table.getColumnCount(), html.split("<td").length - 1);
	}

	/**
	 * Depth-first search that returns the first JFileChooser under the container, or null.
	 */
	private static JFileChooser find(java.awt.Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser) {
				return (JFileChooser) child;
			}
			if (child instanceof java.awt.Container) {
				JFileChooser found = find((java.awt.Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** J14: the down and up keys on the report table step the selection, and the open detail with it, to the next and previous task */
	@Test
	public void nextAndPreviousStepThroughTheShownEntries() throws Exception {
		resetFilters();
		onEdt(new Runnable() {
			@Override
			public void run() {
				// Opens the detail for the first row in its own event-thread call, before the key
				// presses run.
				page.handleEvent(model.viewRowAt(0));
			}
		});
		onEdt(new Runnable() {
			@Override
			public void run() {
				table.changeSelection(0, viewColumnOf(1), false, false);
				// Down moves the selection to row 1, and the open detail must follow. Its text
				// area is found by walking TextView, and the last JTextArea met wins.
				press(KeyEvent.VK_DOWN, 0);
				java.util.List<Component> found = new java.util.ArrayList<Component>();
				collect(com.brabeza.ribbon.TextView.getInstance(), found);
				String detail = "";
				for (Component c : found) {
					if (c instanceof javax.swing.JTextArea) {
						detail = ((javax.swing.JTextArea) c).getText();
					}
				}
				assertTrue(detail, detail.contains(": " + model.viewRowAt(1).getValue(1) + "\n"));
				press(KeyEvent.VK_DOWN, 0);
				press(KeyEvent.VK_UP, 0);
				// Down then Up returns to row 1, both as the page's selected item and as the
				// table's selected row.
				assertEquals(model.viewRowAt(1), page.getSelectedItem());
			}
		});
		// Waits up to 20 × 50 ms for the table's selected row to reach 1 before the final check.
		for (int i = 0; i < 20 && table.getSelectedRow() != 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, table.getSelectedRow());
	}

	/** presses button number {@code button} (0 save, 1 delete) of the annotation dialog once it shows, after typing the notes */
	private static Timer answerAnnotationDialog(final String notes, final int button) {
		// Keeps firing every 200 ms until the caller stops it. It fills every text area with the
		// notes and clicks the button at that index in depth-first component order, and it fails
		// if the dialog has fewer buttons.
		Timer timer = new Timer(200, new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				for (java.awt.Window w : java.awt.Window.getWindows()) {
					if (w instanceof com.brabeza.ribbon.AnnotationDialog && w.isShowing()) {
						java.util.List<Component> found = new java.util.ArrayList<Component>();
						collect((JDialog) w, found);
						java.util.List<javax.swing.JButton> buttons = new java.util.ArrayList<javax.swing.JButton>();
						for (Component c : found) {
							if (c instanceof javax.swing.JTextArea) {
								((javax.swing.JTextArea) c).setText(notes);
							} else if (c instanceof javax.swing.JButton) {
								buttons.add((javax.swing.JButton) c);
							}
						}
						buttons.get(button).doClick();
					}
				}
			}
		});
		timer.start();
		return timer;
	}

	/**
	 * Adds every descendant depth-first, containers included, so nested buttons and text areas are
	 * found.
	 */
	private static void collect(java.awt.Container c, java.util.List<Component> found) {
		for (Component child : c.getComponents()) {
			found.add(child);
			if (child instanceof java.awt.Container) {
				collect((java.awt.Container) child, found);
			}
		}
	}

	/** J15: an annotation added on a task is kept for the file, shows in the indicator's tooltip, is edited from the row popup and deleted */
	@Test
	public void annotationIsAddedFromTheRowPopupShownAndDeleted() throws Exception {
		resetFilters();
		// One-element arrays carry values out of the anonymous Runnables, whose captured locals
		// cannot be assigned.
		final int[] review = new int[1];
		final Entry[] entry = new Entry[1];
		onEdt(new Runnable() {
			@Override
			public void run() {
				review[0] = viewRowOf("Review");
				entry[0] = model.viewRowAt(review[0]);
			}
		});
		// The annotation is stored under the source task's unique ID, not under the view row.
		final int uid = entry[0].getSource().getUniqueID().intValue();
		// Types the notes and presses button 0 (save) in the modal dialog that AnnotationAction
		// opens.
		Timer save = answerAnnotationDialog("call the printer", 0);
		onEdt(new Runnable() {
			@Override
			public void run() {
				new Model.AnnotationAction(page, "", entry[0], null).actionPerformed(null);
			}
		});
		save.stop();
		// kept for the file: read again from the store beside it
		com.brabeza.spv.data.shadowData.ShadowDataFileManager.getInstance().load(AppActions.getDocument());
		assertEquals("call the printer", AnnotationsUtils.findAnnotation(Integer.valueOf(uid)).getNotes());
		onEdt(new Runnable() {
			@Override
			public void run() {
				// Field 190 is the indicator column, whose tooltip must carry the saved notes.
				int column = viewColumnOf(190);
				Component cell = table.prepareRenderer(table.getCellRenderer(review[0], column), review[0], column);
				assertTrue(((JComponent) cell).getToolTipText().contains("call the printer"));
				// the row popup offers the annotation of the clicked row for editing
				java.awt.Point p = table.getCellRect(review[0], column, true).getLocation();
				// The frame is shown only while the popup is built, then hidden again.
				AppActions.instance.setVisible(true);
				page.showContextMenu(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_RELEASED, 0, 0, p.x + 1, p.y + 1, 1, true));
				page.popupMenu.setVisible(false);
				AppActions.instance.setVisible(false);
			}
		});
		// The popup's last item is the one that opens the clicked row's annotation for editing.
		javax.swing.JMenuItem last = (javax.swing.JMenuItem) page.popupMenu.getComponent(page.popupMenu.getComponentCount() - 1);
		// Button 1 deletes; the notes are left blank.
		Timer delete = answerAnnotationDialog("", 1);
		onEdt(new Runnable() {
			@Override
			public void run() {
				last.doClick();
			}
		});
		delete.stop();
		// After the delete no annotation is left under Review's ID.
		assertEquals(0, AnnotationsUtils.getAnnotations(uid).size());
	}
}
