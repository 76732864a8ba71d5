package com.brabeza.spv;

import com.brabeza.Column;
import com.brabeza.ColumnDefs;
import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.FilterSet;
import com.brabeza.spv.data.shadowData.Annotation;
import com.brabeza.spv.data.shadowData.AnnotationsUtils;
import com.brabeza.ribbon.AnnotationDialog;
import com.brabeza.ribbon.AppLog;
import com.brabeza.ribbon.ButtonElement;
import com.brabeza.ribbon.CopyableView;
import com.brabeza.ribbon.ColumnHost;
import com.brabeza.ribbon.UpdateTarget;
import com.brabeza.ribbon.TableExporter;
import com.brabeza.ribbon.DateRange;
import com.brabeza.ribbon.View;
import com.brabeza.ribbon.FilterToolBar;
import com.brabeza.ribbon.FontProvider;
import com.brabeza.ribbon.ItemCellRenderer;
import com.brabeza.ribbon.ItemContainer;
import com.brabeza.ribbon.Messages;
import com.brabeza.ribbon.MouseHandler;
import com.brabeza.ribbon.Navigable;
import com.brabeza.ribbon.DetailTarget;
import com.brabeza.ribbon.ReportSource;
import com.brabeza.ribbon.ReportTable;
import com.brabeza.ribbon.TimeScale;
import com.brabeza.ribbon.TimelineRuler;
import com.brabeza.ribbon.TrackTableModel;
import com.brabeza.ribbon.ViewSettings;
import com.brabeza.ribbon.ViewState;

