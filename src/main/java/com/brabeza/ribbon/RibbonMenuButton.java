/*
 * A ribbon button that shows a hover gradient and, when clicked, opens a popup window holding a
 * popup-mode ribbon surrounded by up to four edge panels. PopupMouseListener forwards enter, exit
 * and click to private handlers, and a click calls showPopup at the button's screen location. The
 * popup window, the button that opened it and the hovered button are static, so one reference of
 * each is shared by all instances, and each constructor clears them. Closing goes through
 * PopupCloseTask on the event thread, which lets the popup's focus listener close the window or
 * else hides and disposes it.
 */
package com.brabeza.ribbon;

import com.sun.awt.AWTUtilities;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class RibbonMenuButton extends BaseRibbon {
    /**
     * True between mouse enter and exit; paintGradientBackground paints the gradient only while it
     * is set.
     */
    boolean hovered;

    /**
     * Shared by every button: the popup currently referenced, the button that opened it, and the
     * button under the mouse.
     */
    static JWindow popupWindow;
    static RibbonMenuButton openButton;
    static RibbonMenuButton hoverButton;

    private JLabel arrowLabel;
    private JPanel iconPanel;
    private JPanel middlePanel;
    private JPanel topPanel;
    private JPanel bottomPanel;
    private JPanel sidePanel;
    private JPanel innerPanel;
    private JPanel popupContent;
    private JSeparator separator;
    private JLabel textLabel;

    /**
     * Entry 0 is the label font name, entries 2 and 7 the label and arrow icon paths, entry 8 the
     * label text, and entry 9 the file name that loadIcon appends to the help directory.
     */
    private static final String strings[] = decode(new String[]{
            "", "", "", "", "", "", "", "", "", ""
    });

    // each character is XORed with a repeating five-value mask
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    private void loadIcon() {
        // Replaces the icon set from entry 2 in initComponents with one under FontProvider's help
        // directory.
        textLabel.setIcon(new ImageIcon(FontProvider.getHelpDir() + strings[9]));
    }

    public RibbonMenuButton() {
        // initComponents must run first, since loadIcon and the sizing below use textLabel and the
        // 51 by 84 preferred size it sets.
        initComponents();

        loadIcon();

        hovered = false;
        // Creating any button clears the static popup, opener and hover references for all
        // instances.
        popupWindow = null;
        openButton = null;
        hoverButton = null;

        JFrameRibbonTest.applyFont(this);

        // Width grows by 10 on the target OS and by 10 more for a non-default locale, so 51
        // becomes 61 or 71; when flowFlag is false on the target OS the constructor returns before
        // the locale step.
        if (FontProvider.isTargetOs()) {
            Dimension dimension = getPreferredSize();
            setPreferredSize(new Dimension(dimension.width + 10, dimension.height));
            if (!BaseRibbon.flowFlag) {
                return;
            }
        }
        if (!Messages.isDefaultLocale()) {
            Dimension dimension = getPreferredSize();
            setPreferredSize(new Dimension(dimension.width + 10, dimension.height));
        }
    }

    // constructor with icon and label
    public RibbonMenuButton(Icon icon, String label) {
        // Same setup as the no-argument constructor, but the given icon and label replace those
        // from initComponents, and loadIcon is not called.
        initComponents();

        textLabel.setIcon(icon);
        textLabel.setText(label);

        hovered = false;
        popupWindow = null;
        openButton = null;
        hoverButton = null;

        JFrameRibbonTest.applyFont(this);

        if (FontProvider.isTargetOs()) {
            Dimension dimension = getPreferredSize();
            setPreferredSize(new Dimension(dimension.width + 10, dimension.height));
            if (!BaseRibbon.flowFlag) {
                return;
            }
        }
        if (!Messages.isDefaultLocale()) {
            Dimension dimension = getPreferredSize();
            setPreferredSize(new Dimension(dimension.width + 10, dimension.height));
        }
    }

    // set the panels placed around the popup content
    public void setPanels(JPanel top, JPanel middle, JPanel side, JPanel bottom) {
        // Read only by showPopup, which adds each non-null panel to the popup content; a null
        // leaves that side of the BorderLayout empty.
        topPanel = top;
        middlePanel = middle;
        bottomPanel = bottom;
        sidePanel = side;
    }

    // show the popup
    public void showPopup(Point location) {
        // if popup is already open, close it
        if ((popupWindow != null) && popupWindow.isVisible()) {
            // The close task starts on a new Timer at once. If this button opened the visible
            // popup, the click only closes it; a click on another button closes the old popup and
            // goes on to build a new one.
            new Timer().schedule(new PopupCloseTask(popupWindow), 0, 5);
            if (this == openButton) {
                return;
            }
        }

        // reset popup
        popupWindow = null;

        // create popup
        BaseRibbon ribbon = createCopy();
        // The popup shows the ribbon returned by createCopy, switched to popup mode.
        ribbon.setPopupMode(true);

        // Owned by JFrameRibbonTest.instance2 and made focusable, so the focus listener added
        // below can see focus leave the window.
        JWindow popup = new JWindow(JFrameRibbonTest.instance2);
        popup.setFocusable(true);

        // set popup content panel
        popupContent.removeAll();
        // popupContent is reused across popups: removeAll drops the edges from initComponents or
        // an earlier popup before the ribbon goes in the center.
        popupContent.add(ribbon, BorderLayout.CENTER);

        if(topPanel != null) {
            popupContent.add(topPanel, BorderLayout.NORTH);
        }
        if(middlePanel != null) {
            popupContent.add(middlePanel, BorderLayout.WEST);
        }
        if(bottomPanel != null) {
            popupContent.add(bottomPanel, BorderLayout.SOUTH);
        }
        if(sidePanel != null) {
            popupContent.add(sidePanel, BorderLayout.EAST);
        }

        popup.setContentPane(popupContent);

        // set location
        popup.pack();
        // pack sizes the window before it is placed 1 pixel below the button's bottom edge; a
        // button at screen y 100 with height 84 puts the popup at y 185.
        popup.setLocation(location.x, location.y + getBounds().height + 1);

        // setup focus listener
        PopupFocusListener focusListener = new PopupFocusListener(this, popup);
        ribbon.setPopupListener(focusListener);
        popup.addFocusListener(focusListener);

        // Recorded only once the window is fully built, so a later click sees the new popup and
        // its opener.
        popupWindow = popup;
        openButton = this;

        // show popup
        try {
            // An opacity just under 1 is requested; any exception is ignored and the popup is
            // shown anyway.
            AWTUtilities.setWindowOpacity(popup, 0.999f);
        } catch (Exception e) {
            // do nothing
        }
        popup.setVisible(true);
    }

    public void paintGradientBackground(Graphics parentG) {
        // Without hover, painting falls back to the superclass.
        if (!hovered) {
            super.paintComponent(parentG);
            return;
        }

        parentG.getClipBounds();
        // Called from IconPanel with its Graphics, so the size is the icon panel's. The gradient
        // runs from white at the top to light gray at half height, e.g. y 42 for height 84, and
        // stays gray below that.
        Rectangle bounds = iconPanel.getBounds();
        int width = bounds.width;
        int height = bounds.height;

        Graphics2D g2 = (Graphics2D)parentG;
        Paint oldPaint = g2.getPaint();

        Color fromColor = Color.WHITE;
        Color toColor = new Color(226, 229, 233);

        g2.setPaint(new GradientPaint(0, 0, fromColor, 0, height / 2, toColor));
        g2.fillRect(0, 0, width, height);

        // Restoring the paint keeps the gradient out of later drawing with this Graphics.
        g2.setPaint(oldPaint);
    }

    public void paintPopupBorder(Graphics parentG) {
        super.paintComponent(parentG);

        parentG.getClipBounds();
        // Called from PopupContentPanel with its Graphics, so the bounds are those of the popup
        // content.
        Rectangle bounds = popupContent.getBounds();
        int width = bounds.width;
        int height = bounds.height;

        Graphics2D g2 = (Graphics2D)parentG;
        float left = 2;
        float top = 2;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setPaint(Color.BLACK);

        Stroke oldStroke = g2.getStroke();
        // The same path is stroked twice: 4 pixels black, then 2 pixels white on top, leaving a
        // black edge around a white line. For width 200 the sides sit at x 3 and 196.
        g2.setStroke(new BasicStroke(4.f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        Path2D p = new Path2D.Float();
        p.moveTo(left + 1, height - top - 1);
        p.lineTo(left + 1, top);
        p.lineTo(width - left - 2, top);
        p.lineTo(width - left - 2, height - top -1);
        p.closePath();
        g2.draw(p);


        g2.setPaint(Color.WHITE);
        g2.setStroke(new BasicStroke(2.f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        p.reset();
        p.moveTo(left + 1, height - top - 1);
        p.lineTo(left + 1, top);
        p.lineTo(width - left - 2, top);
        p.lineTo(width - left - 2, height - top -1);
        p.closePath();
        g2.draw(p);

        Color fromColor = Color.WHITE;
        Color toColor = new Color(234, 237, 241);

        g2.setPaint(new GradientPaint(0, 0, fromColor, 0, height - 1, toColor));
        // The fill sits inside the stroked border: for a 200 by 100 panel it spans x 4.5 to 195.5
        // and y 4 to 97, fading from white to light gray over height - 1.
        g2.fill(new Rectangle2D.Double(left + 2.5f, top + 2.0f, width - left * 2.0 - 5.0, height - top - 1 - 4.0));
        // Only the stroke is restored; the paint and the antialiasing hint stay changed on this
        // Graphics.
        g2.setStroke(oldStroke);
    }

    private void initComponents() {
        // The four edge panels start as empty, transparent placeholders in popupContent with a
        // minimum size of 10 by 20, and innerPanel sits inside sidePanel; setPanels can replace
        // them.
        popupContent = new PopupContentPanel(this);
        topPanel = new JPanel();
        middlePanel = new JPanel();
        bottomPanel = new JPanel();
        sidePanel = new JPanel();
        innerPanel = new JPanel();
        iconPanel = new IconPanel(this);
        textLabel = new JLabel();
        arrowLabel = new JLabel();
        separator = new JSeparator();

        //======== popupContent ========
        popupContent.setBackground(new Color(255, 255, 255));
        popupContent.setLayout(new BorderLayout());

        //======== topPanel ========
        topPanel.setMinimumSize(new Dimension(10, 20));
        topPanel.setOpaque(false);
        popupContent.add(topPanel, BorderLayout.NORTH);

        //======== middlePanel ========
        middlePanel.setMinimumSize(new Dimension(10, 20));
        middlePanel.setOpaque(false);
        popupContent.add(middlePanel, BorderLayout.WEST);

        //======== bottomPanel ========
        bottomPanel.setMinimumSize(new Dimension(10, 20));
        bottomPanel.setOpaque(false);
        bottomPanel.setRequestFocusEnabled(false);
        popupContent.add(bottomPanel, BorderLayout.SOUTH);

        //======== sidePanel ========
        sidePanel.setMinimumSize(new Dimension(10, 20));
        sidePanel.setOpaque(false);

        //======== innerPanel ========
        innerPanel.setMinimumSize(new Dimension(10, 20));
        innerPanel.setOpaque(false);
        sidePanel.add(innerPanel);
        popupContent.add(sidePanel, BorderLayout.EAST);

        //======== this ========
        setBorder(BorderFactory.createEmptyBorder(2, 1, 1, 1));
        setOpaque(false);
        setPreferredSize(new Dimension(51, 84));
        // Enter, exit and click reach the private handlers through PopupMouseListener.
        addMouseListener(new PopupMouseListener(this));
        setLayout(new BorderLayout());

        //======== iconPanel ========
        iconPanel.setOpaque(false);
        iconPanel.setLayout(new BorderLayout());

        //---- textLabel ----
        textLabel.setFont(new Font(strings[0], Font.BOLD, 14));
        textLabel.setForeground(new Color(102, 109, 124));
        textLabel.setHorizontalAlignment(SwingConstants.CENTER);
        textLabel.setIcon(new ImageIcon(strings[2]));
        textLabel.setText(strings[8]);
        textLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        textLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The label sits at the top with its text under its icon; the arrow is centered below it
        // and the separator runs along the east edge.
        iconPanel.add(textLabel, BorderLayout.NORTH);

        //---- arrowLabel ----
        arrowLabel.setHorizontalAlignment(SwingConstants.CENTER);
        arrowLabel.setIcon(new ImageIcon(strings[7]));
        arrowLabel.setVerticalAlignment(SwingConstants.TOP);
        iconPanel.add(arrowLabel, BorderLayout.CENTER);

        add(iconPanel, BorderLayout.CENTER);

        //---- separator ----
        separator.setOrientation(SwingConstants.VERTICAL);
        add(separator, BorderLayout.EAST);
    }

    private void onMouseEnter(MouseEvent e) {
        hovered = true;
        hoverButton = this;
        repaint();
    }

    private void onMouseExit(MouseEvent e) {
        hovered = false;
        hoverButton = null;
        // Repaints the parent container, while enter repaints only this button.
        getParent().repaint();
    }

    private void onMouseClick(MouseEvent e) {
        // showPopup closes instead of reopening when this button's popup is already visible.
        showPopup(getLocationOnScreen());
    }

    /**
     * Static entry points that let PopupMouseListener reach the private handlers.
     */
    static void forwardMouseEnter(RibbonMenuButton button, MouseEvent e) {
        button.onMouseEnter(e);
    }

    static void forwardMouseExit(RibbonMenuButton button, MouseEvent e) {
        button.onMouseExit(e);
    }

    static void forwardMouseClick(RibbonMenuButton button, MouseEvent e) {
        button.onMouseClick(e);
    }

    /** the icon part of the button: a gradient while hovered */
    static class IconPanel extends JPanel {
        private final RibbonMenuButton owner;

        IconPanel(RibbonMenuButton owner) {
            this.owner = owner;
        }

        @Override
        protected void paintComponent(Graphics g) {
            owner.paintGradientBackground(g);
        }
    }

    /** the content pane of the popup window, with its border */
    static class PopupContentPanel extends JPanel {
        private final RibbonMenuButton owner;

        PopupContentPanel(RibbonMenuButton owner) {
            this.owner = owner;
        }

        @Override
        protected void paintComponent(Graphics g) {
            owner.paintPopupBorder(g);
        }
    }

    /**
     * Registered on the button in initComponents; each event goes to the matching static forward
     * method.
     */
    static class PopupMouseListener extends MouseAdapter {
        private final RibbonMenuButton owner;

        PopupMouseListener(RibbonMenuButton owner) {
            this.owner = owner;
        }

        @Override
        public void mouseEntered(MouseEvent e) {
            forwardMouseEnter(owner, e);
        }

        @Override
        public void mouseExited(MouseEvent e) {
            forwardMouseExit(owner, e);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            forwardMouseClick(owner, e);
        }
    }

    /** closes an open popup window on the event thread */
    static class PopupCloseTask extends TimerTask {
        private final JWindow window;

        PopupCloseTask(JWindow window) {
            this.window = window;
        }

        @Override
        public void run() {
            // Cancelling first stops the timer's 5 ms repeat, so the close happens once. Off the
            // event thread, the same task is reposted with invokeLater and does its work there.
            cancel();
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(this);
                return;
            }
            boolean closed = false;
            // Each PopupFocusListener on the window gets a null focus-lost event to close the
            // popup; a window without one is hidden and disposed directly.
            for (FocusListener l : window.getFocusListeners()) {
                if (l instanceof PopupFocusListener) {
                    l.focusLost(null);
                    closed = true;
                }
            }
            if (!closed) {
                window.setVisible(false);
                window.dispose();
            }
        }
    }
}
