/*
 * Modal Swing dialog that asks for a start and an end date as text in the application's short date
 * format. A caller runs show, which blocks until OK or Cancel hides the dialog. It then checks
 * getResult and, on approval, reads getStartDate and getEndDate. The fields, format and result are
 * static, so the static getters read whichever dialog was built last. Labels and messages come
 * from Messages using keys rebuilt by the two masking helpers at the end.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.brabeza.spv.AppActions;

public class DateRangeDialog extends JDialog implements ActionListener {

    /**
     * Created lazily by show and reused for every later call.
     */
    private static DateRangeDialog instance = null;
    /**
     * Static so the static getters can reach them, and rebuilt by each buildLayout call.
     */
    private static JTextField startField, endField;
    private JButton okButton, cancelButton;
    private static SimpleDateFormat dateFormat;
    /**
     * Resolved once at class initialisation, each key being passed through xorToChars and then
     * xorToString.
     */
    private static final String cancelText = Messages.getString(xorToString(xorToChars("")));
    private static final String okText = Messages.getString(xorToString(xorToChars("")));
    private static final String invalidFormatMessage = Messages.getString(xorToString(xorToChars("")));
    private static final String rangeErrorMessage = Messages.getString(xorToString(xorToChars("")));
    // 2 = cancelled, 1 = approved
    private static int result = 2;

    /**
     * Used by index: 8 is the title key, 7 and 4 are the label keys, 6 and 2 wrap the date
     * pattern, and 0 and 1 are the parse-error log texts.
     */
    private static final String[] strings = {
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars("")),
            xorToString(xorToChars("")), xorToString(xorToChars("")), xorToString(xorToChars(""))};

    public DateRangeDialog(Frame parent) {
        super(parent, Messages.getString(strings[8]), true);
        buildLayout();
    }

    /**
     * The parent only matters on the first call; later calls keep the first owner frame and only
     * reposition the dialog. Resetting result to 2 first means closing the window without pressing
     * a button counts as cancelled.
     */
    public static void show(Component parentComponent) {
        Frame frame = JOptionPane.getFrameForComponent(parentComponent);
        if (instance == null) {
            instance = new DateRangeDialog(frame);
        }
        result = 2;
        instance.setLocationRelativeTo(frame);
        instance.setModal(true);
        instance.setVisible(true);
    }

    public void buildLayout() {

        boolean c = AppFlags.lookAndFeel;
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.LINE_AXIS));
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));
        buttonsPanel.add(Box.createHorizontalGlue());

        okButton = createButton(okText);
        cancelButton = createButton(cancelText);

        buttonsPanel.add(okButton);
        buttonsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonsPanel.add(cancelButton);

        // The pattern is uppercased only for display in the labels. A pattern such as dd/MM/yy
        // would be shown as DD/MM/YY.
        dateFormat = DateFormats.shortDateFormatter();
        String currentDateFormat =  dateFormat.toPattern().toUpperCase();

        JLabel startLabel = new JLabel(Messages.getString(strings[7]) + strings[6]+currentDateFormat+strings[2]);
        JLabel endLabel = new JLabel(Messages.getString(strings[4]) + strings[6]+currentDateFormat+strings[2]);
        Font font = new Font(startLabel.getFont().getName(), Font.PLAIN, startLabel.getFont().getSize() + 2);
        startLabel.setFont(font);
        endLabel.setFont(font);

        CompactPanel datePanel = new CompactPanel(new Dimension(235, 60), BoxLayout.Y_AXIS, 5);
        CompactPanel startPanel = new CompactPanel(new Dimension(210, 20), BoxLayout.X_AXIS);
        CompactPanel endPanel = new CompactPanel(new Dimension(210, 20), BoxLayout.X_AXIS);
        // Ten columns are requested, but the 60-pixel maximum width limits the field inside the
        // box layout.
        startField = new JTextField(10);
        startField.setMaximumSize(new Dimension(60, 18));
        endField = new JTextField(10);
        endField.setMaximumSize(new Dimension(60, 18));
        startPanel.add(startLabel);
        startPanel.addComponent(Box.createHorizontalGlue());
        startPanel.add(startField);
        endPanel.add(endLabel);
        endPanel.addComponent(Box.createHorizontalGlue());
        endPanel.add(endField);
        datePanel.addComponent(startPanel);
        datePanel.addComponent(Box.createRigidArea(new Dimension(0, 10)));
        datePanel.addComponent(endPanel);

        getContentPane().add(datePanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        setSize(240, 140);
        setResizable(false);

        // Pressing Enter triggers the OK button and its validation.
        getRootPane().setDefaultButton(okButton);
        if (AppActions.verbose) {
            AppFlags.lookAndFeel = !c;
        }
    }

    private JButton createButton(String text) {
        JButton button = new JButton(text);
        button.setActionCommand(text);
        button.addActionListener(this);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            result = 2;
            setVisible(false);
            if (!AppFlags.lookAndFeel) {
                return;
            }
        }
        // The checks short-circuit, so an invalid start date stops the rest. Each failing
        // validator clears both fields and the dialog stays open.
        if (e.getSource() == okButton) {
            if (isValidDate(startField.getText()) && isValidDate(endField.getText()) && isRangeValid(startField.getText(), endField.getText())) {
                result = 1;
                setVisible(false);
            }
        }
    }

    private boolean isValidDate(String dateString) {
        // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
        // over. DateFormat.parse(String) may still accept trailing text after a valid date.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(dateString);
            return true;
        } catch (ParseException e) {
            AppLog.warn(invalidFormatMessage);
            endField.setText("");
            startField.setText("");
            return false;
        }
    }

    /**
     * A start equal to the end passes, because only compareTo > 0 is rejected. Parse exceptions
     * return true, since isValidDate has already checked both strings on the OK path.
     */
    public boolean isRangeValid(String dateStart, String dateEnd) {
        try {
            Date start = dateFormat.parse(dateStart);
            Date end = dateFormat.parse(dateEnd);
            if (start.compareTo(end) > 0) {
                AppLog.warn(rangeErrorMessage);
                endField.setText("");
                startField.setText("");
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Parses whatever is in the field now; on failure it logs strings[0] and returns null.
     */
    public static Date getEndDate() {
        try {
            return dateFormat.parse(endField.getText());
        } catch (ParseException e) {
            e.printStackTrace();
            AppLog.error(strings[0]);
        }
        return null;
    }

    /**
     * Same as getEndDate but for the start field, logging strings[1] on failure.
     */
    public static Date getStartDate() {
        try {
            return dateFormat.parse(startField.getText());
        } catch (ParseException e) {
            e.printStackTrace();
            AppLog.error(strings[1]);
        }
        return null;
    }

    /**
     * 1 after a validated OK, 2 after Cancel or a plain close.
     */
    public static int getResult() {
        return result;
    }

    // First decoding step: one-character strings get their only character masked.
    private static char[] xorToChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= 0x77;
        }
        return charArray;
    }

    // Second decoding step: masks every character with a repeating five-value key.
    private static String xorToString(char[] arr) {
        // The key index is i % 5: index 6 gives 1, so it is masked with 15. intern returns the
        // shared canonical instance of the result.
        for (int i = 0; i < arr.length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 121;
                    break;
                case 1:
                    c = 15;
                    break;
                case 2:
                    c = 21;
                    break;
                case 3:
                    c = 9;
                    break;
                default:
                    c = 119;
            }
            arr[i] = (char) (arr[i] ^ c);
        }
        return new String(arr).intern();
    }

}
