/*
 * Presents a list of entries as a Swing table with 230 field columns, hiding rows that fail the
 * filters or sit under a collapsed parent. loadWith fills rows from a DataSet, RowSelection keeps
 * per-key expanded, disabled, selected and colour state, and refreshVisible turns that state into
 * the flag, colour and visible-row arrays. Mutators mostly just set the dirty flag, and the next
 * getRowCount, getValueAt or modelRowAt rebuilds the arrays. View rows map to model rows through
 * visibleRows, and keys map to model rows through rowIndexByKey, which must be rebuilt whenever
 * rows is reordered or grows. A focus index in model coordinates drives next and previous
 * navigation over the visible rows.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

import com.brabeza.Alignment;
import com.brabeza.Amount;
import com.brabeza.Column;
import com.brabeza.ColumnDefs;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.EntryLink;
import com.brabeza.EntryList;
import com.brabeza.FieldType;
import com.brabeza.Kind;
import com.brabeza.Mode;
import com.brabeza.Resource;
import com.brabeza.Status;
import com.brabeza.spv.AppActions;

/**
 * The column model callbacks and the load callbacks are all empty; only onItemsChanged reacts to
 * record events.
 */
public class TrackTableModel extends AbstractTableModel implements TableColumnModelListener, ItemContainer, RecordListener {
	/**
	 * Localized texts shown for boolean fields, resolved once in the static initializer.
	 */
	static final String yesText;
	static final String noText;
	
	/**
	 * Stays null until loadWith loads a non-empty set or reset runs; refreshVisible, setRowState,
	 * setRowColor and selectRow use it without a null check, so one of those two must run first.
	 */
	private RowSelection selection = null;
	
	/**
	 * Model order of the entries; positions here index rowFlags and rowColors and are the values
	 * stored in rowIndexByKey and visibleRows.
	 */
	private Vector<Entry> rows = null;
	/**
	 * Equals visibleRows.length after each refresh.
	 */
	private int visibleCount = 0;
	/**
	 * Set by markDirty; getRowCount, getValueAt and modelRowAt rebuild the cached arrays when it
	 * is true.
	 */
	private boolean dirty = false;
	/**
	 * Shown flag per model row, true when the row passes the filters and has no collapsed
	 * ancestor.
	 */
	private boolean []rowFlags;
	private Color []rowColors;
	/**
	 * View row to model row; flags {true, false, true} give {0, 2}.
	 */
	private int[] visibleRows;
	/**
	 * Entry key to model row position.
	 */
	private HashMap<Integer, Integer> rowIndexByKey;
	private Vector<Column> columns = null;
	/**
	 * Focused model row, -1 when nothing is focused.
	 */
	private int focusedIndex = -1;
	
	/**
	 * Largest field 8 value seen among non-group entries, reported to the LevelListener.
	 */
	private int maxDepth = 0;
	
	/**
	 * Registers with UndoLog for record events; selection stays null until a load or reset.
	 */
	public TrackTableModel() {
		rows = new Vector<Entry>();
		rowIndexByKey = new HashMap<Integer, Integer>();
		initColumns();
		UndoLog.getInstance().addListener(this);
	}
	
	/**
	 * Builds one Column per field number in field order: 60 wide and right aligned by default,
	 * column 0 narrow, 1 and 6 wide and left aligned, and 150 to 179 plus 184 at 150 and left
	 * aligned.
	 */
	public void initColumns() {
		columns = new Vector<Column>(230);
		for (int i = 0; i < 230; i++) {
			int width = 60;
			Alignment align = Alignment.RIGHT;
			switch (i) {
			case 0:
				width = 25;
				break;
			case 1:
				width = 280;
				align = Alignment.LEFT;
				break;
			case 6:
				width = 210;
				align = Alignment.LEFT;
				break;
			case 150:
			case 151:
			case 152:
			case 153:
			case 154:
			case 155:
			case 156:
			case 157:
			case 158:
			case 159:
			case 160:
			case 161:
			case 162:
			case 163:
			case 164:
			case 165:
			case 166:
			case 167:
			case 168:
			case 169:
			case 170:
			case 171:
			case 172:
			case 173:
			case 174:
			case 175:
			case 176:
			case 177:
			case 178:
			case 179:
			case 184:
				width = 150;
				align = Alignment.LEFT;
				break;
			}
			// Only on OS kind 1 are the widths passed through the font scaling.
			if (FontProvider.getOsKind() == 1) {
				width = (int) FontProvider.scaleFont(width);
			}
			
			columns.add(new Column(i, align, width));
		}
	}

