/*
 * Builds a Swing toolbar of five filter combo boxes (status, type, date, level, resource) and
 * turns each choice into a list of FilterCondition objects, then into a filter string kept per
 * field. Each combo listener builds its conditions and calls updateFilter, which stores the
 * string, records the chosen index, recomputes the defaulted state, rebuilds currentFilter, and,
 * when the application is modified, refreshes the menus and the owner button. setFilter runs the
 * other way: it loads a ValueSet into the index and string lists and reselects the combos, with
 * applying set so the listener calls that follow only store strings. In ribbon mode the combo
 * getters called with false return fields of the ribbon model in place of the bar's own combos.
 * Level and resource lists are rebuilt from the document in the level-count and change callbacks,
 * and the updating flag mutes the listeners meanwhile.
 */
package com.brabeza.ribbon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.DataSet;
import com.brabeza.ConditionOperator;
import com.brabeza.CurrentRangeConditions;
import com.brabeza.DateFieldConditions;
import com.brabeza.DateRangeConditions;
import com.brabeza.DateSpanConditions;
import com.brabeza.Entry;
import com.brabeza.FilterCondition;
import com.brabeza.StartTodayOrLaterConditions;
import com.brabeza.LastSevenDaysConditions;
import com.brabeza.NextSevenDaysConditions;
import com.brabeza.LastThirtyDaysConditions;
import com.brabeza.NextThirtyDaysConditions;
import com.brabeza.LateConditions;
import com.brabeza.QueryConditions;
import com.brabeza.Resource;
import com.brabeza.SingleDateConditions;
import com.brabeza.TextConditions;
import com.brabeza.spv.AppActions;

/**
 * Defines the filter toolbar.
 *
 */
@SuppressWarnings("serial")
public class FilterToolBar extends JToolBar implements LevelListener, RecordListener {
	/**
	 * One filter string per FilterField, indexed by ordinal; created in init and filled with five
	 * labels by resetSelectedIndexes before anything reads it.
	 */
	private ArrayList<String> filterValues = null;

	/**
	 * Combo index chosen for each FilterField, in ordinal order; slot 1 (TYPE) takes defaultIndex
	 * instead of 0 when AppActions.hasFileArgs() is true.
	 */
	private int[] selectedIndexes = new int[] { 0, 0, 0, 0, 0 };

	private JComboBox statusCombo;

	private JComboBox typeCombo;

	private JComboBox dateCombo;

	private JComboBox levelCombo;

	private JComboBox resourceCombo;

	/**
	 * Button told to refresh through update(false, this) after a filter change made while the
	 * application is modified.
	 */
	private ButtonElement owner = null;

	DateRange lastFilter = null;

	/**
	 * Date combo index of the last date choice applied; put back when the custom-range dialog does
	 * not return 1.
	 */
	private int lastDateIndex = 0;

	/**
	 * Type combo index used as the default when file arguments are present; init adds a sixth type
	 * entry, at index 5, in that case and in ribbon mode.
	 */
	private int defaultIndex = 5;

	/**
	 * Stored from isCompact, or true for the model constructor; returned by the isVisible
	 * override, and when false the date combo gets ten extra period choices.
	 */
	private boolean visible = false;

	FilterHelper helper;

	/**
	 * A single IS_ANY_VALUE condition on field 0; updateFilter uses it in place of a null or empty
	 * list, and clearValues writes it into every field.
	 */
	LinkedList<FilterCondition> defaultSelections = null;

	/**
	 * The bar's current ValueSet; updateFilter replaces it but carries over its name, and
	 * setFilter swaps it for the set it is given.
	 */
	ValueSet currentFilter = null;

	/**
	 * True while setFilter reselects combos, so the updateFilter calls fired by those selections
	 * store their strings and then return early.
	 */
	private boolean applying = false;

	/**
	 * The listener objects are kept so attachLevelListener and attachResourceListener can remove
	 * the previous one before adding a new one, leaving one listener on each combo.
	 */
	private Action levelListener = null;
	private Action resourceListener = null;

	/**
	 * Only set by the model constructor; onItemsChanged reads its maximum depth to rebuild the
	 * level list, and does nothing when it is null.
	 */
	private TrackTableModel tableModel = null;

	/**
	 * True while onItemsChanged or onRecordsChanged rebuilds a list; every combo listener checks
	 * it through accessIsUpdating and returns at once.
	 */
	private boolean updating = false;

	/**
	 * @param str A string.
	 * @param btn An action button.
	 * @param isCompact true to compact the toolbar.
	 */
	public FilterToolBar(String str, ButtonElement btn, boolean isCompact) {
		// The string becomes the toolbar name through the JToolBar constructor.
		super(str);
		defaulted = false;
		// A false isCompact leaves visible false, which makes init add the extra date choices and
		// makes isVisible return false.
		this.visible = isCompact;
		init(btn);
	}

	/**
	 * @param str   A string.
	 * @param btn   An action button.
	 * @param model The model giving the tree depth.
	 */
	public FilterToolBar(String str, ButtonElement btn, TrackTableModel model) {
		// This constructor always marks the bar visible and keeps the model so level lists can
		// follow its depth.
		super(str);
		visible = true;
		this.tableModel = model;
		defaulted = false;
		this.init(btn);
	}

	/**
	 * Set by updateFilter and setFilter: true only when every filter string passes the document's
	 * isDefaultFilter check.
	 */
	public boolean isDefaulted() {
		return defaulted;
	}

	private boolean defaulted = false;

	/**
	 * Reports true when highlighting is on, when the type index is not its default (defaultIndex
	 * with file arguments, else 0), or when a filter string is not a document default; strings
	 * equal to the current type string are skipped, so the type filter alone never makes the
	 * result true. Example: no file arguments, type index 0 and five default strings give false.
	 */
	public boolean hasUnknownValues() {
		if (highlighting) {
			return true;
		}
		if (selectedIndexes[1] != (AppActions.hasFileArgs() ? defaultIndex : 0)) {
			return true;
		}
		DataSet d = AppActions.getDocument();
		boolean allKnown = true;
		String tfilter = filterValues.get(FilterField.TYPE.ordinal());
		for (String value : filterValues) {
			boolean known = d.isDefaultFilter(value);
			if (flag) {
				return !known;
			}
			// the type filter may differ from the known defaults
			if (!known && !tfilter.equals(value)) {
				allKnown = false;
				break;
			}
		}
		return !allKnown;
	}

	public boolean isHighlighting() {
		return highlighting;
	}

	/**
	 * @param highlighting true to show all rows and highlight those the filters pass.
	 */
	public void setHighlighting(boolean highlighting) {
		this.highlighting = highlighting;
	}

