/*
 * A modal dialog, created once and reused, that asks for a date typed in the format from
 * ViewSettings and reports the outcome through static state. show rebuilds the format, refreshes
 * the hint and title, fills the field from the given date and sets result to 2; because the dialog
 * is modal, setVisible(true) blocks until a button or the close box hides it. The caller then
 * reads result, 1 for an accepted OK and 2 otherwise, and calls getDate, which parses the field
 * with the same format. getDate depends on show having run, since the field and format are created
 * only through it.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

public class DatePickerDialog extends JDialog implements ActionListener {

    /**
     * Created on the first show call and reused by every later one.
     */
    private static DatePickerDialog instance = null;

    private JPanel panel;
    /**
     * Static so getDate can read the single instance's field without a reference to it.
     */
    private static JTextField dateField;
    private JLabel titleLabel;
    private JLabel hintLabel;
    private JButton cancelButton, okButton;

    /**
     * Replaced on every show, so a changed date format setting takes effect on the next display.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Outcome of the last display: 1 after OK with a parseable date, 2 after cancel or closing the
     * window.
     */
    public static int result = 2; // cancel

    private static final String cancelCommand;

    private static final String okCommand;

    private static final String errorText;

    public DatePickerDialog() throws HeadlessException {
        super(AppActions.instance);
        setModal(true);
        setResizable(false);
        buildUi();
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
        int width = (int) getSize().getWidth();
        int height = (int) getSize().getHeight();
        // The packed width gains 25 pixels, so a packed 300 by 150 dialog becomes 325 by 150.
        setSize(width + 25, height);
        // Closing only hides the dialog, so the instance can be shown again and result keeps the 2
        // set by show.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    private void buildUi() {
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        titleLabel = new JLabel();
        titleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(titleLabel);
        panel.add(Box.createVerticalStrut(5));
        dateField = new JTextField();
        panel.add(dateField);
        dateField.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.add(Box.createVerticalStrut(5));
        // Placeholder text; updateHint replaces it on every show.
        hintLabel = new JLabel(labels[3]);
        Font font = hintLabel.getFont();
        Font newFont = new Font(font.getName(), Font.ITALIC, font.getSize());
        hintLabel.setFont(newFont);
        panel.add(hintLabel);
        panel.add(Box.createVerticalStrut(15));
        cancelButton = FontProvider.createButton(cancelCommand, this);
        okButton = FontProvider.createButton(okCommand,
                this);
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.LINE_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        buttons.add(Box.createHorizontalGlue());
        buttons.add(okButton);
        buttons.add(Box.createRigidArea(new Dimension(10, 0)));
        buttons.add(cancelButton);
        Container content = getContentPane();
        content.add(panel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the field triggers OK.
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Returns null when parsing fails; DateFormat.parse reads from the start of the text and may
     * ignore trailing characters, so a matching prefix is enough.
     */
    public static Date getDate() {
        Date result = null;
        String str = dateField.getText();
        if (str != null)
            try {
                result = dateFormat.parse(str);
            } catch (ParseException ignored) {
            }
        return result;
    }

    private void updateHint() {
        Calendar cal = Calendar.getInstance();
        // A fixed calendar day formatted with the current pattern shows the user a sample of the
        // expected input.
        cal.set(2007, Calendar.DECEMBER, 30);
        hintLabel.setText(Messages.getString(labels[4]) + labels[5]
                + dateFormat.format(cal.getTime()));
    }

    /**
     * Cancel sets result to 2 and hides; OK with unparseable text shows errorText and leaves the
     * dialog open with result unchanged, otherwise sets 1 and hides.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == cancelButton) {
            result = 2;
            if (!ColumnBase.stopFlag) {
                setVisible(false);
                return;
            }
        }
        if (e.getSource() == okButton) {
            if (!isDateValid()) {
                JOptionPane.showMessageDialog(AppActions.instance,
                        errorText);
                return;
            }
            result = 1;
        }
        // hide window on any button
        setVisible(false);
    }

    /**
     * Uses the same parse as getDate, so after result 1 getDate returns a date unless the field
     * changes.
     */
    private boolean isDateValid() {
        try {
            dateFormat.parse(dateField.getText());
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void show(Date date, String title) {
        if (instance == null) {
            instance = new DatePickerDialog();
        }
        dateFormat = new SimpleDateFormat(ViewSettings.getInstance().getDateFormat());
        instance.updateHint();
        instance.titleLabel.setText(title);
        dateField.setText(date == null ? "" : dateFormat.format(date));
        // Reset before each display so a 1 from an earlier OK cannot carry into this call.
        result = 2;
        Frame frame = JOptionPane.getFrameForComponent(AppActions.instance);
        instance.setLocationRelativeTo(frame);
        instance.setVisible(true);
    }

    /**
     * Only indexes 3 to 5 are read: 3 and 5 as text directly, 4 as a Messages key.
     */
    private static final String[] labels;

    static {
        String[] strings = new String[6];

        strings[0] = "".intern();

        strings[1] = "".intern();

        strings[2] = "".intern();

        strings[3] = "".intern();

        strings[4] = "".intern();

        strings[5] = "".intern();

        labels = strings;

        instance = null;

        okCommand = Messages.getString("".intern());

        result = 2;

        cancelCommand = Messages.getString("".intern());

        errorText = Messages.getString("".intern());
    }
}