	/**
	 * Takes fresh flags and colours from the selection, then compacts the indexes of shown rows;
	 * flags {true, false, true, true} give visibleRows {0, 2, 3} and visibleCount 3.
	 */
	public void refreshVisible() {
		rowFlags = selection.flags();
		rowColors = selection.colors();
		// Sized for the worst case of every row shown, then copied into an array of exact length.
		int []shown = new int[rowFlags.length];		// Visible rows
		int count = 0;
		for (int i = 0; i < rowFlags.length; i++) {
			if (rowFlags[i]) {
				shown[count++] = i;
			}
		}
		visibleCount = count;
		visibleRows = new int[visibleCount];
		System.arraycopy(shown, 0, visibleRows, 0, visibleCount);
		dirty = false;
	}

	@Override
	public int getRowCount() {
		// Rebuilds the lazy state first, so the count matches the latest filter and expand
		// changes.
		if (dirty) {
			refreshVisible();
		}
		return visibleCount;
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}
	
	@Override
	public String getColumnName(int index) { 
		return columnAt(index).getTitle();
	}
	
	public Column columnAt(int index) {
		return columns.elementAt(index);
	}

	@Override
	public boolean isCellEditable(int row, int col) { 
		// Disallow Editing on spreadsheet directly
		return false;
	}

	@Override
	public Object getValueAt(int row, int col)  {
	    Object cell = null;
	    try {
	    	if (dirty) {
	    		refreshVisible();
	    	}
	    	if (row < 0 || row >= visibleRows.length || col < 0 || col >= columns.size()) {
	    		return "";
	    	}
	    	cell = cellValue(visibleRows[row], columnAt(col).getIndex());
	    } catch (Exception ignore) {
	    	ignore.getMessage();
	    }
		return cell;
	}
	
	/**
	 * Takes a model row and a field number, not view coordinates; rows outside the list give "",
	 * and group rows give null for every field except 0 and 181.
	 */
	public Object cellValue(int row, int field)  {
	    Object cell = null;

	    if (row >= 0 && row < rows.size()) {
			if (rows.elementAt(row).isGroup()) {
				// Group rows only show these two fields
		    	if (field == 0 || field == 181) {
		        	cell = formatValue(field, rows.elementAt(row));
				}				
			} else {
				    cell = formatValue(field, rows.elementAt(row));
			}
	    } else {
	    	return "";
	    }
		return cell;
	}