import net.sf.mpxj.ProjectProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.time.ZoneId;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class Model 
	implements View, ComponentListener, ColumnHost, TableExporter, CopyableView, ButtonElement, ItemContainer, Navigable, KeyListener, UpdateTarget, ReportSource
{
	/** components **/
	protected JSplitPane splitPane = null;
	protected JScrollPane scrollPane;
	
	protected TrackTableModel model = null;
	protected ReportTable table;
	
	protected ItemCellRenderer footer = null;
	protected TimelineRuler ruler = null;
	private FrozenTable frozenTable = null;
	protected ViewState summary = null;

	protected Action hideColumnAction = null;
	protected Action sortColumnAction = null;
	
	protected JMenuItem copyMenuItem = null;
	protected JMenuItem pasteMenuItem = null;
	protected JMenuItem moveMenuItem = null;
	protected JMenuItem resetMenuItem = null;
	
	protected JMenuItem filterMenuItem = null;
	protected JMenuItem clearFilterMenuItem = null;
	protected JMenuItem clearAllFiltersMenuItem = null;
	protected JMenuItem exportMenuItem = null;
	
	protected JPopupMenu popupMenu = null;
	protected JMenu extraMenu = null;
	
	/** values **/
	protected Point lastClickPoint = new Point(0,0);;
	protected GregorianCalendar calendar = null; //today
	protected FilterToolBar queryState = null;
	protected DateRange dateRange = null;
	
	protected boolean dataLoaded = false;
	
	/** Report this view is representing */
	private Config parentReport = null;
	
	/** is a split used in this view? */
	private boolean splitEnabled = false;
	
	private String filterText;
	
	private MouseHandler mouseHandler;
	/** only populate once **/
	private boolean populated = false;
	
	public static boolean debugMode;
	public static boolean branchFlag;
	/** no plugins are installed and the layout is never locked */
	private static boolean pluginMenu;
	private static boolean layoutLocked;
	
	/** zoom level last chosen on a page, taken by the others when the level is shared */
	private static int sharedLevel = 0;
	/** runs the delayed table updates of all pages in the order they are asked for */
	private static final Timer timer = new Timer(true);
	
	/** strings kept XOR-encoded in the class file and decoded when the class is loaded */
	private static final String[] strings;
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", ""
		};
		String[] cry = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char ac[] = encoded[i].toCharArray();
			for (int l = 0; l < ac.length; l++)
			{
				int key;
				switch (l % 5)
				{
					case 0:
						key = 0x5c;
						break;
					case 1:
						key = 0x24;
						break;
					case 2:
						key = 0x58;
						break;
					case 3:
						key = 0x5e;
						break;
					default:
						key = 0x3f;
						break;
				}
				ac[l] = (char) (ac[l] ^ key);
			}
			cry[i] = new String(ac).intern();
		}
		strings = cry;
	}
	
	@Override
	public int getType()
	{
		return 0;
	}
	
	
	/***************************************
	 * Constructor for model
	 ***************************************/
	public Model(Config parent)
	{
		this(new GregorianCalendar(), parent);
	}

	/***************************************
	 * Constructor for model
	 ***************************************/
	public Model(GregorianCalendar cal, Config parent)
	{
		this.calendar = cal;
		this.parentReport = parent;
		buildViews();
		queryState = new FilterToolBar(Messages.getString(strings[2]), this, model);
	}
	
	/***************************************
	 * Called from mouse handler when
	 * a filter is applied, passes information
	 * to cell rendering to perform highlighting
	 ***************************************/
	public void setFilterText(String filterText)
	{
		this.filterText = filterText;
		mouseHandler.setFilterText(filterText);
	}
	
	/***************************************
	 * Builds the scrolling table and, when the
	 * report uses a split view, the side pane with
	 * the frozen table and the timeline header
	 ***************************************/
	public void buildViews()
	{
		/** Scroll Pane containing the table */
		JViewport tableHeaderPort;
		
		createTable();
		
		scrollPane = new JScrollPane(table);
		scrollPane.addComponentListener(this);
		
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		
		if(AppActions.isRibbonMode())
		{
			scrollPane.getViewport().setBackground(Color.WHITE);
			scrollPane.setBorder(BorderFactory.createLineBorder(new Color(139, 144, 151), 1));
			
		}
		
		tableHeaderPort = new HeaderViewport(this);
		tableHeaderPort.setView(table.getTableHeader());
		scrollPane.setColumnHeader(tableHeaderPort);
		
		
		
		this.splitEnabled = parentReport == null || parentReport.isSplitView();
		if(splitEnabled)
		{
			summary = new ViewState(0);
			
			// Timeline
			ruler = new TimelineRuler(this);
			frozenTable = new FrozenTable(this);
			frozenTable.initialize();
			frozenTable.mainTable = table;
			if(AppActions.isRibbonMode()) frozenTable.setBackground(Color.WHITE);
			
			// header viewport holding the timeline
			JViewport rowViewport = new JViewport();
			
			rowViewport.setView(ruler);
			
			JScrollPane rhScrollPane = new JScrollPane(getFrozenTable());
			ScrollSync ss = new ScrollSync(this);
			scrollPane.getVerticalScrollBar().addAdjustmentListener(ss);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			rhScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			rhScrollPane.setColumnHeader(rowViewport);
			rhScrollPane.setVerticalScrollBar(scrollPane.getVerticalScrollBar());
			rhScrollPane.getHorizontalScrollBar().setUnitIncrement(20);
			rowViewport.addComponentListener(this);
			
			splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, rhScrollPane);

			if(!AppActions.isRibbonMode())
			{
				splitPane.setBorder(BorderFactory.createEtchedBorder());
			}
			else
			{
				splitPane.setBorder(BorderFactory.createEmptyBorder());
				rhScrollPane.setBorder(BorderFactory.createLineBorder(new Color(139, 144, 151), 1)); 
			}
			splitPane.setResizeWeight(0.5d);
			// retrieve last splitter position
			splitPane.setDividerLocation(ViewSettings.getSplitSettings().getDividerLocation());
		}
		else
		{
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			splitPane = null;			
		}			
	}
	
	private void createTable()
	{
		table = new ReportTable();
		
		// commence building data for columns
		model = (TrackTableModel)table.getModel();
		table.getColumnModel().addColumnModelListener(model);
		table.setColumnFilters(FilterRegistry.getFilterSet());
		table.setCellSelectionEnabled(true);
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);
		
		JTableHeader mainHeader = table.getTableHeader();
		mainHeader.setReorderingAllowed(true);
		
		// mouse handling for table and header
		mouseHandler = new MouseHandler(this);
		table.addMouseMotionListener(mouseHandler);
		table.addMouseListener(mouseHandler);
		
		mainHeader.addMouseListener(mouseHandler);
		table.addComponentListener(this);
		
		// let the model track key events
		table.addKeyListener(this);	
		// the table's copy and select all keys run the page's own
		table.getActionMap().put("copy", new CopyAction(this));
		table.getActionMap().put("selectAll", new SelectAllAction(this));
	}
	
	public void loadData(DataSet dataSet)
			throws OutOfMemoryError, Exception
	{
		model.loadWith(dataSet, false, queryState);
		
		// setup default display for the date range
		if (splitEnabled)
		{
			summary.setRange(dataSet.getStartDate(), dataSet.getEndDate());
			dateRange = new DateRange(dataSet.getStartDate(), dataSet.getEndDate());
		}
		
		// rebuild query state
		queryState.clearValues();
		dataLoaded = true;
	}
	
	/**
	 * Initially responsible for creating and adding columns. Table will call individually later
	 */
	public void loadColumns()
	{
		if(null != parentReport && !populated)
		{
			populated = true;
			table.removeAllColumns();
			// recreate columns
			LinkedList columns = parentReport.getColumnLayout().getColumns();
			Iterator columnDefIterator = columns.iterator();
			while(columnDefIterator.hasNext())
			{
				Column current = (Column)columnDefIterator.next();
				
				int index = current.getIndex();
				if(index != -1 && FontProvider.isDisplayable(index))
					table.addReportColumn(current);
				else
					AppLog.info(strings[13] + current.getName());
			}
		}
	}
		
	@Override
	public int getLevel() {
		return (summary == null) ? 0 : summary.getLevel();
	}
	
	public void saveColumnLayout(boolean bXMLUpdateOverride) {
      
		if (!layoutLocked && bXMLUpdateOverride)
		{
			ViewSettings.getLayoutUpdate().setPending(false);
	    }
      
		int columnCount = table.getColumnCount();
		if (columnCount > 0)
		{
			ArrayList<Integer> columns = new ArrayList<Integer>();
			ArrayList<Integer> columnWidths = new ArrayList<Integer>();
			
			TableColumnModel tcm = table.getColumnModel();
			for (int i = 0; i < columnCount; i++)
			{
				int index = table.convertColumnIndexToModel(i);
				int nWidth = tcm.getColumn(i).getWidth();
				columns.add(index);
				columnWidths.add(nWidth);
			}
			
			ViewSettings.getColumnOrder().setValues(columns);
			ViewSettings.getColumnWidths().setValues(columnWidths);
		}
	}
	
	// we now return the view i.e. component to add to windows
	@Override
	public JComponent getComponent() { return (splitPane != null) ? splitPane : scrollPane; }
	public TimelineRuler getRuler() { return ruler; }
	public FrozenTable getFrozenTable() { return frozenTable; }
	public ViewState getSummary() { return summary; }
	public void refresh(boolean changeHeight) 
	{	
		if (!dataLoaded) return;
		AppActions.showBusyCursor();
		// if no date range is set, set to default
		if ( null == dateRange)
			dateRange = new DateRange(ScheduleSpan.defaultStart(), ScheduleSpan.defaultEnd());
		
		// force a repaint with new rendering settings
		table.revalidate();
		if (splitEnabled)
		{
			// repaint the timeline ruler
			ruler.refresh();
			// update summary text
			summary.setRange(dateRange.getStart(), dateRange.getEnd());
			// resize the row height of frozentable
			if (frozenTable != null)
			{
				if (changeHeight)
					frozenTable.updateRowHeights(true);
				frozenTable.refresh();
			}
		}
		AppActions.clearBusyCursor();
	}
	protected void increaseLevel() { summary.increaseLevel(); sharedLevel = summary.getLevel(); }
	protected void decreaseLevel() { summary.decreaseLevel(); sharedLevel = summary.getLevel(); }
	
	@Override
	public void setLevel(int i) {
		if (summary == null) return;
		summary.setLevel(i);
		sharedLevel = summary.getLevel();
		refresh(true);
	}
	
	/** takes the zoom level last chosen on any page */
	public void syncLevel() {
		if (summary != null && summary.getLevel() != sharedLevel) {
			summary.setLevel(sharedLevel);
			refresh(true);
		}
	}
	
	@Override
	public void setActive(boolean active)
	{
		int count = getLevel();
		if (summary == null)
			return;
		if(!active)
		{
			if(count == 4)
				return;
			increaseLevel();
			refresh(true);
		}
		else
		{
			if(count == 0)
				return;
			decreaseLevel();
			refresh(true);
		}
	}
	
	/**
	 * Applies the given query state to the table
	 * @param swapIDs passed on to the table together with the state
	 * @param state query state to apply
	 */
	@Override
	public void update(boolean swapIDs, FilterToolBar state) {
		if(table.getReportModel().getSelection() != null)
			table.getReportModel().getSelection().clear();
		
		// Pass in ref view query state
		table.applySpan(swapIDs, state);
		// tell table to update filtering
		table.tableChanged(new TableModelEvent(model));

		// take the date range from the current selection
		updateDateRange();
		// force a refresh of data using new date range
		refresh(true);
	}
	
	private void updateDateRange() {
		// if can't access any of these...
		if (table == null || table.getReportModel() == null
		|| table.getReportModel().getSelection() == null 
		|| table.getReportModel().getSelection().getStartDate() == null
		|| table.getReportModel().getSelection().getStartDate() == null)
				return;
		
		Date from = table.getReportModel().getSelection().getStartDate();
		Date to = table.getReportModel().getSelection().getEndDate();
		if (from == null) from = new Date();
		if (to == null) to = new Date();
		
		dateRange = new DateRange(from, to);
	}
	
	@Override
	public void selectAll() {
		table.selectAll();
	}
	@Override
	public void copySelection() {
		copyToClipboard(table);
	}
	/**
	 * Copies currently selected cells to clipboard
	 */
	public static void copyToClipboard(ReportTable table) {
		TrackTableModel model =  table.getReportModel();
		
		StringBuffer clipboardBuffer = new StringBuffer();
		int columnCount = table.getSelectedColumnCount();
		int rowCount = table.getSelectedRowCount();
		
		if (rowCount == 0 || columnCount == 0) {
			AppLog.message(AppLog.ERROR, strings[10]);
			return;
		}
		// check for sorted column or scrambled indexes
		int [] rows  = table.getSelectedRows();
		int [] columns = table.getSelectedColumns();
		// selection bounds for column indexes
		boolean correctColumns = true;
		// table[x][y] column and row matrix indexes should be selection range if no re-orderings
		if ((columnCount -1 != columns[columns.length - 1] - columns[0]) || (columnCount != columns.length)){
			correctColumns = false;
		}
			
		boolean correctRows = true;
		if ((rowCount -1 != rows[rows.length - 1] - rows[0]) || (rowCount != rows.length)) {
			correctRows = false;
		}
		
		if (!correctColumns || !correctRows) {
			AppLog.message(AppLog.ERROR, strings[12]);
			return;
		}
		
		for (int i = 0; i < rowCount; i++) {
			for (int j = 0; j < columnCount; j++) {
				// convert from view index to model for accurate data needed
				int modelIndex = table.convertColumnIndexToModel(columns[j]);
				Object value = model.getValueAt(rows[i], modelIndex);
				/** indent the column at view index 1 by the row's level */
				if (1 == columns[j]) {
					Integer level = (Integer)model.cellValue(model.modelRowAt(rows[i]), 8);
					int padding = (level == null) ? 0 : level;
					for (int k = 1; k < padding; k++) {
						clipboardBuffer.append(strings[11]);
					}
				}
				else if (value instanceof Date) {
					// convert to properly formatted date-time string using user prefs
					String pattern = ViewSettings.getFormats().getDatePattern();
					SimpleDateFormat sdf = new SimpleDateFormat(pattern);
					// simply replace date field, now back in normal string format
					value = sdf.format((Date)value);
				}
				if (value == null)
					clipboardBuffer.append("");
				else
					clipboardBuffer.append(value);
				
				if (j < columnCount - 1)
					clipboardBuffer.append("\t");
			}
			/** newline at end of row */
			clipboardBuffer.append("\n");
		}
		
		StringSelection stsel  = new StringSelection(clipboardBuffer.toString());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);
	}
	
	
	@Override
	public void componentResized(ComponentEvent e) {
		if (AppActions.isReady() ) {
			AppActions.instance.saveSize();
			if (!ViewSettings.getLayoutUpdate().isPending()) {
				saveColumnLayout(false);
			}
		}
	}
	@Override
	public void componentHidden(ComponentEvent e){}
	
	@Override
	public void componentMoved(ComponentEvent e) {
		if (AppActions.isReady() ) {
			AppActions.instance.saveLocation();
		}
	}
	@Override
	public void componentShown(ComponentEvent e){}
	
	
	/**
	 * Export jtable to designated format i.e. 0 html, 1 text
	 */
	@Override
	public void exportTable(int format)
	{
		FileOutputStream ostream = null;
		if (null == (ostream = FileOpener.openExportStream(format)))
			return;

		switch (format)
		{
			default:
				AppLog.error(Messages.getString(strings[0]));
				return;
			case 0: //** HTML output */
				writeHtml(ostream, table);
				break;
			case 1:
				writeText(ostream, table);
				break;
		}

		try {
			ostream.close();
		} catch (IOException e) {
			AppLog.error(Messages.getString(strings[1]) + e.toString());
		}

	}
	
	private void writeHtml(FileOutputStream output, ReportTable table)
	{
		TrackTableModel model = table.getReportModel();
		Column column;
		
		/** try printStream for text output */
		PrintStream printer = new PrintStream(output);
		
		printer.println(strings[6]);
		StringBuffer descriptionBuf = new StringBuffer();
		// ================ CREATE COLUMN HEADERS ======================
		
		for (int i=0; i<table.getColumnCount(); i++) {
			int modelIndex = table.convertColumnIndexToModel(i);
			column = getColumnInfo(modelIndex);
			descriptionBuf.append(strings[7]).append(column.getName()).append(strings[4]);
		}
		printer.println(descriptionBuf);
		
		// ================= MAKE ENTRIES ======================
		
		for (int row = 0; row < table.getRowCount(); row++) {
			int modelIndex = model.modelRowAt(row);
			// the level decides how many times the indent is repeated
			int level = ((Integer)model.cellValue(modelIndex, 8)) - 1;
			boolean isConsoleEntry = model.hasContent(modelIndex, 7);
			Object valueText;
			String strText;
			int columnType;

			printer.print(strings[9]); 
			
			for (int j = 0; j < table.getColumnCount(); j++) {
				// get column model index of column at view index
				int modelX = table.convertColumnIndexToModel(j);
				// get value of cell at f(row, column)
				valueText = table.getValueAt(row, j);				
				
				if (valueText == null) {
					strText = strings[8];
				} else {
					strText = valueText.toString();
					// swap double quotes for single quotes to allow double quotes in text 
					if (strText.length() == 0) { // hidden blank column
						strText = strings[8];
					} else {
						strText = strText.replace('"', '\'');
					}
				}			
			
				// check for special column cases
				strText = formatCell(modelX, level, valueText, strText, 0);
				
				Column colRef = getColumnInfo(modelX);
				switch(colRef.getType()) {
					case NAME:
					case STRING:
						columnType = 1;
						break;
					case DATE:
						columnType = 2;
						break;
					default:
						columnType = 3;
						break;
				}
				
				printer.print(HtmlCellFormatter.format(strText, isConsoleEntry, columnType));
			}
			/** close table entry */
			printer.print(strings[5]);
			/** spacer */
			printer.println("");
		}
		/** TABLE END */
		printer.println(strings[3]);
		printer.close();
	}

	/** writes the table as text and closes the stream */
	private void writeText(FileOutputStream output, ReportTable table)
	{
		TrackTableModel model = table.getReportModel();
		// use for indexing
		int modelIndex;
		
		/** try printStream for text output */
		PrintStream printer = new PrintStream(output);
      
		StringBuffer headerBuffer = new StringBuffer();
		// ================ CREATE COLUMN HEADERS ======================
		
		for (int i=0; i<table.getColumnCount(); i++) {
			int modelX = table.convertColumnIndexToModel(i);
			/** pad between columns */
			headerBuffer.append("");
			headerBuffer.append(getColumnInfo(modelX).getName());
			headerBuffer.append("");
			headerBuffer.append("");
		}
		printer.println(headerBuffer.toString());
	
		// =============== MAKE ENTRIES =======================
		for (int row2 = 0; row2 < table.getRowCount(); row2++)
		{
			modelIndex = model.modelRowAt(row2);
			// the level decides how many times the indent is repeated
			int level = ((Integer)model.cellValue(modelIndex, 8)) - 1;
			Object value;
			String strText;
			
			for (int j = 0; j < table.getColumnCount(); j++) {
				// get column model index of column at view index
				int modelX = table.convertColumnIndexToModel(j);
				value = table.getValueAt(row2, j);
				if (value == null) { // null is ok
					strText = "";
				} else {
					// swap double quotes for single quotes to allow double quotes in text 
					strText = value.toString();
					strText = strText.replace('"', '\'');
				}
				strText = formatCell(modelX, level, value, strText, 1);
				printer.print("" + strText + "");
				if (j < table.getColumnCount() - 1)
					printer.print("");
			}
			printer.println("");
		}
	
		printer.close();
	}
	
	/**
	 * Handles special cases for columns that require processing e.g. indented tree text and dates
	 */
	private static String formatCell(int column, int level, Object o, String strText, int type) {
		String separator;
		String blank;
		switch (type)
		{
			case 0:
				separator = strings[21];
				blank = strings[8];
				break;
			default: 
				separator = strings[22];
				blank = " ";
				break;
		}
		
		ColumnDefs colDef = ColumnDefs.get(column);
		
		switch (colDef.getType())
		{
			case NAME: {
				StringBuffer buf = new StringBuffer();
				for (int i=0; i<level; i++) {
					buf.append(separator);
				}
				// separators prepended, append text now
				strText = buf.toString() + strText;
				return strText;
			}
			case DATE: {
				/* we need to use the preferred user settings instead of the hardcoded df */
				String pattern = ViewSettings.getFormats().getDatePattern();
				SimpleDateFormat sdf = new SimpleDateFormat(pattern);
				if (o == null) {
					strText = blank;
				} else {
					strText = sdf.format(o);
				}
				return strText;
			}
			default:
				return strText;
		}
	}
	
	@Override
	public FilterToolBar getFilterBar() { return queryState; }
	
	/** passes through methods for navigating
	 * page through all entries
	 */
	@Override
	public void setCurrentIndex(int ci) { model.setCurrentIndex(ci); scheduleRefresh(); }
	@Override
	public void addItem(Object o) { model.addItem(o); scheduleRefresh(); }
	@Override
	public int getCurrentIndex() { return model.getCurrentIndex(); }
	@Override
	public Entry getSelectedItem() { return model.getSelectedItem(); }
	
	@Override
	public Entry selectNext() { 
		Entry item =  model.selectNext(); scheduleRefresh(); return item;
	}
	@Override
	public Entry selectPrevious() {
		Entry item = model.selectPrevious(); scheduleRefresh(); return item;
	}
	
	public boolean canNavigate() { return true; }
	
	/** helper to calculate visibleIndex to show the status of object focused
	 */
	private void scheduleRefresh() {
		// convert focused index to visible index (for counter)
		int visibleIndex = model.visibleIndexOfFocus();
		
		timer.schedule( 
				new CountTask(this, visibleIndex), 
				100L);
	}
	
	@Override
	public void selectItem(Entry o) {
		/** get non visible index to model row to..  */
		int row = model.indexOfKey(o.getKey());
		update(false, queryState);
		// select row visibly in jtable
		table.changeSelection(model.visibleIndexOf(row), table.convertColumnIndexToView(1), false, false);
		model.addItem(o);
		AppActions.notifyPanelListeners(this);
	}
	
	@Override
	public TrackTableModel getTableModel() { return model; }
	
	@Override
	public ReportTable getTable()
	{
		return table;
	}
	
	@Override
	public void handleEvent(Entry item)
	{
		addItem(item);
		AppActions.openView(5, new DetailTarget(this, getCurrentIndex()));
	}
	
	@Override
	public boolean showContextMenu(MouseEvent mouseevent)
	{
		lastClickPoint = mouseevent.getPoint();
		int viewIndex = table.columnAtPoint(lastClickPoint);
		if(viewIndex < 0 || viewIndex > table.getColumnCount())
			return true;
		final int colIndex = table.convertColumnIndexToModel(viewIndex);
		if(popupMenu == null)
			popupMenu = new JPopupMenu();
		if(popupMenu.isVisible())
			return true;
		popupMenu.removeAll();
		hideColumnAction = new HideColumnAction(this, Messages.getString(strings[18]), viewIndex);
		popupMenu.add(hideColumnAction);
		sortColumnAction = new SortColumnAction(this, Messages.getString(strings[15]), colIndex);
		popupMenu.add(sortColumnAction);
		if(FilterRegistry.isFilterable(colIndex))
		{
			popupMenu.addSeparator();
			final FilterSet filterSet = FilterRegistry.getFilterSet();
			FilterAction control = new FilterAction(this, Messages.getString(strings[17]), colIndex, filterSet);
			filterMenuItem = new JMenuItem(control);
			popupMenu.add(filterMenuItem);
			if(filterSet.getFilter(colIndex) != null)
			{
				ClearFilterAction control2 = new ClearFilterAction(this, Messages.getString(strings[14]), filterSet, colIndex);
				clearFilterMenuItem = new JMenuItem(control2);
				popupMenu.add(clearFilterMenuItem);
			}
			if(filterSet.size() > 0)
			{
				ClearAllFiltersAction control2 = new ClearAllFiltersAction(this, Messages.getString(strings[19]), filterSet);
				clearAllFiltersMenuItem = new JMenuItem(control2);
				popupMenu.add(clearAllFiltersMenuItem);
			}
		}
		if(pluginMenu)
		{
			popupMenu.addSeparator();
			try
			{
				extraMenu = new JMenu();
			}
			catch(NullPointerException e)
			{
				AppLog.error(e.getMessage());
				e.printStackTrace();
			}
			if(extraMenu != null)
				popupMenu.add(extraMenu);
		}
		Vector annotation = null;
		int viewRow = getTable().rowAtPoint(lastClickPoint);
		Entry item = viewRow < 0 ? null : model.rowAt(model.modelRowAt(viewRow));
		if(item != null)
			annotation = AnnotationsUtils.getAnnotations(item.getSource().getUniqueID().intValue());
		Annotation an = annotation == null || annotation.size() <= 0 ? null : (Annotation)annotation.get(0);
		String text = an == null ? Messages.getString(strings[16]) : Messages.getString(strings[20]);
		if(item != null) {
		AnnotationAction aa = new AnnotationAction(this, text, item, an);
		popupMenu.addSeparator();
		popupMenu.add(aa);
		}
		popupMenu.show((Component)mouseevent.getSource(), lastClickPoint.x, lastClickPoint.y);
		return true;
	}
	
	/** mouse moves are not handled here */
	@Override
	public boolean updateCursor(MouseEvent aeAction) {return false;}
	/** mouse exits are not handled here */
	@Override
	public boolean onMouseExit(MouseEvent eAction) {return false;}
	
	/** called from actions to tell model to do stuff */
    private void refreshTable() {
	// let the table know it is changed
    	table.tableChanged(new TableModelEvent(model));
    	// if is a split view, full refresh otherwise relax
    	if ( splitEnabled && frozenTable != null) {
    		refresh(true);
    	}
	}

    public void clearData()
    {
    	model.selectAll();
    	table.revalidate();
    	refresh(true);
    }
    
    public void reloadData()
    {
    	model.deselectAll();
    	table.revalidate();
    	refresh(true);
    }
    
    // nothing is done presently to handle these events
    @Override
    public void keyReleased(KeyEvent evt) {}
	@Override
	public void keyTyped(KeyEvent evt) {}
	@Override
	public void keyPressed(KeyEvent evt) { 
		//edit the entry on enter
		if (getTable().getSelectedRowCount() ==1) {
		int row = model.modelRowAt(getTable().getSelectedRow());
		
		/** EDIT ON ENTER KEY */
		if (evt.getKeyCode() == KeyEvent.VK_ENTER) {	
			if ( AppActions.isOptionSet() ) {
				// convert view to modelindex
				int col = table.convertColumnIndexToModel(getTable().getSelectedColumn());
				Editing.editCell(model, row, col, this, filterText);
			}
			evt.consume();
			return;
		}
		
		/** the arrow keys step to the next and previous entry, moving the detail and the mark as a click does */
		if ((evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_UP) && !evt.isShiftDown()) {
			Entry item = evt.getKeyCode() == KeyEvent.VK_DOWN ? selectNext() : selectPrevious();
			if (item != null) {
				AppActions.notifyPanelListeners(this);
				selectEntry(item.getKey(), false);
			}
			evt.consume();
			return;
		}
		
		/** '+' and '-' keys on marked entries */
		if (evt.getKeyChar() == '+') {
		   handleKey(row, true, evt);
		   return;
		}
		if (evt.getKeyChar() == '-') {
		   handleKey(row, false, evt);
		}
		}
	}
	
	/** handles '+'/'-' key presses on marked entries; unhandled presses are left to the jtable
	 */
	private void handleKey(int row, boolean makeVisible, KeyEvent evt) {
		if ( model.isRowMarked(row) &&
				model.isRowExpanded(row) != makeVisible )
			if ( Editing.isNavigable(model, table, getTable().getSelectedRow(), getTable().getSelectedColumn()) ) {
				model.setRowExpanded(row, makeVisible);
				selectItem(model.rowAt(row));
				// tell swing this key press was handled
				evt.consume();
			}
	}
	
	@Override
	public void selectEntry(Integer key, boolean scroll) {
		if(splitEnabled) {
			frozenTable.highlight(key);
			if (scroll) {
			// scroll row to middle of jtable
			double visibleHeight = table.getVisibleRect().getHeight();
			double rows = visibleHeight / table.getRowHeight();
			int modelRow = model.indexOfKey(key);
			int halfRows = (int)(model.visibleIndexOf(modelRow) - rows / 2);
			if ( halfRows < 0) halfRows = 0;
			// get end point for middle row
			Rectangle theRect = table.getCellRect( halfRows, 0, true );
			// expand the area to the visible height
			theRect.setSize(0, (int)visibleHeight );
			// tell table to scroll it
			table.scrollRectToVisible( theRect );
			
			timer.schedule( 
					new ScrollTask(this, model.visibleIndexOf(modelRow)),	99L);
			}
		}
	}
	
	/** takes today's date of the page from the schedule's current date */
	public void applySettings(ProjectProperties settings) {
		if (settings != null && settings.getCurrentDate() != null)
			calendar.setTime(Date.from(settings.getCurrentDate().atZone(ZoneId.systemDefault()).toInstant()));
	}
	/** tree of the entries shown on this page */
	public TrackTableModel getTree() { return model; }
	/** component taking the focus when the page is shown */
	public JComponent getFocusComponent() { return table; }
	/** name of the parent report */
	public String getTitle() { return parentReport.getName(); }
	/** convenience method to get our parent */
	@Override
	public Config getConfig() { return parentReport; }
	public boolean isSplitEnabled() { return splitEnabled; }
	
	/** re-adds the saved columns with their saved widths
	 */
	private void restoreColumnLayout() 
	{
		ArrayList columns = ViewSettings.getColumnOrder().getValues();
		ArrayList widths = ViewSettings.getColumnWidths().getValues();
		for (int i = 0 ; i < columns.size(); i++) {
			int colIndex = (Integer)columns.get(i);
			int colWidth = (Integer)widths.get(i);
			Column aCol = model.columnAt(colIndex);
			aCol.setWidth(colWidth);
			table.addReportColumn(aCol);
		}
	}
	
	@Override
	public void load(DataSet data)
			throws OutOfMemoryError, Exception
	{
		table.removeAllColumns();
		restoreColumnLayout();
		// nothing saved yet: the columns of the page's view
		if (table.getColumnCount() == 0) loadColumns();
		loadData(data);
	}
	
	/* looks the column up in the parent report first, then in the table model */
	private Column getColumnInfo(int column) {
		Column col = parentReport.getColumn(column);
		if (col == null)
			col = model.columnAt(column);
		return col;
	}

	/** accessors used by the helper classes of this view */
	static Config parentReportOf(Model view) {
		return view.parentReport;
	}

	static Column columnInfoOf(Model view, int column) {
		return view.getColumnInfo(column);
	}

	static void refreshTableOf(Model view) {
		view.refreshTable();
	}

	/**
	 * Viewport of the table header; on split pages as high as the timeline
	 * ruler, so that the rows of both sides line up.
	 */
	static class HeaderViewport extends JViewport {
		private final Model owner;

		HeaderViewport(Model owner) {
			this.owner = owner;
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			if (owner.ruler != null) {
				size.height = Math.max(size.height, owner.ruler.getPreferredSize().height);
			}
			return size;
		}
	}

	/**
	 * Keeps the Gantt side scrolled to the same rows as the table.
	 */
	static class ScrollSync implements AdjustmentListener {
		private final Model owner;

		ScrollSync(Model owner) {
			this.owner = owner;
		}

		@Override
		public void adjustmentValueChanged(AdjustmentEvent e) {
			Component parent = owner.frozenTable == null ? null : owner.frozenTable.getParent();
			if (parent instanceof JViewport) {
				JViewport viewport = (JViewport) parent;
				Point p = viewport.getViewPosition();
				int y = owner.scrollPane.getViewport().getViewPosition().y;
				if (p.y != y) {
					viewport.setViewPosition(new Point(p.x, y));
				}
			}
		}
	}

	/**
	 * Gantt side of a split page: one bar per shown row of the table, from
	 * the start to the finish of its entry, on the time scale of the page.
	 */
	static class FrozenTable extends JPanel {
		private static final Color BAR = new Color(90, 130, 210);
		private static final Color DONE = new Color(30, 60, 140);

		private final Model owner;
		ReportTable mainTable = null;
		private Integer highlighted = null;

		FrozenTable(Model owner) {
			this.owner = owner;
		}

		void initialize() {
			setOpaque(true);
			setBackground(Color.WHITE);
		}

		/** follows the row heights of the main table */
		void updateRowHeights(boolean changed) {
			if (changed) {
				revalidate();
			}
		}

		void refresh() {
			revalidate();
			repaint();
		}

		/** marks the bar of the entry with this key */
		void highlight(Integer key) {
			highlighted = key;
			repaint();
		}

		@Override
		public Dimension getPreferredSize() {
			int width = owner.ruler == null ? 0 : owner.ruler.getPreferredSize().width;
			int height = mainTable == null ? 0 : mainTable.getRowCount() * mainTable.getRowHeight();
			return new Dimension(width, height);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			TimeScale scale = owner.summary == null ? null : owner.summary.getTimeScale();
			if (scale == null || mainTable == null) {
				return;
			}
			TrackTableModel model = mainTable.getReportModel();
			int rowHeight = mainTable.getRowHeight();
			Rectangle clip = g.getClipBounds();
			int first = clip == null ? 0 : Math.max(0, clip.y / rowHeight);
			int last = clip == null ? mainTable.getRowCount() - 1 : Math.min(mainTable.getRowCount() - 1, (clip.y + clip.height) / rowHeight);
			for (int row = first; row <= last; row++) {
				int modelRow = model.modelRowAt(row);
				Entry entry = model.rowAt(modelRow);
				if (entry == null) {
					continue;
				}
				Object start = model.fieldValue(entry, 2);
				Object finish = model.fieldValue(entry, 3);
				if (!(start instanceof Date) || !(finish instanceof Date)) {
					continue;
				}
				int x1 = (int) scale.positionOf((Date) start);
				int x2 = (int) scale.positionOf((Date) finish);
				int y = row * rowHeight;
				if (x2 - x1 < 2) {
					// milestone
					int h = rowHeight / 2;
					g.setColor(DONE);
					g.fillPolygon(new int[] { x1, x1 + h / 2 + 1, x1, x1 - h / 2 - 1 }, new int[] { y + rowHeight / 4, y + rowHeight / 2, y + rowHeight * 3 / 4, y + rowHeight / 2 }, 4);
				} else if (model.hasDetails(modelRow)) {
					g.setColor(Color.BLACK);
					g.fillRect(x1, y + rowHeight / 3, x2 - x1, rowHeight / 4);
				} else {
					g.setColor(BAR);
					g.fillRect(x1, y + rowHeight / 4, x2 - x1, rowHeight / 2);
					Object done = model.fieldValue(entry, 5);
					if (done instanceof Number) {
						g.setColor(DONE);
						g.fillRect(x1, y + rowHeight * 2 / 5, (int) ((x2 - x1) * ((Number) done).doubleValue() / 100.0), rowHeight / 5);
					}
				}
				if (entry.getKey().equals(highlighted)) {
					g.setColor(Color.RED);
					g.drawRect(x1 - 2, y + 1, Math.max(x2 - x1, 2) + 4, rowHeight - 3);
				}
			}
		}
	}

	/**
	 * Selects the focused entry in the table once navigation moved it.
	 */
	static class CountTask extends TimerTask {
		private final Model owner;
		private final int visibleIndex;

		CountTask(Model owner, int visibleIndex) {
			this.owner = owner;
			this.visibleIndex = visibleIndex;
		}

		@Override
		public void run() {
			SwingUtilities.invokeLater(new ScrollTask(owner, visibleIndex));
		}
	}

	/**
	 * Selects a shown row of the table and scrolls it into view.
	 */
	static class ScrollTask extends TimerTask {
		private final Model owner;
		private final int visibleIndex;

		ScrollTask(Model owner, int visibleIndex) {
			this.owner = owner;
			this.visibleIndex = visibleIndex;
		}

		@Override
		public void run() {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(this);
				return;
			}
			ReportTable table = owner.table;
			if (visibleIndex < 0 || visibleIndex >= table.getRowCount() || table.getColumnCount() == 0) {
				return;
			}
			int column = Math.max(0, table.convertColumnIndexToView(1));
			table.changeSelection(visibleIndex, column, false, false);
		}
	}

	/** copies the selected cells of the page */
	static class CopyAction extends AbstractAction {
		private final Model owner;

		CopyAction(Model owner) {
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			owner.copySelection();
		}
	}

	/** selects all cells of the page */
	static class SelectAllAction extends AbstractAction {
		private final Model owner;

		SelectAllAction(Model owner) {
			this.owner = owner;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			owner.selectAll();
		}
	}

	/** hides a column of the table */
	static class HideColumnAction extends AbstractAction {
		private final Model owner;
		private final int viewColumn;

		HideColumnAction(Model owner, String text, int viewColumn) {
			super(text);
			this.owner = owner;
			this.viewColumn = viewColumn;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (viewColumn < owner.table.getColumnCount()) {
				owner.table.removeColumn(owner.table.getColumnModel().getColumn(viewColumn));
				owner.saveColumnLayout(false);
			}
		}
	}

	/** orders the rows by the values of a column */
	static class SortColumnAction extends AbstractAction {
		private final Model owner;
		private final int column;

		SortColumnAction(Model owner, String text, int column) {
			super(text);
			this.owner = owner;
			this.column = column;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			owner.model.sortBy(owner.model.columnAt(column).getIndex());
			refreshTableOf(owner);
		}
	}

	/** keeps the rows holding the value of the clicked cell */
	static class FilterAction extends AbstractAction {
		private final Model owner;
		private final int column;
		private final FilterSet filterSet;

		FilterAction(Model owner, String text, int column, FilterSet filterSet) {
			super(text);
			this.owner = owner;
			this.column = column;
			this.filterSet = filterSet;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int row = owner.table.rowAtPoint(owner.lastClickPoint);
			if (row < 0) {
				return;
			}
			Entry entry = owner.model.rowAt(owner.model.modelRowAt(row));
			int field = owner.model.columnAt(column).getIndex();
			filterSet.setFilter(field, owner.model.fieldValue(entry, field));
			owner.update(false, owner.queryState);
		}
	}

	/** removes the filter of a column */
	static class ClearFilterAction extends AbstractAction {
		private final Model owner;
		private final FilterSet filterSet;
		private final int column;

		ClearFilterAction(Model owner, String text, FilterSet filterSet, int column) {
			super(text);
			this.owner = owner;
			this.filterSet = filterSet;
			this.column = column;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			filterSet.removeFilter(owner.model.columnAt(column).getIndex());
			owner.update(false, owner.queryState);
		}
	}

	/** removes the filters of all columns */
	static class ClearAllFiltersAction extends AbstractAction {
		private final Model owner;
		private final FilterSet filterSet;

		ClearAllFiltersAction(Model owner, String text, FilterSet filterSet) {
			super(text);
			this.owner = owner;
			this.filterSet = filterSet;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			filterSet.clear();
			owner.update(false, owner.queryState);
		}
	}

	/** adds, changes or deletes the annotation of an entry */
	static class AnnotationAction extends AbstractAction {
		private final Model owner;
		private final Entry entry;
		private final Annotation annotation;

		AnnotationAction(Model owner, String text, Entry entry, Annotation annotation) {
			super(text);
			this.owner = owner;
			this.entry = entry;
			this.annotation = annotation;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AnnotationDialog.showFor(entry, annotation);
			try {
				if (AnnotationDialog.result == 1) {
					AnnotationsUtils.save(AnnotationDialog.getAnnotationId(), entry.getSource().getUniqueID().intValue(),
							AnnotationDialog.getSelectedType(), AnnotationDialog.getNotes());
				} else if (AnnotationDialog.result == 3 && annotation != null) {
					AnnotationsUtils.delete(annotation.getId());
				}
			} catch (IOException ex) {
				AppLog.error(ex.getMessage());
			}
			owner.table.repaint();
		}
	}

	/**
	 * The filters set from the column menu, shared by the pages.
	 */
	static class FilterRegistry {
		private static final FilterSet filterSet = new FilterSet();

		/** the indicator column holds no value to filter by */
		static boolean isFilterable(int column) {
			return column != 190;
		}

		static FilterSet getFilterSet() {
			return filterSet;
		}
	}

	/**
	 * Enter and '+'/'-' keys on the table.
	 */
	static class Editing {
		/** Enter opens the details of the entry */
		static void editCell(TrackTableModel model, int row, int column, Model owner, String filterText) {
			Entry entry = model.rowAt(row);
			if (entry != null) {
				owner.handleEvent(entry);
			}
		}

		/** the tree is opened and closed from the name column */
		static boolean isNavigable(TrackTableModel model, ReportTable table, int viewRow, int viewColumn) {
			return viewRow >= 0 && viewColumn >= 0 && table.convertColumnIndexToModel(viewColumn) == 1;
		}
	}

	/**
	 * Asks for the file a table export goes to.
	 */
	static class FileOpener {
		static FileOutputStream openExportStream(int format) {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(AppActions.instance) != JFileChooser.APPROVE_OPTION) {
				return null;
			}
			try {
				return new FileOutputStream(chooser.getSelectedFile());
			} catch (IOException e) {
				AppLog.error(e.getMessage());
				return null;
			}
		}
	}

	/**
	 * Writes one cell of the HTML export.
	 */
	static class HtmlCellFormatter {
		/**
		 * @param text the cell text, already escaped of double quotes
		 * @param bold true for the rows shown bold (field 7)
		 * @param columnType 1 text, 2 date, 3 other (right aligned)
		 */
		static String format(String text, boolean bold, int columnType) {
			StringBuilder cell = new StringBuilder(columnType == 3 ? "<td align=\"right\">" : "<td>");
			cell.append(bold ? "<b>" + text + "</b>" : text);
			return cell.append("</td>").toString();
		}
	}
}
