/*
 * Keeps the annotations of the open schedule in memory and mirrors them to a properties XML file
 * named after the schedule. load resets the list and reads keys of the form id.task, id.type and
 * id.notes. Annotation 7 on task 42, for instance, is stored as 7.task = 42 with 7.type and
 * 7.notes. save rewrites the whole file from the list. lastId tracks the highest id seen, so
 * nextId never reuses one. A schedule without a path has no file, and its annotations stay in
 * memory only.
 */
package com.brabeza.spv.data.shadowData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

import com.brabeza.DataSet;
import com.brabeza.ribbon.UpdateTarget;

/**
 * The store of the annotations of the open schedule: a properties XML file beside the schedule file,
 * loaded with each schedule and written on each change.
 */
public class ShadowDataFileManager implements UpdateTarget {
	/** added to the schedule file name to name its store */
	private static final String SUFFIX = ".annotations.xml";

	private static ShadowDataFileManager instance = null;

	private File file = null;
	private final Vector<Annotation> annotations = new Vector<>();
	/**
	 * The highest id loaded or handed out; nextId increments it before returning.
	 */
	private long lastId = 0;

	public static ShadowDataFileManager getInstance() {
		if (instance == null) {
			instance = new ShadowDataFileManager();
		}
		return instance;
	}

	/**
	 * Reads the annotations of the schedule, none when it has no store yet.
	 * @param data the schedule opened
	 * @throws IOException when the store can't be read
	 */
	@Override
	public void load(DataSet data) throws IOException {
		// Reset first, so the previous schedule's annotations never carry over, even when the new
		// one has no store.
		annotations.clear();
		lastId = 0;
		file = data.getPath() == null ? null : new File(data.getPath() + SUFFIX);
		if (file == null || !file.isFile()) {
			return;
		}
		Properties store = new Properties();
		// The stream is closed either way, and a read failure leaves the list empty and goes to
		// the caller.
		try (InputStream in = new FileInputStream(file)) {
			store.loadFromXML(in);
		}
		for (String key : store.stringPropertyNames()) {
			// Only .task keys create annotations. Cutting the five characters of ".task" from
			// "12.task" gives id 12. type and notes are looked up by that prefix, and a missing
			// key gives null. A non-numeric id makes parseLong throw NumberFormatException, which
			// is not caught here.
			if (key.endsWith(".task")) {
				long id = Long.parseLong(key.substring(0, key.length() - 5));
				String prefix = id + ".";
				annotations.add(new Annotation(id, Integer.parseInt(store.getProperty(key)),
						store.getProperty(prefix + "type"), store.getProperty(prefix + "notes")));
				// Keeps lastId at the largest id in the file, whatever order the keys come in.
				lastId = Math.max(lastId, id);
			}
		}
	}

	/**
	 * Writes the annotations to the store of the schedule (kept in memory only when it has no file).
	 * @throws IOException when the store can't be written
	 */
	void save() throws IOException {
		if (file == null) {
			return;
		}
		Properties store = new Properties();
		for (Annotation annotation : annotations) {
			String prefix = annotation.getId() + ".";
			store.setProperty(prefix + "task", String.valueOf(annotation.getTaskId()));
			// Properties rejects null values, so a null type or note is written as empty text and
			// read back as such.
			store.setProperty(prefix + "type", annotation.getType() == null ? "" : annotation.getType());
			store.setProperty(prefix + "notes", annotation.getNotes() == null ? "" : annotation.getNotes());
		}
		// The whole file is rewritten on every save.
		try (OutputStream out = new FileOutputStream(file)) {
			store.storeToXML(out, null);
		}
	}

	Vector<Annotation> getAnnotations() {
		// The live list itself: changes made by AnnotationsUtils change the store.
		return annotations;
	}

	long nextId() {
		// Example: with lastId 12 this returns 13 and leaves lastId at 13.
		return ++lastId;
	}
}
