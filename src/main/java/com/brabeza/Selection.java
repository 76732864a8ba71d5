/*
 * Searches a schedule's visible entries, and its resource names, for whitespace-separated words or
 * dates, and keeps the searched texts with the most recent first. search splits the text into
 * terms and then picks one mode: if any word parses as a date, only date fields are compared by
 * day; otherwise every term must occur, ignoring case, in a single text field. Each matching field
 * of an item gives its own SearchHit, so one entry can appear several times.
 */
package com.brabeza;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

/**
 * The search of a schedule: finds the entries (and resources) holding the words or dates searched for,
 * and keeps the texts searched before.
 */
public class Selection {
	/** the text fields searched: name, notes, custom texts */
	private static final int[] TEXT_FIELDS;
	/** the date fields searched, each with the date field shown beside it (or itself) */
	private static final int[][] DATE_FIELDS;

	static {
		// 32 slots: two single fields, then the run 150..179 filled by the loop (i = 0 gives 150,
		// i = 29 gives 179).
		TEXT_FIELDS = new int[32];
		TEXT_FIELDS[0] = 1;
		TEXT_FIELDS[1] = 184;
		for (int i = 0; i < 30; i++) {
			TEXT_FIELDS[i + 2] = 150 + i;
		}
		// 34 pairs: four fixed ones, then three runs of ten in which each field is its own
		// companion, filling slots 4..13, 14..23 and 24..33.
		DATE_FIELDS = new int[34][];
		DATE_FIELDS[0] = new int[] { 2, 3 };
		DATE_FIELDS[1] = new int[] { 17, 14 };
		DATE_FIELDS[2] = new int[] { 22, 21 };
		DATE_FIELDS[3] = new int[] { 131, 130 };
		for (int i = 0; i < 10; i++) {
			DATE_FIELDS[i + 4] = new int[] { 39 + i, 39 + i };
			DATE_FIELDS[i + 14] = new int[] { 62 + i, 62 + i };
			DATE_FIELDS[i + 24] = new int[] { 140 + i, 140 + i };
		}
	}

	private final LinkedList<String> history = new LinkedList<>();

	/**
	 * Searches the schedule. Words are found, case ignored, when a field holds them all; when the text
	 * holds a date (in the given order of day, month and year), the entries with a date field on that day
	 * are found instead.
	 * @param text     the words or dates
	 * @param column   the one field to search, or 0 for all
	 * @param order    the order of day, month and year in dates
	 * @param document the schedule
	 * @return one hit per item and field found
	 */
	public Vector<SearchHit> search(String text, int column, DateOrder order, DataSet document) {
		// Removing before adding keeps each text in the history only once and moves it to the
		// front, even when the search finds nothing.
		history.remove(text);
		history.addFirst(text);
		Vector<Object> terms = new Vector<>();
		boolean byDate = false;
		for (String word : text.trim().split("\\s+")) {
			Date date = parseDate(word, order);
			if (date != null) {
				terms.add(date);
				// One date word switches the whole search to date mode; plain words stay in terms
				// but onDay then passes over them.
				byDate = true;
			} else if (!word.isEmpty()) {
				terms.add(word);
			}
		}
		Vector<SearchHit> hits = new Vector<>();
		if (terms.isEmpty()) {
			return hits;
		}
		// Resource names are searched only in word mode and only for all columns or column 6, and
		// each match reports column 6.
		if (!byDate && (column == 0 || column == 6)) {
			for (Resource resource : document.getResources()) {
				if (holdsAll(resource.getName(), terms)) {
					hits.add(new SearchHit(resource, new int[] { 6 }, terms));
				}
			}
		}
		for (Entry entry : document.getEntries()) {
			if (entry.isHidden()) {
				continue;
			}
			if (byDate) {
				for (int[] fields : DATE_FIELDS) {
					// A pair matches when its field or its companion falls on a searched day, but
					// the column test and the hit use only the first field.
					if ((column == 0 || column == fields[0]) && (onDay(entry.getValue(fields[0]), terms) || onDay(entry.getValue(fields[1]), terms))) {
						hits.add(new SearchHit(entry, new int[] { fields[0] }, terms));
					}
				}
			} else {
				for (int field : TEXT_FIELDS) {
					Object value = entry.getValue(field);
					if ((column == 0 || column == field) && value instanceof String && holdsAll((String) value, terms)) {
						hits.add(new SearchHit(entry, new int[] { field }, terms));
					}
				}
			}
		}
		return hits;
	}

	/**
	 * @return the texts searched, the last first
	 */
	public LinkedList<String> getHistory() {
		return history;
	}

	/**
	 * Every term must be a substring of value, ignoring case, so "des rev" finds "Design review".
	 * The String cast holds because only word mode calls this, and in word mode terms holds no
	 * dates.
	 */
	private static boolean holdsAll(String value, Vector<Object> terms) {
		if (value == null) {
			return false;
		}
		String text = value.toLowerCase();
		for (Object term : terms) {
			if (!text.contains(((String) term).toLowerCase())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Cuts value back to the start of its day with DateRangeConditions.startOfDay and tests that
	 * day for equality with each date term.
	 */
	private static boolean onDay(Object value, Vector<Object> terms) {
		if (!(value instanceof Date)) {
			return false;
		}
		Date day = DateRangeConditions.startOfDay((Date) value, 0);
		for (Object term : terms) {
			if (term instanceof Date && term.equals(day)) {
				return true;
			}
		}
		return false;
	}

	private static Date parseDate(String word, DateOrder order) {
		// Accepts three groups of digits joined by '.', '/' or '-' in any mix; anything else
		// counts as a word.
		if (!word.matches("\\d{1,4}[./-]\\d{1,2}[./-]\\d{1,4}")) {
			return null;
		}
		// Any order other than DMY or MDY reads the year first.
		String pattern = order == DateOrder.DMY ? "d/M/y" : order == DateOrder.MDY ? "M/d/y" : "y/M/d";
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects impossible dates such as 31/2/2024, and those words then count as
		// plain words.
		format.setLenient(false);
		try {
			// Every separator becomes '/' to fit the pattern, so with DMY "3.4.2024" becomes
			// "3/4/2024" and is read as 3 April 2024.
			return format.parse(word.replace('.', '/').replace('-', '/'));
		} catch (ParseException e) {
			return null;
		}
	}
}
