/*
 * Wraps one MPXJ Task for the schedule's tables and filters, turning its fields into the value
 * types the rest of the package compares and shows. getValue answers a few field indexes by
 * special rules. It maps every other index through ColumnDefs to a task field and a FieldType that
 * decides the conversion. Links to other tasks and resource assignments are turned back into
 * entries and resources through the owning DataSet, so an entry is only meaningful together with
 * the document that built it. The children list starts empty and is only changed through the live
 * list that getChildren returns.
 */
package com.brabeza;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Duration;
import net.sf.mpxj.RecurrenceType;
import net.sf.mpxj.RecurringTask;
import net.sf.mpxj.Relation;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.TaskField;

/**
 * One task of the schedule.
 */
public class Entry implements ResultItem {
	private final DataSet document;
	private final Task task;
	private final Integer key;
	/**
	 * Null marks a top-level entry.
	 */
	private final Entry parent;
	/**
	 * Lets the entries of a sub-schedule appear deeper than their own outline level; getValue(8)
	 * adds it.
	 */
	private final int levelOffset;
	private final LinkedList<Entry> children = new LinkedList<Entry>();

	/**
	 * @param document    the schedule holding the entry
	 * @param task        the task
	 * @param key         the key, unique in the schedule
	 * @param parent      the entry holding it, or null
	 * @param levelOffset added to the outline level of the task (the level of the entry a sub-schedule is under)
	 */
	Entry(DataSet document, Task task, Integer key, Entry parent, int levelOffset) {
		this.document = document;
		this.task = task;
		this.key = key;
		this.parent = parent;
		this.levelOffset = levelOffset;
	}

	/** @return the key, unique in the schedule */
	public Integer getKey() {
		return key;
	}

	/** @return the task number (field 0), 0 when the task has none */
	public int getId() {
		// The task ID can be null, and 0 is returned then; isSummary checks the raw ID to tell
		// this case apart.
		Integer id = task.getID();
		return id == null ? 0 : id.intValue();
	}

	/** @return the task */
	public Task getSource() {
		return task;
	}

	public Entry getParent() {
		return parent;
	}

	/** @return the entries under this one (an empty list when none) */
	public LinkedList<Entry> getChildren() {
		return children;
	}

	/** @return the keys of the successors */
	public LinkedList<Integer> getSuccessorKeys() {
		LinkedList<Integer> keys = new LinkedList<Integer>();
		// Reuses links, so successors that have no entry in the document are skipped instead of
		// giving null keys.
		for (EntryLink link : links(task.getSuccessors()).getLinks()) {
			keys.add(link.getEntry().getKey());
		}
		return keys;
	}

	/** @return the text of field 10, which links to the entry ({@link DataSet#findEntry(Integer)} finds it by key) */
	public String getName() {
		// Field 10 is answered in getValue with the key as text, not with the task name.
		return (String) getValue(10);
	}

	/** @return the path of the sub-schedule the entry stands for, or null */
	public String getPath() {
		return task.getSubprojectFile();
	}

	/** @return the resources assigned */
	public LinkedList<Item> getItems() {
		LinkedList<Item> items = new LinkedList<Item>();
		for (ResourceAssignment assignment : task.getResourceAssignments()) {
			// Assignments whose resource the document does not know are left out.
			Resource resource = document.findResource(assignment.getResource());
			if (resource != null) {
				items.add(new Item(resource));
			}
		}
		return items;
	}

	/** @return true for a blank row */
	public boolean isGroup() {
		return task.getNull();
	}

	/** @return true for the summary row of the schedule */
	public boolean isSummary() {
		// The raw null check keeps a task without an ID, which getId reports as 0, from counting
		// as the summary; only a real ID of 0 counts.
		return task.getID() != null && getId() == 0;
	}

	/** @return true for the summary row of the schedule, which no table shows */
	public boolean isHidden() {
		return isSummary();
	}

	/** @return true when the entry has children and the schedule shows them */
	public boolean isExpanded() {
		// Needs both: a task marked expanded but with no child entries counts as collapsed.
		return !children.isEmpty() && task.getExpanded();
	}

	/** @return false for an inactive entry */
	public boolean isEnabled() {
		return task.getActive();
	}

	/** @return true for a task of another schedule */
	public boolean isGreyed() {
		return task.getExternalTask();
	}

	/** @return true when the entry belongs to a read-only sub-schedule */
	public Boolean isLocked() {
		return Boolean.valueOf(task.getSubprojectReadOnly());
	}

	/** @return the sub-schedule holding a locked entry */
	public String getLockOwner() {
		return task.getSubprojectFile();
	}

	/** @return the key of the styles the view gives this row */
	public Integer getStyleKey() {
		return task.getUniqueID();
	}

	/** @return the text shown instead of the start date, or null */
	public String getStartText() {
		return task.getStartText();
	}

	/** @return the text shown instead of the finish date, or null */
	public String getFinishText() {
		return task.getFinishText();
	}

	/** @return the text shown instead of the duration, or null */
	public String getDurationText() {
		return task.getDurationText();
	}

