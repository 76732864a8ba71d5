/*
 * Paints a ribbon button's hover and pressed look itself, then lets the normal button painting
 * draw the text and icon on top.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * A flat ribbon button: no border or fill of its own, a light gradient while the mouse is
 * over it or it is pressed.
 */
public class RibbonButton extends JButton {

    public RibbonButton() {
        super();
        // Rollover must be enabled for the model's isRollover to report the mouse, and the hover
        // gradient depends on that.
        setRolloverEnabled(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        ButtonModel m = getModel();
        // The gradient is painted only for enabled buttons whose content area is not filled, as
        // RibbonPopupMenu sets them, so it never paints on top of the look-and-feel fill.
        if (isEnabled() && !isContentAreaFilled() && (m.isRollover() || m.isPressed())) {
            Graphics2D g2 = (Graphics2D) g;
            // The pressed gradient starts at the colour where the hover gradient ends, so a
            // pressed button reads darker than a hovered one.
            Color top = m.isPressed() ? new Color(226, 229, 233) : Color.WHITE;
            Color bottom = m.isPressed() ? new Color(200, 205, 212) : new Color(226, 229, 233);
            g2.setPaint(new GradientPaint(0, 0, top, 0, getHeight() - 1, bottom));
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setColor(new Color(177, 181, 186));
            // Width and height less 1 keep the outline inside the component's bounds.
            g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
        }
        super.paintComponent(g);
    }
}
