/*
 * Builds the print setup panel in two titled sections. The first holds the printer, the page range
 * and the copies; the second holds paper size, orientation, margins, scaling, a summary line, two
 * option check boxes and a source choice. The widgets start from the PrintOptions returned by
 * AppActions.getOptions() and from the PrintSettings passed in. Listeners and input verifiers
 * write edits back into those options, usually followed by AppActions.session.update(). Lengths
 * are kept in points (72 per inch) and shown in inches. A printer choice runs selectPrinter, then
 * loadMediaSizes, then selectMediaSize, which refills the paper list and resets page and imageable
 * sizes; applyChanges commits the options.
 */
package com.brabeza.ribbon;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.brabeza.spv.AppActions;

public class PrintSetupPanel extends JPanel {
	/**
	 * Supplies the page count, scale and origin for the summary line and the last-page field, and
	 * receives the print service chosen in selectPrinter.
	 */
	PrintSettings settings = null; // data class w/actual print settings
	/**
	 * All services found by the lookup, in the same order as the printer combo's items, so a combo
	 * index is also an index into this array.
	 */
	private PrintService [] printServices = null;
	/**
	 * Null until selectPrinter runs with at least one service available; getPrintService returns
	 * it.
	 */
	PrintService selectedService = null;
	
	/**
	 * Static, yet replaced with a new map on each construction by initMediaSizes; keyed by the
	 * media name given to registerMedia and read by displayName.
	 */
	private static HashMap<String, MediaEntry> mediaByName;
	/**
	 * Keyed by the display name given to registerMedia; selectMediaSize looks here first so the
	 * names shown in the paper combo resolve to a MediaSizeName.
	 */
	private static HashMap<String, MediaEntry> mediaByDisplayName;
	/**
	 * Keyed by Media.toString() of the current printer's media; loadMediaSizes clears and refills
	 * it for each printer, and selectMediaSize falls back to it when a paper name is not a
	 * registered display name.
	 */
	private static HashMap<String, Media> mediaByLabel;
	PaperSizeComboBox	paperSizeCombo = null;
	JRadioButton landscapeButton;
	JRadioButton portraitButton;
	JRadioButton allPagesButton;
	JRadioButton pageRangeButton;
	JTextField	firstPageField;
	JTextField	lastPageField;
	JTextField	copiesField;
	JCheckBox	collateCheckBox;
	JLabel		summaryLabel;
	JTextField	leftMarginField;
	JTextField	rightMarginField;
	JTextField	topMarginField;
	JTextField	bottomMarginField;
	JSlider		scaleSlider;
	JTextField	customScaleField;
	JRadioButton scaleButton;
	JRadioButton customScaleButton;
	JComboBox	unitsCombo;
	JCheckBox	firstOptionCheckBox;
	JCheckBox	secondOptionCheckBox;
	JComboBox	sourceCombo;
	/**
	 * Options object that every apply method and most listeners read and write; taken from
	 * AppActions.getOptions() during construction.
	 */
	PrintOptions	params = null;
	
	/**
	 * Margins in inches that selectMediaSize subtracts from each new paper size; with 1 inch per
	 * side, an 8.5 by 11 inch page gets a 6.5 by 9 inch imageable area.
	 */
	private float topInset = 1.0f;
	private float bottomInset = 1.0f;
	private float leftInset = 1.0f;
	private float rightInset = 1.0f;
	
	/**
	 * Public static flag, false unless set elsewhere; the constructor and several apply methods
	 * take a different branch when it is true.
	 */
	public static boolean	enabled = false;
	
