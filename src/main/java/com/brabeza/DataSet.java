/*
 * Loads a schedule file through the library's universal reader and turns its task tree into Entry
 * objects in outline order. Entries are indexed by key and by source task, alongside Resource
 * wrappers and a Config for each task view. Sub-schedules are merged later under a chosen entry.
 * The added entries and resources are kept in changes and history, so unmerge can take them out
 * again. open raises nextKey past every unique ID in the file, so later merges never reuse one.
 * Formatting helpers read the properties of the first file read.
 */
package com.brabeza;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sf.mpxj.Filter;
import net.sf.mpxj.ProjectDateFormat;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.Task;
import net.sf.mpxj.View;
import net.sf.mpxj.mspdi.MSPDIWriter;
import net.sf.mpxj.reader.UniversalProjectReader;

/**
 * The schedule shown: its entries (tasks), resources, views and saved queries, read from a schedule file
 * with sub-schedules merged under their entries.
 */
public class DataSet {
	/**
	 * Starts as an empty ProjectFile, so property lookups work before any file is read; merge
	 * replaces it only when nothing was opened.
	 */
	private ProjectFile project = new ProjectFile();
	private String path = null;
	private boolean extended = false;
	private final LinkedList<Entry> entries = new LinkedList<Entry>();
	/**
	 * Keys are unique across the whole data set, including merged entries.
	 */
	private final HashMap<Integer, Entry> entriesByKey = new HashMap<Integer, Entry>();
	/**
	 * Identity maps, so two distinct tasks that compare equal still map to their own entries.
	 */
	private final IdentityHashMap<Task, Entry> entriesByTask = new IdentityHashMap<Task, Entry>();
	private final LinkedList<Resource> resources = new LinkedList<Resource>();
	private final IdentityHashMap<net.sf.mpxj.Resource, Resource> resourcesBySource = new IdentityHashMap<net.sf.mpxj.Resource, Resource>();
	private final LinkedList<Config> configs = new LinkedList<Config>();
	/**
	 * Replaced, not cleared, on each merge, so a list handed out earlier still holds that merge's
	 * entries for unmerge.
	 */
	private LinkedList<Entry> changes = new LinkedList<Entry>();
	private LinkedList<Resource> history = new LinkedList<Resource>();
	private int nextKey = 1;

	/**
	 * Reads a schedule file.
	 * @param path     the file
	 * @param extended true when the schedule may be exported
	 * @throws ExportException when the file can't be read or is no schedule
	 */
	public void open(String path, boolean extended) throws ExportException {
		ProjectFile file = read(path);
		project = file;
		this.path = path;
		this.extended = extended;
		for (Task task : file.getTasks()) {
			if (task.getUniqueID() != null) {
				// nextKey ends one past the largest unique ID, so keys handed out later never
				// collide with IDs in this file: with IDs 0 to 41 it becomes 42.
				nextKey = Math.max(nextKey, task.getUniqueID().intValue() + 1);
			}
		}
		for (Task task : file.getChildTasks()) {
			// Top-level tasks keep their unique IDs as keys when those keys are free.
			addTree(task, null, 0, entries, task.getUniqueID());
		}
		addResources(file);
		for (View view : file.getViews()) {
			if (Config.isTaskView(view)) {
				// Only task views with a table and a name become configs; the rest are skipped.
				configs.add(new Config(view));
			}
		}
	}

	/**
	 * Reads a sub-schedule and puts its tasks under an entry.
	 * @param entry the entry, or null to put them at the top
	 * @param path  the sub-schedule file
	 * @return this schedule, its changes ({@link #getChanges()}) the entries added
	 * @throws ExportException when the file can't be read or is no schedule
	 */
	public DataSet merge(Entry entry, String path) throws ExportException {
		ProjectFile file = read(path);
		// When no file was opened, the merged file becomes the main one and supplies the
		// properties and the path.
		if (this.path == null) {
			project = file;
			this.path = path;
		}
		changes = new LinkedList<Entry>();
		// The entry's field 8 must hold an Integer outline level, since it is cast directly; the
		// merged tasks' levels are offset by it.
		int level = entry == null ? 0 : ((Integer) entry.getValue(8)).intValue();
		List<Task> top = file.getChildTasks();
		// A single top task with ID 0 is taken as the file's summary row and replaced by its
		// children.
		if (top.size() == 1 && Integer.valueOf(0).equals(top.get(0).getID())) {
			// the summary row of the sub-schedule is left out: its tasks go under the entry
			top = top.get(0).getChildTasks();
		}
		for (Task task : top) {
			// Merged entries always get fresh keys, since a sub-schedule's unique IDs may clash
			// with those already in use.
			addTree(task, entry, level, changes, null);
		}
		// The new entries go after the entry's last descendant so outline order holds. With A, A1,
		// A2, B and a merge under A, the search starts at 1, skips A1 and A2 and inserts at 3,
		// before B. With no entry they go at the end.
		int index = entries.size();
		if (entry != null) {
			index = entries.indexOf(entry) + 1;
			while (index < entries.size() && isUnder(entries.get(index), entry)) {
				index++;
			}
		}
		entries.addAll(index, changes);
		history = addResources(file);
		return this;
	}

