/*
 * Builds a Swing form that first offers a choice among three calculations, then shows the inputs
 * for the chosen one and turns them into a Calculation applied to the current project. The
 * constructor creates the sub-panels and rows once. showMode empties every row and rebuilds one
 * layout into them, so the same rows and buttons are reused across modes. In mode 0 the calculate
 * button reads the chosen radio button and switches to mode 1, 2 or 3; in those modes it runs
 * calculate, and on success resetForm returns to mode 0. Nearly all state is static and reached
 * through current, so the panel must be constructed before showMode, resetForm or setToggleText
 * are called. A description entered through the toggle button is held in ResultStore and attached
 * to the next calculation.
 */
package com.brabeza.ribbon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import com.brabeza.Calculation;
import com.brabeza.spv.AppActions;

public class TimeValuePanel extends CompactPanel implements ActionListener {
	public static int stage = 2;
	
    private final static String firstModeCommand = Messages.getString(decodeString(decodeChars("")));
    private final static String secondModeCommand = Messages.getString(decodeString(decodeChars("")));
    private final static String thirdModeCommand = Messages.getString(decodeString(decodeChars("")));
    private final static String clearCommand = Messages.getString(decodeString(decodeChars("")));
    private final static String calculateCommand = Messages.getString(decodeString(decodeChars("")));
    private final static String helpCommand = Messages.getString(decodeString(decodeChars("")));

    private final static String firstOptionLabel = Messages.getString(decodeString(decodeChars("")));
    private final static String secondOptionLabel = Messages.getString(decodeString(decodeChars("")));
    private final static String thirdOptionLabel = Messages.getString(decodeString(decodeChars("")));
    private final static String fourthOptionLabel = Messages.getString(decodeString(decodeChars("")));

    private final static String fifthOptionLabel = Messages.getString(decodeString(decodeChars("")));

    private final static String defaultToggleText = Messages.getString(decodeString(decodeChars("")));
    private final static String alternateToggleText = Messages.getString(decodeString(decodeChars("")));

    /**
     * The combo shows its entries in this order, and the selected index is passed straight to
     * PeriodUnit.getInstance, so reordering changes which unit a choice means.
     */
    private static Vector<String> optionLabels = new Vector<String>();

    static {
        optionLabels.add(firstOptionLabel);
        optionLabels.add(secondOptionLabel);
        optionLabels.add(thirdOptionLabel);
        optionLabels.add(fourthOptionLabel);
        optionLabels.add(fifthOptionLabel);
    }

    /**
     * The one panel that showMode and the layout methods fill. The constructor sets it, so a
     * second instance takes over every static method.
     */
    private static TimeValuePanel current = null;

    private static CompactPanel summaryPanel = null;
    private static CompactPanel optionPanel = null;
    private static CompactPanel dataPanel = null;
    private static CompactPanel resultPanel = null;

    private static CompactPanel buttonPanel = null;

    private static ButtonGroup modeGroup = null;

    private static JButton calculateButton = null;
    private static JButton clearButton = null;
    private static JButton helpButton = null;
    private static JButton toggleButton = null;

    private static JRadioButton firstModeButton, secondModeButton, thirdModeButton, firstOptionButton;

    private static com.brabeza.Project project = null;

    /**
     * 0 shows the choice of calculation and 1 to 3 show the input forms. buildPanels resets it to
     * 0 before the first layout.
     */
    private static int mode = 1;

    private static Dimension fieldSize = new Dimension(680, 22);

    private static CompactPanel dateRow = null;
    private static CompactPanel headingRow = null;
    private static CompactPanel optionRow = null;
    private static CompactPanel inputRow = null;
    private static CompactPanel buttonRow = null;
    private static CompactPanel captionRow = null;

    private static InputField dateField = null;
    private static InputField secondDateField = null;

    private static NumberField amountField = null;
    private static NumberField rateField = null;

    /**
     * Placeholder until a layout method replaces it with the combo that method adds to a row.
     */
    private static JComboBox<String> periodCombo = new JComboBox<String>();