	/**
	 * Fields at or above 230 are logged and shown as "".
	 */
	private Object formatValue(int field, Entry entry) {
		if (field >= 230) {
			AppLog.error(Messages.getString(strings[6]));
			return "";
		}
		
		// Duration-typed fields are handled before the switch, so they never reach their case;
		// stored duration text wins, otherwise the Amount is wrapped in a TimeSpan.
		if (ColumnDefs.get(field).getType() == FieldType.DURATION) {
			String durationText = entry.getDurationText();
			if (durationText == null || durationText.isEmpty()) {
				return new TimeSpan((Amount)entry.getValue(field));
			} else {
				return durationText;
			}
		}
		
		String s = "";
		switch(field) {
		// Kind field: EXPENSE gets one text, every other kind the other.
		case 226:	
			Kind kind = (Kind) entry.getValue(field);
			switch (kind) {
			case EXPENSE:
				return Messages.getString(strings[2]);				
			default:
				return Messages.getString(strings[3]);
			}
		// Text fields 1 and 6 show "" instead of null.
		case 1:
		case 6:
			s = (String)entry.getValue(field);
			if (s == null || s.isEmpty()) {
				s = "";
			}
			return s;
		// Start and finish prefer their stored text form and fall back to the raw value when it is
		// null or empty.
		case 2:
			s = entry.getStartText();
			if (s == null || s.isEmpty()) {
				return entry.getValue(field);
			} else {
				return s;
			}			
		case 3:
			s = entry.getFinishText();
			if (s == null || s.isEmpty()) {
				return entry.getValue(field);
			} else {
				return s;
			}		
		// Builds text from field 0 of each linked predecessor, then drops the last character when
		// the result is longer than one.
		case 9:
			EntryList links = (EntryList) entry.getValue(9);
			if (null != links) {
				Iterator<EntryLink> iter = links.getLinks().iterator();
				while (iter.hasNext()) {
					EntryLink link = iter.next();
					Entry e = link.getEntry();
					s += e.getValue(0) + "";
				}
			}
			if (s.length() > 1) {
				s = s.substring(0, s.length() - 1);
			}
			return s;
		// Successor keys are resolved through the current document; keys with no entry there are
		// skipped.
		case 188:
			LinkedList<Integer> successorKeys = entry.getSuccessorKeys();
			if (null != successorKeys && successorKeys.size() != 0) {
				Iterator<Integer> iter = successorKeys.iterator();
				while (iter.hasNext()) {
					Integer key = iter.next();
					Entry e = AppActions.getDocument().findEntry(key);
					if (e != null) {
						s += e.getValue(0) + "";
					}
				}
			} else {
				s = "";
			}
			if (s.length() > 1) {
				s = s.substring(0, s.length() - 1);
			}
			return s;
		// Boolean fields are unboxed to the yes or no text; a null value throws
		// NullPointerException, which getValueAt turns into a null cell.
		case 7:
		case 11:
		case 60:
		case 61:
		case 74:
		case 75:
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
		case 90:
		case 91:
		case 92:
		case 93:
		case 94:
		case 95:
		case 96:
		case 139:
		case 189:
		case 191: // boolean
			return ((Boolean)entry.getValue(field)).booleanValue() ? yesText : noText;
		// Mode field: EVERY_WEEKDAY and SELECT_DAYS have their own texts, every other mode shares
		// a third.
		case 180:
			Mode mode = (Mode) entry.getValue(field);
			switch (mode) {
			case EVERY_WEEKDAY:
				return Messages.getString(strings[7]);
			case SELECT_DAYS:
				return Messages.getString(strings[14]);
			default:
				return Messages.getString(strings[12]);
			}
		// Status field: null and any unlisted status give "".
		case 25:
			Status status = (Status)entry.getValue(field);
			if (null == status) {
				return "";
			}
			switch (status) {
			case SCHEDULED:
				return Messages.getString(strings[11]);
			case RUNNING:
				return Messages.getString(strings[5]);
			case ON_HOLD:
				return Messages.getString(strings[10]);
			case PLANNING:
				return Messages.getString(strings[9]);
			case OPEN:
				return Messages.getString(strings[15]);
			case CLOSED:
				return Messages.getString(strings[8]);
			case INCOMPLETE:
				return Messages.getString(strings[13]);
			case COMPLETE:
				return Messages.getString(strings[16]);
			default:
				return "";
			}
		case 190:
			return null;
		// Falls back to field 10 when field 182 is null.
		case 182:
			s = (String)entry.getValue(field);
			if (null == s) {
				s = (String)entry.getValue(10);
			}
			return s;
		// A value equal to the constant at strings[4] gives a null cell, and a leading occurrence
		// of that constant is removed.
		case 185:
			s = (String)entry.getValue(field);
			if (null != s && s.length() > 0) {
				if (s.equals(strings[4])) {
					return null;
				}
				StringBuffer buff = new StringBuffer(s);
				int pos = buff.indexOf(strings[4]);
				if (pos == 0) {
					buff.delete(pos, strings[4].length());
				}
				if (s.endsWith("")) {
					buff.deleteCharAt(buff.length() - 1);
				}
				s = buff.toString();
			}
			return s;
		// Uses its own value when it is non-empty and not the strings[4] constant, otherwise the
		// raw field 185 value under the same test, otherwise null.
		case 186:
			s = (String)entry.getValue(field);
			if (null != s && s.length() >= 1 && !s.equals(strings[4])) {
				return s;
			}
			s = (String)fieldValue(entry, 185);
			if (null != s && s.length() >= 1 && !s.equals(strings[4])) {
				return s;
			}
			return null;
		default:
			return entry.getValue(field);
		}
	}
	