	/**
	 * Takes out what a merge added (undo of the merge).
	 * @param added   the entries the merge added ({@link #getChanges()})
	 * @param records the resources the merge added ({@link #getHistory()})
	 */
	public void unmerge(List<Entry> added, List<Resource> records) {
		// Each added entry leaves the list, both lookup maps and its parent's list of children.
		for (Entry entry : added) {
			entries.remove(entry);
			entriesByKey.remove(entry.getKey());
			entriesByTask.remove(entry.getSource());
			if (entry.getParent() != null) {
				entry.getParent().getChildren().remove(entry);
			}
		}
		resources.removeAll(records);
		// Removing through the values view drops every mapping whose value is one of the records.
		resourcesBySource.values().removeAll(records);
	}

	private static boolean isUnder(Entry entry, Entry ancestor) {
		for (Entry parent = entry.getParent(); parent != null; parent = parent.getParent()) {
			if (parent == ancestor) {
				return true;
			}
		}
		return false;
	}

	private static ProjectFile read(String path) throws ExportException {
		ProjectFile file;
		try {
			// The universal reader picks the format from the file's content; any failure is
			// wrapped in an ExportException with its message.
			file = new UniversalProjectReader().read(path);
		} catch (Exception e) {
			throw new ExportException(e.getMessage(), e);
		}
		// A null result means no format was recognised, reported with the path as the message.
		if (file == null) {
			throw new ExportException(path, null);
		}
		return file;
	}

	/**
	 * Adds the entry of a task and those of its children, in outline order.
	 * @param key the key of the entry, or null for the next free key
	 */
	private void addTree(Task task, Entry parent, int levelOffset, List<Entry> list, Integer key) {
		// A null key, or a key already in use, gets the next free key instead.
		if (key == null || entriesByKey.containsKey(key)) {
			key = Integer.valueOf(nextKey++);
		}
		Entry entry = new Entry(this, task, key, parent, levelOffset);
		list.add(entry);
		entriesByKey.put(key, entry);
		entriesByTask.put(task, entry);
		if (parent != null) {
			parent.getChildren().add(entry);
		}
		for (Task child : task.getChildTasks()) {
			// Children keep their unique ID only while open builds the main list; during a merge
			// the list is changes, so they get fresh keys.
			addTree(child, entry, levelOffset, list, list == entries ? child.getUniqueID() : null);
		}
	}

	/** @return the resources added */
	private LinkedList<Resource> addResources(ProjectFile file) {
		LinkedList<Resource> added = new LinkedList<Resource>();
		for (net.sf.mpxj.Resource source : file.getResources()) {
			// The resource with ID 0 is skipped. Numbering continues after the resources already
			// loaded, so with 5 loaded, a merge's first resource is numbered 6.
			if (source.getID() != null && source.getID().intValue() == 0) {
				continue;
			}
			Resource resource = new Resource(source, resources.size() + 1);
			resources.add(resource);
			resourcesBySource.put(source, resource);
			added.add(resource);
		}
		return added;
	}

	Entry entryOf(Task task) {
		return entriesByTask.get(task);
	}

	Resource findResource(net.sf.mpxj.Resource source) {
		return resourcesBySource.get(source);
	}

	/**
	 * Writes the schedule (the file read, without sub-schedules) as an MSPDI (XML) file.
	 * @param path the file written
	 * @throws ExportException when the file can't be written
	 */
	public void export(String path) throws ExportException {
		try {
			new MSPDIWriter().write(project, path);
		} catch (Exception e) {
			throw new ExportException(e.getMessage(), e);
		}
	}

	/** @return true when the schedule may be exported (as asked when it was opened) */
	public boolean canExport() {
		return extended;
	}

	/** @return the path of the file read */
	public String getPath() {
		return path;
	}

	/** @return true when the file can't be written */
	public boolean isReadOnly() {
		// With no path it reports the file as writable.
		return path != null && !new File(path).canWrite();
	}

	/** @return the entries, in outline order, the summary row of the schedule (ID 0) first when it has one */
	public LinkedList<Entry> getEntries() {
		return entries;
	}

	/**
	 * @param key a key
	 * @return the entry with that key, or null
	 */
	public Entry findEntry(Integer key) {
		return entriesByKey.get(key);
	}

	/**
	 * @param id a task number (field 0)
	 * @return the first entry with that number, or null
	 */
	public Entry getEntry(int id) {
		for (Entry entry : entries) {
			// Linear scan in outline order; the first match wins when numbers repeat.
			if (Integer.valueOf(id).equals(entry.getValue(0))) {
				return entry;
			}
		}
		return null;
	}

	/** @return the resources */
	public LinkedList<Resource> getResources() {
		return resources;
	}

	/** @return the entries added by the last merge */
	public LinkedList<Entry> getChanges() {
		return changes;
	}

