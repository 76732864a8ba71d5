/*
 * An immutable value: all fields are final and set once in the constructor. To change an
 * annotation, AnnotationsUtils.save builds a replacement that carries the same id.
 */
package com.brabeza.spv.data.shadowData;

/**
 * A note with an icon kept on a task, outside the schedule file.
 */
public class Annotation {
	private final long id;
	private final int taskId;
	private final String type;
	private final String notes;

	/**
	 * @param id     the number of the annotation in its store
	 * @param taskId the unique id of the task
	 * @param type   the icon name
	 * @param notes  the text
	 */
	public Annotation(long id, int taskId, String type, String notes) {
		this.id = id;
		this.taskId = taskId;
		this.type = type;
		this.notes = notes;
	}

	public long getId() {
		return id;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getType() {
		return type;
	}

	public String getNotes() {
		return notes;
	}
}