    private static JLabel dateLabel = null;
    private static JLabel captionLabel = null;

    /**
     * The width is scaled through FontProvider so labels keep pace with the font size.
     */
    private static final Dimension labelSize = new Dimension((int)FontProvider.scaleFont(180.0F), 22);
    private static final Dimension buttonSize = new Dimension((int)FontProvider.scaleFont(60.0F), 22);

    private static final Dimension spacerSize = new Dimension(0, 3);

    // Control-flow switch; zero selects the normal paths.
    public static int flag;

    public TimeValuePanel(Dimension size, int horizontalGap, int verticalGap) {
        super(size, horizontalGap, verticalGap);

        // Only the summary panel gets a fixed 1000-pixel width; the three form panels take the
        // size passed in.
        summaryPanel = new CompactPanel(new Dimension(1000, (int)size.getHeight()), horizontalGap, verticalGap);
        optionPanel = new CompactPanel(size, horizontalGap, verticalGap);
        dataPanel = new CompactPanel(size, horizontalGap, verticalGap);
        resultPanel = new CompactPanel(size, horizontalGap, verticalGap);

        current = this;
        // The two date fields are made once here and re-added by every layout, so typed dates
        // survive mode switches. The number fields are different: each layout creates them anew.
        dateField = new InputField(this, null);
        secondDateField = new InputField(this, null);
        // buildPanels needs current and both date fields set, because it ends by laying out mode
        // 0.
        buildPanels();
    }

