/*
 * Builds two tasks and a resource, opens them through DataSet and runs Selection.search with
 * several texts and date orders. found() turns each hit into "name:column", taking the first of
 * the hit's columns, and sorts the results so each assertion compares one string.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.time.LocalDateTime;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

public class SelectionTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String found(Vector<SearchHit> hits) {
		TreeSet<String> found = new TreeSet<String>();
		for (SearchHit hit : hits) {
			ResultItem item = hit.getItem();
			// An entry's name is its value 1; any other hit item is read as a Resource of this
			// package.
			String name = item instanceof Entry ? (String) ((Entry) item).getValue(1) : ((Resource) item).getName();
			found.add(name + ":" + hit.getColumns()[0]);
		}
		return found.toString();
	}

	/** the search rules under J22: every word must match, in names, notes or resources; a date is read in the pattern's order, and one that order can't read finds nothing */
	@Test
	public void findsTasksByWordsAndByDate() throws Exception {
		ProjectFile file = new ProjectFile();
		file.addDefaultBaseCalendar();
		Task pour = file.addTask();
		pour.setName("Pour the concrete");
		pour.setStart(LocalDateTime.of(2024, 3, 4, 8, 0));
		pour.setFinish(LocalDateTime.of(2024, 3, 11, 17, 0));
		Task paint = file.addTask();
		paint.setName("Paint the walls");
		paint.setNotes("after the concrete dries");
		paint.setStart(LocalDateTime.of(2024, 3, 11, 8, 0));
		paint.setFinish(LocalDateTime.of(2024, 3, 12, 17, 0));
		file.addResource().setName("Concrete crew");
		File out = new File(folder.getRoot(), "plan.xml");
		new MSPDIWriter().write(file, out.getPath());
		DataSet document = new DataSet();
		document.open(out.getPath(), false);

		Selection selection = new Selection();
		// Upper-case CONCRETE still finds all three: Pour by its name, Paint by its notes and the
		// crew by its resource name, each reported with its own column.
		assertEquals("[Concrete crew:6, Paint the walls:184, Pour the concrete:1]",
				found(selection.search("CONCRETE", 0, DateOrder.DMY, document)));
		// Paint has "concrete" only in its notes and no "pour", so with every word required only
		// Pour remains.
		assertEquals("[Pour the concrete:1]", found(selection.search("pour concrete", 0, DateOrder.DMY, document)));
		// Read year first, this is 12 March, which only Paint matches, since it finishes that day.
		assertEquals("[Paint the walls:2]", found(selection.search("2024-03-12", 0, DateOrder.YMD, document)));
		// Under month-day-year order 13 is no month, so the text reads as no date and finds
		// nothing.
		assertEquals("[]", found(selection.search("13.03.2024", 0, DateOrder.MDY, document)));
	}
}