	/** @return the resources added by the last merge */
	public LinkedList<Resource> getHistory() {
		return history;
	}

	/** @return the task views of the file (empty when it has none); the list may be added to */
	public LinkedList<Config> getConfigs() {
		return configs;
	}

	/** @return the properties of the schedule */
	public ProjectProperties getSettings() {
		return project.getProjectProperties();
	}

	/** @return the first start of the tasks, or null */
	public Date getStartDate() {
		return Entry.toDate(project.getEarliestStartDate());
	}

	/** @return the last finish of the tasks, or null */
	public Date getEndDate() {
		return Entry.toDate(project.getLatestFinishDate());
	}

	/** @return the format of costs, with the currency symbol and digits of the schedule */
	public NumberFormat getCurrencyFormat() {
		NumberFormat format = NumberFormat.getCurrencyInstance();
		ProjectProperties properties = getSettings();
		if (format instanceof DecimalFormat && properties.getCurrencySymbol() != null) {
			DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
			// getDecimalFormatSymbols returns a copy, so the changed symbols must be set back
			// before the format uses them.
			symbols.setCurrencySymbol(properties.getCurrencySymbol());
			((DecimalFormat) format).setDecimalFormatSymbols(symbols);
		}
		if (properties.getCurrencyDigits() != null) {
			// Minimum and maximum are both set, so a value of 2 always prints exactly two
			// decimals.
			format.setMinimumFractionDigits(properties.getCurrencyDigits().intValue());
			format.setMaximumFractionDigits(properties.getCurrencyDigits().intValue());
		}
		return format;
	}

	/** @return the format of numbers, with the decimal and thousands separators of the schedule */
	public NumberFormat numberFormat() {
		NumberFormat format = NumberFormat.getNumberInstance();
		if (format instanceof DecimalFormat) {
			DecimalFormatSymbols symbols = ((DecimalFormat) format).getDecimalFormatSymbols();
			symbols.setDecimalSeparator(getSettings().getDecimalSeparator());
			symbols.setGroupingSeparator(getSettings().getThousandsSeparator());
			((DecimalFormat) format).setDecimalFormatSymbols(symbols);
		}
		return format;
	}

	/** @return the first day of the week (a Calendar day) */
	public int getFirstDayOfWeek() {
		if (getSettings().getWeekStartDay() == null) {
			// Without a week start in the schedule, the default locale's first day is used.
			return Calendar.getInstance().getFirstDayOfWeek();
		}
		return getSettings().getWeekStartDay().getValue() % 7 + 1;
	}

	/** @return the date format of the schedule, or null when it gives none */
	public DateFormatStyle getDateFormat() {
		ProjectProperties properties = getSettings();
		ProjectDateFormat format = properties.getDateFormat();
		// The DD_WWW formats and a missing format give null.
		if (format == null || format == ProjectDateFormat.DD_WWW || format == ProjectDateFormat.DD_WWW_YY_HH_MM) {
			return null;
		}
		// DD_MM_YYYY maps to the matching DateFormatStyle value; any other format passes its
		// ordinal.
		int value = format == ProjectDateFormat.DD_MM_YYYY ? DateFormatStyle.DD_MM_YYYY.getValue() : format.ordinal();
		DateFormatStyle.FormatFirst first = DateFormatStyle.FormatFirst.DAY;
		// Date order defaults to day first; MDY and YMD switch it.
		if (properties.getDateOrder() == net.sf.mpxj.DateOrder.MDY) {
			first = DateFormatStyle.FormatFirst.MONTH;
		} else if (properties.getDateOrder() == net.sf.mpxj.DateOrder.YMD) {
			first = DateFormatStyle.FormatFirst.YEAR;
		}
		return new DateFormatStyle(value, first, String.valueOf(properties.getDateSeparator()));
	}

	/** @return true when the schedule uses a resource pool file */
	public boolean hasLinkedFile() {
		String pool = getSettings().getResourcePoolFile();
		return pool != null && !pool.isEmpty();
	}

	/** @return the path of the resource pool file, or null */
	public String getLinkedFile() {
		return getSettings().getResourcePoolFile();
	}

	/** @return the names of the saved task queries of the schedule */
	public Set<String> getQueryNames() {
		TreeSet<String> names = new TreeSet<String>();
		// A TreeSet sorts the names and drops duplicates; unnamed filters are skipped.
		for (Filter filter : project.getFilters().getTaskFilters()) {
			if (filter.getName() != null) {
				names.add(filter.getName());
			}
		}
		return names;
	}

	/**
	 * @param conditions filter conditions
	 * @return the filter string holding them
	 */
	public String toFilterString(LinkedList<FilterCondition> conditions) {
		return FilterCondition.toFilterString(conditions);
	}

	/**
	 * @param filter a filter string
	 * @return true when it selects every entry
	 */
	public boolean isDefaultFilter(String filter) {
		return FilterCondition.isDefaultFilter(filter);
	}
}