    private void buildPanels() {
        dateRow = new CompactPanel(fieldSize, 0);
        headingRow = new CompactPanel(fieldSize, 0);

        optionRow = new CompactPanel(fieldSize, 0);
        inputRow = new CompactPanel(fieldSize, 0);
        buttonRow = new CompactPanel(fieldSize, 0);
        captionRow = new CompactPanel(fieldSize, 0);

        calculateButton = FontProvider.createButton(calculateCommand, this);
        
        buttonPanel = new CompactPanel(fieldSize, 0);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));

        // The toggle opens a dialog for the description rather than changing mode; see
        // ModeToggleAction.
        ModeToggleAction toggleAction = new ModeToggleAction(this, defaultToggleText);
        toggleButton = new JButton(toggleAction);
        helpButton = FontProvider.createButton(helpCommand, this);
        clearButton = FontProvider.createButton(clearCommand, this);

        // toggleButton must already exist here, because showMode calls clearInputs, which sets its
        // text.
        mode = 0;
        refreshMode();

        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(helpButton);
    }

    private static String datePattern() {
        SimpleDateFormat sdf = DateFormats.shortDateFormatter();
        String pattern = sdf.toPattern();

        // Puts the short date pattern, lower-cased, between two message parts; a pattern such as
        // "dd/MM/yy" shows as "dd/mm/yy".
        return messages[9] + pattern.toLowerCase() + messages[10];
    }

    private static void refreshMode() {
        showMode(mode);
    }

    /**
     * Every call empties the panel and all rows before laying out again. The panel is hidden while
     * it is rebuilt and shown again once the button panel is added back.
     */
    public static void showMode(int mode) {

        int flg = flag;

        TimeValuePanel.mode = mode;

        current.setVisible(false);
        current.removeAll();

        SimpleDateFormat sdf = DateFormats.shortDateFormatter();
        String pattern = sdf.toPattern();

        // New labels are made on each call so the shown pattern follows the current short date
        // format. Both get the same text, one for each date field a layout may show.
        dateLabel = new JLabel(messages[9] + pattern.toLowerCase() + messages[10]);
        captionLabel = new JLabel(messages[9] + pattern.toLowerCase() + messages[10]);

        captionRow.removeAll();
        dateRow.removeAll();
        headingRow.removeAll();
        optionRow.removeAll();
        inputRow.removeAll();
        buttonRow.removeAll();

        // Switching layout also drops any description entered so far.
        TimeValuePanel.clearInputs();

        // With flag zero, each case lays out its own mode and returns; otherwise control runs on
        // into the following cases.
        switch(mode) {
            case 0:
                layoutSummary();

                if(flg == 0) {
                    updateButtons();
                    current.add(buttonPanel);

                    current.setVisible(true);
                    return;
                }

            case 1:
                layoutSecondMode();

                if(flg == 0) {
                    updateButtons();
                    current.add(buttonPanel);

                    current.setVisible(true);
                    return;
                }

            case 2:
                layoutThirdMode();

                if(flg == 0) {
                    updateButtons();
                    current.add(buttonPanel);

                    current.setVisible(true);
                    return;
                }

            case 3:
                layoutFourthMode();

            default:
                updateButtons();
                current.add(buttonPanel);
                current.setVisible(true);
        	}
    }

    /**
     * Returns null after logging a notice when the text is null, empty or not a date, so callers
     * only need a null check.
     */
    private Date parseDate(String dateString) {
        if(null == dateString || dateString.length() == 0) {
            AppLog.message(AppLog.NOTICE, Messages.getString(messages[14]));
            return null;
        }

        SimpleDateFormat dateFormat = DateFormats.shortDateFormatter();
        // Strict parsing rejects a date such as day 31 of a 30-day month instead of rolling it
        // into the next month.
        dateFormat.setLenient(false);

        Date answerDate;
        try {
            // DateFormat.parse(String) only fails when nothing at the start matches, so trailing
            // text after a valid date is ignored.
            answerDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            AppLog.message(AppLog.NOTICE, Messages.getString(messages[14]));
            return null;
        }

        return answerDate;
    }

    /**
     * Called after each layout change and after a successful calculation, so a description applies
     * to one calculation at most.
     */
    private static void clearInputs() {
        toggleButton.setText(defaultToggleText);

        ResultStore.setValue("");
    }

    public static void checkLicense() {
        // Treats an unset value and an empty value alike as missing; in that case it shows message
        // 17 and opens the settings dialog on page 3.
        if(ViewSettings.getInstance().isUnset() || ViewSettings.getInstance().getValue().equals("")) {
            AppLog.show(20, messages[17]);
            SettingsDialog.show(AppActions.instance, 3);
        }
    }

    /**
     * The three radio buttons built here are the ones actionPerformed compares against to choose
     * mode 1, 2 or 3.
     */
    private static void layoutSummary() {
        summaryPanel.removeAll();

        String captionString = Messages.getString(messages[15]);
        captionRow.addLabel(captionString);
        captionRow.addSeparator();

        Font captionFont = captionRow.getFont();
        Font boldFont = new Font(captionFont.getName(), Font.BOLD, captionFont.getSize());

        String fileName = AppActions.instance.getFileName();
        StyledLabel fileLabel = new StyledLabel(fileName, labelSize, boldFont);
        captionRow.addStyledLabel(fileLabel);

        Font italicFont = new Font(captionFont.getName(), Font.ITALIC, captionFont.getSize());
        StyledLabel dateLabel = new StyledLabel(Messages.getString(messages[11]), labelSize, italicFont);
        dateRow.addStyledLabel(dateLabel);

        firstModeButton = headingRow.addRadio(firstModeCommand, false);
        secondModeButton = optionRow.addRadio(secondModeCommand, false);
        thirdModeButton = inputRow.addRadio(thirdModeCommand, false);

        modeGroup = new ButtonGroup();
        modeGroup.add(firstModeButton);
        modeGroup.add(secondModeButton);
        modeGroup.add(thirdModeButton);

        summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.Y_AXIS));
        summaryPanel.add(captionRow);
        summaryPanel.add(dateRow);
        summaryPanel.add(headingRow);
        summaryPanel.add(optionRow);
        summaryPanel.add(inputRow);

        String calculateString = Messages.getString(messages[16]);
        calculateButton.setText(calculateString);

        // updateButtons empties the button panel right after this, so in mode 0 the clear button
        // ends up absent.
        buttonPanel.add(clearButton);

        current.add(summaryPanel);
    }

    /**
     * The mode 1 form takes a start date, then either an amount with a period unit or a second
     * date typed into rateField.
     */
    private static void layoutSecondMode() {
        CompactPanel panel = optionPanel;

        String dateTitle = Messages.getString(messages[12]);
        dateRow.addLabel(dateTitle);

        dateRow.add(FontProvider.createHorizontalGapDefault());
        dateRow.add(dateField);
        dateRow.add(FontProvider.createHorizontalGapDefault());
        dateRow.addLabel(datePattern());

	    String choiceCaption = Messages.getString(messages[11]);
        headingRow.addLabel(choiceCaption);

        String amountOptionLabel = Messages.getString(messages[2]);
        // calculate compares the selection with firstOptionButton; the other radio button selects
        // the second branch.
        JRadioButton amountOptionButton = firstOptionButton = optionRow.addRadio(amountOptionLabel, false);

        optionRow.add(FontProvider.createHorizontalGapDefault());
        // The range is 0 to Short.MAX_VALUE (32767), and calculate reads this text with
        // Integer.parseInt.
        amountField = optionRow.addNumberField("", 0, Short.MAX_VALUE, 3);
        optionRow.add(FontProvider.createHorizontalGapDefault());
        periodCombo = optionRow.addComboBox(optionLabels, secondOptionLabel);

        String endDateOptionLabel = Messages.getString(messages[13]);
        JRadioButton endDateOptionButton = inputRow.addRadio(endDateOptionLabel, false);

        // Although this is a NumberField, in this mode parseDate reads its text as the end date,
        // which is why the date-pattern caption sits beside it.
        rateField = new NumberField("", 6);
        inputRow.add(FontProvider.createHorizontalGapDefault());
        inputRow.add(rateField);
        inputRow.add(FontProvider.createHorizontalGapDefault());
        inputRow.add(captionLabel);

        // A new group is made each time so that only the two radio buttons of this layout exclude
        // each other.
        modeGroup = new ButtonGroup();
        modeGroup.add(amountOptionButton);
        modeGroup.add(endDateOptionButton);

        buttonRow.add(toggleButton);

        panel.removeAll();

        panel.add(dateRow);
        panel.add(headingRow);
        panel.add(optionRow);
        panel.add(inputRow);
        panel.add(Box.createRigidArea(spacerSize));
        panel.add(buttonRow);

        calculateButton.setText(calculateCommand);
        buttonPanel.remove(clearButton);

        current.add(panel);
    }

    /**
     * The mode 2 form takes a reference date, then either a day count or a rate per period unit.
     */
    private static void layoutThirdMode() {

        String dateTitle = Messages.getString(messages[21]);
        dateRow.addLabel(dateTitle);
        dateRow.add(FontProvider.createHorizontalGapDefault());
        dateRow.add(dateField);
        dateRow.add(FontProvider.createHorizontalGapDefault());
        dateRow.add(dateLabel);

        String choiceCaption = Messages.getString(messages[11]);
        headingRow.addLabel(choiceCaption);

        String countOptionLabel = Messages.getString(messages[6]);
        JRadioButton countOptionButton = firstOptionButton = optionRow.addRadio(countOptionLabel, false);

        optionRow.add(FontProvider.createHorizontalGapDefault());
        // The count is limited to the range 0 to 100.
        amountField = optionRow.addNumberField("", 0, 100, 10);

        optionRow.add(FontProvider.createHorizontalGapDefault());
        String daysString = Messages.getString(messages[19]);
        optionRow.addLabel(daysString);

        String rateOptionLabel = Messages.getString(messages[20]);
        JRadioButton rateOptionButton = inputRow.addRadio(rateOptionLabel, false);

        inputRow.add(FontProvider.createHorizontalGapDefault());
        rateField = inputRow.addNumberField("", 0, Short.MAX_VALUE, 10);

        inputRow.add(FontProvider.createHorizontalGapDefault());
        String rateString = Messages.getString(messages[22]);
        inputRow.addLabel(rateString);

        inputRow.add(FontProvider.createHorizontalGapDefault());
        periodCombo = inputRow.addComboBox(optionLabels, secondOptionLabel);

        inputRow.add(FontProvider.createHorizontalGapDefault());
        String perString = Messages.getString(messages[18]);
        inputRow.addLabel(perString);

        modeGroup = new ButtonGroup();
        modeGroup.add(countOptionButton);
        modeGroup.add(rateOptionButton);

        buttonRow.add(toggleButton);

        dataPanel.removeAll();

        dataPanel.add(dateRow);
        dataPanel.add(headingRow);
        dataPanel.add(optionRow);
        dataPanel.add(inputRow);
        dataPanel.add(Box.createRigidArea(spacerSize));
        dataPanel.add(buttonRow);

        calculateButton.setText(calculateCommand);

        buttonPanel.add(clearButton);

        current.add(dataPanel);
    }

    /**
     * The mode 3 form takes a reference date, then either a target date in the second date field
     * or an interval per period unit.
     */
    private static void layoutFourthMode() {
        String dateTitle = Messages.getString(messages[21]);
        dateRow.addLabel(dateTitle);
        dateRow.add(FontProvider.createHorizontalGapDefault());
        dateRow.add(dateField);
        dateRow.add(FontProvider.createHorizontalGapDefault());
        dateRow.add(dateLabel);

        String choiceCaption = Messages.getString(messages[11]);
        headingRow.addLabel(choiceCaption);

        String targetDateOptionLabel = Messages.getString(messages[1]);
        JRadioButton targetDateOptionButton = firstOptionButton = optionRow.addRadio(targetDateOptionLabel, false);

        optionRow.add(FontProvider.createHorizontalGapDefault());
        optionRow.add(secondDateField);
        optionRow.add(FontProvider.createHorizontalGapDefault());
        optionRow.add(captionLabel);

        String intervalOptionLabel = Messages.getString(messages[23]);
        JRadioButton intervalOptionButton = inputRow.addRadio(intervalOptionLabel, false);

        inputRow.add(FontProvider.createHorizontalGapDefault());
        rateField = inputRow.addNumberField("", 0, Short.MAX_VALUE, 10);
        inputRow.add(FontProvider.createHorizontalGapDefault());
        periodCombo = inputRow.addComboBox(optionLabels, secondOptionLabel);

        modeGroup = new ButtonGroup();
        modeGroup.add(targetDateOptionButton);
        modeGroup.add(intervalOptionButton);

        buttonRow.add(toggleButton);

        resultPanel.removeAll();

        resultPanel.add(dateRow);
        resultPanel.add(headingRow);
        resultPanel.add(optionRow);
        resultPanel.add(inputRow);
        resultPanel.add(Box.createRigidArea(spacerSize));
        resultPanel.add(buttonRow);

        calculateButton.setText(calculateCommand);
        buttonPanel.add(clearButton);

        current.add(resultPanel);
    }

    /**
     * Unlike the clear button, which only calls showMode(0), this also empties the fields, so the
     * date fields start blank.
     */
    public static void resetForm() {
        mode = 0;
        clearFields();
        refreshMode();
    }

    public static void setProject(com.brabeza.Project project) {
        TimeValuePanel.project = project;
    }

    private static void clearFields() {
        if(null != dateField)
            dateField.setText("");

        if(null != secondDateField)
            secondDateField.setText("");

        if(null != amountField)
            amountField.setText("");

        if(null != rateField)
            rateField.setText("");

        // The placeholder combo has no items, and setSelectedIndex(0) on an empty combo would
        // throw.
        if(null != periodCombo && periodCombo.getItemCount() > 0 )
            periodCombo.setSelectedIndex(0);
    }

    /**
     * Validates the form for the current mode, fills a Calculation, applies it to the project and
     * reports the outcome. Returns true only when apply reports no errors.
     */
    private boolean calculate() {
        int flg = flag;

        Calculation calc = new Calculation();
        calc.setProject(project);

        // The date is parsed before the selection check, so an empty date logs its notice even
        // when no option is chosen.
        Date date = parseDate(dateField.getText());

        ButtonModel selection = modeGroup.getSelection();

        // If no option is chosen, it warns and stops, and the form stays as it is.
        if(null == selection) {
            AppLog.warn(messages[7]);
            return false;
        }

        String answer = selection.getActionCommand();
        if(null == answer) {
            return false;
        }

        if(null == date) {
            dateField.requestFocusInWindow();
            return false;
        }

        // The description from the toggle dialog, or empty if none was entered.
        String val = ResultStore.getValue();

        calc.setDescription(val);

        // Mode 0 has no case, so nothing is set for it. With flag zero, actionPerformed never
        // calls this method in mode 0.
        switch(mode) {
            case 1:
                calc.setStartDate(date);
                if(selection == firstOptionButton.getModel()) {
                    // The combo index maps to the unit in optionLabels order.
                    com.brabeza.PeriodUnit period = com.brabeza.PeriodUnit.getInstance(periodCombo.getSelectedIndex());
                    String amountString = amountField.getText();

                    if(amountString.length() == 0) {
                        String errMsg = messages[5];
                        AppLog.warn(errMsg);
                        amountField.requestFocusInWindow();
                        return false;
                    }

                    // The text is parsed as an int and widened, so "12" becomes 12.0; a decimal
                    // amount would not parse here.
                    double value = Integer.parseInt(amountString);
                    com.brabeza.PeriodAmount rate = new com.brabeza.PeriodAmount(value, period, AppActions.instance);
                    calc.setAmount(rate);

                    if(flg == 0)
                        break;
                }

                // Second option: rateField holds a date, which becomes the end date.
                date = parseDate(rateField.getText());

                if(null == date) {
                    rateField.requestFocusInWindow();
                    return false;
                }

                calc.setEndDate(date);

                if(flg == 0)
                    break;

            case 2:
                calc.setReferenceDate(date);
                if(selection == firstOptionButton.getModel()) {
                    String amountString = amountField.getText();

                    if(amountString.length() == 0) {
                        String errMsg = messages[8];

                        AppLog.warn(errMsg);
                        amountField.requestFocusInWindow();
                        return false;
                    }

                    // The day count is a whole number; for example, "30" sets a count of 30.
                    int days = Integer.parseInt(amountString);
                    calc.setCount(days);

                    if(flg == 0)
                        break;
                }

                com.brabeza.PeriodUnit period = com.brabeza.PeriodUnit.getInstance(periodCombo.getSelectedIndex());
                String rateString = rateField.getText();

                if(rateString.length() == 0) {
                    String errCaption = messages[5];
                    AppLog.warn(errCaption);
                    rateField.requestFocusInWindow();
                    return false;
                }

                // The rate may carry decimals; for example, "2.5" with the second unit selected
                // gives 2.5 per that unit.
                double rate = Double.parseDouble(rateString);
                com.brabeza.PeriodAmount periodAmount = new com.brabeza.PeriodAmount(rate, period, AppActions.instance);
                calc.setRate(periodAmount);

                if(flg == 0)
                    break;

            case 3:
                calc.setReferenceDate(date);
                if (selection == firstOptionButton.getModel()) {
                    // First option: the second date field gives the target date.
                    date = parseDate(secondDateField.getText());

                    if(null == date) {
                        secondDateField.requestFocusInWindow();
                        return false;
                    }

                    calc.setTargetDate(date);

                    if(flg == 0)
                        break;
                }

                period = com.brabeza.PeriodUnit.getInstance(periodCombo.getSelectedIndex());
                rateString = rateField.getText();

                if(rateString.length() == 0) {
                    // rateField holds the interval count here; for example, "7" with the first
                    // unit selected.
                    String errCaption = messages[4];
                    AppLog.warn(errCaption);
                    rateField.requestFocusInWindow();
                    return false;
                }

                rate = Double.parseDouble(rateString);
                periodAmount = new com.brabeza.PeriodAmount(rate, period, AppActions.instance);
                calc.setInterval(periodAmount);

                if(flg == 0)
                    break;
        }

        // apply returns a list of error texts, and only the first is shown when there are several.
        ArrayList<String> errorList = calc.apply(project);

        if(errorList.isEmpty()) {
            String message = Messages.getString(messages[3]) + " " + calc.getResultText();
            AppLog.status(AppLog.NOTICE, message);

            // On success the description is dropped so it is not attached to the next calculation.
            TimeValuePanel.clearInputs();

            return true;
        }
        else {
            String message = errorList.get(0);
            AppLog.status(AppLog.NOTICE, message);
            return false;
        }
    }

    /**
     * Dispatches by event source among the calculate, clear and help buttons. The busy cursor is
     * shown on entry and cleared on each exit.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        int flg = flag;

        AppActions.showBusyCursor();

        if(event.getSource() == calculateButton) {
            calculation: {
                // Mode 0 turns the chosen radio button into a mode and lays out that form; modes 1
                // to 3 run the calculation.
                switch(mode) {
                    case 0:
                        ButtonModel selection = modeGroup.getSelection();
                        // If no choice is made, nothing changes apart from the cursor.
                        if(null == selection)
                            break calculation;

                        modeChoice: {
                            if(selection == firstModeButton.getModel()) {
                                mode = 1;
                                if(flg == 0)
                                    break modeChoice;
                            }

                            if(selection == secondModeButton.getModel()) {
                                mode = 2;
                                if(flg == 0)
                                    break modeChoice;
                            }

                            // If none of the three buttons matches, mode stays 0 and nothing is
                            // redrawn.
                            if(selection != thirdModeButton.getModel())
                                break calculation;

                            mode = 3;
                        }

                        refreshMode();
                        if(flg == 0)
                            break calculation;

                    default:
                        boolean done = calculate();
                        // After a successful calculation it returns to the choice screen with
                        // empty fields; on failure the form stays so the input can be corrected.
                        if(done)
                            resetForm();
                }
            }

            if(flg == 0) {
                AppActions.clearBusyCursor();
                return;
            }
        }

        if(event.getSource() == clearButton) {
            // Returns to the choice screen but keeps the text in the date fields.
            showMode(0);

            if(flg == 0) {
                AppActions.clearBusyCursor();
                return;
            }
        }

        if(event.getSource() == helpButton) {
            String language = FontProvider.getLocalizedPrefix();
            // The help topic is the localized prefix followed by message 0.
            FontProvider.openQuickHelp(language + messages[0]);
        }

        AppActions.clearBusyCursor();
    }

    /**
     * Rebuilds the button row from scratch: the clear button appears only in modes 1 to 3,
     * followed by help and then calculate last.
     */
    private static void updateButtons() {
        buttonPanel.removeAll();
        buttonPanel.add(Box.createHorizontalGlue());

        switch(mode) {
            case 1:
            case 2:
            case 3:
                buttonPanel.add(clearButton);
                buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
                break;

            default:
                break;
            }

        buttonPanel.add(helpButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(calculateButton);
    }

    /**
     * alt is true while a description is stored, so the button text shows whether one is pending.
     */
    static void setToggleText(boolean alt) {
        String text = alt ? alternateToggleText : defaultToggleText;
        toggleButton.setText(text);
    }

    static Dimension getButtonSize() {
        return buttonSize;

    }
    
    /**
     * Filled by the static block below; each index from 0 to 23 is read somewhere above.
     */
    private static final String[] messages;

    // One-character strings get their first character flipped before decoding.
    private static char[] decodeChars(String token) {
        char[] chars = token.toCharArray();
        if ( chars.length!= 1 ) return chars;

        chars[ 0] = ( char)( chars[ 0]^ 0x2c);
        return chars;
    }

    // Removes the repeating five-value XOR mask from the obfuscated constants.
    private static String decodeString(char[] token) {
        for (int j = 0; j< token.length; j++) {
            int key = (j % 5 == 0 ? 11 : (j % 5 == 1 ? 101 : (j % 5 == 2 ? 65 : (j % 5 == 3 ? 24 : 44))));
            token[ j] = (char)((int)token[ j]^ key);
        }

        // The result is interned so equal strings share one String instance.
        return new String(token).intern();
    }
    
    static
    {
      // Static initializers run in text order. The constant fields above call the same static
      // helpers earlier, and this array is read only by methods that run after class setup.
      String[] arrayOfString = new String[24];
      
      arrayOfString[0] = decodeString(decodeChars(""));
      
      arrayOfString[1] = decodeString(decodeChars(""));
      
      arrayOfString[2] = decodeString(decodeChars(""));
      
      arrayOfString[3] = decodeString(decodeChars(""));
      
      arrayOfString[4] = decodeString(decodeChars(""));
      
      arrayOfString[5] = decodeString(decodeChars(""));
      
      arrayOfString[6] = decodeString(decodeChars(""));
      
      arrayOfString[7] = decodeString(decodeChars(""));
      
      arrayOfString[8] = decodeString(decodeChars(""));
      
      arrayOfString[9] = decodeString(decodeChars(""));
      
      arrayOfString[10] = decodeString(decodeChars(""));
      
      arrayOfString[11] = decodeString(decodeChars(""));
      
      arrayOfString[12] = decodeString(decodeChars(""));
      
      arrayOfString[13] = decodeString(decodeChars(""));
      
      arrayOfString[14] = decodeString(decodeChars(""));
      
      arrayOfString[15] = decodeString(decodeChars(""));
      
      arrayOfString[16] = decodeString(decodeChars(""));
      
      arrayOfString[17] = decodeString(decodeChars(""));
      
      arrayOfString[18] = decodeString(decodeChars(""));
      
      arrayOfString[19] = decodeString(decodeChars(""));
      
      arrayOfString[20] = decodeString(decodeChars(""));
      
      arrayOfString[21] = decodeString(decodeChars(""));
      
      arrayOfString[22] = decodeString(decodeChars(""));
      
      arrayOfString[23] = decodeString(decodeChars(""));
      
      messages = arrayOfString;
    }

    /**
     * date entry field of the calculator
     */
    static class InputField extends javax.swing.JTextField {
        /**
         * Pressing Enter in the field fires the owner's actionPerformed, whose event source then
         * matches no button, so nothing but the busy cursor changes.
         */
        InputField(ActionListener owner, Date date) {
            super(date == null ? "" : DateFormats.shortDateFormatter().format(date), 10);
            // Setting the maximum size equal to the preferred size keeps the ten-column field from
            // stretching in its row.
            setMaximumSize(getPreferredSize());
            addActionListener(owner);
        }
    }

    /**
     * label of a fixed size in its own font
     */
    static class StyledLabel extends JLabel {
        StyledLabel(String text, Dimension size, Font font) {
            super(text);
            setFont(font);
            // The preferred and maximum sizes are the same so the label keeps a fixed width.
            setPreferredSize(size);
            setMaximumSize(size);
        }
    }

    /**
     * asks for the description kept with the next calculation
     */
    static class ModeToggleAction extends javax.swing.AbstractAction {
        private final TimeValuePanel owner;

        ModeToggleAction(TimeValuePanel owner, String name) {
            super(name);
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The prompt is the action's name and the field is prefilled with the current
            // description; cancelling returns null and leaves the description unchanged.
            String text = javax.swing.JOptionPane.showInputDialog(owner, getValue(NAME), ResultStore.getValue());
            if (null == text)
                return;
            // Input is trimmed, so "  rent " is stored as "rent". Input of only spaces clears the
            // description and restores the default button text.
            ResultStore.setValue(text.trim());
            TimeValuePanel.setToggleText(ResultStore.getValue().length() > 0);
        }
    }

    /**
     * description entered for the next calculation
     */
    static class ResultStore {
        /**
         * Static, so one description is shared by the panel and the dialog action; an empty value
         * means there is none.
         */
        private static String value = "";

        static String getValue() {
            return value;
        }

        static void setValue(String text) {
            value = text;
        }
    }
}