	/**
	 * @param field the field index (see {@link ColumnDefs})
	 * @return the value: Integer (0 ID, 0 when the task has none, 5 % complete, 8 outline level, 181 key of the parent), String,
	 *         java.util.Date for dates, {@link Amount} for durations and work, Double for costs and numbers,
	 *         Boolean (never null) for flags, {@link EntryList} for 9 predecessors and 188 successors,
	 *         {@link Status} for 25 constraint type, {@link Mode} for 180, {@link Kind} for 226; null for 190
	 */
	public Object getValue(int field) {
		// These indexes are answered from the entry itself, or by special rules, before the
		// ColumnDefs lookup below.
		switch (field) {
		case 0:
			return Integer.valueOf(getId());
		case 5:
			Number percent = task.getPercentageComplete();
			// Rounded to a whole number, so 49.5 gives 50; a task with no value gives null.
			return percent == null ? null : Integer.valueOf((int) Math.round(percent.doubleValue()));
		case 6:
			return resourceNames();
		case 8:
			Integer level = task.getOutlineLevel();
			// A level-2 task of a sub-schedule placed under an entry with offset 1 reports 3.
			return Integer.valueOf((level == null ? 0 : level.intValue()) + levelOffset);
		case 9:
			return links(task.getPredecessors());
		case 10:
			return String.valueOf(key);
		case 25:
			return Status.of(task.getConstraintType());
		case 180:
			return modeOf(task.getRecurringTask());
		case 181:
			return parent == null ? null : parent.getKey();
		case 188:
			return links(task.getSuccessors());
		case 190:
			return null;
		case 226:
			// An entry with at least one expense item is an expense; a null or empty list gives a
			// task.
			return task.getExpenseItems() != null && !task.getExpenseItems().isEmpty() ? Kind.EXPENSE : Kind.TASK;
		}
		// Every other index goes through ColumnDefs, whose field and type decide how the raw value
		// is converted.
		ColumnDefs def = ColumnDefs.get(field);
		TaskField taskField = def.getField();
		// A column with no task field gives null, and each branch below turns that into its empty
		// result.
		Object value = taskField == null ? null : task.get(taskField);
		switch (def.getType()) {
		case BOOLEAN:
			// Only a stored TRUE gives true; null or any other value gives false, so the result is
			// never null.
			return Boolean.valueOf(Boolean.TRUE.equals(value));
		case DATE:
			// MPXJ dates arrive as LocalDateTime and are converted; any other value gives null.
			return value instanceof LocalDateTime ? toDate((LocalDateTime) value) : null;
		case DURATION:
			// Only the duration field (4) carries the text shown instead of the duration; other
			// durations get none.
			return value instanceof Duration ? new Amount((Duration) value, task.getParentFile().getProjectProperties(),
					field == 4 ? task.getDurationText() : null) : null;
		case CURRENCY:
		case NUMBER:
			return value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : null;
		case INTEGER:
		case PERCENTAGE:
			// Rounded half up, so 33.5 gives 34.
			return value instanceof Number ? Integer.valueOf((int) Math.round(((Number) value).doubleValue())) : null;
		case NAME:
		case STRING:
			return value == null ? null : value.toString();
		default:
			return value;
		}
	}

	/** @return {@link #getValue(int)} of the field */
	public Object getAttribute(int field) {
		return getValue(field);
	}

	static Date toDate(LocalDateTime value) {
		// Uses the JVM default zone, so the same LocalDateTime maps to different instants on
		// machines set to different zones.
		return value == null ? null : Date.from(value.atZone(ZoneId.systemDefault()).toInstant());
	}

	private String resourceNames() {
		// The task's stored names take priority; the text is built from the assignments only when
		// those names are null or empty.
		String names = task.getResourceNames();
		if (names != null && !names.isEmpty()) {
			return names;
		}
		StringBuilder text = new StringBuilder();
		for (ResourceAssignment assignment : task.getResourceAssignments()) {
			if (assignment.getResource() != null && assignment.getResource().getName() != null) {
				if (text.length() > 0) {
					// Assignments without a resource or without a name are skipped, and names are
					// joined with a comma and a space: A and B give "A, B".
					text.append(", ");
				}
				text.append(assignment.getResource().getName());
			}
		}
		return text.toString();
	}

	/**
	 * @param relations the predecessor or successor relations of the task (the task is their source)
	 * @return the entries at the other end of them
	 */
	private EntryList links(List<Relation> relations) {
		EntryList list = new EntryList();
		if (relations != null) {
			for (Relation relation : relations) {
				// Takes the target task of each relation; tasks the document has no entry for are
				// dropped.
				Entry entry = document.entryOf(relation.getTargetTask());
				if (entry != null) {
					list.add(entry);
				}
			}
		}
		return list;
	}

	private static Mode modeOf(RecurringTask recurrence) {
		// Daily recurrence on working days only gives EVERY_WEEKDAY, and any weekly recurrence
		// gives SELECT_DAYS; other daily rules, other types and no recurrence all give OTHER.
		if (recurrence != null && recurrence.getRecurrenceType() == RecurrenceType.DAILY && recurrence.getWorkingDaysOnly()) {
			return Mode.EVERY_WEEKDAY;
		}
		if (recurrence != null && recurrence.getRecurrenceType() == RecurrenceType.WEEKLY) {
			return Mode.SELECT_DAYS;
		}
		return Mode.OTHER;
	}

	@Override
	public boolean equals(Object other) {
		// Entries are equal only when they belong to the very same document object and have equal
		// keys; the tasks are not compared.
		return other instanceof Entry && ((Entry) other).document == document && ((Entry) other).key.equals(key);
	}

	@Override
	public int hashCode() {
		// Uses the key alone, which agrees with equals because equal entries always have equal
		// keys.
		return key.hashCode();
	}
}
