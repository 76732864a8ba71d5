/*
 * Builds a vertical Swing panel of ribbon buttons placed at fixed pixel positions. Their labels,
 * fonts and icon path come from a string table that a static initializer decodes once, when the
 * class loads. The constructor runs in a fixed order: it creates and places the components, then
 * applies the icon and localized labels over the initial texts, then applies a font size chosen
 * from the platform and a localized setting. Each button has its own small listener class that
 * forwards through a static dispatch method to a private handler, and most handlers run the action
 * or first listener of a matching component held by AppActions.getMenus(). updateButtonWidths
 * refreshes four item buttons from that holder's items array and widens the panel's preferred
 * width to fit their texts.
 */
package com.brabeza.ribbon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import com.brabeza.spv.AppActions;

/**
 * Extends BaseRibbon; getFocusHandler, used by the four item handlers after they run a menu item,
 * is not declared here and comes from the superclass chain.
 */
public class RibbonPanel extends BaseRibbon {
    private JButton primaryButton;
    private JButton lastButton;
    /**
     * The public file, edit, view and print buttons are created disabled in initComponents, and
     * nothing in this class enables them; they are public fields so other classes can reach them.
     */
    public JButton fileButton;
    public JButton editButton;
    private JButton logoButton;
    private JButton helpButton;
    public JButton viewButton;
    /**
     * The four item buttons take their texts from AppActions.getMenus().items slots 0 to 3 in
     * updateButtonWidths, and clicking one runs the action of the item in the same slot.
     */
    private JButton firstItemButton;
    private JButton secondItemButton;
    private JButton thirdItemButton;
    private JButton fourthItemButton;
    public JButton printButton;
    /**
     * The separators are placed once by initComponents at row boundaries; they carry no listeners
     * and are not touched again.
     */
    private JSeparator topSeparator;
    private JSeparator bottomSeparator;
    private JSeparator leftSeparator;
    private JSeparator headerSeparator;
    private JSeparator footerSeparator;
    private JSeparator bottomRuleSeparator;

    /**
     * Filled with 32 entries, indexes 0 to 31, by the static initializer. The entries serve as
     * initial button texts, keys for Messages.getString, label prefixes and suffixes, the font
     * family name and the icon file names.
     */
    private static final String[] lookupStrings;

