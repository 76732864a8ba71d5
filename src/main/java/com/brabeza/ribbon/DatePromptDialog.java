/*
 * Shows a modal prompt that reads either a date or a number, reusing one dialog and static fields
 * across calls. show finds the owning frame, creates the dialog on first use and calls build.
 * build rebuilds the content, sets title and prompt from the input mode, then blocks in setVisible
 * until a button hides the dialog. actionPerformed records the result code, the raw text and, for
 * dates, the parsed date, which callers read through the static getters once show returns.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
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

public class DatePromptDialog extends JDialog implements ActionListener {
    /**
     * Single shared instance, created by the first show call and reused afterward.
     */
    private static DatePromptDialog dialog;
    private static InputMode mode;
    private static JTextField inputField;
    private static JButton okBtn, cancelBtn;
    private static String inputText;
    private static SimpleDateFormat dateFormat;
    private static Date selectedDate;
    private static final String cancelLabel;
    private static final String okLabel;
    /**
     * Starts as JOptionPane.CANCEL_OPTION; the button handler stores CANCEL_OPTION for Cancel and
     * 1 for OK.
     */
    private static int resultCode;
    private static final String[] strings;

    public DatePromptDialog(Frame aFrame) {
        super(aFrame, "", true);
    }

    /**
     * Returns only after the dialog is hidden, because build ends with setVisible(true) on a modal
     * dialog.
     */
    public static void show(Component component, InputMode inputMode) {
        Frame aFrame = JOptionPane.getFrameForComponent(component);
        // The owner frame is fixed when the dialog is first created; later calls reuse it even if
        // component sits in another frame.
        if (dialog == null) {
            dialog = new DatePromptDialog(aFrame);
        }
        // Must be set before build, which picks title, prompt and parsing from it.
        mode = inputMode;
        dialog.setLocationRelativeTo(aFrame);
        build();
    }

    public static void build() {
        String theText = "";
        String theFormat;

        // Setup the main popup window.
        dialog.getContentPane().removeAll();
        dialog.setModal(true);

        // Create the button bar
        // create the command button bar
        JPanel btnPanel = new JPanel();
        btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.LINE_AXIS));
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));
        btnPanel.add(Box.createHorizontalGlue());
        // Fresh buttons are made on every build, so the static fields always point at the ones
        // actionPerformed compares event sources against.
        okBtn = createButton(okLabel);
        cancelBtn = createButton(cancelLabel);
        btnPanel.add(okBtn);
        btnPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        btnPanel.add(cancelBtn);

        // create text input field
        inputField = new JTextField(10);
        inputField.setMaximumSize(new Dimension(60, 18));
        // Cleared so a date from an earlier prompt is not returned if this one is cancelled.
        selectedDate = null;

        // compose a prompt
        JLabel labelControl = new JLabel();
        switch (mode) {
            case DATE:
                dialog.setTitle(Messages.getString(strings[7]));
                // Kept in a static field because parseDate uses the same formatter when OK is
                // pressed.
                dateFormat = DateFormats.shortDateFormatter();
                // Shown uppercased, so a pattern M/d/yy appears in the prompt as M/D/YY.
                theFormat = dateFormat.toPattern().toUpperCase();
                theText = Messages.getString(strings[6]) + strings[4] + theFormat + strings[3];
                if (!FilterToolBar.keepOpen) {
                    break;
                }
                // falls through to the number prompt
            case NUMBER:
                dialog.setTitle(Messages.getString(strings[1]));
                // While the text is not a complete number, the verifier keeps focus from leaving
                // the field.
                inputField.setInputVerifier(new NumberInputVerifier());
                NumberFormat numFormat = AppActions.getDocument().numberFormat();
                theFormat = "";
                // Formats 1.0 and keeps only its first character as a sample; a format giving
                // "$1.00" shows "$", and a null format leaves the sample empty.
                if (numFormat != null) {
                    theFormat = numFormat.format(1.0);
                    theFormat = theFormat.substring(0, 1);
                }
                theText = Messages.getString(strings[5]) + strings[4] + theFormat + strings[3];
                break;
        }
        labelControl.setText(theText);
        // Same font family, plain, two points larger than the label's default.
        labelControl.setFont(new Font(labelControl.getFont().getName(), Font.PLAIN,
                labelControl.getFont().getSize() + 2));

        CompactPanel subPanel = new CompactPanel(new Dimension(190, 30), 0, 5);
        subPanel.add(labelControl);
        subPanel.addFiller(Box.createHorizontalGlue());
        subPanel.add(inputField);

        // create the top part of window (entry field and label)
        dialog.getContentPane().add(Box.createRigidArea(new Dimension(0, 30)));
        dialog.getContentPane().add(subPanel, BorderLayout.CENTER);
        dialog.getContentPane().add(btnPanel, BorderLayout.SOUTH);
        // Fixed 200 by 100 size rather than packed, and not resizable.
        dialog.setSize(200, 100);
        dialog.setResizable(false);
        // Pressing Enter triggers OK.
        dialog.getRootPane().setDefaultButton(okBtn);
        dialog.setVisible(true);
    }

    private static JButton createButton(String caption) {
        JButton button = new JButton(caption);
        button.setActionCommand(caption);
        // The dialog itself handles both buttons; actionPerformed compares event sources, not
        // action commands.
        button.addActionListener(dialog);
        return button;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean hold = FilterToolBar.keepOpen;
        if (e.getSource() == cancelBtn) {
            resultCode = JOptionPane.CANCEL_OPTION;
            setVisible(false);
            if (!hold) return;
        }
        if (e.getSource() == okBtn) {
            // Stored before parsing, so callers have the raw text even when the date does not
            // parse.
            inputText = inputField.getText();
            switch (mode) {
                case DATE:
                    // null when the text cannot be parsed.
                    selectedDate = parseDate(inputText);
                    resultCode = 1;
                    setVisible(false);
                    if (!hold) return;
                    // falls through
                case NUMBER:
                    resultCode = 1;
                    setVisible(false);
                    break;
            }
        }
    }

    private static Date parseDate(String dateString) {
        Date newDate;
        try {
            // parse(String) reads from the start of the text and may ignore trailing characters
            // after a valid date.
            newDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            // unable to parse the date
            newDate = null;
        }
        return newDate;
    }

    /**
     * Meaningful once show has returned.
     */
    public static int getResultCode() {
        return resultCode;
    }

    public static String getInputText() {
        return inputText;
    }

    public static Date getSelectedDate() {
        return selectedDate;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text) {
        // A one-character input is XORed with 0x5e here and again with key 94 (0x5e) at index 0
        // below, so it comes back unchanged; longer inputs are XORed with a five-value key
        // repeating by position, then interned.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5e;
        }
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        // Runs once at class load, so getResultCode reports cancel before any prompt has been
        // shown.
        strings = new String[]{decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode("")};
        dialog = null;
        mode = InputMode.DATE;
        inputText = "";
        selectedDate = null;
        cancelLabel = Messages.getString(decode(""));
        okLabel = Messages.getString(decode(""));
        resultCode = JOptionPane.CANCEL_OPTION;
    }

    /**
     * accepts a number in the document's number format
     */
    static class NumberInputVerifier extends javax.swing.InputVerifier {
        /**
         * Blank input passes; otherwise the text passes only if the document's number format, or
         * the default locale format when the document has none, consumes all of it. For example
         * "12x" stops at index 2 of 3 and fails.
         */
        @Override
        public boolean verify(javax.swing.JComponent input) {
            String text = ((JTextField) input).getText().trim();
            if (text.length() == 0) {
                return true;
            }
            NumberFormat format = AppActions.getDocument().numberFormat();
            if (format == null) {
                format = NumberFormat.getInstance();
            }
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            format.parse(text, position);
            return position.getIndex() == text.length();
        }
    }
}
