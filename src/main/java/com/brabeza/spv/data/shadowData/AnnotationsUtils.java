/*
 * Static helpers over the live annotation list of the ShadowDataFileManager singleton. The reads
 * filter that list by task id. save and delete edit it in place and then write the whole store.
 * Results follow whatever schedule the store last loaded.
 */
package com.brabeza.spv.data.shadowData;

import java.util.Vector;

/**
 * Reads and changes the annotations of the open schedule.
 */
public class AnnotationsUtils {

	/**
	 * @param taskId the unique id of a task
	 * @return the annotations of the task
	 */
	public static Vector<Annotation> getAnnotations(int taskId) {
		// A linear scan in store order into a fresh vector, so changing the result doesn't touch
		// the store.
		Vector<Annotation> found = new Vector<>();
		for (Annotation annotation : ShadowDataFileManager.getInstance().getAnnotations()) {
			if (annotation.getTaskId() == taskId) {
				found.add(annotation);
			}
		}
		return found;
	}

	/**
	 * @param taskId the unique id of a task, may be null
	 * @return the first annotation of the task, or null
	 */
	public static Annotation findAnnotation(Integer taskId) {
		if (taskId == null) {
			return null;
		}
		Vector<Annotation> found = getAnnotations(taskId.intValue());
		// The first match in store order.
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Adds an annotation, or replaces the one with the given id, and writes the store.
	 * @param id     the id of the annotation replaced, 0 for a new one
	 * @param taskId the unique id of the task
	 * @param type   the icon name
	 * @param notes  the text
	 * @return the annotation saved
	 * @throws java.io.IOException when the store can't be written
	 */
	public static Annotation save(long id, int taskId, String type, String notes) throws java.io.IOException {
		ShadowDataFileManager store = ShadowDataFileManager.getInstance();
		// An id of 0 takes a new one from nextId: with lastId 5 the new annotation gets 6.
		Annotation annotation = new Annotation(id == 0 ? store.nextId() : id, taskId, type, notes);
		// The old entry with this id goes first, so each id appears once; the replacement is then
		// appended at the end of the list.
		remove(store, id);
		store.getAnnotations().add(annotation);
		// If writing fails, the in-memory list is already changed and the exception goes to the
		// caller.
		store.save();
		return annotation;
	}

	/**
	 * Removes an annotation and writes the store.
	 * @param id the id of the annotation
	 * @throws java.io.IOException when the store can't be written
	 */
	public static void delete(long id) throws java.io.IOException {
		ShadowDataFileManager store = ShadowDataFileManager.getInstance();
		remove(store, id);
		store.save();
	}

	private static void remove(ShadowDataFileManager store, long id) {
		Vector<Annotation> annotations = store.getAnnotations();
		// Walks backwards so a removal doesn't shift entries not yet checked; every match goes.
		for (int i = annotations.size() - 1; i >= 0; i--) {
			if (annotations.get(i).getId() == id) {
				annotations.remove(i);
			}
		}
	}
}
