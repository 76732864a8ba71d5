/*
 * Shows a modal, four-page settings dialog, with pages chosen from a list on the left. Values flow
 * from ViewSettings into static working fields (loadSettings), then into the widgets
 * (refreshFields). When OK is pressed they flow back from the widgets into the fields and are
 * clamped before being written to ViewSettings (saveSettings). show loads first, builds the dialog
 * once (buildUi, buildPanels, then the page builders) or refreshes it on later calls, picks the
 * page, and blocks until a button or the window close hides it. Nearly all state is static and
 * shared with the nested listeners through package-level accessors, so there is a single dialog.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.brabeza.DataSet;
import com.brabeza.DateFormatStyle;
import com.brabeza.spv.AppActions;

/**
 * Serves as its own listener for the three buttons, the lock check box and the section list;
 * actionPerformed tells the sources apart by object identity rather than by action command.
 */
public class SettingsDialog extends JDialog implements ActionListener, ListSelectionListener {

    // The single instance of this dialog; it is modal, so it can be reused.
    private static SettingsDialog instance;
    /**
     * Its entries are added in page-index order, so its selected index can be passed straight to
     * selectPage.
     */
    private static JList sectionList;

    /**
     * Holds 0 while the dialog is open, 1 after a successful OK, and 2 after cancel, a window
     * close or a refused open; show treats 0 as "already open".
     */
    public static int result = 2;

