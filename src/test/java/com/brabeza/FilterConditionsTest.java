/*
 * Writes a five-task schedule with MPXJ to an MSPDI file in a temporary folder, reopens it through
 * DataSet before every test, and checks which task names each kind of filter condition selects.
 * selected() is the one place where conditions meet entries: it skips hidden entries, applies
 * FilterCondition.matchesAll and returns the matching names as a sorted string, so each assertion
 * compares a fixed text. The tests cover date ranges, percent conditions joined by and or by or,
 * resource names, saved schedule queries, and filter strings read back through parseFilter.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.sf.mpxj.Filter;
import net.sf.mpxj.GenericCriteria;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Resource;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;
import net.sf.mpxj.TestOperator;
import net.sf.mpxj.mspdi.MSPDIWriter;

public class FilterConditionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * openSchedule rebuilds this before each test, so a test that adds to its project, as the
	 * saved-query test does, leaves the others untouched.
	 */
	private DataSet document;

	/**
	 * Adds the task at top level when parent is null, and as a child of parent otherwise, then
	 * assigns every given resource to it.
	 */
	private static Task task(ProjectFile file, Task parent, String name, LocalDateTime start, LocalDateTime finish, int percent, Resource... resources) {
		Task task = parent == null ? file.addTask() : parent.addTask();
		task.setName(name);
		task.setStart(start);
		task.setFinish(finish);
		task.setPercentageComplete(Integer.valueOf(percent));
		for (Resource resource : resources) {
			task.addResourceAssignment(resource);
		}
		return task;
	}

	private static Resource resource(ProjectFile file, String name) {
		Resource resource = file.addResource();
		resource.setName(name);
		return resource;
	}

	/** Done, Phase (Half, Later under it) in March 2024, and Soon in three days */
	@Before
	public void openSchedule() throws Exception {
		ProjectFile file = new ProjectFile();
		file.addDefaultBaseCalendar();
		Resource ann = resource(file, "Ann");
		task(file, null, "Done", LocalDateTime.of(2024, 3, 4, 8, 0), LocalDateTime.of(2024, 3, 8, 17, 0), 100, ann);
		Task phase = task(file, null, "Phase", LocalDateTime.of(2024, 3, 11, 8, 0), LocalDateTime.of(2024, 4, 5, 17, 0), 25);
		// Half shares Ann with Done, so "ann" selects both of them, while Bob and Bobby differ
		// only by a suffix, which the whole-name test relies on.
		task(file, phase, "Half", LocalDateTime.of(2024, 3, 11, 8, 0), LocalDateTime.of(2024, 3, 15, 17, 0), 50, resource(file, "Bob"), ann);
		task(file, phase, "Later", LocalDateTime.of(2024, 3, 20, 8, 0), LocalDateTime.of(2024, 4, 5, 17, 0), 0, resource(file, "Bobby"));
		// Soon is placed relative to today rather than in March 2024; at 0 percent it joins Later
		// in the or test.
		LocalDateTime soon = LocalDate.now().plusDays(3).atTime(8, 0);
		task(file, null, "Soon", soon, soon.plusDays(2), 0);
		File out = new File(folder.getRoot(), "plan.xml");
		// Writing the file and reopening it makes the tests read the tasks through DataSet's own
		// loading.
		new MSPDIWriter().write(file, out.getPath());
		document = new DataSet();
		document.open(out.getPath(), false);
	}

	/**
	 * A 2024 date converted by Entry.toDate; with hour 0, day(3, 15, 0) is the very start of 15
	 * March.
	 */
	private static Date day(int month, int day, int hour) {
		return Entry.toDate(LocalDateTime.of(2024, month, day, hour, 0));
	}

	/** the names of the entries (not the summary row) the conditions select, sorted */
	private String selected(List<FilterCondition> conditions) {
		// A TreeSet sorts the names and keeps one copy of each, so the result reads like "[Half,
		// Phase]" whatever order the entries come in.
		TreeSet<String> names = new TreeSet<String>();
		for (Entry entry : document.getEntries()) {
			if (!entry.isHidden() && FilterCondition.matchesAll(conditions, entry)) {
				names.add((String) entry.getValue(1));
			}
		}
		return names.toString();
	}

	private static LinkedList<FilterCondition> of(FilterCondition... conditions) {
		return new LinkedList<FilterCondition>(Arrays.asList(conditions));
	}

	/** J10's date rules: a range takes in its last day; a range of no days selects nothing */
	@Test
	public void startOrFinishInRangeIncludesTheLastDay() {
		// Half and Phase both begin at 08:00 on 11 March, inside 11 to 15 March, while Later
		// begins on 20 March and stays out.
		assertEquals("[Half, Phase]", selected(DateFieldConditions.create(2, day(3, 11, 0), day(3, 15, 0))));
		// The end is given as midnight on 8 March; Done still matches because the whole last day
		// counts, which takes in its times later that day.
		assertEquals("[Done]", selected(DateFieldConditions.create(3, day(3, 4, 0), day(3, 8, 0))));
		// No task falls in early January 2024, so this range matches nothing.
		assertEquals("[]", selected(DateRangeConditions.create(day(1, 2, 0), day(1, 3, 0))));
		// From and to are swapped here, which makes a range of no days, so even the tasks that
		// start on 11 March are left out.
		assertEquals("[]", selected(DateFieldConditions.create(2, day(3, 15, 0), day(3, 11, 0))));
	}

	/** J10: the conditions of a filter join by and, or by or where one says so */
	@Test
	public void statusConditionsJoinByAndAndOr() {
		// Done is the only task at 100 percent, so field 5 is compared with the percentage here;
		// the last argument, true, joins the condition by and.
		assertEquals("[Done]", selected(of(new FilterCondition(5, ConditionOperator.EQUALS, 100, null, true))));
		// Both conditions must hold, which keeps Phase at 25 and Half at 50 and drops Done at 100
		// and the two tasks at 0.
		assertEquals("[Half, Phase]", selected(of(new FilterCondition(5, ConditionOperator.GREATER_THAN, 0, null, true),
				new FilterCondition(5, ConditionOperator.LESS_THAN, 100, null, true))));
		// The false on the second condition joins it by or, so the 100 percent task and the 0
		// percent tasks Later and Soon all match.
		assertEquals("[Done, Later, Soon]", selected(of(new FilterCondition(5, ConditionOperator.EQUALS, 100, null, true),
				new FilterCondition(5, ConditionOperator.EQUALS, 0, null, false))));
	}

	/** J10: the resource filter takes the whole name, in any case */
	@Test
	public void resourceByWholeName() {
		// Lower-case "ann" still matches Ann, on Done and on Half.
		assertEquals("[Done, Half]", selected(TextConditions.parse("ann")));
		// "Bob" leaves out Later, whose resource is Bobby, because only the whole name matches.
		assertEquals("[Half]", selected(TextConditions.parse("Bob")));
	}

	/** J10: a saved query of the schedule filters by its criteria; a name that is no query gives no conditions */
	@Test
	public void savedQueryOfTheSchedule() {
		// A task filter whose criteria compare percent complete with 100, shaped like a query
		// saved in the schedule.
		Filter query = new Filter();
		query.setName("Finished");
		query.setIsTaskFilter(true);
		GenericCriteria criteria = new GenericCriteria(document.getSettings());
		criteria.setLeftValue(TaskField.PERCENT_COMPLETE);
		criteria.setOperator(TestOperator.EQUALS);
		criteria.setRightValue(0, Integer.valueOf(100));
		query.setCriteria(criteria);
		// The filter is added to the ProjectFile behind the first entry's task, so that
		// QueryConditions.parse can find it by its name.
		document.getEntries().getFirst().getSource().getParentFile().getFilters().addFilter(query);
		// The query's conditions go to a filter string and come back through parseFilter, the same
		// path a stored filter takes.
		String filter = document.toFilterString(QueryConditions.parse("Finished", document));
		assertEquals("[Done]", selected(FilterCondition.parseFilter(filter)));
		// An unknown query name gives an empty condition list rather than an error.
		assertTrue(QueryConditions.parse("none", document).isEmpty());
	}

	/** the filter string a page keeps reads back to the same conditions, odd characters too; an any-value filter is the default */
	@Test
	public void filterStringOfTheDocumentReadsBack() {
		LinkedList<FilterCondition> current = CurrentRangeConditions.create(day(3, 8, 0), day(3, 12, 0));
		String filter = document.toFilterString(current);
		// The round trip is judged by the tasks it selects, so the string itself need not match
		// any expected text.
		assertEquals(selected(current), selected(FilterCondition.parseFilter(filter)));
		// A filter with real conditions is not the default, while one that accepts any value, or
		// an empty string, is.
		assertFalse(document.isDefaultFilter(filter));
		assertTrue(document.isDefaultFilter(document.toFilterString(of(new FilterCondition(0, ConditionOperator.IS_ANY_VALUE, null, null, true)))));
		assertTrue(document.isDefaultFilter(""));
		// The commas, semicolon and percent sign in the text must survive encoding, so writing the
		// parsed conditions again must give the same string.
		String odd = document.toFilterString(TextConditions.parse("a,b;c%d"));
		assertEquals(odd, document.toFilterString(FilterCondition.parseFilter(odd)));
	}
}
