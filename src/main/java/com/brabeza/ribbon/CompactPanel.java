/*
 * A fixed-size BoxLayout panel whose helpers add common controls and return them, so callers can
 * attach listeners.
 */
package com.brabeza.ribbon;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Panel of a fixed size that lays its components out along one axis.
 */
public class CompactPanel extends JPanel {

    private int axis;

    public CompactPanel(Dimension size, int axis) {
        this.axis = axis;
        setLayout(new BoxLayout(this, axis));
        // Equal preferred, minimum and maximum sizes keep an enclosing BoxLayout from stretching
        // or squeezing the panel.
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        // Left alignment lines the panel up with its siblings in a vertical box.
        setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    public CompactPanel(Dimension size, int axis, int gap) {
        this(size, axis);
        // The border lies inside the fixed size, so a gap of 4 on a 100-wide panel leaves 92
        // pixels for the content.
        setBorder(BorderFactory.createEmptyBorder(gap, gap, gap, gap));
    }

    public void addComponent(Component component) {
        add(component);
    }

    public void addFiller(Component filler) {
        add(filler);
    }

    public void addComponents(Component[] components) {
        for (Component component : components) {
            add(component);
        }
    }

    public JLabel addLabel(String text) {
        JLabel label = new JLabel(text);
        add(label);
        return label;
    }

    public JLabel addLabel(String text, Icon icon) {
        JLabel label = new JLabel(text, icon, JLabel.LEFT);
        add(label);
        return label;
    }

    public void addStyledLabel(JLabel label) {
        add(label);
    }

    public void addSeparator() {
        // A horizontal run gets a vertical separator, and a vertical run a horizontal one.
        add(new JSeparator(axis == BoxLayout.X_AXIS || axis == BoxLayout.LINE_AXIS ? JSeparator.VERTICAL : JSeparator.HORIZONTAL));
    }

    public JRadioButton addRadio(String label, boolean selected) {
        JRadioButton radio = new JRadioButton(label, selected);
        // The action command is the label, so a button group's selected command gives back the
        // text shown.
        radio.setActionCommand(label);
        add(radio);
        return radio;
    }

    public JCheckBox addCheckBox(String label, boolean selected) {
        JCheckBox checkBox = new JCheckBox(label, selected);
        add(checkBox);
        return checkBox;
    }

    public NumberField addNumberField(String text, int min, int max, int columns) {
        NumberField field = new NumberField(text, min, max, columns);
        add(field);
        return field;
    }

    public JComboBox<String> addComboBox(Vector<String> items, Object selected) {
        JComboBox<String> combo = new JComboBox<String>(items);
        combo.setSelectedItem(selected);
        // Capping the maximum at the preferred size keeps the box from stretching across the whole
        // row.
        combo.setMaximumSize(combo.getPreferredSize());
        add(combo);
        return combo;
    }
}