	/**
	 * Uses model row and field like cellValue; a non-String cell is logged and counts as false, as
	 * does null; otherwise Messages.isAffirmative decides.
	 */
	public boolean hasContent(int row, int col) {
		String input = null;
		Object obj = null;
		try {
			obj = cellValue(row, col);
			if (obj != null) {
				input = (String)obj;
			}
		} catch (ClassCastException e) {
			AppLog.error(strings[0] + obj);
		}
		if (null == input || !(Messages.isAffirmative(input))) {
			return false;
		}
		return true;
	}

	public void load(DataSet dataSet) throws OutOfMemoryError, Exception {
		loadWith(dataSet, false, null);
	}
	
	/**
	 * An empty entry list resets the model; otherwise every loaded row starts visible and
	 * uncoloured, and the listener gets the depth only when not reverting and no exception
	 * occurred.
	 */
	public void loadWith(DataSet dataSet, boolean revert, LevelListener listener) throws OutOfMemoryError, Exception {
		maxDepth = 0;
		try {
			LinkedList<Entry> entries = dataSet.getEntries();
			if (0 == entries.size()) {
				reset();
				return;
			}
			int id = 0;
			rows = new Vector<Entry>(entries.size());
			Iterator<Entry> iter = entries.iterator();
			while (iter.hasNext()) {
				Entry e = iter.next();
				// Entries whose field 0 is 0 are left out of the table.
				id = (Integer)e.getValue(0);
				if (id == 0) {
					continue;
				}
				rows.add(e);		// add or addAll does not copy
			}
			selection = new RowSelection();
			rowFlags = new boolean[rows.size()];
			visibleRows = new int[rows.size()];
			rowColors = new Color[rows.size()];
			id = 0;
			visibleCount = 0;
			Iterator<Entry> iterator = rows.iterator();
			while (iterator.hasNext()) {
				Entry row = iterator.next();			
				// Non-group entries force their own expanded flag into the selection, while groups
				// go through addEntry, which keeps any state already recorded.
				if (!row.isGroup()) {
					selection.setExpanded(row, row.isExpanded());
					id = Math.max(id, (Integer)row.getValue(0));
					maxDepth = Math.max(maxDepth, (Integer)row.getValue(8));
				} else {
					selection.addEntry(row);
				}
				// visibleCount doubles as the write position and ends equal to rows.size().
				rowFlags[visibleCount] = true;
				visibleRows[visibleCount] = visibleCount;
				rowColors[visibleCount] = null;
				visibleCount++;
			}
			// The arrays were filled consistently with a fresh selection that has no disabled keys
			// or colours, so no refresh is needed yet.
			dirty = false;
			// Must follow the refill, since keys now map to new positions.
			rebuildIndex();
		} catch (Exception e) { 
		   	AppLog.error(strings[1] + e.getMessage());
		   	e.printStackTrace();
		   	return;
		}
		if (listener != null && !revert) {
        	listener.setLevelCount(maxDepth);
        }
	}
	
	/**
	 * A duplicate key ends up pointing at its last position in rows.
	 */
	private void rebuildIndex() {
		int row = 0;
		rowIndexByKey.clear();
		Iterator<Entry> iterator = rows.iterator();
		while (iterator.hasNext()) {
			Entry entry = iterator.next();
			rowIndexByKey.put(entry.getKey(), row++);
		}
	}

	/**
	 * Updates the filter and selection state for one key; the visible arrays follow on the next
	 * lazy refresh.
	 */
	public void setRowState(Integer key, boolean enabled, boolean selected) {
		selection.setState(key, enabled, selected);
		markDirty();
	}

	public void setRowColor(Integer key, Color color) {
		selection.setColor(key, color);
		markDirty();
	}
	
	/**
	 * Reads the cached flags without refreshing, so a state change shows here only after a refresh
	 * has run.
	 */
	public boolean isRowEnabled(Integer key) {
		int index = indexOfKey(key);
		return index > -1 && index < rowFlags.length && rowFlags[index];
	}