	/**
	 * construct print setup panel
	 * 
	 * @param ps - print settings object
	 */
	public PrintSetupPanel(PrintSettings ps) {
		// Must be set before the page-range row reads settings.getPageCount() and before
		// selectPrinter hands it the print service.
		settings = ps;
		// Has to run before selectPrinter further down, because loadMediaSizes clears mediaByLabel
		// and displayName reads mediaByName; both would still be null otherwise.
		initMediaSizes(); // load names, display names and //media//
		JPanel	result;
		params = AppActions.getOptions();
		
		/*****************************************
		 * Start contructing the overall JPanel
		 *****************************************/
		
		// this panel has two sections, in a vertical box:
		Box vbox = Box.createVerticalBox();
		// the first fits into a result panel with a titled border
		result = new JPanel();
		result.setBorder(BorderFactory.createTitledBorder(strings[15]));
		
		// its contents are arranged vertically: printer, paper size,
		// copies, etc.
		Box inner = Box.createVerticalBox();
		/*************************************************/
		Box row = Box.createHorizontalBox();
		JLabel label = new JLabel(strings[37], SwingConstants.LEFT);
		row.add(label);
		int	select = 0;
		row.add(Box.createHorizontalStrut(4));
		// pick the printer - ComboBox choice
		printServices = PrintServiceLookup.lookupPrintServices(null, null);
		String[] selection = new String[printServices.length];
		// The default service can be null, so name stays null and no entry matches in the loop
		// below.
		PrintService pss = PrintServiceLookup.lookupDefaultPrintService();
		String name = (pss != null) ? pss.getName() : null;
		// select keeps the index of the last service whose name equals the default's name, and
		// stays 0 when none matches.
		for (int i = 0; i < printServices.length; i += 1) {
			selection[i] = printServices[i].getName();
			if (selection[i].equals(name))
				select = i;
			if (enabled) {
				AppActions.verbose = !AppActions.verbose; 
				break;
			}
		}
		// construct ComboBox listing all available printers
		PrinterComboBox printerCombo = new PrinterComboBox(selection);
		// With no default the combo keeps its first item, which matches select = 0; the item
		// listener is added only afterwards, so this selection fires no printer change.
		if (pss != null)
			printerCombo.setSelectedIndex(select);
		printerCombo.addItemListener(new PrinterSelectionListener());
		row.add(printerCombo);
		row.add(Box.createHorizontalGlue());
		inner.add(row);
		inner.add(Box.createVerticalStrut(4));
		/*************************************************/
		Box secondRow = Box.createHorizontalBox();
		label = new JLabel(strings[28], SwingConstants.LEFT);
		secondRow.add(label);
		secondRow.add(Box.createHorizontalStrut(4));
		ButtonGroup radio_group = new ButtonGroup();
		allPagesButton = new JRadioButton(strings[30]);
		allPagesButton.setSelected(true);
		pageRangeButton = new JRadioButton(strings[40]);
		PageRangeListener pageRangeListener = new PageRangeListener();
		allPagesButton.addActionListener(pageRangeListener);
		pageRangeButton.addActionListener(pageRangeListener);
		firstPageField = new JTextField(2);
		firstPageField.setText("");
		// The client property under strings[27] tags a field's role; PageFieldVerifier reads 0 as
		// the first page and 1 as the last page.
		firstPageField.putClientProperty(strings[27], Integer.valueOf(0));
		JLabel xLabel = new JLabel(strings[25], SwingConstants.LEFT);
		lastPageField = new JTextField(4);
		// Starts at the document's page count; refresh rewrites it whenever it runs.
		lastPageField.setText("" + settings.getPageCount());
		lastPageField.putClientProperty(strings[27], Integer.valueOf(1));
		radio_group.add(allPagesButton);
		radio_group.add(pageRangeButton);
		secondRow.add(allPagesButton);
		secondRow.add(Box.createHorizontalStrut(4));
		secondRow.add(pageRangeButton);
		secondRow.add(Box.createHorizontalStrut(4));
		secondRow.add(firstPageField);
		secondRow.add(Box.createHorizontalStrut(4));
		secondRow.add(xLabel);
		secondRow.add(Box.createHorizontalStrut(4));
		secondRow.add(lastPageField);
		secondRow.add(Box.createHorizontalGlue());
		inner.add(secondRow);
		inner.add(Box.createVerticalStrut(4));
		// One verifier serves both fields and tells them apart by the client property set above.
		PageFieldVerifier pageFieldVerifier = new PageFieldVerifier();
		firstPageField.setInputVerifier(pageFieldVerifier);
		lastPageField.setInputVerifier(pageFieldVerifier);
		/*************************************************/
		row = Box.createHorizontalBox();
		label = new JLabel(strings[42], SwingConstants.LEFT);
		row.add(label);
		row.add(Box.createHorizontalStrut(4));
		copiesField = new JTextField(2);
		copiesField.setText("");
		// An empty copies field passes this verifier without changing the stored copies.
		copiesField.setInputVerifier(new CopiesVerifier());
		row.add(copiesField);
		row.add(Box.createHorizontalStrut(4));
		collateCheckBox = new JCheckBox(strings[41], false);
		CollateListener listener = new CollateListener();
		collateCheckBox.addActionListener(listener);
		row.add(collateCheckBox);
		inner.add(row);
		inner.add(Box.createVerticalGlue());

		result.add(inner);
		// complete the first section
		
		// construct the options //panel// as the second section
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(BorderFactory.createTitledBorder(strings[26]));
		inner = Box.createVerticalBox();
		/**************************************************/
		row = Box.createHorizontalBox();
		label = new JLabel(strings[23], SwingConstants.LEFT);
		row.add(label);
		row.add(Box.createHorizontalStrut(4));
		// A one-element array so the combo exists before selectPrinter; loadMediaSizes removes
		// this item and adds the printer's media names.
		String[] names = new String[1];
		names[0] = "";
		paperSizeCombo = new PaperSizeComboBox(names);
		// initialize paper size ComboBox with default printer
		selectPrinter(select);
		PaperSizeListener sizeListener = new PaperSizeListener();
		// Attached after the first fill, so the initial load does not come through here; later
		// refills from PrinterSelectionListener do raise item events that reach this listener.
		paperSizeCombo.addItemListener(sizeListener);
		row.add(paperSizeCombo);
		row.add(Box.createHorizontalGlue());
		inner.add(row);
		inner.add(Box.createVerticalStrut(4));
		/**************************************************/
		secondRow = Box.createHorizontalBox();
		label = new JLabel(Messages.getString(strings[32]), SwingConstants.LEFT);
		secondRow.add(label);
		secondRow.add(Box.createHorizontalStrut(8));
		// The panel treats 1 as landscape and 0 as portrait; any other value leaves both buttons
		// unselected.
		int currentOrientation = params.getOrientation();
		radio_group = new ButtonGroup();
		landscapeButton = new JRadioButton(Messages.getString(strings[1]));
		if (currentOrientation == 1) {
			landscapeButton.setSelected(true);
		}
		portraitButton = new JRadioButton(Messages.getString(strings[14]));
		if (currentOrientation == 0) {
			portraitButton.setSelected(true);
		}
		radio_group.add(landscapeButton);
		radio_group.add(portraitButton);
		OrientationListener oListener = new OrientationListener();
		landscapeButton.addActionListener(oListener);
		portraitButton.addActionListener(oListener);

		secondRow.add(landscapeButton);
		secondRow.add(Box.createHorizontalStrut(4));
		secondRow.add(portraitButton);
		secondRow.add(Box.createHorizontalGlue());
		inner.add(secondRow);
		inner.add(Box.createVerticalStrut(4));
		/**************************************************/
		secondRow = Box.createHorizontalBox();
		label = new JLabel(Messages.getString(strings[39]), SwingConstants.LEFT);
		label.setAlignmentY(SwingConstants.TOP);
		secondRow.add(label);
		secondRow.add(Box.createHorizontalStrut(4));
		// Only the left and top margins are stored; right and bottom are derived from the page
		// size minus the imageable size and the margin on the other side, all in points.
		double width = params.getPageWidth();
		double height = params.getPageHeight();
		double right = params.getImageableWidth();
		double bottom = params.getImageableHeight();
		double left = params.getLeftMargin();
		double top = params.getTopMargin();
		double uLeft = params.getLeftMargin() / 72;
		double uTop = params.getTopMargin() / 72;
		// For example, a page 612 points wide, 468 imageable and 72 left gives (612 - 468 - 72) /
		// 72 = 1 inch; a zero width gives 0 instead of a negative value.
		double uRight = width == 0 ? 0 : (width - right - left) / 72;
		double uBottom = (height - bottom - top) / 72;
		// Up to two decimals and none required, with root-locale symbols so the separator is
		// always '.', which Double.parseDouble in applyMargins can read back: 1.0 shows as "1" and
		// 0.755 as "0.76".
		java.text.DecimalFormat df = new java.text.DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(0);
		df.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(Locale.ROOT));
		MarginValueVerifier marginValueVerifier = new MarginValueVerifier();
		/******************************/
		Box nestBox = Box.createVerticalBox();
		leftMarginField = new JTextField(3);
		// The margin fields carry role tags 0 to 3 under the same key, but MarginValueVerifier
		// reads all four fields instead of this tag.
		leftMarginField.putClientProperty(strings[27], Integer.valueOf(0));
		leftMarginField.setText(df.format(uLeft));
		leftMarginField.setInputVerifier(marginValueVerifier);
		nestBox.add(leftMarginField);
		label = new JLabel(Messages.getString(strings[31]), SwingConstants.LEFT);
		Font fo = label.getFont();
		// Caption labels under the margin fields use a font two points smaller than the default
		// label font.
		Font fi = new Font(fo.getName(), fo.getStyle(), fo.getSize()-2);
		label.setFont(fi);
		nestBox.add(label);
		secondRow.add(nestBox);
		secondRow.add(Box.createHorizontalStrut(4));
		/******************************/
		nestBox = Box.createVerticalBox();
		rightMarginField = new JTextField(3);
		rightMarginField.putClientProperty(strings[27], Integer.valueOf(1));
		rightMarginField.setText(df.format(uRight));
		rightMarginField.setInputVerifier(marginValueVerifier);
		nestBox.add(rightMarginField);
		label = new JLabel(Messages.getString(strings[18]), SwingConstants.LEFT);
		label.setFont(fi);
		nestBox.add(label);
		secondRow.add(nestBox);
		secondRow.add(Box.createHorizontalStrut(4));
		/******************************/
		nestBox = Box.createVerticalBox();
		topMarginField = new JTextField(3);
		topMarginField.putClientProperty(strings[27], Integer.valueOf(2));
		topMarginField.setText(df.format(uTop));
		topMarginField.setInputVerifier(marginValueVerifier);
		nestBox.add(topMarginField);
		label = new JLabel(Messages.getString(strings[21]), SwingConstants.LEFT);
		label.setFont(fi);
		nestBox.add(label);
		secondRow.add(nestBox);
		secondRow.add(Box.createHorizontalStrut(4));
		/******************************/
		nestBox = Box.createVerticalBox();
		bottomMarginField = new JTextField(3);
		bottomMarginField.putClientProperty(strings[27], Integer.valueOf(3));
		bottomMarginField.setText(df.format(uBottom));
		bottomMarginField.setInputVerifier(marginValueVerifier);
		nestBox.add(bottomMarginField);
		label = new JLabel(Messages.getString(strings[36]), SwingConstants.LEFT);
		label.setFont(fi);
		nestBox.add(label);
		secondRow.add(nestBox);
		/******************************/
		inner.add(secondRow);
		inner.add(Box.createVerticalStrut(4));
		/**************************************************/
		String mode = params.getScaleMode();
		int alternateScale = params.getAlternateScale();
		int customScale = params.getCustomScale();
		// The mode is compared with the localized strings[0] label, the same value applyScale
		// stores, so a mode saved by the slider path selects the scale button on the next
		// construction.
		boolean scaledLayout = mode.equals(Messages.getString(strings[0]));
		int level = params.getScaleLevel();
		ButtonGroup sg = new ButtonGroup();
		/***************************************************/
		Box jbox = Box.createHorizontalBox();
		label = new JLabel(Messages.getString(strings[22]), SwingConstants.LEFT);
		jbox.add(label);
		jbox.add(Box.createHorizontalGlue());
		inner.add(jbox);
		/**************************************************/
		jbox = Box.createHorizontalBox();
		scaleButton = new JRadioButton(Messages.getString(strings[0]));
		jbox.add(scaleButton);
		jbox.add(Box.createHorizontalStrut(4));
		scaleButton.setSelected(scaledLayout);
		// JSlider rejects a starting level outside 0 to 100 with IllegalArgumentException, so the
		// stored scale level must lie in that range.
		scaleSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, level);
		scaleSlider.setMajorTickSpacing(25);
		scaleSlider.setMinorTickSpacing(5);
		scaleSlider.setPaintTicks(true);
		scaleSlider.setPaintLabels(true);
		ChangeListener sliderListener = new ScaleSliderListener();
		scaleSlider.addChangeListener(sliderListener);
		jbox.add(scaleSlider);
		jbox.add(Box.createHorizontalStrut(4));
		JLabel j = new JLabel("", SwingConstants.LEFT);
		jbox.add(j);
		inner.add(jbox);
		inner.add(Box.createVerticalStrut(4));
		/*************************************************/
		jbox = Box.createHorizontalBox();
		customScaleButton = new JRadioButton(Messages.getString(strings[38]));
		customScaleButton.setSelected(!scaledLayout);
		jbox.add(customScaleButton);
		jbox.add(Box.createHorizontalStrut(4));
		// The fully qualified name picks the PositiveIntVerifier class of the package, which is
		// given this panel, and not the nested class of the same simple name further down.
		com.brabeza.ribbon.PositiveIntVerifier csfVerifier = new com.brabeza.ribbon.PositiveIntVerifier(this);
		customScaleField = new JTextField(3);
		customScaleField.setInputVerifier(csfVerifier);
		jbox.add(customScaleField);
		jbox.add(Box.createHorizontalStrut(4));
		j = new JLabel(Messages.getString(strings[19]), SwingConstants.LEFT);
		jbox.add(j);
		jbox.add(Box.createHorizontalStrut(4));
		String[] unitLabels = { Messages.getString(strings[17]), Messages.getString(strings[13]) };
		unitsCombo = new JComboBox(unitLabels);
		jbox.add(unitsCombo);
		jbox.add(Box.createHorizontalStrut(100));
		inner.add(jbox);
		inner.add(Box.createVerticalStrut(8));
		sg.add(scaleButton);
		sg.add(customScaleButton);
		// Mode strings[11] shows the alternate scale with units index 1; any other mode shows the
		// custom scale with index 0, matching the two branches of applyCustomScale.
		if (mode.equals(strings[11])) {
			customScaleField.setText(Integer.toString(alternateScale));
			unitsCombo.setSelectedIndex(1);
			if (enabled) {
				customScaleField.setText(Integer.toString(customScale));
				unitsCombo.setSelectedIndex(0);
			}
		} else {
			customScaleField.setText(Integer.toString(customScale));
			unitsCombo.setSelectedIndex(0);					
		}
		/**************************************************/
		ScaleModeListener siListener = new ScaleModeListener();
		scaleButton.addActionListener(siListener);
		customScaleButton.addActionListener(siListener);
		UnitsListener ulistener = new UnitsListener();
		unitsCombo.addActionListener(ulistener);
		String summ = (settings.getPageCount() == 1) ? "" : ""; 
		// The summary joins the page count, scale and origin from settings with fixed text pieces;
		// refresh rebuilds it the same way.
		summ = settings.getPageCount() + " " + strings[6] + summ + strings[7] + settings.getScale() + strings[8] + settings.getOrigin() + strings[5];
		jbox = Box.createHorizontalBox();
		summaryLabel = new JLabel(summ, SwingConstants.LEFT);
		jbox.add(summaryLabel);
		jbox.add(Box.createHorizontalGlue());
		inner.add(jbox);
		inner.add(Box.createVerticalStrut(14));
		/**************************************************/
		jbox = Box.createHorizontalBox();
		jbox.add(new JLabel(strings[33], SwingConstants.LEFT));
		jbox.add(Box.createHorizontalGlue());
		inner.add(jbox);
		inner.add(Box.createVerticalStrut(4));
		/****************************************************/
		select = params.isFirstOption() ? 1 : 0;
		jbox = Box.createHorizontalBox();
		firstOptionCheckBox = new JCheckBox(Messages.getString(strings[29]));
		firstOptionCheckBox.setSelected(select==1);
		jbox.add(firstOptionCheckBox);
		jbox.add(Box.createHorizontalGlue());
		inner.add(jbox);
		inner.add(Box.createVerticalStrut(4));
		FirstOptionListener firstOptionListener = new FirstOptionListener();
		firstOptionCheckBox.addActionListener(firstOptionListener);
		/**************************************************/
		boolean selected = params.isSecondOption();
		jbox = Box.createHorizontalBox();
		secondOptionCheckBox = new JCheckBox(Messages.getString(strings[24]));
		secondOptionCheckBox.setSelected(selected);
		jbox.add(secondOptionCheckBox);
		jbox.add(Box.createHorizontalGlue());
		inner.add(jbox);
		inner.add(Box.createVerticalStrut(4));
		SecondOptionListener secondOptionListener = new SecondOptionListener();
		secondOptionCheckBox.addActionListener(secondOptionListener);
		/***************************************************/
		mode = params.getSourceSelection();
		jbox = Box.createHorizontalBox();
		jbox.add(new JLabel(strings[16], SwingConstants.LEFT));
		jbox.add(Box.createHorizontalStrut(4));
		unitLabels = new String[2];
		unitLabels[0] = Messages.getString(strings[20]);
		unitLabels[1] = Messages.getString(strings[35]);
		sourceCombo = new JComboBox(unitLabels);
		// A non-editable JComboBox ignores an item that is not in its list, so an unknown source
		// selection leaves the first label selected.
		sourceCombo.setSelectedItem(mode);
		jbox.add(sourceCombo);
		jbox.add(Box.createHorizontalStrut(4));
		SourceListener sourceListener = new SourceListener();
		sourceCombo.addActionListener(sourceListener);
		jbox.add(new JLabel(Messages.getString(strings[34]), SwingConstants.LEFT));
		jbox.add(Box.createHorizontalGlue());
		inner.add(jbox);
		inner.add(Box.createVerticalGlue());
		// end of second section

		optionsPanel.add(inner);
		// assemble both parts of this panel:

		vbox.add(result);
		vbox.add(optionsPanel);
		
		// add the result to the print setup panel
		add(vbox);
	}
	
	/** 
	 * commit the current options
	 * 
	 * @return true
	 */
	public boolean applyChanges() {
		// Commits whatever the listeners and verifiers have already written into params; nothing
		// is read from the fields here, and the result is true in every case.
		params.commit();
		return true;
	}
	
	/**
	 * read layout margin fields (inches) and apply the resulting
	 * dimensions in points to the current parameters
	 */
	private void applyMargins(){
		String lmt = leftMarginField.getText();
		String rmt = rightMarginField.getText();
		String tmt = topMarginField.getText();
		String bmt = bottomMarginField.getText();
		double left, right, top, bottom, width, height, imageWidth, imageHeight;
		
		/*******************************
		 * The geometry of pages to be printed
		 ******************************/
		left = Double.parseDouble(lmt) * 72;
		right = Double.parseDouble(rmt) * 72;
		top = Double.parseDouble(tmt) * 72;
		bottom = Double.parseDouble(bmt) * 72;
		width = params.getPageWidth();
		height = params.getPageHeight();
		// For example, on a 612 by 792 point page with 1 inch on every side, the imageable area is
		// 612 - 72 - 72 = 468 by 792 - 72 - 72 = 648 points.
		imageWidth = width - left - right;
		imageHeight = height - top - bottom;
		// Right and bottom margins are stored only through the imageable size, which is how the
		// constructor recovers them.
		params.setLeftMargin(left);
		params.setTopMargin(top);
		params.setImageableWidth(imageWidth);
		params.setImageableHeight(imageHeight);
		AppActions.session.update();
		}
	
	/**
	 * apply layout scaling parameter
	 */
	private void applyScale() {	
		// A slider at 0 stores level 1, so the stored level runs from 1 to 100; selecting the
		// scale button and storing the scaled mode also makes this the active scaling method.
		int level = scaleSlider.getValue();	
		if (level == 0)
			level = 1;
		scaleButton.setSelected(true);
		params.setScaleMode(Messages.getString(strings[0]));
		params.setScaleLevel(level);
		AppActions.session.update();
	}
	
	/**
	 * read and apply number of copies
	 */
	private void applyCopies() {
		// Throws NumberFormatException on non-integer text; CopiesVerifier checks the text before
		// calling this.
		int copies = Integer.parseInt(copiesField.getText());
		params.setCopies(copies);
	}
	
	private void applyPageFields() {
		// Both fields must hold integers, or Integer.parseInt throws NumberFormatException before
		// either page is stored.
		int firstPage = Integer.parseInt(firstPageField.getText());
		int lastPage = Integer.parseInt(lastPageField.getText());
		params.setFirstPage(firstPage);
		params.setLastPage(lastPage);
	}
	
	private void applyCustomScale() {
		customScaleButton.setSelected(true);
		// Units index 1 (the flag named inches) stores the value as the alternate scale under mode
		// strings[11]; index 0 stores it as the custom scale under mode strings[10].
		int selection = unitsCombo.getSelectedIndex();
		boolean inches = selection == 1;
		String temp = customScaleField.getText();
		int customScale;
		// On non-integer text the scale button is reselected, an error dialog is shown and nothing
		// is stored; when reached from ScaleModeListener the mode set by applyScale just before
		// stays in effect.
		try {
			customScale = Integer.parseInt(temp);
		} catch (NumberFormatException nfe) {
			scaleButton.setSelected(true);
			JOptionPane.showMessageDialog(null, strings[9], strings[12], JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (inches) {
			params.setScaleMode(strings[11]);
			params.setAlternateScale(customScale);
			if (enabled) {
				params.setScaleMode(strings[10]);
				params.setCustomScale(customScale);
			}
		} else {
			params.setScaleMode(strings[10]);
			params.setCustomScale(customScale);
		}
		AppActions.session.update();
	}
	
	/**
	 * apply the custom scale accepted by the scale field's verifier
	 */
	static void handleCustomScaleEvent(PrintSetupPanel panel) {
		// Static and package-visible so code given a panel, such as the package-level verifier
		// built in the constructor, can reach the private applyCustomScale.
		panel.applyCustomScale();
	}
	
	private void applyPageRange(ActionEvent e) {
		int firstPage, lastPage;
		// Choosing all pages stores 0 as both first and last page and returns without reading the
		// fields.
		if (e.getSource() == allPagesButton) {
			params.setFirstPage(0);
			params.setLastPage(0);
			if (!enabled)
				return;
		}
		// no first page entered yet: the field's verifier applies it once it is
		if (firstPageField.getText().isEmpty())
			return;
	
		// Only the first field is checked for emptiness; the last field must also hold an integer
		// or parsing throws.
		firstPage = Integer.parseInt(firstPageField.getText());
		lastPage = Integer.parseInt(lastPageField.getText());
		params.setFirstPage(firstPage);
		params.setLastPage(lastPage);
	}
	
	/**
	 * Landscape is 1 and portrait is 0, the same codes the constructor and refresh use.
	 */
	private void applyOrientation(ActionEvent e) {	
		int orientation;
		int current = params.getOrientation();
		int orientationLandscape = 1;
		int orientationPortrait = 0;	
		
		if (e.getSource() == landscapeButton) {
			orientation = orientationLandscape;
			if (enabled)
				orientation = orientationPortrait;
		} else {
			orientation = orientationPortrait;
		}
		// Clicking the already selected button changes nothing, so no session update is made for
		// it.
		if (orientation != current) {
			params.setOrientation(orientation);
			AppActions.session.update();
		}	
	}
	
	/**
	 * update orientation buttons, summary and count field from the
	 * current options and settings
	 */
	public void refresh() {
		// Called by CollateListener, and public so the panel can be resynced after the options or
		// settings change elsewhere; the collate box, margin and scale widgets are not touched.
		int orientation;
		orientation = params.getOrientation();
		if (orientation == 1)
			landscapeButton.setSelected(true);
		if (orientation == 0)
			portraitButton.setSelected(true);
		int pageCount = settings.getPageCount();
		String summ = (pageCount == 1) ? "" : "";
		summ = pageCount + " " + strings[6] + summ + strings[7] + settings.getScale() + strings[8] + settings.getOrigin() + strings[5];
		summaryLabel.setText(summ);
		lastPageField.setText("" + pageCount);		
	}
	
	private void loadMediaSizes(int i) {
		String selected = "";
		boolean found = false;
		// Converts the current page size from points to inches and asks MediaSize for the closest
		// standard size, so a 612 by 792 point page matches an 8.5 by 11 inch size; the result may
		// be null.
		MediaSizeName msn = MediaSize.findMedia((float) (params.getPageWidth() / 72), (float) (params.getPageHeight() / 72), MediaSize.INCH);
		// A service that reports no media values returns null, which is treated as an empty list.
		Media[] allMedia = (Media[]) printServices[i].getSupportedAttributeValues(Media.class, null, null);
		if (allMedia == null)
			allMedia = new Media[0];
		// Clearing both the combo and the label map keeps them in step, so mediaByLabel holds only
		// the current printer's media.
		paperSizeCombo.removeAllItems();
		mediaByLabel.clear();
		for (Media m : allMedia) {
			int mt = m.getValue();
			// Only media whose runtime class name contains strings[2] are listed; others are
			// skipped.
			int endIndex = m.getClass().toString().indexOf(strings[2]);
			if (enabled)
				break;				
			if (endIndex >= 0) {
				String s = m.toString();
				String display = displayName(s);
				paperSizeCombo.addItem(display);
				mediaByLabel.put(s, m);
				// The first listed medium whose integer value equals that of the matched size
				// becomes the selection; later equal values do not replace it.
				if (!found && msn != null && mt == msn.getValue()) {
					selected = display;
					found = true;
				}
			}
		}
	
		// A match selects its display name in the combo and applies its size, then returns.
		if (selected.length() > 0) {
			paperSizeCombo.setSelectedItem(selected);
			selectMediaSize(selected);
			if (!enabled)
				return;
		}
		// With no match, the combo selects strings[3] and the size is applied for strings[4], the
		// display name and name that initMediaSizes registers with MediaSizeName.NA_LETTER.
		paperSizeCombo.setSelectedItem(strings[3]);
		selectMediaSize(strings[4]);
	}

	private void selectMediaSize(String paperSize) {
		MediaSizeName msn;
		MediaSize ms;
		MediaEntry me = null;
		// Registered display names resolve through their MediaEntry; other names are looked up
		// among the current printer's media by their label.
		if (mediaByDisplayName.containsKey(paperSize)) {
			me = mediaByDisplayName.get(paperSize);
		}
		if (me != null) {
			msn = me.getMediaSizeName();
			if (enabled)
				msn = (MediaSizeName) mediaByLabel.get(paperSize);							
		}
		else {
			msn = (MediaSizeName) mediaByLabel.get(paperSize);
		}
		ms = MediaSize.getMediaSizeForName(msn);	
		float w;
		float h;
		try {
			// Any failure in getting the size, such as a null MediaSize, falls back to 8.5 by 11
			// inches.
			float[] dim = ms.getSize(MediaSize.INCH);
			w = dim[0];
			h = dim[1];
		} catch (Exception e) {
			w = 8.5f;   // default (Letter/USA)
			h = 11f;
		}
		// For example, 8.5 by 11 inches becomes 612 by 792 points, and with the 1 inch insets an
		// imageable area of 468 by 648 points.
		params.setPageWidth(w * 72.0);
		params.setPageHeight(h * 72.0);
		double imageHeight = (h - topInset - bottomInset) * 72.0;
		double imageWidth = (w - leftInset - rightInset) * 72.0;
		params.setImageableHeight(imageHeight);
		params.setImageableWidth(imageWidth);
		// The update is skipped while AppActions.session is null.
		if (AppActions.session != null)
			AppActions.session.update();
	}
	
	@Override
	public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
	}
	//==================================================================
	/**
	 * handle orientation change
	 *
	 */
	private class OrientationListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			applyOrientation(e);			
		}	
	}
	/**
	 * handle paper size change
	 *
	 */
	private class PaperSizeListener implements ItemListener {
		public void itemStateChanged(ItemEvent e) {
			// Uses the combo's current selection, not the event's item, so a deselect event and a
			// select event both apply the newly selected paper.
			String paperSize = (String) paperSizeCombo.getSelectedItem();
			selectMediaSize(paperSize);
		}
	}
	/**
	 * respond to change of second configurable option
	 *
	 */
	private class SecondOptionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
		}	
	}
	/**
	 * respond to change of first configurable option
	 *
	 */
	private class FirstOptionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Stores the box's state directly; no session update follows.
			boolean selected = firstOptionCheckBox.isSelected();
			params.setFirstOption(selected);
		}	
	}
	/**
	 * respond to change of source for image panels
	 *
	 */
	private class SourceListener implements ActionListener { 
		@Override
		public void actionPerformed(ActionEvent e) {
		}	
	}
	/**
	 * listen for choice of scaling method for preview
	 *
	 */
	private class ScaleModeListener implements ActionListener { 
		@Override
		public void actionPerformed(ActionEvent e) {
			// applyScale runs first for both buttons; for the custom button applyCustomScale then
			// replaces the scaled mode with a custom mode, or keeps the scaled one if the field
			// does not parse.
			applyScale();
			if (e.getSource() == customScaleButton)
				applyCustomScale();
		}	
	}
	/**
	 * listen for units to scale preview to be selected
	 *
	 */
	private class UnitsListener implements ActionListener { 
		@Override
		public void actionPerformed(ActionEvent e) {
		}	
	}
	
	/**
	 * handle choice between all pages and a page range
	 *
	 */
	private class PageRangeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			applyPageRange(e);
		}	
	}	
	/**
	 * Verifies that the page range fields hold whole numbers
	 * 
	 *
	 */
	class PageFieldVerifier extends InputVerifier {
		/**
		 * Text that Integer.parseInt rejects, the empty string included, returns false, and Swing
		 * then keeps focus in the field.
		 */
		public boolean verify(JComponent input) {
			String text = ((JTextField) input).getText();

			try{
				Integer.parseInt(text);
			}
			catch (NumberFormatException ex){
				return false;
			}

			// The role tag decides which page gets stored; a tag other than 0 or 1 stores nothing
			// but still passes.
			int i = ((Integer)input.getClientProperty(strings[27])).intValue();
			switch (i){
			case 0:
				AppActions.getOptions().setFirstPage(Integer.parseInt(text));
				break;
			case 1:
				AppActions.getOptions().setLastPage(Integer.parseInt(text));
				break;
			}
			return true;
		}
	}
	/**
	 * respond to change in number of copies or that field
	 */
	class CopiesVerifier extends InputVerifier {
		public boolean verify(JComponent input) {
			String text;
			text = ((JTextField) input).getText();
			// no count entered: the copies stay as they are
			if (text.isEmpty())
				return true;
			// Any integer passes, zero and negative counts included.
			try{
				Integer.parseInt(text);
			}
			catch (NumberFormatException ex){
				return false;
			}
			
			// applyCopies reads copiesField itself, which works because this verifier is attached
			// to that field alone.
			applyCopies();
		
			return true;
		}
	}
	/**
	 * respond to change of the collate check box
	 *
	 */
	class CollateListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			boolean newCollateOption = collateCheckBox.isSelected();
			// The collate option is stored as 1 or 0 rather than as a boolean.
			if (newCollateOption)
				AppActions.getOptions().setCollate(1);
			else
				AppActions.getOptions().setCollate(0);
			refresh();
		}
	}
	class PrinterSelectionListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Runs for every item event; a printer change fires a deselect and a select event, and
			// both read the new index, so the media list is rebuilt for each.
			PrinterComboBox source = (PrinterComboBox) e.getSource();
			int ix = source.getSelectedIndex();
			selectPrinter(ix);
		}	
	}
		/**
	 * Verifies margin values
	 */
	class MarginValueVerifier extends InputVerifier {
		public boolean verify(JComponent input) {
			String text;
			text = ((JTextField) input).getText();
			try{
				// The check covers only the field losing focus, while applyMargins goes on to
				// parse all four margin fields.
				Double.parseDouble(text);
			}
			catch (NumberFormatException ex){
				return false;
			}
			// Reapplies all four margins, whichever field was edited.
			applyMargins();
			return true;
		}
	}
	/**
	 * Verifies input integer
	 */
	class PositiveIntVerifier extends InputVerifier {
		public boolean verify(JComponent input) {
			String text;
			text = ((JTextField) input).getText();
			try{
				// Accepts any text Integer.parseInt takes, signs included, and stores nothing.
				Integer.parseInt(text);
			} catch (NumberFormatException ex){
				return false;
			}			
			return true;
		}
	}
	/**
	 * apply the slider's scale level once it is set
	 */
	class ScaleSliderListener implements ChangeListener {
		@Override
		public void stateChanged(ChangeEvent e) {
			JSlider s = (JSlider) e.getSource();
			// Skips events while the knob is being dragged, so the scale is applied once, when the
			// drag ends.
			if (s.getValueIsAdjusting())
				return ;
			applyScale();
		}	
	}
	
	/**
	 * A plain JComboBox subclass; PrinterSelectionListener casts the event source to this type.
	 */
	class PrinterComboBox extends JComboBox {
		
		public PrinterComboBox(String[] printerList) {
			super(printerList);
		}
	}
	/**
	 * A plain JComboBox subclass holding the paper display names filled in by loadMediaSizes.
	 */
	class PaperSizeComboBox extends JComboBox {
		public PaperSizeComboBox(String[] choices) {
			super(choices);
		}
	}

	/**
	 * Holds one registered paper: its name, the name shown in the combo and the matching
	 * MediaSizeName; there is no getter for the name.
	 */
	class MediaEntry {
		private String name;
		private String displayName;
		private MediaSizeName mediaSizeName;
		
		protected MediaEntry(String name, String displayName, MediaSizeName mediaSizeName) {
			this.name = name;
			this.displayName = displayName;
			this.mediaSizeName = mediaSizeName;
		}
		
		protected String getDisplayName() {
			return displayName;
		}
		
		protected MediaSizeName getMediaSizeName() {
			return mediaSizeName;
		}

	}

	public void setSettings(PrintSettings settings) {
		this.settings = settings;
	}

	/**
	 * initialize paper sizes
	 */
	private void initMediaSizes() {
		// New maps on each construction replace those of any earlier panel, since the fields are
		// static.
		mediaByName = new HashMap<String, MediaEntry>();
		mediaByDisplayName = new HashMap<String, MediaEntry>();
		mediaByLabel = new HashMap<String, Media>();
		// Three papers are registered, each under a name and a display name, with its
		// MediaSizeName.
		registerMedia(strings[4], strings[3], MediaSizeName.NA_LETTER);
		registerMedia(strings[46], strings[44], MediaSizeName.NA_LEGAL);
		registerMedia(strings[45], strings[43], MediaSizeName.ISO_A4);
	}

	/**
	 * add parameters describing one media type for later access
	 * 
	 * @param name - media name as reported by the print service
	 * @param displayName - what is shown to the user, may be same
	 * @param mediaSizeName - the equivalent media size name
	 */
	private void registerMedia(String name, String displayName, MediaSizeName mediaSizeName) {
		// A repeated name or display name replaces the earlier entry in the map concerned.
		MediaEntry me = new MediaEntry(name, displayName, mediaSizeName);
		mediaByName.put(name, me);
		mediaByDisplayName.put(displayName, me);
	}
	
	/**
	 * return the display name registered for a media name
	 * 
	 * @param example - name to use as the mapping key
	 * @return string for user to see, or the name itself if none is registered
	 */
	private String displayName(String example) {
		// Media without a registered entry are shown under their own label, which is also the key
		// loadMediaSizes uses in mediaByLabel.
		if (mediaByName.containsKey(example)) {
			MediaEntry me = mediaByName.get(example);
			return me.getDisplayName();
		}
		else
			return example;
	}

	/**
	 * reset printer service (updates Media list)
	 * 
	 * @param select - index of service to be used
	 */
	private void selectPrinter(int select) {
		// Does nothing when no print services exist; otherwise select must be a valid index into
		// printServices.
		if (printServices.length > 0) {
			selectedService = printServices[select];
			settings.setPrintService(selectedService);
			loadMediaSizes(select);
		}
	}
	/**
	 * accessor for chosen printer service
	 * 
	 * @return selected
	 */
	public PrintService getPrintService() {
		// Null when no printer has been selected.
		return selectedService;
	}

	/**
	 * XOR-decodes a stored literal with the repeating five-value key
	 */
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys chosen by its index modulo 5, so indexes 0, 5
		// and 10 share one key; the same call reverses itself.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 108;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Filled once when the class loads; entries are used by index, some as text shown directly and
	 * some as keys passed to Messages.getString.
	 */
	private static final String[] strings = new String[] {	
		/*  0 */		decode(""),
		/*  1 */		decode(""),
		/*  2 */		decode(""),
		/*  3 */		decode(""),
		/*  4 */		decode(""),
		/*  5 */		decode(""),
		/*  6 */		decode(""),
		/*  7 */		decode(""),
		/*  8 */		decode(""),
		/*  9 */		decode(""),
		/* 10 */		decode(""),
		/* 11 */		decode(""),
		/* 12 */		decode(""),
		/* 13 */		decode(""),
		/* 14 */		decode(""),
		/* 15 */		decode(""),
		/* 16 */		decode(""),
		/* 17 */		decode(""),
		/* 18 */		decode(""),
		/* 19 */		decode(""),
		/* 20 */		decode(""),
		/* 21 */		decode(""),
		/* 22 */		decode(""),
		/* 23 */		decode(""),
		/* 24 */		decode(""),
		/* 25 */		decode(""),
		/* 26 */		decode(""),
		/* 27 */		decode(""),
		/* 28 */		decode(""),
		/* 29 */		decode(""),
		/* 30 */		decode(""),
		/* 31 */		decode(""),
		/* 32 */		decode(""),
		/* 33 */		decode(""),
		/* 34 */		decode(""),
		/* 35 */		decode(""),
		/* 36 */		decode(""),
		/* 37 */		decode(""),
		/* 38 */		decode(""),
		/* 39 */		decode(""),
		/* 40 */		decode(""),
		/* 41 */		decode(""),
		/* 42 */		decode(""),
		/* 43 */		decode(""),
		/* 44 */		decode(""),
		/* 45 */		decode(""),
		/* 46 */		decode(""),
		};
}