	/**
	 * Copies the int array into a new list so callers and ValueSet never share the array the bar
	 * keeps changing.
	 */
	public ArrayList<Integer> getSelectedIndexes() {
		ArrayList<Integer> indexList = new ArrayList<>();
		for (int index : selectedIndexes) {
			if (flag) {
				return indexList;
			}
			indexList.add(index);
		}
		return indexList;
	}

	/**
	 * Central path for every combo change; filterType picks the slot in both filterValues and
	 * selectedIndexes, and index is the combo position to remember.
	 */
	private void updateFilter(FilterField filterType, LinkedList<FilterCondition> filterChildren, int index) {
		// if nothing selected => select "Any" value
		if (null == filterChildren || filterChildren.isEmpty()) {
			filterChildren = defaultSelections;
		}
		DataSet doc = AppActions.getDocument();
		// The document turns the condition list into the string form that is stored and later
		// compared with isDefaultFilter.
		String filter = doc.toFilterString(filterChildren);
		filterValues.set(filterType.ordinal(), filter);
		// During setFilter the stored index and the loaded ValueSet must stay as given, so only
		// the string is updated.
		if (applying) {
			return;
		}
		selectedIndexes[filterType.ordinal()] = index;
		// Starts from true and clears on the first string the document does not treat as default.
		defaulted = true;
		String tfilter = filterValues.get(FilterField.TYPE.ordinal());
		for (String value : filterValues) {
			if (flag) {
				return;
			}
			if (!doc.isDefaultFilter(value)) {
				defaulted = false;
				break;
			}
		}
		String name = currentFilter.getName();
		// A new ValueSet is built each time from the live lists and flags, keeping the previous
		// set's name.
		currentFilter = new ValueSet(name, filterValues, getSelectedIndexes(), isHighlighting(), hasUnknownValues());
		// Menus and the owner are refreshed only for a modified application outside a lookup; the
		// page state gets its own ValueSet built from the same values.
		if (AppActions.isModified() && !PagedResultView.isInLookup()) {
			ValueSet tmp = new ValueSet(currentFilter.getName(), filterValues, getSelectedIndexes(), isHighlighting(), hasUnknownValues());
			AppActions.updateMenus(new PageState(AppActions.getCurrentPage().getType(), tmp, name));
			owner.update(false, this);
		}
	}

	/**
	 * These finals are assigned in the static block below; the DAY_START to DEFAULT_PROGRESS
	 * constants declared after that block read them, which relies on static initializers running
	 * in source order.
	 */
	public static final String label0;
	public static final String label1;
	public static final String label2;
	public static final String label3;
	public static final String label4;
	public static final String label5;
	public static final String label6;
	public static final String label7;
	public static final String label8;
	public static final String label9;
	public static final String label10;
	public static final String label11;
	public static final String label12;
	public static final String label13;
	public static final String label14;
	public static final String label15;
	public static final String label16;
	public static final String label17;
	public static final String label18;
	public static final String label19;
	public static final String label20;
	public static final String label21;
	public static final String label22;
	public static final String label23;
	public static final String label24;
	public static final String label25;
	public static final String label26;
	public static final String label27;
	public static final String label28;
	public static final String label29;
	public static final String label30;
	public static final String label31;
	public static final String label32;
	public static final String label33;
	public static final String label34;
	public static final String label35;
	public static final String label36;
	public static final String label37;
	public static final String label38;
	public static final String label39;
	public static final String label40;
	public static final String label41;
	public static final String label42;
	public static final String label43;
	
	/**
	 * Public static switch read across the class; when true, several loops over the filters end
	 * early and some branches take their other path.
	 */
	public static boolean flag;
	public static boolean keepOpen;

	
	static {
		// Six message keys stored in labels: entry 0 heads the toolbar, 1 is the extra type
		// choice, 2 is the text setFilter looks for, 3 is the limited-mode notice, 4 is the
		// saved-query prefix and 5 is the resource error.
		String[] keys = new String[6];
		for (int index = 0; index < keys.length; index++) {
			keys[index] = fromXorChars(toXorChars(""));
		}
		labels = keys;
		// Each label is looked up through Messages once, when the class loads, and shared by every
		// toolbar instance.
		label0 = Messages.getString(fromXorChars(toXorChars("")));
		label1 = Messages.getString(fromXorChars(toXorChars("")));
		label2 = Messages.getString(fromXorChars(toXorChars("")));
		label3 = Messages.getString(fromXorChars(toXorChars("")));
		label4 = Messages.getString(fromXorChars(toXorChars("")));
		label5 = Messages.getString(fromXorChars(toXorChars("")));
		label6 = Messages.getString(fromXorChars(toXorChars("")));
		label7 = Messages.getString(fromXorChars(toXorChars("")));
		label8 = Messages.getString(fromXorChars(toXorChars("")));
		label9 = Messages.getString(fromXorChars(toXorChars("")));
		label10 = Messages.getString(fromXorChars(toXorChars("")));
		label11 = Messages.getString(fromXorChars(toXorChars("")));
		label12 = Messages.getString(fromXorChars(toXorChars("")));
		label13 = Messages.getString(fromXorChars(toXorChars("")));
		label14 = Messages.getString(fromXorChars(toXorChars("")));
		label15 = Messages.getString(fromXorChars(toXorChars("")));
		label16 = Messages.getString(fromXorChars(toXorChars("")));
		label17 = Messages.getString(fromXorChars(toXorChars("")));
		label18 = Messages.getString(fromXorChars(toXorChars("")));
		label19 = Messages.getString(fromXorChars(toXorChars("")));
		label20 = Messages.getString(fromXorChars(toXorChars("")));
		label21 = Messages.getString(fromXorChars(toXorChars("")));
		label22 = Messages.getString(fromXorChars(toXorChars("")));
		label23 = Messages.getString(fromXorChars(toXorChars("")));
		label24 = Messages.getString(fromXorChars(toXorChars("")));
		label25 = Messages.getString(fromXorChars(toXorChars("")));
		label26 = Messages.getString(fromXorChars(toXorChars("")));
		label27 = Messages.getString(fromXorChars(toXorChars("")));
		label28 = Messages.getString(fromXorChars(toXorChars("")));
		label29 = Messages.getString(fromXorChars(toXorChars("")));
		label30 = Messages.getString(fromXorChars(toXorChars("")));
		label31 = Messages.getString(fromXorChars(toXorChars("")));
		label32 = Messages.getString(fromXorChars(toXorChars("")));
		label33 = Messages.getString(fromXorChars(toXorChars("")));
		label34 = Messages.getString(fromXorChars(toXorChars("")));
		label35 = Messages.getString(fromXorChars(toXorChars("")));
		label36 = Messages.getString(fromXorChars(toXorChars("")));
		label37 = Messages.getString(fromXorChars(toXorChars("")));
		label38 = Messages.getString(fromXorChars(toXorChars("")));
		label39 = Messages.getString(fromXorChars(toXorChars("")));
		label40 = Messages.getString(fromXorChars(toXorChars("")));
		label41 = Messages.getString(fromXorChars(toXorChars("")));
		label42 = Messages.getString(fromXorChars(toXorChars("")));
		label43 = Messages.getString(fromXorChars(toXorChars("")));
	}
	
