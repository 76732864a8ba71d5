package com.brabeza.ribbon;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field taking a whole number between a minimum and a maximum.
 */
public class NumberField extends JTextField {

    private int min;
    private int max;

    /**
     * a field without a range; its text is read by the caller
     */
    public NumberField(String text, int columns) {
        super(text, columns);
        setMaximumSize(getPreferredSize());
    }

    public NumberField(String text, int min, int max, int columns) {
        super(new DigitDocument(), text, columns);
        this.min = min;
        this.max = max;
        setMaximumSize(getPreferredSize());
        setInputVerifier(new RangeVerifier());
    }

    boolean isInRange() {
        String text = getText();
        if (text.length() == 0) {
            return true;
        }
        try {
            int value = Integer.parseInt(text);
            return value >= min && value <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static class DigitDocument extends PlainDocument {
        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            if (text == null) {
                return;
            }
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isDigit(text.charAt(i))) {
                    return;
                }
            }
            super.insertString(offset, text, attributes);
        }
    }

    static class RangeVerifier extends InputVerifier {
        @Override
        public boolean verify(JComponent input) {
            return ((NumberField) input).isInRange();
        }
    }
}