	/**
	 * Linear scan that skips group rows and returns the first match; name must not be null.
	 */
	public Entry findByName(String name) {
		Iterator<Entry> iterator = rows.iterator();
		while (iterator.hasNext()) {
			Entry entry = iterator.next();
			if (entry.isGroup()) {
				continue;
			}
			if (name.equals(entry.getName())) {
				return entry;
			}
		}
		return null;
	}
	
	public int indexOfKey(Integer key) {
		Integer index = rowIndexByKey.get(key);
		return index == null ? -1 : index.intValue();
	}
			
	/**
	 * Negative rows clamp to 0, and a row past the end forces a refresh; with visibleRows {0, 2},
	 * row 1 gives 2 and row 5 refreshes and then returns 0.
	 */
	public int modelRowAt(int row) {
		if (row < 0) {
			row = 0;
		}
		if (row >= visibleRows.length) {
			dirty = true;
		}
		if (dirty) {
			refreshVisible();
		}
		try {
			return visibleRows[row];
		} catch (Exception ex) {
			return 0;
		}
	}
	
	/**
	 * Indexed by model row; out of range gives null, meaning the default colour.
	 */
	public Color rowColor(int row) {
		try {
			return rowColors[row];
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Takes a model row; out of range is logged and gives null.
	 */
	public Entry rowAt(int row) {
		try {
			return rows.elementAt(row);
		} catch (IndexOutOfBoundsException e) {
			AppLog.error(strings[20] + row + strings[19] + rows.size());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Converts a view row to its entry, null when the mapped index is past the list.
	 */
	public Entry viewRowAt(int row) {
		int index = modelRowAt(row);
		if (rows.size() > index) {
			return rows.elementAt(index);
		}
		else {
			return null;
		}
	}

	private void markDirty() {
		dirty = true;
	}

	public void selectAll() {
		if (selection != null) {
			selection.selectAll();
			markDirty();
		}
	}
	
	public void deselectAll() {
		if (selection != null) {
			selection.deselectAll();
			markDirty();
		}
	}
	
	public void selectRow(Integer key) {
		if (key != null) {
			selection.select(key);
		}
		markDirty();
	}
	
	/**
	 * Unlike selectRow, rebuilds the visible arrays at once.
	 */
	public void select(Integer key, boolean value) {
		if (key != null) {
			selection.setSelected(key, value);
		}
		markDirty();
		refreshVisible();
	}
	
	/**
	 * Takes a model row; keys with no stored expanded state count as expanded.
	 */
	public boolean isRowExpanded(int row) {
		Entry entry = rowAt(row);
		if (entry == null) {
			return false;
		}
		return !selection.isCollapsed(entry.getKey());
	}
	
	/**
	 * An entry not in the table maps to -1, which rowAt catches, so the result is false.
	 */
	public boolean isEntryExpanded(Entry entry) {
		return isRowExpanded(indexOfKey(entry.getKey()));
	}
	
	/** shows or hides the children of the entry in this row */
	public void setRowExpanded(int row, boolean expanded) {
		// The row is a model row; the change shows after the next refresh.
		Entry entry = rowAt(row);
		if (entry != null && selection != null) {
			selection.setExpanded(entry, expanded);
			markDirty();
		}
	}

	/** empties the model before a document is loaded */
	public void reset() {
		// Also clears the focus and depth, so navigation and level counts start empty.
		rows = new Vector<Entry>();
		rowIndexByKey.clear();
		selection = new RowSelection();
		rowFlags = new boolean[0];
		rowColors = new Color[0];
		visibleRows = new int[0];
		visibleCount = 0;
		focusedIndex = -1;
		maxDepth = 0;
		dirty = false;
	}

	public boolean contains(Entry entry) {
		return rows.contains(entry);
	}

	/** orders the rows ascending by the values of a field, empty values last */
	public void sortBy(final int field) {
		// Sorts rows in place, and the key index must be rebuilt because positions move; the
		// cached arrays are indexed by position, hence markDirty.
		Collections.sort(rows, new FieldComparator(this, field));
		rebuildIndex();
		markDirty();
		fireTableDataChanged();
	}

	public boolean isRowMarked(int row) {
		// Takes a model row; true when the key is not disabled by the filters.
		Entry entry = rowAt(row);
		return selection.isMarked(entry.getKey());
	}

	public int getEntryCount() {
		return rows.size();
	}

	@Override
	public void columnMoved(TableColumnModelEvent e) {
		
	}

	@Override
	public void columnAdded(TableColumnModelEvent e) {
		
	}

	@Override
	public void columnRemoved(TableColumnModelEvent e) {
		
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		
	}

	@Override
	public void columnSelectionChanged(ListSelectionEvent e) {
		
	}

	/**
	 * Field 9 of the model row as its link list.
	 */
	public EntryList predecessorsAt(int row) {
    	Entry entry = rows.elementAt(row);
		if (null != entry) {
			return (EntryList) entry.getValue(9);
		}
		return null;
	}

	@Override
	public void addItem(Object item) {
		if (item instanceof Entry) {
			Entry entry = (Entry) item;
			int index = rows.indexOf(entry);
			if (index > -1) {
				focusedIndex = index;
			} else {
				AppLog.info(strings[17]);
			}
		}
	}
	
	/** 
	 * Set currently selected table row 
	 */
	@Override
	public void setCurrentIndex(int index) {
		// Negative indexes are ignored, so only reset clears the focus.
		if (index > -1) {
			focusedIndex = index;
		}
	}

	@Override
	public int getCurrentIndex() {
		return focusedIndex;
	}
	
	@Override
	public Entry getSelectedItem() {
		if (focusedIndex > -1) {
			return rows.elementAt(focusedIndex);
		}
		return null;
	}
	
	/** Return next visible element */
	@Override
	public Entry selectNext() {
		// With focus visible, moves to the next visible row; with visibleRows {0, 2, 5} and focus
		// 2, focus becomes 5. At the last visible row focus stays and that entry is returned. A
		// hidden focus steps to the next model row instead.
		int n = visibleIndexOf(focusedIndex);
		if (n != -1) {
			n++;
			if (n < visibleRows.length) {
				setCurrentIndex(modelRowAt(n));
			} else {
				n--;
			}
			return rows.elementAt(visibleRows[n]);			
		} else if (focusedIndex + 1 < rows.size()) {
			setCurrentIndex(++focusedIndex);
			return rows.elementAt(focusedIndex);
		}
		return null;
	}
	
	/** Return previous visible element */
	@Override
	public Entry selectPrevious() {
		// Mirrors selectNext; at the first visible row focus stays put, and a hidden focus steps
		// back one model row.
		int n = visibleIndexOf(focusedIndex);
		if (n != -1) {
			n--;
			if (n > -1) {
				setCurrentIndex(modelRowAt(n));
			} else {
				n++;
			}
			return rows.elementAt(visibleRows[n]);			
		} else if (focusedIndex > 0 && focusedIndex <= rows.size()) {
			setCurrentIndex(--focusedIndex);
			return rows.elementAt(focusedIndex);
		}
		return null;
	}
	
	public boolean isNavigable() {
		return true;
	}
	
	/**
	 * Linear search from model row to view row, -1 when the row is hidden.
	 */
	public int visibleIndexOf(int index) {
		for (int i = 0; i < visibleRows.length; i++) { 
			if (index == visibleRows[i]) {
				return i;
			}
		}
		return -1;
	}
	
	public int visibleIndexOfFocus() {
		for (int i = 0; i < visibleRows.length; i++) {
			if (focusedIndex == visibleRows[i]) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the value of a particular field
	 * @param entry an entry 
	 * @param index the field index to retrieve
	 */
	public Object fieldValue(Entry entry, int index) {
		// Raw unformatted value, used by the sort comparator and by field 186.
		return entry.getValue(index);
	}

	public boolean hasDetails(int row) {
		Entry entry = rowAt(row);
		if (entry != null) {
			// True when the entry is expanded, has children or has a path.
			return entry.isExpanded() || !entry.getChildren().isEmpty() || entry.getPath() != null;
		} 
		return false;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Object obj = super.clone();
		TrackTableModel copy = null;
		if (obj instanceof TrackTableModel) {
			copy = (TrackTableModel)obj;
		}
		return copy;
	}

	@Override
	public void onLoadStart() {
		
	}

	@Override
	public void onLoadEnd() {
		
	}

	/**
	 * Records expanded state for the entry and all its descendants without overwriting existing
	 * state, stops at groups, and raises maxDepth from field 8.
	 */
	private void selectRecursive(Entry entry) {
		selection.addEntry(entry);
		if (entry.isGroup()) {
			return;
		}
		maxDepth = Math.max(maxDepth, (Integer)entry.getValue(8));
		if (entry.getChildren() != null) {
			Iterator<Entry> iter = entry.getChildren().iterator();
			while (iter.hasNext()) {
				Entry child = iter.next();
				selectRecursive(child);
			}
		}
	}
	
	@Override
	public void onItemsChanged(Entry root, List<Entry> children) {
		if (selection != null) {
			selectRecursive(root);
			if (children != null && children.size() > 0) {
				Entry firstChild = children.get(0);
				if (firstChild != null && !rows.contains(firstChild)) {
					rows.addAll(rows.indexOf(root) + 1, children);
				}  
			}
			rebuildIndex();
			refreshVisible();
		}
	}

	@Override
	public void onRecordsChanged(List<Resource> records) {
		
	}
	
	public int getMaxDepth() {
		return maxDepth;
	}

	public String selectionText() {
		// Shown as passing count over total, for example 7/10 when 3 of 10 keys are disabled.
		return selection.toString();
	}
	
	public RowSelection getSelection() {
		return selection;
	}

	public String describe() {
		StringBuilder sb = new StringBuilder();

		sb.append(strings[18]);
		sb.append(selectionText());
		
		return sb.toString();
	}
	
	/**
	 * Message keys and log prefixes used by position throughout the class; each slot keeps its
	 * meaning only if the order here is kept.
	 */
	static private final String []strings;
    static {
    	// Each constant passes through toXorChars and then toInternString before use.
    	String []decoded = {
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars("")),
    		toInternString(toXorChars(""))
    	};
    	strings = decoded;
    	// Looked up once at class load, so a later language change does not alter them.
    	yesText = Messages.getString(toInternString(toXorChars("")));
    	noText = Messages.getString(toInternString(toXorChars("")));
    }

    // Single-character constants are additionally masked with 0x74
    static private char[] toXorChars(String s) {
        // Inputs of any other length come back as a plain copy of their characters.
        char[] data = s.toCharArray();
        if (data.length == 1) {
                data[0] = (char)(data[0] ^ 0x74);
        }
        return data;
	}

	// Decodes an encoded constant with a repeating five-value XOR key
	static private String toInternString(char[] data) {
		// Changes the array in place; the key value depends on the position modulo 5, so the sixth
		// character uses the same key as the first.
		for (int i = 0; i < data.length; i++) {
                switch (i % 5) {
                        case 0: data[i] = (char)(data[i] ^ 4); break;
                        case 1: data[i] = (char)(data[i] ^ 10); break;
                        case 2: data[i] = (char)(data[i] ^ 46); break;
                        case 3: data[i] = (char)(data[i] ^ 111); break;
                        default: data[i] = (char)(data[i] ^ 116); break;
                }
		}
		return new String(data).intern();
	}
    

	/**
	 * Display state of the rows, by entry key: expanded or collapsed, passing
	 * the filters or not, selected, background colour. Rows under a collapsed
	 * entry and rows not passing the filters are not shown.
	 */
	public class RowSelection {
		/**
		 * Keys missing from this map count as expanded.
		 */
		private final HashMap<Integer, Boolean> expanded = new HashMap<Integer, Boolean>();
		private final HashSet<Integer> disabled = new HashSet<Integer>();
		private final HashSet<Integer> selected = new HashSet<Integer>();
		private final HashMap<Integer, Color> colors = new HashMap<Integer, Color>();

		public void setExpanded(Entry entry, boolean value) {
			expanded.put(entry.getKey(), value);
		}

		public void addEntry(Entry entry) {
			// Only fills in missing keys, so a state the user has already set survives a reload of
			// the children.
			if (!expanded.containsKey(entry.getKey())) {
				expanded.put(entry.getKey(), entry.isExpanded());
			}
		}

		private boolean isUnderCollapsed(Entry entry) {
			// Only ancestors are checked, so a collapsed entry itself stays shown and only its
			// descendants hide.
			for (Entry parent = entry.getParent(); parent != null; parent = parent.getParent()) {
				if (isCollapsed(parent.getKey())) {
					return true;
				}
			}
			return false;
		}

		/** shown flag of each row */
		public boolean[] flags() {
			boolean[] shown = new boolean[rows.size()];
			for (int i = 0; i < shown.length; i++) {
				Entry entry = rows.elementAt(i);
				// A row is shown only when its key is not disabled and no ancestor is collapsed.
				shown[i] = !disabled.contains(entry.getKey()) && !isUnderCollapsed(entry);
			}
			return shown;
		}

		/** background colour of each row, null for the default */
		public Color[] colors() {
			Color[] result = new Color[rows.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = colors.get(rows.elementAt(i).getKey());
			}
			return result;
		}

		public void setState(Integer key, boolean enabled, boolean isSelected) {
			if (enabled) {
				disabled.remove(key);
			} else {
				disabled.add(key);
			}
			setSelected(key, isSelected);
		}

		public void setColor(Integer key, Color color) {
			// A null colour removes the entry, so the row returns to the default background.
			if (color == null) {
				colors.remove(key);
			} else {
				colors.put(key, color);
			}
		}

		public void select(Integer key) {
			selected.add(key);
		}

		public void setSelected(Integer key, boolean value) {
			if (value) {
				selected.add(key);
			} else {
				selected.remove(key);
			}
		}

		public void selectAll() {
			for (Entry entry : rows) {
				selected.add(entry.getKey());
			}
		}

		public void deselectAll() {
			selected.clear();
		}

		/** true when the children of the entry are hidden */
		public boolean isCollapsed(Integer key) {
			// Only an explicit FALSE counts, so unknown keys are treated as expanded.
			return Boolean.FALSE.equals(expanded.get(key));
		}

		/** true when the entry passes the filters */
		public boolean isMarked(Integer key) {
			return !disabled.contains(key);
		}

		/** forgets the filter states and colours */
		public void clear() {
			// Leaves the expanded states untouched.
			disabled.clear();
			selected.clear();
			colors.clear();
		}

		/** earliest start of the rows passing the filters */
		public Date getStartDate() {
			// Skips disabled rows and any start value that is not a Date; null when none qualify.
			Date start = null;
			for (Entry entry : rows) {
				Object value = entry.getValue(2);
				if (!disabled.contains(entry.getKey()) && value instanceof Date && (start == null || ((Date) value).before(start))) {
					start = (Date) value;
				}
			}
			return start;
		}

		/** latest finish of the rows passing the filters */
		public Date getEndDate() {
			// Same rule as getStartDate, applied to the finish field.
			Date end = null;
			for (Entry entry : rows) {
				Object value = entry.getValue(3);
				if (!disabled.contains(entry.getKey()) && value instanceof Date && (end == null || ((Date) value).after(end))) {
					end = (Date) value;
				}
			}
			return end;
		}

		@Override
		public String toString() {
			// Counts disabled keys, not hidden rows, so rows under collapsed parents still count
			// as passing.
			return (rows.size() - disabled.size()) + "/" + rows.size();
		}
	}

	/**
	 * Orders entries by the value of one field, empty values last.
	 */
	static class FieldComparator implements Comparator<Entry> {
		private final TrackTableModel owner;
		private final int field;

		FieldComparator(TrackTableModel owner, int field) {
			this.owner = owner;
			this.field = field;
		}

		@Override
		public int compare(Entry a, Entry b) {
			Object va = owner.fieldValue(a, field);
			Object vb = owner.fieldValue(b, field);
			if (va == null || vb == null) {
				return va == null ? (vb == null ? 0 : 1) : -1;
			}
			if (va.getClass() == vb.getClass() && va instanceof Comparable) {
				return ((Comparable) va).compareTo(vb);
			}
			return va.toString().compareTo(vb.toString());
		}
	}
}