    // Encoded string constants, decoded once at class load.
    private static final String[] strings = {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))
    };

    /**
     * Button labels; createButton also uses each one as the button's action command.
     */
    private static final String cancelCommand = Messages.getString(fromXorChars(toXorChars("")));
    private static final String okCommand = Messages.getString(fromXorChars(toXorChars("")));
    private static final String resetCommand = Messages.getString(fromXorChars(toXorChars("")));

    /**
     * Texts placed in iconLabel when the daily, weekly or monthly period is chosen; the period
     * listeners read them through getters.
     */
    private static final String dayValue = Messages.getString(fromXorChars(toXorChars("")));
    private static final String weekValue = Messages.getString(fromXorChars(toXorChars("")));
    private static final String monthValue = Messages.getString(fromXorChars(toXorChars("")));

    /**
     * The page now held in the content pane's centre; selectPage swaps it and the restore action
     * revalidates it.
     */
    private static JPanel currentPage;
    private static CompactPanel generalPage;
    private static CompactPanel displayPage;
    private static CompactPanel schedulePage;
    private static CompactPanel securityPage;
    /**
     * These security-page columns are kept static so refreshPasswordRow can add or remove the
     * password row after the page has been built.
     */
    private static CompactPanel labelColumn;
    private static CompactPanel fieldColumn;
    private static CompactPanel formPanel;

    /**
     * Also serves as the group number for a one-page reset, since pages and resetGroup cases share
     * the numbering 0 to 3.
     */
    private static int pageIndex = 0;

    private static NumberField countField;
    private static JRadioButton unlimitedRadio;
    private static JRadioButton limitedRadio;
    private static NumberField limitField;
    private static JComboBox unitCombo;
    private static ButtonGroup modeGroup;
    private static JCheckBox optionCheckBox;
    private static JComboBox formatCombo;
    private static JCheckBox iconCheckBox;
    private static JLabel iconLabel;

    private static JRadioButton noneRadio;
    private static JRadioButton dailyRadio;
    private static JRadioButton weeklyRadio;
    private static JRadioButton monthlyRadio;
    private static ButtonGroup periodGroup;
    private static JComboBox separatorCombo;

    private static JComboBox dateCombo;
    private static JRadioButton dayFirstRadio;
    private static JRadioButton monthFirstRadio;
    private static JRadioButton yearFirstRadio;
    private static ButtonGroup dateOrderGroup;

    private static JCheckBox documentFormatCheckBox;

    private static JCheckBox lockPeriodCheckBox;
    private static JCheckBox extraCheckBox;

    private static TextEntryField nameField;
    private static TextEntryField userCodeField;
    private static TextEntryField codeLengthField;
    private static JPasswordField passwordField;
    private static JCheckBox showPasswordCheckBox;
    private static JLabel passwordLabel;
    private static JButton restoreButton, cancelButton, acceptButton;

    /**
     * Preferred and maximum size shared by TextEntryField and PasswordEntryField, which keeps
     * those fields from stretching inside their BoxLayout column.
     */
    private static Dimension fieldSize = new Dimension(180, 20);

    /**
     * Working copies of the settings: loadSettings fills them, the page builders and refreshFields
     * read them, and saveSettings overwrites them from the widgets before storing them.
     */
    private static String limitMode;
    private static int countValue;
    private static int countLimit;
    private static int sizeLimit;
    private static String formatName;
    private static boolean iconEnabled;
    private static boolean optionFlag;
    private static String periodValue;
    private static boolean lockFlag;
    private static boolean extraFlag;

    private static String dateFormat;
    private static String dateOrder;
    private static String dateSeparator;
    private static boolean documentFormatEnabled;

    private static String userName;
    private static String userCode;
    private static int codeLength;
    private static String password;

    /**
     * Set when the dialog opens on page 3; while set, OK refuses to save identity values that fail
     * the length checks. Cancel, a successful OK, restore and a window close clear it.
     */
    private static boolean validateOnSave;
    private static final String dayFirstKey = Messages.getString(fromXorChars(toXorChars("")));
    private static final String monthFirstKey = Messages.getString(fromXorChars(toXorChars("")));
    private static final String yearFirstKey = Messages.getString(fromXorChars(toXorChars("")));

    /**
     * Opens the dialog on the first page, index 0.
     */
    public static boolean show(Frame frame) {
        return show(frame, 0);
    }

    /**
     * Returns true when the dialog was shown or is already open; page is an index from 0 to 3, and
     * 3 also turns on identity validation for this opening.
     */
    public static boolean show(Frame frame, int page) {
        // A second call while the modal dialog is still up does not open it again.
        if (result == 0) {
            return true;
        }
        // Loading must come first, because the page builders run inside the constructor and read
        // limitMode, periodValue and the other fields; a null limitMode would throw in
        // buildGeneralPage.
        if (loadSettings()) {
            result = 0;
            // The first call builds the widgets, and buildUi ends by filling them; a reused dialog
            // needs its widgets refilled from the freshly loaded values.
            if (instance == null) {
                instance = new SettingsDialog(frame);
                if (DebugFlags.enabled) refreshFields();
            } else {
                refreshFields();
            }
            if (page == 3) {
                validateOnSave = true;
            }
            instance.selectPage(page);
            instance.setLocationRelativeTo(frame);
            instance.getRootPane().setDefaultButton(acceptButton);
            // Blocks here until a button handler or the window close hides the dialog.
            instance.setVisible(true);
            // Still 0 means no button ended the dialog (it was closed from the title bar), so this
            // is treated like cancel.
            if (result == 0) {
                validateOnSave = false;
                result = 2;
            }
            return true;
        } else {
            result = 2;
        }
        return false;
    }

    /**
     * Creates a modal dialog owned by frame, titled with the Messages text for strings[48], and
     * builds its content.
     */
    private SettingsDialog(Frame frame) {
        super(frame, Messages.getString(strings[48]), true);
        buildUi();
    }

    /**
     * Copies each stored setting into its static field. The date order, pattern and separator come
     * from the open document's DateFormatStyle when document formats are enabled and the document
     * has one, and from ViewSettings otherwise.
     */
    private static boolean loadSettings() {
        boolean debug = DebugFlags.enabled;

        limitMode = ViewSettings.limitMode().getValue();
        countValue = ViewSettings.countValue().getValue();
        countLimit = ViewSettings.countLimit().getValue();
        sizeLimit = ViewSettings.sizeLimit().getValue();
        formatName = ViewSettings.formatName().getValue();
        iconEnabled = ViewSettings.iconEnabled().getValue();
        optionFlag = ViewSettings.optionFlag().getValue();
        periodValue = ViewSettings.periodValue().getValue();
        lockFlag = ViewSettings.lockFlag().getValue();
        extraFlag = ViewSettings.extraFlag().getValue();
        documentFormatEnabled = ViewSettings.documentFormatEnabled().getValue();

        // AppActions.getDocument may give null (no document open), which falls through to the
        // saved date settings.
        DataSet dataSet = AppActions.getDocument();
        if (documentFormatEnabled && null != dataSet && null != dataSet.getDateFormat()) {
            DateFormatStyle formatStyle = dataSet.getDateFormat();
            String dateFirst;
            switch (formatStyle.getFormatFirst()) {
                case DAY:
                    dateFirst = dayFirstKey;
                    dateOrder = strings[1];
                    if (!debug) {
                        break;
                    }
                case MONTH:
                    dateFirst = monthFirstKey;
                    dateOrder = strings[4];
                    if (!debug) {
                        break;
                    }
                default:
                    dateFirst = yearFirstKey;
                    dateOrder = strings[0];
            }
            // The pattern is chosen from the style's value and from the key of the component that
            // comes first, e.g. a DAY-first style passes dayFirstKey.
            dateFormat = DateFormats.patternFor(formatStyle.getValue(), dateFirst);
            dateSeparator = formatStyle.getDateSeparator();
            if (debug) dateFormat = ViewSettings.dateFormat().getValue();
            if (debug) dateSeparator = ViewSettings.dateSeparator().getValue();
            if (debug) dateOrder = ViewSettings.dateOrder().getValue();
        } else {
            dateFormat = ViewSettings.dateFormat().getValue();
            dateSeparator = ViewSettings.dateSeparator().getValue();
            dateOrder = ViewSettings.dateOrder().getValue();
        }

        userName = ViewSettings.userName().getValue();
        userCode = ViewSettings.userCode().getValue();
        codeLength = ViewSettings.codeLength().getValue();
        password = ViewSettings.password().getValue();
        // Re-lists the date patterns for the current order radio; before buildSchedulePage has
        // run, dateCombo is null and nothing happens.
        refreshDates();
        return true;
    }

    /**
     * Returns false, leaving the dialog open, when identity validation fails, and returns true
     * once every value has been stored. Integer.parseInt can throw NumberFormatException on the
     * code length, the limit or the count; each of those parses happens before the first
     * ViewSettings write, so a bad number changes no stored setting.
     */
    private static boolean saveSettings() {
        boolean z1 = DebugFlags.enabled;
        userName = nameField.getText();
        userCode = userCodeField.getText();
        // An empty or non-numeric code length throws here, before the validation below, and
        // actionPerformed reports it.
        codeLength = Integer.parseInt(codeLengthField.getText());
        // Example: with validation on, the user name "alice" (5 characters) or the user code "ab"
        // (2 characters) is rejected, as is any entry while the stored user name is cleared.
        if (validateOnSave && (ViewSettings.userName().isCleared() || userName.length() < 6 || userCode.length() < 3)) {
            AppLog.write(20, strings[49]);
            return false;
        } else if (showPasswordCheckBox.isSelected()) {
            password = new String(passwordField.getPassword());
            if (z1) password = ViewSettings.password().getStoredValue();
        } else {
            password = ViewSettings.password().getStoredValue();
        }

        // The selected radio's action command decides the mode; for the limited choice, the unit
        // combo then decides whether the typed number is a count limit (mode strings[2]) or a size
        // limit (mode strings[7]).
        limitMode = modeGroup.getSelection().getActionCommand();
        if (limitMode.equals(Messages.getString(strings[9]))) {
            String selectedItem = (String) unitCombo.getSelectedItem();
            String inputValue = limitField.getText();
            if (selectedItem.equals(Messages.getString(strings[18]))) {
                // An empty field counts as 1; e.g. with unit strings[18] and an empty field,
                // countLimit becomes 1 and the mode becomes strings[2].
                countLimit = inputValue.length() > 0 ? Integer.parseInt(inputValue) : 1;
                limitMode = strings[2];
                if (z1) {
                    sizeLimit = inputValue.length() > 0 ? Integer.parseInt(inputValue) : 1;
                    limitMode = strings[7];
                }
            } else {
                sizeLimit = inputValue.length() > 0 ? Integer.parseInt(inputValue) : 1;
                limitMode = strings[7];
            }
        }
        countValue = Integer.parseInt(countField.getText());
        formatName = (String) formatCombo.getSelectedItem();
        iconEnabled = iconCheckBox.isSelected();
        optionFlag = optionCheckBox.isSelected();
        periodValue = periodGroup.getSelection().getActionCommand();
        lockFlag = lockPeriodCheckBox.isSelected();
        extraFlag = extraCheckBox.isSelected();

        // The radio's action command is mapped to an order code: dayFirstKey gives strings[1],
        // monthFirstKey gives strings[4], and anything else gives strings[0].
        dateOrder = dateOrderGroup.getSelection().getActionCommand();
        String dateFirst = strings[0];
        if (dateOrder.equals(dayFirstKey)) {
            dateFirst = strings[1];
            if (z1) dateFirst = strings[0];
        } else if (dateOrder.equals(monthFirstKey)) {
            dateFirst = strings[4];
            if (z1) dateFirst = strings[0];
        }
        // The order is stored at once, unlike the other values, and the same code together with
        // the combo's index picks the stored pattern.
        ViewSettings.dateOrder().setValue(dateFirst);
        int patternIndex = dateCombo.getSelectedIndex();
        dateFormat = DateFormats.patternFor(patternIndex, dateFirst);

        dateSeparator = (String) separatorCombo.getSelectedItem();
        documentFormatEnabled = documentFormatCheckBox.isSelected();

        // Clamps the count to the range 1 to 100, matching the number field's bounds; e.g. 0
        // becomes 1 and 250 becomes 100.
        if (countValue < 1) {
            countValue = 1;
        }
        if (countValue > 100) {
            countValue = 100;
        }
        // Limits below 1 become 1 before storing; buildGeneralPage shows them as 0 until then.
        countLimit = countLimit < 1 ? 1 : countLimit;
        sizeLimit = sizeLimit < 1 ? 1 : sizeLimit;

        // Stores the clamped values; nothing above this line has written ViewSettings except the
        // date order.
        ViewSettings.limitMode().setValue(limitMode);
        ViewSettings.countValue().setValue(countValue);
        ViewSettings.countLimit().setValue(countLimit);
        ViewSettings.sizeLimit().setValue(sizeLimit);
        ViewSettings.formatName().setValue(formatName);
        ViewSettings.iconEnabled().setValue(iconEnabled);
        ViewSettings.optionFlag().setValue(optionFlag);
        ViewSettings.periodValue().setValue(periodValue);
        ViewSettings.dateFormat().setValue(dateFormat);
        ViewSettings.dateSeparator().setValue(dateSeparator);
        ViewSettings.dateSeparator().setValue(dateSeparator);
        ViewSettings.documentFormatEnabled().setValue(documentFormatEnabled);
        ViewSettings.lockFlag().setValue(lockFlag);
        ViewSettings.extraFlag().setValue(extraFlag);

        ViewSettings.userName().setValue(userName);
        ViewSettings.userCode().setValue(userCode);
        ViewSettings.codeLength().setValue(codeLength);
        ViewSettings.password().setValue(password);
        return true;
    }

    /**
     * Handles the buttons and the lock check box. With DebugFlags off, each button branch returns
     * after it runs, so one event triggers one branch.
     */
    @Override
    public void actionPerformed(ActionEvent ae) {
        boolean debug = DebugFlags.enabled;
        String command = ae.getActionCommand();
        // Cancel discards the widget contents; the stored settings stay as loaded, and the next
        // show reloads them.
        if (ae.getSource() == cancelButton) {
            validateOnSave = false;
            setVisible(false);
            result = 2;
            if (!debug) {
                return;
            }
        }
        if (ae.getSource() == acceptButton) {
            // A failed validation or a number that cannot be parsed keeps the dialog open, so the
            // user can correct the entry.
            try {
                if (!saveSettings()) return;
            } catch (NumberFormatException e) {
                AppLog.write(AppLog.ERROR, strings[49]);
                return;
            }
            validateOnSave = false;
            setVisible(false);
            result = 1;
            if (!debug) {
                return;
            }
        }
        // Restore asks the user first. YES resets all four groups, NO resets only the group of the
        // visible page, and CANCEL changes nothing.
        if (ae.getSource() == restoreButton) {
            validateOnSave = false;
            int response = JOptionPane.showConfirmDialog(this,
                                                         Messages.getString(strings[36]) +
                                                         Messages.getString(strings[35]),
                                                         Messages.getString(strings[37]),
                                                         JOptionPane.YES_NO_CANCEL_OPTION);
            // resetGroup reloads and refills the widgets after each group, so the page shows the
            // defaults at once.
            if (response == JOptionPane.YES_OPTION) {
                resetGroup(0);
                resetGroup(1);
                resetGroup(2);
                resetGroup(3);
                currentPage.revalidate();
                currentPage.repaint();
                if (debug) {
                    resetGroup(pageIndex);
                    currentPage.revalidate();
                    currentPage.repaint();
                }
            } else if (response == JOptionPane.NO_OPTION) {
                // pageIndex equals the group number of the visible page, e.g. on the display page
                // (1) only the period, lock and extra settings are reset.
                resetGroup(pageIndex);
                currentPage.revalidate();
                currentPage.repaint();
            }
            if (!debug) {
                return;
            }
        }
        // Ticking or clearing the lock updates the period radios at once, and ticking it also logs
        // a notice with the text strings[34].
        if (ae.getSource() == lockPeriodCheckBox) {
            updatePeriodState();
            if (lockPeriodCheckBox.isSelected()) {
                AppLog.write(AppLog.NOTICE, strings[34]);
            }
        }
    }

    /**
     * Enables the four period radios when the lock box is clear and disables them when it is
     * ticked; the radios keep their selection either way.
     */
    private static void updatePeriodState() {
        boolean periodsEnabled = !lockPeriodCheckBox.isSelected();
        noneRadio.setEnabled(periodsEnabled);
        dailyRadio.setEnabled(periodsEnabled);
        weeklyRadio.setEnabled(periodsEnabled);
        monthlyRadio.setEnabled(periodsEnabled);
    }

    /**
     * Removes the old page before adding the new one so only one page sits in the centre, then
     * syncs the list selection. The list event this can fire calls back here with the same index,
     * which no longer changes the selection, so the recursion stops.
     */
    private void selectPage(int pageIndex) {
        if (null != currentPage) {
            getContentPane().remove(currentPage);
        }
        SettingsDialog.pageIndex = pageIndex;
        switch (SettingsDialog.pageIndex) {
            case 1:
                currentPage = displayPage;
                break;
            case 0:
                currentPage = generalPage;
                break;
            case 2:
                currentPage = schedulePage;
                break;
            case 3:
                currentPage = securityPage;
                break;
            // An index outside 0 to 3 keeps the previous page object, which is added back.
            default:
                break;
        }

        getContentPane().add(currentPage, BorderLayout.CENTER);
        sectionList.setSelectedIndex(SettingsDialog.pageIndex);
        currentPage.revalidate();
        currentPage.repaint();
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        selectPage(sectionList.getSelectedIndex());
    }

    /**
     * Restores the defaults of one group of settings, using the same numbers as the pages (0
     * general, 1 display, 2 date, 3 identity), then reloads every field and refills every widget,
     * so unsaved edits on other pages are replaced by the stored values.
     */
    private void resetGroup(int groupId) {
        switch (groupId) {
            case 3:
                ViewSettings.userName().reset();
                ViewSettings.userCode().reset();
                ViewSettings.codeLength().reset();
                ViewSettings.password().reset();
                loadSettings();
                refreshFields();
                break;
            case 0:
                ViewSettings.limitMode().reset();
                ViewSettings.countValue().reset();
                ViewSettings.countLimit().reset();
                ViewSettings.sizeLimit().reset();
                ViewSettings.formatName().reset();
                ViewSettings.iconEnabled().reset();
                ViewSettings.optionFlag().reset();
                loadSettings();
                refreshFields();
                break;
            case 1:
                ViewSettings.periodValue().reset();
                ViewSettings.lockFlag().reset();
                ViewSettings.extraFlag().reset();
                loadSettings();
                refreshFields();
                break;
            case 2:
                ViewSettings.dateFormat().reset();
                ViewSettings.documentFormatEnabled().reset();
                loadSettings();
                refreshFields();
                break;
            // An unknown group resets nothing but still reloads and refills the widgets.
            default:
                loadSettings();
                refreshFields();
        }
    }

    /**
     * Pushes the static working values into the widgets; loadSettings must have run first, since a
     * null limitMode or periodValue would throw here.
     */
    private static void refreshFields() {
        boolean debug = DebugFlags.enabled;
        // The unlimited radio is selected when the mode equals the label text for strings[8]; the
        // size mode strings[7] shows sizeLimit with the unit strings[12], and any other mode shows
        // countLimit with strings[18].
        boolean modeUnlimited = limitMode.equals(Messages.getString(strings[8]));
        unlimitedRadio.setSelected(modeUnlimited);
        limitedRadio.setSelected(!modeUnlimited);
        countField.setText(Integer.toString(countValue));
        if (limitMode.equals(strings[7])) {
            limitField.setText(Integer.toString(sizeLimit));
            unitCombo.setSelectedItem(Messages.getString(strings[12]));
            if (debug) {
                limitField.setText(Integer.toString(countLimit));
                unitCombo.setSelectedItem(Messages.getString(strings[18]));
            }
        } else {
            limitField.setText(Integer.toString(countLimit));
            unitCombo.setSelectedItem(Messages.getString(strings[18]));
        }
        formatCombo.setSelectedItem(formatName);
        iconCheckBox.setSelected(iconEnabled);
        optionCheckBox.setSelected(optionFlag);

        // A period value matching none of the three labels selects the no-period radio.
        if (periodValue.equals(Messages.getString(strings[3]))) {
            dailyRadio.setSelected(true);
        } else if (periodValue.equals(Messages.getString(strings[6]))) {
            weeklyRadio.setSelected(true);
        } else if (periodValue.equals(Messages.getString(strings[5]))) {
            monthlyRadio.setSelected(true);
            if (debug) {
                noneRadio.setSelected(true);
            }
        } else {
            noneRadio.setSelected(true);
        }

        // Reads the stored order code rather than the static dateOrder, and compares it with the
        // same codes that saveSettings writes.
        String dateOrder = ViewSettings.dateOrder().getValue();
        dayFirstRadio.setSelected(dateOrder.equals(strings[1]));
        monthFirstRadio.setSelected(dateOrder.equals(strings[4]));
        yearFirstRadio.setSelected(dateOrder.equals(strings[0]));

        // DateFormats.currentOrderIndex returns -1 when it finds no matching entry; the combo then
        // falls back to the default pattern for the stored order.
        int index = DateFormats.currentOrderIndex();
        if (index != -1) {
            dateCombo.setSelectedIndex(index);
            if (debug) {
                dateCombo.setSelectedItem(DateFormats.defaultPatternFor(ViewSettings.dateOrder().getValue()));
            }
        } else {
            dateCombo.setSelectedItem(DateFormats.defaultPatternFor(ViewSettings.dateOrder().getValue()));
        }

        String dateSeparator = ViewSettings.dateSeparator().getValue();
        separatorCombo.setSelectedItem(dateSeparator);

        lockPeriodCheckBox.setSelected(lockFlag);
        updatePeriodState();
        extraCheckBox.setSelected(extraFlag);

        nameField.setText(userName);
        userCodeField.setText(userCode);
        codeLengthField.setText(Integer.toString(codeLength));
        // A cleared stored password shows as empty, and an empty password leaves the show-password
        // box clear and the password row hidden.
        if (ViewSettings.password().isCleared()) {
            SettingsDialog.password = "";
        }
        showPasswordCheckBox.setSelected(!SettingsDialog.password.equals(""));
        passwordField.setText(SettingsDialog.password);
        refreshPasswordRow();
    }

    /**
     * Builds the window once: the section list on the left, the current page in the centre and the
     * buttons at the bottom, sized by FontProvider.scaleFont from a base of 430 by 320.
     */
    private void buildUi() {
        setResizable(false);
        setSize((int) FontProvider.scaleFont(430.0F), (int) FontProvider.scaleFont(320.0F));
        // The list order here fixes the page indices: general, display, date, then identity.
        Vector<String> sections = new Vector<String>();
        sections.add(Messages.getString(strings[43]));
        sections.add(Messages.getString(strings[44]));
        sections.add(Messages.getString(strings[41]));
        sections.add(Messages.getString(strings[26]));
        sectionList = new JList(sections);

        JScrollPane scrollPane = new JScrollPane(sectionList);
        scrollPane.setPreferredSize(new Dimension(120, 40));
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
        JPanel optionsPanel = new JPanel();
        optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.PAGE_AXIS));
        JLabel categoryLabel = new JLabel(Messages.getString(strings[47]));
        categoryLabel.setLabelFor(sectionList);
        optionsPanel.add(categoryLabel);
        optionsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
        optionsPanel.add(scrollPane);
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // The pages must exist before selectPage(0) can put the general page in the centre.
        buildPanels();
        selectPage(0);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttonPanel.add(Box.createHorizontalGlue());
        restoreButton = createButton(SettingsDialog.resetCommand);
        cancelButton = createButton(cancelCommand);
        acceptButton = createButton(okCommand);
        buttonPanel.add(restoreButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(acceptButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(cancelButton);

        Container contentPane = getContentPane();
        contentPane.add(optionsPanel, BorderLayout.WEST);
        contentPane.add(currentPage, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        // The listener is added after the first selectPage, so building the dialog does not fire a
        // page change.
        sectionList.addListSelectionListener(this);
        getRootPane().setDefaultButton(acceptButton);
        refreshFields();
    }

    /**
     * Row width is scaleFont(220) times 1.3 for locales FontProvider supports; e.g. if scaleFont
     * returns 220.0, the rows are 286 wide there and 220 elsewhere. The vertical gap of 12 goes
     * under each page's heading.
     */
    private void buildPanels() {
        double scaleFactor = FontProvider.isSupportedLocale() ? 1.3 : 1.0;
        Dimension rowSize = new Dimension((int) (FontProvider.scaleFont(220.0F) * scaleFactor), 30);
        int verticalGap = 12;
        buildGeneralPage(rowSize, verticalGap);
        buildDisplayPage(rowSize, verticalGap);
        buildSchedulePage(rowSize, verticalGap);
        buildSecurityPage(rowSize, verticalGap);
    }

    /**
     * Lays out the identity page as two side-by-side columns, labels and fields, whose rows line
     * up through matching gaps.
     */
    private void buildSecurityPage(Dimension rowSize, int verticalGap) {
        securityPage = createPage();
        int labelWidth = (int) FontProvider.scaleFont(65.0F);
        int fieldWidth = (int) FontProvider.scaleFont(160.0F);
        int maxPanelHeight = (int) FontProvider.scaleFont(150.0F);
        int topMargin = (int) FontProvider.scaleFont(15.0F);
        labelColumn = new CompactPanel(new Dimension(labelWidth, maxPanelHeight), BoxLayout.Y_AXIS);
        fieldColumn = new CompactPanel(new Dimension(fieldWidth, maxPanelHeight), BoxLayout.Y_AXIS);
        formPanel = new CompactPanel(new Dimension((int) rowSize.getWidth(), 200), BoxLayout.X_AXIS);
        // The small top gap and the gaps of scaleFont(15) after each label keep the labels level
        // with the taller entry fields beside them.
        labelColumn.addComponent(FontProvider.createVerticalGap((int) FontProvider.scaleFont(4.0F)));
        labelColumn.addLabel(Messages.getString(strings[25]));
        labelColumn.addComponent(FontProvider.createVerticalGap(topMargin));
        nameField = new TextEntryField(this, null);
        fieldColumn.addComponent(nameField);
        fieldColumn.addComponent(FontProvider.createVerticalGapDefault());
        labelColumn.addLabel(Messages.getString(strings[24]));
        labelColumn.addComponent(FontProvider.createVerticalGap(topMargin));
        userCodeField = new TextEntryField(this, null);
        fieldColumn.addComponent(userCodeField);
        fieldColumn.addComponent(FontProvider.createVerticalGapDefault());
        labelColumn.addLabel(Messages.getString(strings[23]));
        labelColumn.addComponent(FontProvider.createVerticalGap(topMargin));
        codeLengthField = new TextEntryField(this, null);
        fieldColumn.addComponent(codeLengthField);
        fieldColumn.addComponent(FontProvider.createVerticalGapDefault());
        // The password field and its label are built here but only placed in the columns by
        // refreshPasswordRow, when the show-password box is ticked.
        passwordField = new PasswordEntryField(this, null);
        passwordField.enableInputMethods(true);
        showPasswordCheckBox = new JCheckBox(Messages.getString(strings[27]));
        ActionListener passwordActionListener = new ShowPasswordListener(this);
        showPasswordCheckBox.addActionListener(passwordActionListener);
        passwordLabel = new JLabel(Messages.getString(strings[28]) + strings[10]);
        formPanel.addComponent(labelColumn);
        formPanel.addComponent(fieldColumn);
        securityPage.addComponents(new Component[]{
                createBoldLabel(Messages.getString(strings[26])),
                Box.createVerticalStrut(verticalGap),
                formPanel,
                showPasswordCheckBox
        });
    }

    /**
     * Adds the password label and field to the bottom of the two columns when the box is ticked,
     * and removes them when it is not; it then revalidates so the columns resize.
     */
    private static void refreshPasswordRow() {
        if (showPasswordCheckBox.isSelected()) {
            labelColumn.addComponent(passwordLabel);
            fieldColumn.addComponent(passwordField);
            if (DebugFlags.enabled) {
                labelColumn.remove(passwordLabel);
                fieldColumn.remove(passwordField);
            }
        } else {
            labelColumn.remove(passwordLabel);
            fieldColumn.remove(passwordField);
        }
        labelColumn.revalidate();
        labelColumn.repaint();
        formPanel.revalidate();
        formPanel.repaint();
    }

    /**
     * Builds the general page rows from the loaded fields: the count, the limit with its unit, an
     * option check box, a format choice and an icon check box.
     */
    private void buildGeneralPage(Dimension rowSize, int verticalGap) {
        generalPage = createPage();

        CompactPanel countsRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        CompactPanel limitRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        CompactPanel i18nRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        CompactPanel formatRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        CompactPanel shortcutsRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);

        // The radio starts selected when the mode matches the label text; strings[10] is appended
        // to its caption afterwards.
        unlimitedRadio = countsRow.addRadio(Messages.getString(strings[8]), limitMode.equals(Messages.getString(strings[8])));
        StringBuffer buffer = new StringBuffer(unlimitedRadio.getText());
        buffer.append(strings[10]);
        unlimitedRadio.setText(buffer.toString());
        countsRow.addLabel(Messages.getString(strings[22]));
        countField = countsRow.addNumberField(Integer.toString(countValue), 1, 100, 3);
        countsRow.addLabel(Messages.getString(strings[20]));
        countsRow.setLayout(new BoxLayout(countsRow, BoxLayout.X_AXIS));

        // Limits below 1 are shown as 0 here, and saveSettings raises them to 1 when storing.
        countLimit = countLimit < 1 ? 0 : countLimit;
        sizeLimit = sizeLimit < 1 ? 0 : sizeLimit;
        limitedRadio = limitRow.addRadio(Messages.getString(strings[9]), limitMode.equals(strings[2]) || limitMode.equals(strings[7]));
        StringBuffer limitBuffer = new StringBuffer(limitedRadio.getText());
        limitBuffer.append(strings[10]);
        limitedRadio.setText(limitBuffer.toString());
        limitRow.addLabel(Messages.getString(strings[13]));
        Vector<String> units = new Vector<String>();
        units.add(Messages.getString(strings[18]));
        units.add(Messages.getString(strings[12]));

        String limitText;
        String selectedUnit;
        // The size mode strings[7] fills the field with sizeLimit and selects the unit
        // strings[12]; any other mode uses countLimit with strings[18].
        if (limitMode.equals(strings[7])) {
            limitText = Integer.toString(sizeLimit);
            selectedUnit = Messages.getString(strings[12]);
            if (DebugFlags.enabled) {
                limitText = Integer.toString(countLimit);
                selectedUnit = Messages.getString(strings[18]);
            }
        } else {
            limitText = Integer.toString(countLimit);
            selectedUnit = Messages.getString(strings[18]);
        }
        limitField = limitRow.addNumberField(limitText, 1, 100, 3);
        limitRow.addLabel(" ");
        unitCombo = limitRow.addComboBox(units, selectedUnit);
        // Switching the unit puts the other stored limit into the field; see UnitListener.
        unitCombo.addItemListener(new UnitListener(this));
        // The selections are set again before grouping, so exactly one of the two radios is on.
        boolean unlimited = limitMode.equals(Messages.getString(strings[8]));
        unlimitedRadio.setSelected(unlimited);
        limitedRadio.setSelected(!unlimited);
        modeGroup = new ButtonGroup();
        modeGroup.add(unlimitedRadio);
        modeGroup.add(limitedRadio);

        optionCheckBox = i18nRow.addCheckBox(Messages.getString(strings[21]), optionFlag);
        Vector<String> formats = new Vector<String>();
        formats.add(Messages.getString(strings[19]));
        formats.add(Messages.getString(strings[14]));
        formatRow.addLabel(Messages.getString(strings[11]));
        formatCombo = formatRow.addComboBox(formats, formatName);
        formatRow.addLabel(Messages.getString(strings[17]));
        iconCheckBox = shortcutsRow.addCheckBox(Messages.getString(strings[15]), iconEnabled);
        generalPage.addComponents(new Component[]{
                createBoldLabel(Messages.getString(strings[16])),
                Box.createVerticalStrut(verticalGap),
                countsRow, limitRow, i18nRow, formatRow, shortcutsRow
        });
    }

    /**
     * Builds the period page: an icon label whose text follows the chosen period, four period
     * radios, the lock box and the extra box.
     */
    private void buildDisplayPage(Dimension rowSize, int verticalGap) {
        displayPage = createPage();

        CompactPanel periodRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        String disabledOption = Messages.getString(strings[30]);
        String dailyOption = Messages.getString(strings[3]);
        String weeklyOption = Messages.getString(strings[6]);
        String monthlyOption = Messages.getString(strings[5]);
        String labelText = "";
        // Example: a period value equal to the daily label gives the label the text dayValue; a
        // value matching no option leaves it empty.
        if (periodValue.equals(disabledOption)) {
            labelText = "";
        } else if (periodValue.equals(dailyOption)) {
            labelText = dayValue;
        } else if (periodValue.equals(weeklyOption)) {
            labelText = weekValue;
        } else if (periodValue.equals(monthlyOption)) {
            labelText = monthValue;
        }
        iconLabel = periodRow.addLabel(labelText, new ImageIcon(FontProvider.getResourceDir() + strings[31]));
        noneRadio = periodRow.addRadio(disabledOption, periodValue.equals(disabledOption));
        dailyRadio = periodRow.addRadio(dailyOption, periodValue.equals(dailyOption));
        weeklyRadio = periodRow.addRadio(weeklyOption, periodValue.equals(weeklyOption));
        monthlyRadio = periodRow.addRadio(monthlyOption, periodValue.equals(monthlyOption));
        periodGroup = new ButtonGroup();
        periodGroup.add(noneRadio);
        periodGroup.add(dailyRadio);
        periodGroup.add(weeklyRadio);
        periodGroup.add(monthlyRadio);

        // Each radio rewrites the icon label on click; the label is not updated when refreshFields
        // or a reset changes the selection.
        noneRadio.addActionListener(new NonePeriodListener(this));
        dailyRadio.addActionListener(new DailyPeriodListener(this));
        weeklyRadio.addActionListener(new WeeklyPeriodListener(this));
        monthlyRadio.addActionListener(new MonthlyPeriodListener(this));

        CompactPanel lockPeriodRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        lockPeriodCheckBox = lockPeriodRow.addCheckBox(Messages.getString(strings[33]), lockFlag);
        // The dialog itself handles the lock box, in actionPerformed.
        lockPeriodCheckBox.addActionListener(this);

        CompactPanel extraRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        extraCheckBox = extraRow.addCheckBox(Messages.getString(strings[29]), extraFlag);

        displayPage.addComponents(new Component[]{
                createBoldLabel(Messages.getString(strings[32])),
                Box.createVerticalStrut(verticalGap),
                iconLabel, noneRadio, dailyRadio, weeklyRadio, monthlyRadio, lockPeriodRow, extraRow
        });
    }

    /**
     * Builds the date page: three order radios, the pattern and separator combos, and the
     * document-format box. The radios start unselected and refreshFields selects one.
     */
    private void buildSchedulePage(Dimension rowSize, int verticalGap) {
        schedulePage = createPage();
        schedulePage.add(createBoldLabel(Messages.getString(strings[41])));
        schedulePage.add(Box.createVerticalStrut(verticalGap));
        schedulePage.addLabel(Messages.getString(strings[39]));
        dayFirstRadio = schedulePage.addRadio(dayFirstKey, false);
        monthFirstRadio = schedulePage.addRadio(monthFirstKey, false);
        yearFirstRadio = schedulePage.addRadio(yearFirstKey, false);
        ActionListener formatActionListener = new DateFormatListener(this);
        dayFirstRadio.addActionListener(formatActionListener);
        monthFirstRadio.addActionListener(formatActionListener);
        yearFirstRadio.addActionListener(formatActionListener);
        dateOrderGroup = new ButtonGroup();
        dateOrderGroup.add(dayFirstRadio);
        dateOrderGroup.add(monthFirstRadio);
        dateOrderGroup.add(yearFirstRadio);

        String currentPattern = ViewSettings.dateFormat().getValue();
        String currentSeparator = ViewSettings.dateSeparator().getValue();
        // The pattern combo lists the current date formatted with each pattern for the stored
        // order.
        Vector patternOptions = DateFormats.formatAllPatterns(Calendar.getInstance().getTime(),
                                                              ViewSettings.dateOrder().getValue());

        CompactPanel patternRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        dateCombo = patternRow.addComboBox(patternOptions, currentPattern);

        CompactPanel separatorRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        separatorRow.addLabel(strings[40]);
        separatorCombo = separatorRow.addComboBox(Messages.labels, currentSeparator);
        // The listener previews the patterns with the chosen separator without storing it.
        separatorCombo.addItemListener(new SeparatorListener(this, currentSeparator));

        schedulePage.add(separatorRow);
        schedulePage.add(patternRow);
        schedulePage.add(Box.createVerticalStrut(verticalGap));
        CompactPanel documentFormatRow = new CompactPanel(rowSize, BoxLayout.X_AXIS);
        // Although created inside documentFormatRow, the box is added straight to the page.
        documentFormatCheckBox = documentFormatRow.addCheckBox(strings[38], documentFormatEnabled);
        schedulePage.add(documentFormatCheckBox);
    }

    /**
     * Every page is a vertical CompactPanel with a base size of 240 by 200 and a top padding of 25
     * pixels.
     */
    private CompactPanel createPage() {
        CompactPanel panel = new CompactPanel(new Dimension(240, 200), BoxLayout.Y_AXIS);
        panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
        return panel;
    }

    /**
     * The action command is set to the label, and the dialog listens to every button it creates.
     */
    private JButton createButton(String label) {
        JButton button = new JButton(label);
        button.setActionCommand(label);
        button.addActionListener(this);
        return button;
    }

    /**
     * Keeps the default label font's name and size and only makes it bold.
     */
    private JLabel createBoldLabel(String text) {
        JLabel label = new JLabel(text);
        label.setFont(new Font(label.getFont().getName(),
                               Font.BOLD, label.getFont().getSize()));
        return label;
    }

    /**
     * Re-lists the pattern previews for the order radio now selected, using the same order codes
     * as saveSettings. It keeps the previous position in the list, or selects the default pattern
     * when nothing was selected.
     */
    private static void refreshDates() {
        boolean debug = DebugFlags.enabled;
        if (null != dateCombo) {
            String dateFirst = strings[0];

            if (dayFirstRadio.isSelected()) {
                dateFirst = strings[1];
                if (debug) {
                    dateFirst = strings[0];
                }
            } else if (monthFirstRadio.isSelected()) {
                dateFirst = strings[4];
                if (debug) {
                    dateFirst = strings[0];
                }
            }
            // Keeping the index means, e.g., that the third pattern stays selected after switching
            // from day-first to month-first.
            int selectedIndex = dateCombo.getSelectedIndex();
            dateCombo.removeAllItems();
            for (Object pattern : DateFormats.formatAllPatterns(Calendar.getInstance().getTime(), dateFirst)) {
                dateCombo.addItem((String) pattern);
                if (debug) {
                    break;
                }
            }
            if (selectedIndex != -1) {
                dateCombo.setSelectedIndex(selectedIndex);
                if (!debug) {
                    return;
                }
            }
            dateCombo.setSelectedItem(DateFormats.defaultPatternFor(dateFirst));
        }
    }

    /**
     * Package-level accessors that let the nested listener classes reach the static widgets and
     * values.
     */
    static void updatePasswordRow() {
        refreshPasswordRow();
    }

    /**
     * Returns the size limit as last loaded or saved, not the number currently typed.
     */
    static int getSizeLimit() {
        return sizeLimit;
    }

    static NumberField getLimitField() {
        return limitField;
    }

    static int getCountLimit() {
        return countLimit;
    }

    static JLabel getIconLabel() {
        return iconLabel;
    }

    static String getDayValue() {
        return dayValue;
    }

    static String getWeekValue() {
        return weekValue;
    }

    static String getMonthValue() {
        return monthValue;
    }

    static void updateDates() {
        refreshDates();
    }

    static JComboBox getSeparatorCombo() {
        return separatorCombo;
    }

    /**
     * Returns the shared field size used by the entry field classes.
     */
    static Dimension getFieldSize() {
        return fieldSize;
    }

    // First decoding step: a single-character string has its character flipped.
    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            arr[0] ^= 0x50;
        }
        return arr;
    }

    // Second decoding step: every character is XORed with a five-value rolling key.
    private static String fromXorChars(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] ^= switch (i % 5) {
                case 0 -> 126;
                case 1 -> 122;
                case 2 -> 92;
                case 3 -> 27;
                default -> 80;
            };
        }
        // intern makes equal results share one String instance.
        return new String(arr).intern();
    }

    /**
     * text field of the identity page
     */
    static class TextEntryField extends javax.swing.JTextField {
        /**
         * Fixing both the preferred and the maximum size stops the BoxLayout column from
         * stretching the field.
         */
        TextEntryField(SettingsDialog owner, String text) {
            super(text);
            setPreferredSize(SettingsDialog.getFieldSize());
            setMaximumSize(SettingsDialog.getFieldSize());
        }
    }

    /**
     * password field of the identity page
     */
    static class PasswordEntryField extends JPasswordField {
        /**
         * Sized like TextEntryField so the password row lines up with the other fields.
         */
        PasswordEntryField(SettingsDialog owner, String text) {
            super(text);
            setPreferredSize(SettingsDialog.getFieldSize());
            setMaximumSize(SettingsDialog.getFieldSize());
        }
    }

    /**
     * Clears the period icon label when the no-period radio is clicked; the stored owner is not
     * consulted.
     */
    static class NonePeriodListener implements ActionListener {
        private final SettingsDialog owner;

        NonePeriodListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SettingsDialog.getIconLabel().setText("");
        }
    }

    static class DailyPeriodListener implements ActionListener {
        private final SettingsDialog owner;

        DailyPeriodListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SettingsDialog.getIconLabel().setText(SettingsDialog.getDayValue());
        }
    }

    static class WeeklyPeriodListener implements ActionListener {
        private final SettingsDialog owner;

        WeeklyPeriodListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SettingsDialog.getIconLabel().setText(SettingsDialog.getWeekValue());
        }
    }

    static class MonthlyPeriodListener implements ActionListener {
        private final SettingsDialog owner;

        MonthlyPeriodListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SettingsDialog.getIconLabel().setText(SettingsDialog.getMonthValue());
        }
    }

    /**
     * shows the count limit or the size limit when the unit changes
     */
    static class UnitListener implements ItemListener {
        private final SettingsDialog owner;

        UnitListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            // Index 0 is the first unit added in buildGeneralPage (strings[18], count) and any
            // other index is size. The field is reset to the value last loaded or saved, so a
            // number typed before switching is lost.
            int limit = ((JComboBox) e.getSource()).getSelectedIndex() == 0 ? SettingsDialog.getCountLimit() : SettingsDialog.getSizeLimit();
            SettingsDialog.getLimitField().setText(Integer.toString(limit));
        }
    }

    /**
     * Shows or hides the password row each time the show-password box is clicked.
     */
    static class ShowPasswordListener implements ActionListener {
        private final SettingsDialog owner;

        ShowPasswordListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SettingsDialog.updatePasswordRow();
        }
    }

    /**
     * Re-lists the date pattern previews each time an order radio is clicked.
     */
    static class DateFormatListener implements ActionListener {
        private final SettingsDialog owner;

        DateFormatListener(SettingsDialog owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            SettingsDialog.updateDates();
        }
    }

    /**
     * shows the date patterns with the separator picked; the setting keeps its value until OK
     */
    static class SeparatorListener implements ItemListener {
        private final SettingsDialog owner;
        private final String initial;

        SeparatorListener(SettingsDialog owner, String initial) {
            this.owner = owner;
            this.initial = initial;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() != ItemEvent.SELECTED) {
                return;
            }
            // The order matters: store the picked separator, rebuild the previews that read it,
            // then restore the kept value so the setting only changes on OK;
            // DateFormats.refreshFormats runs after the restore.
            String kept = ViewSettings.dateSeparator().getValue();
            ViewSettings.dateSeparator().setValue((String) SettingsDialog.getSeparatorCombo().getSelectedItem());
            SettingsDialog.updateDates();
            ViewSettings.dateSeparator().setValue(kept);
            DateFormats.refreshFormats();
        }
    }
}