    /**
     * Replaces the icon set in initComponents with one loaded from the help directory path joined
     * directly to entry 31; plain string concatenation adds no separator, so one of the two parts
     * has to supply it.
     */
    private void applyIcon() {
        logoButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + lookupStrings[31]));
    }

    /**
     * Overwrites the initial texts from initComponents with localized ones, built as prefix entry
     * 17, then a message looked up by a key entry, and for some buttons a suffix entry. The file
     * and edit buttons look up the same key, 16, and differ only in suffixes 20 and 15. The logo
     * text instead gets a leading space. setLabel is the older AbstractButton alias of setText, so
     * all seven calls set the displayed text.
     */
    private void applyLabels() {
        logoButton.setText(" " + Messages.getString(lookupStrings[22]));
        fileButton.setText(lookupStrings[17] + Messages.getString(lookupStrings[16]) + lookupStrings[20]);
        editButton.setLabel(lookupStrings[17] + Messages.getString(lookupStrings[16]) + lookupStrings[15]);
        printButton.setText(lookupStrings[17] + Messages.getString(lookupStrings[18]));
        viewButton.setLabel(lookupStrings[17] + Messages.getString(lookupStrings[21]));
        lastButton.setLabel(lookupStrings[17] + Messages.getString(lookupStrings[14]));
        helpButton.setLabel(lookupStrings[17] + Messages.getString(lookupStrings[19]));
    }

    /**
     * Every button is created, wired and labeled before any font size is chosen.
     */
    public RibbonPanel() {
        super();
        // Must run first: applyIcon and applyLabels dereference the buttons created here and would
        // throw NullPointerException if the fields were still null.
        initComponents();
        applyIcon();
        applyLabels();
        int fontSize;

        // the smaller size is used on the target OS or in startup mode 1
        if (FontProvider.isTargetOs() || FontProvider.getOsKind() == 1) {
            fontSize = 12;
        } else {
            fontSize = 16;
        }

        // Independent of the platform test above, any localized value under key entry 30 other
        // than entry 29 forces the smaller size, so 16 is kept only when both platform checks fail
        // and this value matches. Example: off the target OS with an OS kind of 2 the size starts
        // at 16, but a non-matching value drops it to 12.
        if (!Messages.getString(lookupStrings[30]).equals(lookupStrings[29])) {
            fontSize = 12;
        }

        // The size is passed to JFrameRibbonTest.applyFont together with the whole panel, after
        // all labels are final.
        JFrameRibbonTest.applyFont(this, fontSize);
    }

    /**
     * Public and not called within this class. It first sets each item button to an initial text
     * built from a prefix entry, the message under key 27 and suffix 25. It then has the menu
     * holder refresh its items and copies up to four of their texts onto the buttons. The width it
     * reaches becomes the panel's preferred width, and the height is kept.
     */
    public void updateButtonWidths() {
        firstItemButton.setText(lookupStrings[28] + Messages.getString(lookupStrings[27]) + lookupStrings[25]);
        secondItemButton.setText(lookupStrings[24] + Messages.getString(lookupStrings[27]) + lookupStrings[25]);
        thirdItemButton.setText(lookupStrings[26] + Messages.getString(lookupStrings[27]) + lookupStrings[25]);
        fourthItemButton.setText(lookupStrings[23] + Messages.getString(lookupStrings[27]) + lookupStrings[25]);
        // updateItems runs before items is read, so the texts measured and copied below are the
        // refreshed ones.
        AppActions.getMenus().updateItems();
        // All four texts are measured with the first item button's font.
        FontMetrics metrics = this.getFontMetrics(this.firstItemButton.getFont());
        // 250 pixels is the minimum preferred width; the width grows only when a text measures
        // wider than the current value.
        int x = 250;

        // Any exception thrown in the loop abandons the remaining slots; the width reached so far
        // is still applied below, and buttons not yet reached keep their initial text.
        try {
            // The bound of 4 matches the four item buttons; any items beyond slot 3 are ignored.
            for (int i = 0; i < 4; ++i) {
                int stringWidth = metrics.stringWidth(AppActions.getMenus().items[i].getText());
                // widen the panel to fit the longest item text
                if (stringWidth > x) {
                    // Adds 50 pixels of margin beyond the text. Example: with x at 250, a
                    // 280-pixel text sets x to 330; a later 300-pixel text is not wider than 330,
                    // so x stays 330.
                    x = stringWidth + 50;
                }
                if (AppActions.getMenus().items[i] == null) {
                    break;
                }
                // Slot i maps to the button in the same position; the default branch is never
                // taken for i from 0 to 3.
                switch (i) {
                    case 0:
                        this.firstItemButton.setText(AppActions.getMenus().items[i].getText());
                        break;
                    case 1:
                        this.secondItemButton.setText(AppActions.getMenus().items[i].getText());
                        break;
                    case 2:
                        this.thirdItemButton.setText(AppActions.getMenus().items[i].getText());
                        break;
                    case 3:
                        this.fourthItemButton.setText(AppActions.getMenus().items[i].getText());
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            // a missing item ends the update
        }

        // Only the width changes; the panel keeps whatever preferred height it currently reports,
        // initially 330.
        Dimension size = this.getPreferredSize();
        size.setSize(x, size.height);
        this.setPreferredSize(size);
    }

    /**
     * Creates every component, then configures each one and places it at absolute pixel
     * coordinates. AbsoluteConstraints take x, y, width and height, and a height of -1 uses the
     * component's preferred height, which keeps separators thin. Rows are 30 pixels apart: logo at
     * -2, file 30, edit 60, print 90, the four items 120 to 210, view 240, help 270 and the last
     * button 300. That last row ends at 330, the panel's preferred height.
     */
    private void initComponents() {
        this.primaryButton = new JButton();
        this.logoButton = new RibbonButton();
        this.footerSeparator = new JSeparator();
        this.fileButton = new RibbonButton();
        this.editButton = new RibbonButton();
        this.printButton = new RibbonButton();
        this.viewButton = new RibbonButton();
        this.headerSeparator = new JSeparator();
        this.topSeparator = new JSeparator();
        this.bottomSeparator = new JSeparator();
        this.leftSeparator = new JSeparator();
        this.firstItemButton = new RibbonButton();
        this.secondItemButton = new RibbonButton();
        this.thirdItemButton = new RibbonButton();
        this.fourthItemButton = new RibbonButton();
        this.lastButton = new RibbonButton();
        this.helpButton = new RibbonButton();
        this.bottomRuleSeparator = new JSeparator();
        // Entry 13 is the font family for every button; this button gets 14 point and the others
        // 16, before the constructor applies its chosen size.
        this.primaryButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 14));
        this.primaryButton.setText(lookupStrings[6]);
        this.primaryButton.setActionCommand("");
        this.primaryButton.setContentAreaFilled(false);
        // Disabled, and its listener dispatches to onNoAction, which does nothing.
        this.primaryButton.setEnabled(false);
        this.primaryButton.setFocusPainted(false);
        this.primaryButton.setFocusable(false);
        this.primaryButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.primaryButton.setMargin(new Insets(0, 0, 0, 0));
        this.primaryButton.setMaximumSize(new Dimension(57, 26));
        this.primaryButton.setMinimumSize(new Dimension(57, 26));
        this.primaryButton.setPreferredSize(new Dimension(57, 26));
        this.primaryButton.addActionListener(new PrimaryActionListener(this));
        this.setMaximumSize(new Dimension(57, 26));
        this.setMinimumSize(new Dimension(57, 26));
        this.setOpaque(false);
        // The panel starts at a preferred 400 by 330; updateButtonWidths later replaces the width.
        this.setPreferredSize(new Dimension(400, 330));
        // With AbsoluteLayout, the width and height in each constraint decide a component's size,
        // so the 57 by 26 size hints on the buttons do not set their placed size.
        this.setLayout(new AbsoluteLayout());
        this.logoButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        // Initial icon from entry 12; applyIcon in the constructor replaces it.
        this.logoButton.setIcon(new ImageIcon(lookupStrings[12]));
        // The initial texts given here and to the file, edit, print, view, last and help buttons
        // are overwritten by applyLabels, and those of the item buttons by updateButtonWidths.
        this.logoButton.setText(lookupStrings[4]);
        this.logoButton.setBorderPainted(false);
        this.logoButton.setContentAreaFilled(false);
        this.logoButton.setFocusPainted(false);
        this.logoButton.setFocusable(false);
        this.logoButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.logoButton.setMargin(new Insets(0, 0, 0, 0));
        this.logoButton.addActionListener(new LogoActionListener(this));
        this.add(this.logoButton, new AbsoluteConstraints(0, -2, 930, 30));
        this.add(this.footerSeparator, new AbsoluteConstraints(0, 240, 930, -1));
        this.fileButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.fileButton.setText(lookupStrings[3]);
        this.fileButton.setBorderPainted(false);
        this.fileButton.setContentAreaFilled(false);
        this.fileButton.setEnabled(false);
        this.fileButton.setFocusPainted(false);
        this.fileButton.setFocusable(false);
        this.fileButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.fileButton.setMargin(new Insets(1, 1, 0, 0));
        this.fileButton.setMaximumSize(new Dimension(57, 26));
        this.fileButton.setMinimumSize(new Dimension(57, 26));
        this.fileButton.setPreferredSize(new Dimension(57, 26));
        this.fileButton.addActionListener(new FileActionListener(this));
        this.add(this.fileButton, new AbsoluteConstraints(0, 30, 930, 30));
        this.editButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.editButton.setBorderPainted(false);
        this.editButton.setContentAreaFilled(false);
        this.editButton.setEnabled(false);
        this.editButton.setFocusPainted(false);
        this.editButton.setFocusable(false);
        this.editButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.editButton.setLabel(lookupStrings[11]);
        this.editButton.setMargin(new Insets(1, 1, 0, 0));
        this.editButton.setMaximumSize(new Dimension(57, 26));
        this.editButton.setMinimumSize(new Dimension(57, 26));
        this.editButton.setPreferredSize(new Dimension(57, 26));
        this.editButton.addActionListener(new EditActionListener(this));
        this.add(this.editButton, new AbsoluteConstraints(0, 60, 930, 30));
        this.printButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.printButton.setText(lookupStrings[7]);
        this.printButton.setActionCommand("");
        this.printButton.setBorderPainted(false);
        this.printButton.setContentAreaFilled(false);
        this.printButton.setEnabled(false);
        this.printButton.setFocusPainted(false);
        this.printButton.setFocusable(false);
        this.printButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.printButton.setMargin(new Insets(1, 1, 0, 0));
        this.printButton.setMaximumSize(new Dimension(57, 26));
        this.printButton.setMinimumSize(new Dimension(57, 26));
        this.printButton.setPreferredSize(new Dimension(57, 26));
        this.printButton.addActionListener(new PrintActionListener(this));
        this.add(this.printButton, new AbsoluteConstraints(0, 90, 930, 30));
        this.viewButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.viewButton.setBorderPainted(false);
        this.viewButton.setContentAreaFilled(false);
        this.viewButton.setEnabled(false);
        this.viewButton.setFocusPainted(false);
        this.viewButton.setFocusable(false);
        this.viewButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.viewButton.setLabel(lookupStrings[9]);
        this.viewButton.setMargin(new Insets(1, 1, 0, 0));
        this.viewButton.setMaximumSize(new Dimension(57, 26));
        this.viewButton.setMinimumSize(new Dimension(57, 26));
        this.viewButton.setPreferredSize(new Dimension(57, 26));
        this.viewButton.addActionListener(new ViewActionListener(this));
        this.add(this.viewButton, new AbsoluteConstraints(0, 240, 930, 30));
        this.add(this.headerSeparator, new AbsoluteConstraints(0, 28, 930, -1));
        this.add(this.topSeparator, new AbsoluteConstraints(0, 120, 930, -1));
        this.add(this.bottomSeparator, new AbsoluteConstraints(0, 300, 930, -1));
        // Unlike the other separators, this one has an explicit 10-pixel height and a width of
        // 870.
        this.add(this.leftSeparator, new AbsoluteConstraints(0, 240, 870, 10));
        this.firstItemButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.firstItemButton.setText(lookupStrings[10]);
        this.firstItemButton.setActionCommand("");
        this.firstItemButton.setBorderPainted(false);
        this.firstItemButton.setContentAreaFilled(false);
        this.firstItemButton.setFocusPainted(false);
        this.firstItemButton.setFocusable(false);
        this.firstItemButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.firstItemButton.setMargin(new Insets(0, 0, 0, 0));
        this.firstItemButton.setMaximumSize(new Dimension(57, 26));
        this.firstItemButton.setMinimumSize(new Dimension(57, 26));
        this.firstItemButton.setPreferredSize(new Dimension(57, 26));
        // Each item button has its own listener class; the slot index is fixed inside the matching
        // handler, not stored in the listener.
        this.firstItemButton.addActionListener(new FirstItemActionListener(this));
        this.add(this.firstItemButton, new AbsoluteConstraints(0, 120, 930, 30));
        this.secondItemButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.secondItemButton.setText(lookupStrings[0]);
        this.secondItemButton.setActionCommand("");
        this.secondItemButton.setBorderPainted(false);
        this.secondItemButton.setContentAreaFilled(false);
        this.secondItemButton.setFocusPainted(false);
        this.secondItemButton.setFocusable(false);
        this.secondItemButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.secondItemButton.setMargin(new Insets(0, 0, 0, 0));
        this.secondItemButton.setMaximumSize(new Dimension(57, 26));
        this.secondItemButton.setMinimumSize(new Dimension(57, 26));
        this.secondItemButton.setPreferredSize(new Dimension(57, 26));
        this.secondItemButton.addActionListener(new SecondItemActionListener(this));
        this.add(this.secondItemButton, new AbsoluteConstraints(0, 150, 930, 30));
        this.thirdItemButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.thirdItemButton.setText(lookupStrings[5]);
        this.thirdItemButton.setActionCommand("");
        this.thirdItemButton.setBorderPainted(false);
        this.thirdItemButton.setContentAreaFilled(false);
        this.thirdItemButton.setFocusPainted(false);
        this.thirdItemButton.setFocusable(false);
        this.thirdItemButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.thirdItemButton.setMargin(new Insets(0, 0, 0, 0));
        this.thirdItemButton.setMaximumSize(new Dimension(57, 26));
        this.thirdItemButton.setMinimumSize(new Dimension(57, 26));
        this.thirdItemButton.setPreferredSize(new Dimension(57, 26));
        this.thirdItemButton.addActionListener(new ThirdItemActionListener(this));
        this.add(this.thirdItemButton, new AbsoluteConstraints(0, 180, 930, 30));
        this.fourthItemButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.fourthItemButton.setText(lookupStrings[8]);
        this.fourthItemButton.setActionCommand("");
        this.fourthItemButton.setBorderPainted(false);
        this.fourthItemButton.setContentAreaFilled(false);
        this.fourthItemButton.setFocusPainted(false);
        this.fourthItemButton.setFocusable(false);
        this.fourthItemButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.fourthItemButton.setMargin(new Insets(0, 0, 0, 0));
        this.fourthItemButton.setMaximumSize(new Dimension(57, 26));
        this.fourthItemButton.setMinimumSize(new Dimension(57, 26));
        this.fourthItemButton.setPreferredSize(new Dimension(57, 26));
        this.fourthItemButton.addActionListener(new FourthItemActionListener(this));
        this.add(this.fourthItemButton, new AbsoluteConstraints(0, 210, 930, 30));
        this.lastButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.lastButton.setBorderPainted(false);
        this.lastButton.setContentAreaFilled(false);
        this.lastButton.setFocusPainted(false);
        this.lastButton.setFocusable(false);
        this.lastButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.lastButton.setLabel(lookupStrings[1]);
        this.lastButton.setMargin(new Insets(1, 1, 0, 0));
        this.lastButton.setMaximumSize(new Dimension(57, 26));
        this.lastButton.setMinimumSize(new Dimension(57, 26));
        this.lastButton.setPreferredSize(new Dimension(57, 26));
        // The last button's listener ends the application through exitApplication rather than
        // running a menu item.
        this.lastButton.addActionListener(new LastItemActionListener(this));
        this.add(this.lastButton, new AbsoluteConstraints(0, 300, 930, 30));
        this.helpButton.setFont(new Font(lookupStrings[13], Font.PLAIN, 16));
        this.helpButton.setBorderPainted(false);
        this.helpButton.setContentAreaFilled(false);
        this.helpButton.setFocusPainted(false);
        this.helpButton.setFocusable(false);
        this.helpButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.helpButton.setLabel(lookupStrings[2]);
        this.helpButton.setMargin(new Insets(1, 1, 0, 0));
        this.helpButton.setMaximumSize(new Dimension(57, 26));
        this.helpButton.setMinimumSize(new Dimension(57, 26));
        this.helpButton.setPreferredSize(new Dimension(57, 26));
        this.helpButton.addActionListener(new HelpActionListener(this));
        // Help sits at y 270, between the view row at 240 and the last button at 300.
        this.add(this.helpButton, new AbsoluteConstraints(0, 270, 930, 30));
        this.add(this.bottomRuleSeparator, new AbsoluteConstraints(0, 270, 930, -1));
    }

    /**
     * Calls the first listener registered on the menu holder's exportHtmlButton directly with this
     * event, so the ribbon runs that button's behavior without clicking it; at least one listener
     * must be registered, or indexing 0 throws ArrayIndexOutOfBoundsException.
     */
    private void onFileAction(ActionEvent event) {
        AppActions.getMenus().exportHtmlButton.getActionListeners()[0].actionPerformed(event);
    }

    /**
     * Target of the disabled primary button; it does nothing.
     */
    private void onNoAction(ActionEvent event) {
    }

    /**
     * Same pattern as onFileAction, using the first listener of the menu holder's openButton.
     */
    private void onLogoAction(ActionEvent event) {
        AppActions.getMenus().openButton.getActionListeners()[0].actionPerformed(event);
    }

    /**
     * Runs the Action attached to the menu item via getAction, so it depends on that item having
     * an Action set; the view, print and help handlers use the same pattern with their own items.
     */
    private void onEditAction(ActionEvent event) {
        AppActions.getMenus().exportTextItem.getAction().actionPerformed(event);
    }

    private void onViewAction(ActionEvent event) {
        AppActions.getMenus().infoItem.getAction().actionPerformed(event);
    }

    private void onPrintAction(ActionEvent event) {
        AppActions.getMenus().printViewItem.getAction().actionPerformed(event);
    }

    /**
     * The null check makes a click on an empty slot do nothing. After running the item's Action,
     * it reports a focus loss with a null event to the focus handler when one is set, so that
     * handler has to accept a null FocusEvent.
     */
    private void onFourthItemAction(ActionEvent event) {
        if (AppActions.getMenus().items[3] != null) {
            AppActions.getMenus().items[3].getAction().actionPerformed(event);
            if (this.getFocusHandler() != null) {
                this.getFocusHandler().focusLost(null);
            }
        }

    }

    /**
     * Same steps as onFourthItemAction, for slot 0.
     */
    private void onFirstItemAction(ActionEvent event) {
        if (AppActions.getMenus().items[0] != null) {
            AppActions.getMenus().items[0].getAction().actionPerformed(event);
            if (this.getFocusHandler() != null) {
                this.getFocusHandler().focusLost(null);
            }
        }

    }

    /**
     * Same steps as onFourthItemAction, for slot 1.
     */
    private void onSecondItemAction(ActionEvent event) {
        if (AppActions.getMenus().items[1] != null) {
            AppActions.getMenus().items[1].getAction().actionPerformed(event);
            if (this.getFocusHandler() != null) {
                this.getFocusHandler().focusLost(null);
            }
        }

    }

    /**
     * Same steps as onFourthItemAction, for slot 2.
     */
    private void onThirdItemAction(ActionEvent event) {
        if (AppActions.getMenus().items[2] != null) {
            AppActions.getMenus().items[2].getAction().actionPerformed(event);
            if (this.getFocusHandler() != null) {
                this.getFocusHandler().focusLost(null);
            }
        }

    }

    /**
     * The order matters: prepareExit runs first, then saveLocation runs only when the instance
     * reports it is loaded, and only then does System.exit(0) end the JVM, so nothing placed after
     * the exit call would run.
     */
    private void exitApplication(ActionEvent event) {
        JFrameRibbonTest.prepareExit();
        if (AppActions.instance.isLoaded()) {
            AppActions.instance.saveLocation();
        }

        System.exit(0);
    }

    /**
     * Runs the Action of the menu holder's exportDocumentItem.
     */
    private void onHelpAction(ActionEvent event) {
        AppActions.getMenus().exportDocumentItem.getAction().actionPerformed(event);
    }

    static {
        // Fills 32 slots, one per pass of the labeled loop, and assigns lookupStrings only after
        // the last slot.
        String[] temp = new String[32];
        int tempIndex = 0;
        String tempValue = "";
        // The value -1 selects the default branch on the first pass, which stores slot 0. Each
        // later state k stores slot k+1: state -1 stores 0 and moves to state 0 with index 1,
        // state 0 stores 1 and moves to state 1 with index 2, and state 30 stores 31 and leaves.
        int decodeState = -1;

        decode:
        while (true) {
            // toCharArray returns a copy, so the array is decoded in place without touching the
            // characters of tempValue.
            char[] data = tempValue.toCharArray();
            int i = 0;
            char[] ch = data;
            int length = data.length;

            // XOR with a five-value rolling key
            while (length > i) {
                char ch1 = ch[i];
                int key;
                // The key depends only on the character's position modulo 5. Position 7 uses 65 (7
                // % 5 = 2) and position 10 uses 37. XOR with the same key undoes itself, so this
                // loop applies the same transform in either direction.
                switch (i % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 65;
                        break;
                    case 3:
                        key = 127;
                        break;
                    default:
                        key = 91;
                }

                ch[i] = (char) (ch1 ^ key);
                ++i;
            }

            // intern makes equal decoded texts share one String instance.
            tempValue = (new String(ch)).intern();
            switch (decodeState) {
                // Each numbered case stores the value just decoded in the current slot, points
                // tempIndex at the next slot, resets tempValue for the next pass and advances the
                // state by one before looping again.
                case 0:
                    temp[tempIndex] = tempValue;
                    tempIndex = 2;
                    tempValue = "";
                    decodeState = 1;
                    continue;
                case 1:
                    temp[tempIndex] = tempValue;
                    tempIndex = 3;
                    tempValue = "";
                    decodeState = 2;
                    continue;
                case 2:
                    temp[tempIndex] = tempValue;
                    tempIndex = 4;
                    tempValue = "";
                    decodeState = 3;
                    continue;
                case 3:
                    temp[tempIndex] = tempValue;
                    tempIndex = 5;
                    tempValue = "";
                    decodeState = 4;
                    continue;
                case 4:
                    temp[tempIndex] = tempValue;
                    tempIndex = 6;
                    tempValue = "";
                    decodeState = 5;
                    continue;
                case 5:
                    temp[tempIndex] = tempValue;
                    tempIndex = 7;
                    tempValue = "";
                    decodeState = 6;
                    continue;
                case 6:
                    temp[tempIndex] = tempValue;
                    tempIndex = 8;
                    tempValue = "";
                    decodeState = 7;
                    continue;
                case 7:
                    temp[tempIndex] = tempValue;
                    tempIndex = 9;
                    tempValue = "";
                    decodeState = 8;
                    continue;
                case 8:
                    temp[tempIndex] = tempValue;
                    tempIndex = 10;
                    tempValue = "";
                    decodeState = 9;
                    continue;
                case 9:
                    temp[tempIndex] = tempValue;
                    tempIndex = 11;
                    tempValue = "";
                    decodeState = 10;
                    continue;
                case 10:
                    temp[tempIndex] = tempValue;
                    tempIndex = 12;
                    tempValue = "";
                    decodeState = 11;
                    continue;
                case 11:
                    temp[tempIndex] = tempValue;
                    tempIndex = 13;
                    tempValue = "";
                    decodeState = 12;
                    continue;
                case 12:
                    temp[tempIndex] = tempValue;
                    tempIndex = 14;
                    tempValue = "";
                    decodeState = 13;
                    continue;
                case 13:
                    temp[tempIndex] = tempValue;
                    tempIndex = 15;
                    tempValue = "";
                    decodeState = 14;
                    continue;
                case 14:
                    temp[tempIndex] = tempValue;
                    tempIndex = 16;
                    tempValue = "";
                    decodeState = 15;
                    continue;
                case 15:
                    temp[tempIndex] = tempValue;
                    tempIndex = 17;
                    tempValue = "";
                    decodeState = 16;
                    continue;
                case 16:
                    temp[tempIndex] = tempValue;
                    tempIndex = 18;
                    tempValue = "";
                    decodeState = 17;
                    continue;
                case 17:
                    temp[tempIndex] = tempValue;
                    tempIndex = 19;
                    tempValue = "";
                    decodeState = 18;
                    continue;
                case 18:
                    temp[tempIndex] = tempValue;
                    tempIndex = 20;
                    tempValue = "";
                    decodeState = 19;
                    continue;
                case 19:
                    temp[tempIndex] = tempValue;
                    tempIndex = 21;
                    tempValue = "";
                    decodeState = 20;
                    continue;
                case 20:
                    temp[tempIndex] = tempValue;
                    tempIndex = 22;
                    tempValue = "";
                    decodeState = 21;
                    continue;
                case 21:
                    temp[tempIndex] = tempValue;
                    tempIndex = 23;
                    tempValue = "";
                    decodeState = 22;
                    continue;
                case 22:
                    temp[tempIndex] = tempValue;
                    tempIndex = 24;
                    tempValue = "";
                    decodeState = 23;
                    continue;
                case 23:
                    temp[tempIndex] = tempValue;
                    tempIndex = 25;
                    tempValue = "";
                    decodeState = 24;
                    continue;
                case 24:
                    temp[tempIndex] = tempValue;
                    tempIndex = 26;
                    tempValue = "";
                    decodeState = 25;
                    continue;
                case 25:
                    temp[tempIndex] = tempValue;
                    tempIndex = 27;
                    tempValue = "";
                    decodeState = 26;
                    continue;
                case 26:
                    temp[tempIndex] = tempValue;
                    tempIndex = 28;
                    tempValue = "";
                    decodeState = 27;
                    continue;
                case 27:
                    temp[tempIndex] = tempValue;
                    tempIndex = 29;
                    tempValue = "";
                    decodeState = 28;
                    continue;
                case 28:
                    temp[tempIndex] = tempValue;
                    tempIndex = 30;
                    tempValue = "";
                    decodeState = 29;
                    continue;
                case 29:
                    temp[tempIndex] = tempValue;
                    tempIndex = 31;
                    tempValue = "";
                    decodeState = 30;
                    continue;
                // Stores slot 31, publishes the array and leaves the labeled loop; this is the
                // only assignment to lookupStrings, which its final modifier requires to happen
                // exactly once.
                case 30:
                    temp[tempIndex] = tempValue;
                    lookupStrings = temp;
                    break decode;
                // Taken once, on the first pass, when the state is still -1.
                default:
                    temp[tempIndex] = tempValue;
                    tempIndex = 1;
                    tempValue = "";
                    decodeState = 0;
                    continue;
            }
        }
    }

    /**
     * Each dispatch method takes the panel explicitly and forwards the event unchanged to one
     * private handler; the nested listener classes call these rather than the handlers.
     */
    static void dispatchPrimary(RibbonPanel receiver, ActionEvent event) {
        receiver.onNoAction(event);
    }

    static void dispatchPrint(RibbonPanel receiver, ActionEvent event) {
        receiver.onPrintAction(event);
    }

    static void dispatchLogo(RibbonPanel receiver, ActionEvent event) {
        receiver.onLogoAction(event);
    }

    static void dispatchFile(RibbonPanel receiver, ActionEvent event) {
        receiver.onFileAction(event);
    }

    static void dispatchEdit(RibbonPanel receiver, ActionEvent event) {
        receiver.onEditAction(event);
    }

    static void dispatchView(RibbonPanel receiver, ActionEvent event) {
        receiver.onViewAction(event);
    }

    /**
     * The four item dispatchers differ only in which slot handler they call.
     */
    static void dispatchFirstItem(RibbonPanel receiver, ActionEvent event) {
        receiver.onFirstItemAction(event);
    }

    static void dispatchSecondItem(RibbonPanel receiver, ActionEvent event) {
        receiver.onSecondItemAction(event);
    }

    static void dispatchThirdItem(RibbonPanel receiver, ActionEvent event) {
        receiver.onThirdItemAction(event);
    }

    static void dispatchFourthItem(RibbonPanel receiver, ActionEvent event) {
        receiver.onFourthItemAction(event);
    }

    /**
     * Reached from the last button's listener.
     */
    static void dispatchExit(RibbonPanel receiver, ActionEvent event) {
        receiver.exitApplication(event);
    }

    static void dispatchHelp(RibbonPanel receiver, ActionEvent event) {
        receiver.onHelpAction(event);
    }

    /**
     * Each listener class keeps the panel it was built with in a final field and forwards every
     * event through one dispatch method; initComponents creates one instance per button.
     */
    static class PrimaryActionListener implements ActionListener {
        private final RibbonPanel owner;

        PrimaryActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchPrimary(owner, event);
        }
    }

    static class LogoActionListener implements ActionListener {
        private final RibbonPanel owner;

        LogoActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchLogo(owner, event);
        }
    }

    static class FileActionListener implements ActionListener {
        private final RibbonPanel owner;

        FileActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchFile(owner, event);
        }
    }

    static class EditActionListener implements ActionListener {
        private final RibbonPanel owner;

        EditActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchEdit(owner, event);
        }
    }

    static class PrintActionListener implements ActionListener {
        private final RibbonPanel owner;

        PrintActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchPrint(owner, event);
        }
    }

    static class ViewActionListener implements ActionListener {
        private final RibbonPanel owner;

        ViewActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchView(owner, event);
        }
    }

    static class FirstItemActionListener implements ActionListener {
        private final RibbonPanel owner;

        FirstItemActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchFirstItem(owner, event);
        }
    }

    static class SecondItemActionListener implements ActionListener {
        private final RibbonPanel owner;

        SecondItemActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchSecondItem(owner, event);
        }
    }

    static class ThirdItemActionListener implements ActionListener {
        private final RibbonPanel owner;

        ThirdItemActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchThirdItem(owner, event);
        }
    }

    static class FourthItemActionListener implements ActionListener {
        private final RibbonPanel owner;

        FourthItemActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchFourthItem(owner, event);
        }
    }

    /**
     * Attached to the last button; it routes to exitApplication rather than to a menu item.
     */
    static class LastItemActionListener implements ActionListener {
        private final RibbonPanel owner;

        LastItemActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchExit(owner, event);
        }
    }

    /**
     * Attached to the help button; it forwards to onHelpAction, which runs the
     * exportDocumentItem's Action.
     */
    static class HelpActionListener implements ActionListener {
        private final RibbonPanel owner;

        HelpActionListener(RibbonPanel owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            dispatchHelp(owner, event);
        }
    }
}