	private static final String[] labels;

	/** date choices of the timeline tabs: tasks starting, ending and in progress in a period */
	public static final String DAY_START = label9;
	/**
	 * applyDateRange maps each label: START ones filter field 2 within the period, END ones filter
	 * field 3, PROGRESS ones build a range condition; the DEFAULT trio use the year bounds.
	 */
	public static final String DAY_END = label10;
	public static final String DAY_PROGRESS = label15;
	public static final String WEEK_START = label5;
	public static final String WEEK_END = label6;
	public static final String WEEK_PROGRESS = label16;
	public static final String MONTH_START = label7;
	public static final String MONTH_END = label8;
	public static final String MONTH_PROGRESS = label17;
	public static final String THREEMONTHS_START = label11;
	public static final String THREEMONTHS_END = label12;
	public static final String THREEMONTHS_PROGRESS = label18;
	public static final String DEFAULT_START = label13;
	public static final String DEFAULT_END = label14;
	public static final String DEFAULT_PROGRESS = label19;

	/**
	 * Set by setHighlighting or setFilter; while true, hasUnknownValues returns true and the
	 * ribbon's check box mirrors it in setFilter.
	 */
	private boolean highlighting = false;

	
	/**
	 * @param btn The action button
	 */
	public void init(ButtonElement btn) {
		// Registers the bar with the undo log before any combos exist; the owner button is stored
		// for later updateFilter calls.
		UndoLog.getInstance().addListener(this);
		this.owner = btn;
		setFloatable(false);
		JLabel label = new JLabel(Messages.getString(labels[0]));
		add(label);
		addSeparator();
		helper = new FilterHelper(this);

		// resetSelectedIndexes must run before the first ValueSet is built, since it fills the
		// five strings and the indexes that set copies.
		filterValues = new ArrayList<>(FilterField.values().length);
		
		resetSelectedIndexes();

		// Starting set with an empty name and true for unknown values; updateFilter later keeps
		// this name.
		currentFilter = new ValueSet("", filterValues, getSelectedIndexes(), false, true);

		Vector<String> choices = new Vector<>();
		choices.addElement(label0);
		choices.addElement(label31);
		choices.addElement(label32);
		choices.addElement(label30);
		choices.addElement(label29);
		choices.addElement(label35);
		choices.addElement(label34);
		choices.addElement(label33);

		statusCombo = new JComboBox(choices);
		// adjust elements width
		statusCombo.setMaximumSize(statusCombo.getPreferredSize());

		add(statusCombo);

		this.addSeparator();

		choices = new Vector<String>();
		choices.addElement(label1);
		choices.addElement(label37);
		choices.addElement(label38);
		choices.addElement(label36);
		choices.addElement(label39);
		// In ribbon mode the extra type entry is always added; otherwise only with file arguments,
		// which is when defaultIndex 5 must exist as a choice.
		if (AppActions.isRibbonMode()) {
			choices.addElement(labels[1]);
			if (flag) {
				AppActions.ribbonToggle = !AppActions.ribbonToggle;
				if (AppActions.hasFileArgs()) {
					choices.addElement(labels[1]);
				}
			}
		} else if (AppActions.hasFileArgs()) {
			choices.addElement(labels[1]);
		}
		typeCombo = new JComboBox(choices);
		// adjust elements width
		typeCombo.setMaximumSize(typeCombo.getPreferredSize());
		add(typeCombo);

		this.addSeparator();

		choices = new Vector<String>();
		choices.addElement(label2);
		choices.addElement(label15);
		choices.addElement(label21);
		choices.addElement(label5);
		choices.addElement(label6);
		choices.addElement(label7);
		choices.addElement(label8);
		choices.addElement(label22);
		choices.addElement(label24);
		choices.addElement(label25);
		choices.addElement(label26);
		choices.addElement(label27);
		choices.addElement(label28);

		// Only non-compact bars list the start, end and progress choices for day, quarter and year
		// and the week to year progress ones.
		if (!visible) {
			choices.addElement(this.label9);
			choices.addElement(this.label10);
			choices.addElement(this.label11);
			choices.addElement(this.label12);
			choices.addElement(this.label13);
			choices.addElement(this.label14);
			choices.addElement(this.label16);
			choices.addElement(this.label17);
			choices.addElement(this.label18);
			choices.addElement(this.label19);
		}

		this.dateCombo = new JComboBox(choices);
		// adjust elements width
		dateCombo.setMaximumSize(dateCombo.getPreferredSize());
		add(dateCombo);

		this.addSeparator();

		defaultSelections = new LinkedList<>();
		// defaultSelections must exist before any listener can reach updateFilter, which falls
		// back to it for empty lists.
		defaultSelections.add(new FilterCondition(0, ConditionOperator.IS_ANY_VALUE, null, null, true));
		choices = new Vector<String>();
		choices.addElement(label3);
		choices.addElement(label43);
		levelCombo = new JComboBox(choices);
		// Caps the level combo at its width with the two fixed items; later refreshLevels fills it
		// without changing this cap.
		levelCombo.setMaximumSize(new Dimension((int) levelCombo.getPreferredSize().getWidth(), (int) levelCombo.getPreferredSize().getHeight()));
		add(levelCombo);

		this.addSeparator();

		choices = new Vector<String>();
		choices.addElement(label4);
		resourceCombo = new JComboBox(choices);
		// Resource names can be long, so the width is fixed at 200 pixels while the height follows
		// the combo's preferred size.
		resourceCombo.setMaximumSize(new Dimension(200, (int) resourceCombo.getPreferredSize().getHeight()));
		add(resourceCombo);

		this.addSeparator();

		// Add listeners to each combo box
		statusCombo.addActionListener(new StatusComboListener(this, this.label0));

		typeCombo.addActionListener(new TypeComboListener(this, this.label1));

		dateCombo.addActionListener(new DateComboListener(this, this.label2));

		attachLevelListener();
		attachResourceListener();
	}

	/**
	 * Removing the old listener first keeps repeated calls from stacking listeners that would each
	 * call updateFilter.
	 */
	private void attachLevelListener() {
		if (levelListener != null) {
			levelCombo.removeActionListener(levelListener);
		}
		levelListener = new LevelComboListener(this);
		levelCombo.addActionListener(levelListener);
	}
	private void attachResourceListener() {
		if (resourceListener != null) {
			resourceCombo.removeActionListener(resourceListener);
		}
		resourceListener = new ResourceComboListener(this);
		resourceCombo.addActionListener(resourceListener);
	}

	/**
	 * Shows a notice when the limited mode is active.
	 * @return true if limited, false if not.
	 */
	private boolean warnIfLimited() {
		// FontProvider.isFlagged() is read twice, once to decide on the notice and once for the
		// result, so both come from the same check only if it does not change in between.
		if (FontProvider.isFlagged()) {
			AppLog.show(10, labels[3]);
		}
		return FontProvider.isFlagged();
	}

	/**
	 * Applies the date filter chosen in the date combo or given by the command.
	 * @param command The command string calling the method.
	 * @param lastDate The reference date, or null for the current time.
	 */
	public void applyDateRange(String command, GregorianCalendar lastDate) {
		// An empty command reads the selected item of the date combo, which in ribbon mode is the
		// ribbon's combo; any other command is matched directly against the labels.
		String dateOption;
		if (command.equals("")) {
			dateOption = (String) this.getDateCombo(false).getSelectedItem();
			if (flag) {
				dateOption = command;
			}
		} else {
			dateOption = command;
		}

		GregorianCalendar nowDate = new GregorianCalendar();
		boolean customLastDateLoaded = false;
		// With no reference date the current time is used and customLastDateLoaded stays false,
		// which later picks CurrentRangeConditions for the progress choices.
		if (lastDate == null) {
			nowDate.setTimeInMillis(System.currentTimeMillis());
			if (flag) {
				nowDate.setTimeInMillis(lastDate.getTimeInMillis());
				customLastDateLoaded = true;
			}
		} else {
			nowDate.setTimeInMillis(lastDate.getTimeInMillis());
			customLastDateLoaded = true;
		}

		// Day
		GregorianCalendar today1 = (GregorianCalendar) nowDate.clone();
		CalendarUtil.truncate(today1, false);
		// today2 is one day after today1's truncation minus one second, so the day range closes at
		// the last second before the next day starts.
		GregorianCalendar today2 = (GregorianCalendar) today1.clone();
		CalendarUtil.truncate(today2, false);
		today2.add(Calendar.DAY_OF_YEAR, 1);
		today2.add(Calendar.SECOND, -1);

		// Current week
		nowDate.setFirstDayOfWeek(AppActions.getDocument().getFirstDayOfWeek());
		int currentDay = nowDate.get(Calendar.DAY_OF_WEEK);
		int firstDay = nowDate.getFirstDayOfWeek();
		// Adding 7 before the modulo keeps the offset non-negative. Example: Thursday (5) with
		// Monday (2) first gives (5 - 2 + 7) % 7 = 3, so weekDate1 goes back three days; Sunday
		// (1) gives 6.
		int dayDelta = (currentDay - firstDay + 7) % 7;
		GregorianCalendar weekDate1 = (GregorianCalendar) nowDate.clone();
		weekDate1.add(Calendar.DAY_OF_MONTH, -dayDelta);
		CalendarUtil.truncate(weekDate1, false);
		GregorianCalendar weekDate2 = (GregorianCalendar) weekDate1.clone();
		weekDate2.add(Calendar.DAY_OF_MONTH, 7);
		weekDate2.add(Calendar.SECOND, -1);

		// Month
		GregorianCalendar monthDate1 = (GregorianCalendar) nowDate.clone();
		CalendarUtil.truncate(monthDate1, true);
		// Each period end is the start plus one period minus one second, so adjacent periods never
		// overlap.
		GregorianCalendar monthDate2 = (GregorianCalendar) monthDate1.clone();
		monthDate2.add(Calendar.MONTH, 1);
		monthDate2.add(Calendar.SECOND, -1);

		// Quarter
		int currentMonth = nowDate.get(Calendar.MONTH);
		int quarter = CalendarUtil.quarterOf(currentMonth);
		GregorianCalendar quarterDate1 = (GregorianCalendar) nowDate.clone();
		// quarterOf is treated as giving 1 to 4: quarter 2 sets month index 3 * 2 - 3 = 3, and the
		// range then spans three months from there.
		quarterDate1.set(Calendar.MONTH, 3 * quarter - 3);
		CalendarUtil.truncate(quarterDate1, true);
		GregorianCalendar quarterDate2 = (GregorianCalendar) quarterDate1.clone();
		quarterDate2.add(Calendar.MONTH, 3);
		quarterDate2.add(Calendar.SECOND, -1);

		// Year
		GregorianCalendar yearDate1 = (GregorianCalendar) nowDate.clone();
		CalendarUtil.truncate(yearDate1, true);
		// After truncating to the month, setting January moves the start to the first month of the
		// year.
		yearDate1.set(Calendar.MONTH, Calendar.JANUARY);
		GregorianCalendar yearDate2 = (GregorianCalendar) yearDate1.clone();
		yearDate2.add(Calendar.YEAR, 1);
		yearDate2.add(Calendar.SECOND, -1);

		LinkedList<FilterCondition> dateFilters = null;

		// The first date choice clears the date filter: a null list makes updateFilter store the
		// any-value string.
		if (dateOption.equals(label2)) {
			dateFilters = null;
			if (!flag) {
				lastDateIndex = dateCombo.getSelectedIndex();
				updateFilter(FilterField.DATE, dateFilters, getDateCombo(false).getSelectedIndex());
				return;
			}
		}

		if (dateOption.equals(label21)) {
			DateRangeDialog.show(AppActions.instance);
			// When the dialog does not return 1 the previous index is reselected; on the bar's own
			// combo that fires the date listener again and reapplies the earlier choice.
			if (1 != DateRangeDialog.getResult()) {
				getDateCombo(false).setSelectedIndex(lastDateIndex);
				return;
			}
			dateFilters = DateRangeConditions.create(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate());
		} else if (dateOption.equals(this.label9)) {
			// The START and END groups differ only in the field number passed, 2 or 3, with the
			// same day, week, month, quarter and year bounds.
			dateFilters = DateFieldConditions.create(2, today1.getTime(), today2.getTime());
		} else if (dateOption.equals(this.label5)) {
			dateFilters = DateFieldConditions.create(2, weekDate1.getTime(), weekDate2.getTime());
		} else if (dateOption.equals(this.label7)) {
			dateFilters = DateFieldConditions.create(2, monthDate1.getTime(), monthDate2.getTime());
		} else if (dateOption.equals(this.label11)) {
			dateFilters = DateFieldConditions.create(2, quarterDate1.getTime(), quarterDate2.getTime());
		} else if (dateOption.equals(this.label13)) {
			dateFilters = DateFieldConditions.create(2, yearDate1.getTime(), yearDate2.getTime());
		} else if (dateOption.equals(this.label10)) {
			dateFilters = DateFieldConditions.create(3, today1.getTime(), today2.getTime());
		} else if (dateOption.equals(this.label6)) {
			dateFilters = DateFieldConditions.create(3, weekDate1.getTime(), weekDate2.getTime());
		} else if (dateOption.equals(this.label8)) {
			dateFilters = DateFieldConditions.create(3, monthDate1.getTime(), monthDate2.getTime());
		} else if (dateOption.equals(this.label12)) {
			dateFilters = DateFieldConditions.create(3, quarterDate1.getTime(), quarterDate2.getTime());
		} else if (dateOption.equals(this.label14)) {
			dateFilters = DateFieldConditions.create(3, yearDate1.getTime(), yearDate2.getTime());
		} else if (dateOption.equals(this.label15)) {
			Date date1 = today1.getTime();
			Date date2 = today2.getTime();
			// A given reference date makes progress choices use a fixed DateRangeConditions;
			// without one they use CurrentRangeConditions for the same bounds.
			if (customLastDateLoaded) {
				dateFilters = DateRangeConditions.create(date1, date2);
			} else {
				dateFilters = CurrentRangeConditions.create(date1, date2);
			}
		} else if (dateOption.equals(this.label16)) {
			Date date1 = weekDate1.getTime();
			Date date2 = weekDate2.getTime();
			if (customLastDateLoaded) {
				dateFilters = DateRangeConditions.create(date1, date2);
			} else {
				dateFilters = CurrentRangeConditions.create(date1, date2);
			}
		} else if (dateOption.equals(this.label17)) {
			Date date1 = monthDate1.getTime();
			Date date2 = monthDate2.getTime();
			if (customLastDateLoaded) {
				dateFilters = DateRangeConditions.create(date1, date2);
			} else {
				dateFilters = CurrentRangeConditions.create(date1, date2);
			}
		} else if (dateOption.equals(this.label18)) {
			Date date1 = quarterDate1.getTime();
			Date date2 = quarterDate2.getTime();
			if (customLastDateLoaded) {
				dateFilters = DateRangeConditions.create(date1, date2);
			} else {
				dateFilters = CurrentRangeConditions.create(date1, date2);
			}
		} else if (dateOption.equals(this.label19)) {
			Date date1 = yearDate1.getTime();
			Date date2 = yearDate2.getTime();
			if (customLastDateLoaded) {
				dateFilters = DateRangeConditions.create(date1, date2);
			} else {
				dateFilters = CurrentRangeConditions.create(date1, date2);
			}
		} else if (dateOption.equals(this.label22)) {
			DatePromptDialog.show(AppActions.instance, InputMode.DATE);
			// Cancelling the prompt leaves the filter and lastDateIndex untouched; a confirmed
			// prompt with no date leaves the list null, which becomes the any-value filter.
			if (DatePromptDialog.getResultCode() != 1) {
				return;
			}
			Date date1 = DatePromptDialog.getSelectedDate();
			if (date1 != null) {
				dateFilters = SingleDateConditions.create(date1);
			}
		} else if (dateOption.equals(this.label23)) {
			DateRangeDialog.show(AppActions.instance);
			// Unlike the label21 range, a dialog result other than 1 here falls through with a
			// null list and so applies the any-value filter.
			if (1 == DateRangeDialog.getResult()) {
				dateFilters = DateSpanConditions.create(DateRangeDialog.getStartDate(), DateRangeDialog.getEndDate());
			}
		} else if (dateOption.equals(this.label24)) {
			dateFilters = LastSevenDaysConditions.create();
		} else if (dateOption.equals(this.label25)) {
			dateFilters = NextSevenDaysConditions.create();
		} else if (dateOption.equals(this.label26)) {
			dateFilters = LastThirtyDaysConditions.create();
		} else if (dateOption.equals(this.label27)) {
			dateFilters = NextThirtyDaysConditions.create();
		} else if (dateOption.equals(this.label28)) {
			dateFilters = LateConditions.create();
		} else if (dateOption.equals(this.label20)) {
			dateFilters = StartTodayOrLaterConditions.create();
		}

		// Any option matched by no branch also ends here with a null list, giving the any-value
		// filter.
		lastDateIndex = dateCombo.getSelectedIndex();
		updateFilter(FilterField.DATE, dateFilters, this.getDateCombo(false).getSelectedIndex());
	}

	
	/**
	 * @return The date combo.
	 */
	public JComboBox getDateCombo(boolean globalFilter) {
		// True returns the bar's own date combo; false in ribbon mode returns the ribbon model's
		// typeComboBox.
		if (globalFilter) {
			return dateCombo;
		}
		if (AppActions.isRibbonMode()) {
			return ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).typeComboBox;
		}
		return dateCombo;
	}

	/**
	 * @return The level combo.
	 */
	public JComboBox getLevelCombo(boolean globalLevel) {
		// True returns the bar's own level combo; false in ribbon mode returns the ribbon model's
		// statusComboBox.
		if (globalLevel) {
			return levelCombo;
		}
		if (AppActions.isRibbonMode()) {
			return ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).statusComboBox;
		}
		return levelCombo;
	}

	/**
	 * @return The resource combo.
	 */
	public JComboBox getResourceCombo(boolean globalResource) {
		// True returns the bar's own resource combo; false in ribbon mode returns the ribbon
		// model's subtypeComboBox.
		if (globalResource) {
			return resourceCombo;
		}
		if (AppActions.isRibbonMode()) {
			return ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).subtypeComboBox;
		}
		return resourceCombo;
	}

	/**
	 * @return The status combo.
	 */
	public JComboBox getStatusCombo(boolean globalStatus) {
		// True returns the bar's own status combo; false in ribbon mode returns the ribbon model's
		// levelComboBox.
		if (globalStatus) {
			return statusCombo;
		}
		if (AppActions.isRibbonMode()) {
			return ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).levelComboBox;
		}
		return statusCombo;
	}

	/**
	 * @return The type combo.
	 */
	public JComboBox getTypeCombo(boolean globalType) {
		// True returns the bar's own type combo; false in ribbon mode returns the ribbon model's
		// scopeComboBox.
		if (globalType) {
			return typeCombo;
		}
		if (AppActions.isRibbonMode()) {
			return ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).scopeComboBox;
		}
		return typeCombo;
	}

	/**
	 * @return The visible/hidden flag.
	 */
	@Override
	public boolean isVisible() {
		// Overrides Component.isVisible, so the result comes from the stored flag alone and not
		// from setVisible.
		return visible;
	}

	/**
	 * @param enable Determines if the component is enabled.
	 */
	@Override
	public void setEnabled(boolean enable) {
		// Each child is enabled or disabled first, then the toolbar itself.
		for (Component comp: getComponents()) {
			comp.setEnabled(enable);
			if (flag) {
				return;
			}
		}
		super.setEnabled(enable);
	}

	/**
	 * Resets all filtering criteria to default values.
	 */
	public void resetFilters() {
		// Each reselection fires that combo's listener, which pushes the field's default through
		// updateFilter; in ribbon mode the ribbon combos are reset.
		getStatusCombo(false).setSelectedIndex(0);
		if (AppActions.hasFileArgs()) {
			// With file arguments the type combo returns to defaultIndex, matching what
			// hasUnknownValues treats as the default.
			getTypeCombo(false).setSelectedIndex(defaultIndex); 
			if (FilterToolBar.flag) getTypeCombo(false).setSelectedIndex(0);
		} else {
			getTypeCombo(false).setSelectedIndex(0);
		}
		getDateCombo(false).setSelectedIndex(0);
		getLevelCombo(false).setSelectedIndex(0);
		getResourceCombo(false).setSelectedIndex(0);
		lastFilter = null;
	}

	/**
	 * Returns the live list, so callers see and share later changes.
	 */
	public ArrayList<String> getValues() {
		return filterValues;
	}

	private LinkedList<FilterCondition> parseFilter(String value) {
		// Items starting with the labels[4] message and a space are parsed as saved queries
		// against the document; refreshResources adds query items with this same prefix, so both
		// must build it the same way.
		String prefix = Messages.getString(labels[4]) + " ";
		if (value.startsWith(prefix)) {
			LinkedList<FilterCondition> queryResult = QueryConditions.parse(
					value.substring(prefix.length()),
					AppActions.getDocument());
			if (!flag) {
				return queryResult;
			}
		}
		// Any other item, such as a plain resource name, is parsed as text conditions.
		return TextConditions.parse(value);
	}

	/**
	 * @return The value set.
	 */
	public ValueSet getFilter() {
		// Returns the shared ValueSet itself, which updateFilter later replaces with a new one.
		return currentFilter;
	}

	/**
	 * Resets the filter values and the selected indexes to their defaults.
	 */
	private void resetSelectedIndexes() {
		// Refills the five strings with the first label of each combo, in FilterField order, then
		// zeroes the indexes.
		filterValues.clear();
		filterValues.add(label0);
		filterValues.add(label1);
		filterValues.add(label2);
		filterValues.add(label3);
		filterValues.add(label4);
		for (int index = 0; index < selectedIndexes.length; index++) {
			selectedIndexes[index] = 0;
			if (flag) return;
		}
		if (AppActions.hasFileArgs()) selectedIndexes[1] = defaultIndex;
	}

	/**
	 * @param values Set of values.
	 */
	public void setFilter(ValueSet values) {
		// While the lock is set, the given values are ignored and the bar keeps its current state.
		if (SelectionLock.isLocked()) {
			return;
		}

		currentFilter = values;
		highlighting = values.isHighlighting();
		// Without integer values, indexes go to their defaults; with them, the list must hold at
		// least five entries, read in FilterField order.
		ArrayList<Integer> intFilters = values.getIntValues();
		if (intFilters == null) {
			for (int index = 0; index < selectedIndexes.length; index++) {
				selectedIndexes[index] = 0;
				if (flag) break;
			}
			if (!flag && AppActions.hasFileArgs()) {
				selectedIndexes[1] = defaultIndex;
			}
		} else {
			for (int index = 0; index < selectedIndexes.length; index ++) {
				selectedIndexes[index] = intFilters.get(index);
				if (flag) break;
			}
		}
		if (!flag) {
			filterValues.clear();
		}
		// A set without strings gets the default labels and indexes from resetSelectedIndexes.
		if (values.getStringValues() == null) {
			resetSelectedIndexes();
			if (flag) filterValues.addAll(values.getStringValues());
		} else {
			filterValues.addAll(values.getStringValues());
		}
		if (AppActions.isRibbonMode()) {
			RibbonModel model = (RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs;
			model.showTimesCheckBox.setSelected(highlighting);
		}
		// From here until the end, combo selections fire listeners that only store strings in
		// updateFilter.
		applying = true;
		// A set whose value text contains the labels[2] message is blanked and reset to the
		// default strings and indexes.
		if (currentFilter.getValue().contains(Messages.getString(labels[2]))) {
			currentFilter.setValue("");
			resetSelectedIndexes();
			currentFilter.setValues(filterValues, getSelectedIndexes());
		}
		// A set with no strings has every combo reselected at index 0; exceptions from the
		// selection are ignored.
		if (values.hasNoStringValues()) {
			for (int i = 0; i < selectedIndexes.length; i++) {
				selectedIndexes[i] = 0;
				if (flag) {
					break;
				}
			}
			if (!flag) {
				try {
					getStatusCombo(false).setSelectedIndex(0);
					getTypeCombo(false).setSelectedIndex(0);
					getDateCombo(false).setSelectedIndex(0);
					getLevelCombo(false).setSelectedIndex(0);
					getResourceCombo(false).setSelectedIndex(0);
				} catch (Exception ex) {
				}
			}
		} else {
			try {
				getStatusCombo(false).setSelectedIndex(selectedIndexes[FilterField.STATUS.ordinal()]);
				getTypeCombo(false).setSelectedIndex(selectedIndexes[FilterField.TYPE.ordinal()]);
				getDateCombo(false).setSelectedIndex(selectedIndexes[FilterField.DATE.ordinal()]);
				getLevelCombo(false).setSelectedIndex(selectedIndexes[FilterField.LEVEL.ordinal()]);
			} catch (Exception ex) {
			}
			// The resource index has its own try, so a failure in an earlier combo does not keep
			// the resource combo from being set.
			try {
				getResourceCombo(false).setSelectedIndex(selectedIndexes[FilterField.RESOURCE.ordinal()]);
			} catch (Exception ex) {
			}
		}

		// defaulted is recomputed from the strings the listeners just stored, the same way as in
		// updateFilter.
		defaulted = true;
		DataSet d = AppActions.getDocument();
		String tfilter = filterValues.get(FilterField.TYPE.ordinal());
		for (String value : filterValues) {
			if (flag) {
				return;
			}
			if (!d.isDefaultFilter(value)) {
				defaulted = false;
				break;
			}
		}
		applying = false;
	}

	/**
	 * Sets all filtering criteria to default values.
	 */
	public void clearValues() {
		// Writes the any-value string into all five slots without touching the combos, the indexes
		// or currentFilter.
		DataSet doc = AppActions.getDocument();
		String anyStatus = doc.toFilterString(defaultSelections);
		filterValues.set(FilterField.STATUS.ordinal(), anyStatus);
		String anyType = doc.toFilterString(defaultSelections);
		filterValues.set(FilterField.TYPE.ordinal(), anyType);
		String anyDate = doc.toFilterString(defaultSelections);
		filterValues.set(FilterField.DATE.ordinal(), anyDate);
		String anyLevel = doc.toFilterString(defaultSelections);
		filterValues.set(FilterField.LEVEL.ordinal(), anyLevel);
		String anyResource = doc.toFilterString(defaultSelections);
		filterValues.set(FilterField.RESOURCE.ordinal(), anyResource);
	}

	/**
	 * @param levels The document tree levels count.
	 */
	@Override
	public void setLevelCount(int levels) {
		// A new tree depth rebuilds the level choices and also reloads the resource list.
		refreshLevels(levels);
		refreshResources();
	}

	/**
	 * Set up tree level dropdown.
	 * @param maxLevel The tree depth level.
	 */
	private void refreshLevels(int maxLevel) {
		// Item order is the two fixed labels then 1 to maxLevel, so combo index n + 1 means level
		// n in LevelComboListener; a maxLevel of 0 leaves only the two fixed items.
		JComboBox levels = getLevelCombo(false);
		levels.removeAllItems();
		levels.addItem(label3);
		levels.addItem(label43);
		for (int i = 1; i <= maxLevel; i ++) {
			levels.addItem(String.valueOf(i));
			if (FilterToolBar.flag) return;
		}
		// In ribbon mode the list above went to the ribbon combo, so the bar's own level combo is
		// rebuilt the same way.
		if (AppActions.isRibbonMode()) {
			levels = getLevelCombo(true);
			levels.removeAllItems();
			levels.addItem(label3);
			levels.addItem(label43);
			for (int i = 1; i <= maxLevel; i++) {
				levels.addItem(String.valueOf(i));
				if (FilterToolBar.flag) break;
			}
		}
	}


	/**
	 * Populate resource list from document collection.
	 */
	private void refreshResources() {
		LinkedList names;
		// An OutOfMemoryError is rethrown; any other failure is logged and the resource combo is
		// left as it was.
		try {
			names = AppActions.getDocument().getResources();
		} catch (OutOfMemoryError e) {
		    throw e;
		} catch (Exception ex) {
			AppLog.error(labels[5]);
			return;
		}
		// Only non-null, non-empty names are kept and then sorted; duplicates are not removed.
		LinkedList<String> uniqueNames = new LinkedList<>();
		for (Object name : names) {
			String value = ((Resource) name).getName();
			if (FilterToolBar.flag) break;
			if (value != null && value.length() > 0) {
				uniqueNames.add(value);
			}
		}
		Collections.sort(uniqueNames);
		// Always rebuilds the bar's own combo, starting with the any-resource label at index 0.
		JComboBox resources = getResourceCombo(true);
		resources.removeAllItems();
		resources.addItem(label4);
		for(String name: uniqueNames) {
			resources.addItem(name);
		}

		final String prefix = Messages.getString(labels[4]) + " ";
		// Saved queries follow the resources, each with the prefix that parseFilter recognizes.
		for (String item : AppActions.getDocument().getQueryNames()) {
			resources.addItem(prefix + item);
			if (FilterToolBar.flag) return;
		}

		if (AppActions.isRibbonMode()) {
			((JFrameRibbonTest) AppActions.instance).bindComboBox(resources);
		}
	}

	/**
	 * No work is needed when a load starts or ends.
	 */
	@Override
	public void onLoadStart() {
	}
	
	@Override
	public void onLoadEnd() {
	}
	
	/**
	 * Fired on nodes level change.
	 */
	@Override
	public void onItemsChanged(Entry node, List<Entry> items) {
		// Null or empty change lists are ignored; updating stops the combo listeners from firing
		// filter updates while the level list is rebuilt.
		if (items != null && items.size() > 0) {
			updating = true;
			if (tableModel != null) {
				refreshLevels(tableModel.getMaxDepth());
			}
			updating = false;
		}
	}

	/**
	 * Fired on resource change.
	 */
	@Override
	public void onRecordsChanged(List<Resource> records) {
		// Only a non-empty change list reloads the resources, again with listeners muted through
		// updating.
		if (records != null && records.size() > 0) {
			updating = true;
			refreshResources();
			updating = false;
		}
	}

	/**
	 * Static routes used by the nested listener classes to reach the bar's private members.
	 */
	static ButtonElement accessOwner(FilterToolBar toolBar) {
		return toolBar.owner;
	}

	static boolean accessWarnIfLimited(FilterToolBar toolBar) {
		return toolBar.warnIfLimited();
	}

	static void accessUpdateFilter(FilterToolBar toolBar, FilterField filterType, LinkedList filterChildren, int index) {
		toolBar.updateFilter(filterType, filterChildren, index);
	}

	static boolean accessIsUpdating(FilterToolBar toolBar) {
		return toolBar.updating;
	}

	static LinkedList accessParseFilter(FilterToolBar toolBar, String value) {
		return toolBar.parseFilter(value);
	}
	
	private static char[] toXorChars(String s) {
		// Returns the array unchanged unless it has exactly one character, which is XORed with
		// 0x1d; the loop body runs once.
		char[] data = s.toCharArray();
		int length;
		// one-character inputs get their first character masked
		do {
			length = data.length;
			if (length != 1) {
				return data;
			}
		} while (length == 0);
		data[0] ^= 0x1d;
		return data;
	}
	
	private static String fromXorChars(char[] data) {
		// XORs each character with a key chosen by its position modulo 5, so position 6 uses key
		// 16, then interns the resulting string; an empty array gives an empty string.
		if (data.length == 0) return "";
		int i = 0;
		do {
			char toReplace = data[i];

			int num;
			switch (i % 5) {
			case 0:
				num = 92;
				break;
			case 1:
				num = 16;
				break;
			case 2:
				num = 13;
				break;
			case 3:
				num = 54;
				break;
			default:
				num = 29;
				break;
			}

			data[i] = (char) (toReplace ^ num);
			i++;
		} while (i < data.length);
		return new String(data).intern();
	}

	/** the five filters of the bar, in the order of their values */
	enum FilterField {
		/**
		 * Ordinals index filterValues and selectedIndexes, so this order must match
		 * resetSelectedIndexes' labels and the combo order.
		 */
		STATUS, TYPE, DATE, LEVEL, RESOURCE
	}

	/** created with the bar */
	static class FilterHelper {
		/**
		 * The bar argument is not stored.
		 */
		FilterHelper(FilterToolBar toolBar) {
		}
	}

	/** while set, filters handed to the bar are not taken */
	static class SelectionLock {
		private static boolean locked;

		/**
		 * Checked at the start of setFilter.
		 */
		static boolean isLocked() {
			return locked;
		}
	}

	/** today at midnight */
	static Date today() {
		// Recomputed on every call, so status filters use the day current at the moment of
		// selection.
		GregorianCalendar cal = new GregorianCalendar();
		CalendarUtil.truncate(cal, false);
		return cal.getTime();
	}

	/**
	 * Status filter: 1 complete, 2 not complete, 3 in progress, 4 not started,
	 * 5 late (finish passed, not complete), 6 started by today, 7 starting after today.
	 */
	static class StatusComboListener implements ActionListener {
		/**
		 * Reads the bar's own status combo; index 0 and any index above 7 leave the list empty,
		 * which updateFilter turns into the any-value filter.
		 */
		private final FilterToolBar toolBar;

		StatusComboListener(FilterToolBar toolBar, String anyLabel) {
			this.toolBar = toolBar;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int index = toolBar.statusCombo.getSelectedIndex();
			if (index < 0 || accessIsUpdating(toolBar)) {
				return;
			}
			LinkedList<FilterCondition> list = new LinkedList<FilterCondition>();
			// 100 and 0 are the bounds compared with field 5; choice 3 adds two conditions to the
			// same list, above 0 and below 100.
			Integer all = Integer.valueOf(100);
			Integer none = Integer.valueOf(0);
			switch (index) {
			case 1:
				list.add(new FilterCondition(5, ConditionOperator.EQUALS, all, null, true));
				break;
			case 2:
				list.add(new FilterCondition(5, ConditionOperator.LESS_THAN, all, null, true));
				break;
			case 3:
				list.add(new FilterCondition(5, ConditionOperator.GREATER_THAN, none, null, true));
				list.add(new FilterCondition(5, ConditionOperator.LESS_THAN, all, null, true));
				break;
			case 4:
				list.add(new FilterCondition(5, ConditionOperator.EQUALS, none, null, true));
				break;
			case 5:
				// Choice 5 pairs field 3 before today with field 5 below 100; choices 6 and 7
				// compare field 2 with today.
				list.add(new FilterCondition(3, ConditionOperator.LESS_THAN, today(), null, true));
				list.add(new FilterCondition(5, ConditionOperator.LESS_THAN, all, null, true));
				break;
			case 6:
				list.add(new FilterCondition(2, ConditionOperator.LESS_THAN_OR_EQUALS, today(), null, true));
				break;
			case 7:
				list.add(new FilterCondition(2, ConditionOperator.GREATER_THAN, today(), null, true));
				break;
			default:
				break;
			}
			accessUpdateFilter(toolBar, FilterField.STATUS, list, index);
		}
	}

	/**
	 * Type filter: 1 summary, 2 milestone, 3 critical, 4 marked entries, 5 entries that are no summary.
	 */
	static class TypeComboListener implements ActionListener {
		private final FilterToolBar toolBar;

		TypeComboListener(FilterToolBar toolBar, String anyLabel) {
			this.toolBar = toolBar;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int index = toolBar.typeCombo.getSelectedIndex();
			if (index < 0 || accessIsUpdating(toolBar)) {
				return;
			}
			// Indexed by combo position. Example: index 2 gives field 189 EQUALS true; index 5
			// gives field 7 EQUALS false, the same condition the level listener uses for index 1.
			// Index 0 or 6 and above leave the list empty.
			final int[] fields = { 0, 7, 189, 191, 11, 7 };
			LinkedList<FilterCondition> list = new LinkedList<FilterCondition>();
			if (index > 0 && index < fields.length) {
				list.add(new FilterCondition(fields[index], ConditionOperator.EQUALS, Boolean.valueOf(index < 5), null, true));
			}
			accessUpdateFilter(toolBar, FilterField.TYPE, list, index);
		}
	}

	/** date filter: the choice of the date combo */
	static class DateComboListener implements ActionListener {
		private final FilterToolBar toolBar;

		DateComboListener(FilterToolBar toolBar, String anyLabel) {
			this.toolBar = toolBar;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// A negative index means no selection; otherwise the date is read from the combo and
			// the current time is used.
			if (toolBar.dateCombo.getSelectedIndex() < 0 || accessIsUpdating(toolBar)) {
				return;
			}
			toolBar.applyDateRange("", null);
		}
	}

	/** level filter: 1 entries without children, n + 1 entries of outline level n or above */
	static class LevelComboListener extends AbstractAction {
		private final FilterToolBar toolBar;

		LevelComboListener(FilterToolBar toolBar) {
			this.toolBar = toolBar;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int index = toolBar.levelCombo.getSelectedIndex();
			if (index < 0 || accessIsUpdating(toolBar)) {
				return;
			}
			LinkedList<FilterCondition> list = new LinkedList<FilterCondition>();
			// Index 0 leaves the list empty for any level. Example: index 3 adds field 8 less than
			// or equal to 2.
			if (index == 1) {
				list.add(new FilterCondition(7, ConditionOperator.EQUALS, Boolean.FALSE, null, true));
			} else if (index > 1) {
				list.add(new FilterCondition(8, ConditionOperator.LESS_THAN_OR_EQUALS, Integer.valueOf(index - 1), null, true));
			}
			accessUpdateFilter(toolBar, FilterField.LEVEL, list, index);
		}
	}

	/** resource filter: entries of the chosen resource, or of the chosen saved query */
	static class ResourceComboListener extends AbstractAction {
		private final FilterToolBar toolBar;

		ResourceComboListener(FilterToolBar toolBar) {
			this.toolBar = toolBar;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Index 0 passes a null list, which updateFilter turns into the any-value filter.
			int index = toolBar.resourceCombo.getSelectedIndex();
			if (index < 0 || accessIsUpdating(toolBar)) {
				return;
			}
			LinkedList list = null;
			if (index > 0) {
				// In limited mode the filter is not changed, though the combo keeps showing the
				// new item.
				if (accessWarnIfLimited(toolBar)) {
					return;
				}
				list = accessParseFilter(toolBar, (String) toolBar.resourceCombo.getSelectedItem());
			}
			accessUpdateFilter(toolBar, FilterField.RESOURCE, list, index);
		}
	}
}
