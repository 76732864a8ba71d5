/*
 * Builds a ribbon-style header and body panel for a Swing window: a top bar with five quick
 * buttons, a title bar with icon, logo and document title, a search box and three window buttons,
 * then a body holding the tab model, a narrow strip with the rotated view name and a content area
 * with an optional quick-access row. The constructor runs initComponents first and then rewires
 * the result, swapping in the rotated label, removing placeholders, attaching menus and replacing
 * the tab model. Each button and the search field get a small nested listener that calls a static
 * handle method, which calls a private instance method, which in turn drives the application
 * menus, the change tracker or the main frame's window state. Texts, font names, icon paths and
 * message keys come from the labels table, filled once when the class loads. Two nested panels
 * hand their painting back to paintTopBar and paintTabStrip.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Line2D;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import com.brabeza.spv.AppActions;

/**
 * Most components are created in initComponents, so their fields stay null until the constructor
 * has called it; only methods reached from initComponents may run before that point.
 */
public class RibbonBar extends JPanel implements Serializable {

    Component firstComponent = null;
    Component secondComponent = null;

    JLabel captionLabel = null;
    JLabel subCaptionLabel = null;

    int tabIndex = -1;
    int groupIndex = -1;
    int buttonIndex = -1;
    int itemIndex = -1;

    /**
     * Initialized before the constructor body runs, so initComponents can install it on
     * titleBarPanel; it behaves as a plain GridBagLayout.
     */
    public GridBagLayout titleLayout = new TitleLayout(this);
    /**
     * Also built during field initialization; the constructor puts it in place of the plain tab
     * label, and tabLabel refers to it from then on.
     */
    public JLabel verticalLabel = new RotatedLabel(this);
    /**
     * Both menus are created in the constructor, and each gets its own RibbonMenuButton, whose
     * popup showFileMenu and showOptionsMenu open.
     */
    public RibbonPanel fileMenu;
    public RibbonMenuPanel optionsMenu;

    private javax.swing.ButtonGroup viewGroup;
    public javax.swing.JButton fileButton;
    private javax.swing.JButton alignRightButton;
    private javax.swing.JButton openFileButton;
    public javax.swing.JButton newButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton alignCenterButton;
    private javax.swing.JButton alignLeftButton;
    public javax.swing.JButton undoButton;
    private javax.swing.JButton searchButton;
    /**
     * Static, so every new RibbonBar reassigns it in initComponents, and all instances then see
     * the button of the most recently built bar.
     */
    public static javax.swing.JButton applyButton;
    public javax.swing.JCheckBox previewCheckBox;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel tabLabel;
    private javax.swing.JLabel appIconLabel;
    private javax.swing.JPanel searchPanel;
    private javax.swing.JPanel searchInnerPanel;
    private javax.swing.JPanel emptyPanel;
    private javax.swing.JPanel verticalTabPanel;
    private javax.swing.JPanel contentWrapper;
    private javax.swing.JPanel bodyPanel;
    private javax.swing.JPanel ribbonContentPanel;
    private javax.swing.JPanel tabStripPanel;
    private javax.swing.JPanel tabBar;
    /**
     * Declared as a JPanel, but the constructor stores a RibbonModel here, and getRibbonTabs
     * depends on that when it casts.
     */
    public javax.swing.JPanel ribbonTabs;
    private javax.swing.JPanel quickAccessPanel;
    private javax.swing.JPanel titleBarPanel;
    private javax.swing.JPanel topPanel;
    private javax.swing.JPanel quickButtonPanel;
    public javax.swing.JRadioButton normalViewRadio;
    public javax.swing.JRadioButton pageViewRadio;
    private javax.swing.JTextField searchField;

    /**
     * Holds the three window buttons in one grid row; their listeners minimize, maximize or
     * restore, and exit.
     */
    public javax.swing.JPanel toolButtonPanel;

    /**
     * Overrides Component.setName without calling super, so getName does not return this value;
     * the text goes to whatever tabLabel refers to, which after construction is the rotated label.
     * Called before initComponents has run, it finds tabLabel null.
     */
    public void setName(String name) {
        tabLabel.setText(name);
    }

    /**
     * Builds each path by appending a table entry to the directory from FontProvider.getHelpDir,
     * replacing the icons set in initComponents; it has to run after initComponents because it
     * writes to the buttons and labels created there.
     */
    private void loadIcons() {
        openFileButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[45]));
        undoButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[37]));
        saveButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[43]));
        fileButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[39]));
        newButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[36]));
        searchButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[44]));
        alignLeftButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[42]));
        alignCenterButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[41]));
        alignRightButton.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[46]));
        logoLabel.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[40]));
        appIconLabel.setIcon(new ImageIcon(FontProvider.getHelpDir() + labels[38]));
    }

    /**
     * Looks up each text through Messages with a table entry as key, and overwrites the
     * placeholder text that initComponents gave the apply button, the two view radios and the
     * preview box.
     */
    private void setButtonTexts() {
        String s = Messages.getString(labels[35]);
        applyButton.setText(s);
        s = Messages.getString(labels[33]);
        normalViewRadio.setText(s);

        s = Messages.getString(labels[32]);
        pageViewRadio.setText(s);

        s = Messages.getString(labels[34]);
        previewCheckBox.setText(s);

    }

    /**
     * Creates new form RibbonBar
     */
    public RibbonBar() {
        boolean initialFlag = BaseRibbon.flag;
        // Every later step in the constructor works on components that exist only once
        // initComponents has run.
        initComponents();
        loadIcons();
        setButtonTexts();
        // Grouping makes the two radios mutually exclusive; setSelected fires no action events, so
        // neither the orientation listener nor the print-preview listener runs here.
        viewGroup.add(normalViewRadio);
        viewGroup.add(pageViewRadio);
        normalViewRadio.setSelected(true);
        previewCheckBox.setSelected(true);
        // The label from initComponents is taken out, and the rotated label takes its place with
        // the same text, colour and alignment; since tabLabel is reassigned, setName updates the
        // rotated one.
        verticalTabPanel.remove(tabLabel);

        verticalLabel.setText(tabLabel.getText());
        tabLabel = verticalLabel;
        tabLabel.setForeground(new java.awt.Color(255, 255, 255));
        tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tabLabel.setAlignmentY(0.0F);
        tabLabel.setHorizontalTextPosition(SwingConstants.CENTER);

        verticalTabPanel.add(tabLabel, BorderLayout.CENTER);

        // The empty placeholder leaves the CENTER slot, which addToToolbar fills later.
        ribbonContentPanel.remove(emptyPanel);
        // Fonts are applied while the quick-access row is still inside ribbonContentPanel;
        // showQuickAccess applies them again when it puts the row back.
        JFrameRibbonTest.applyFont(ribbonContentPanel);
        // The quick-access row starts hidden; showQuickAccess brings it back.
        hideQuickAccess();
        fileMenu = new RibbonPanel();
        // showFileMenu and showOptionsMenu cast menuButton to RibbonMenuButton, so the button set
        // here must stay of that type.
        RibbonMenuButton b = new RibbonMenuButton();
        fileMenu.setMenuButton(b);

        optionsMenu = new RibbonMenuPanel();
        RibbonMenuButton ob = new RibbonMenuButton();
        optionsMenu.setMenuButton(ob);

        // A gap of 0 gives one-pixel insets on every side; three sides share a light colour and
        // the bottom is darker.
        TabBorder tb = new TabBorder(this, 0, new Color(223, 227, 232), new Color(223, 227, 232), new Color(177, 181, 186), new Color(223, 227, 232));

        bodyPanel.setBorder(tb);
        // The tab model made in initComponents is swapped for a fresh RibbonModel in the same
        // NORTH slot; from here on, ribbonTabs and getRibbonTabs refer to the new one.
        bodyPanel.remove(ribbonTabs);
        ribbonTabs = new RibbonModel();
        bodyPanel.add(ribbonTabs, BorderLayout.NORTH);

        // Applied to the whole bar once every child is in its final place.
        JFrameRibbonTest.applyFont(this);

        titleLabel.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 14));

        // An empty title replaces the placeholder label from initComponents with a zero-width one.
        setTitle("");

        // Each tooltip text comes from Messages keyed by a table entry, except those for
        // alignLeftButton and alignCenterButton, which use the table entry directly.
        fileButton.setToolTipText(Messages.getString(labels[11]));
        newButton.setToolTipText(Messages.getString(labels[0]));
        undoButton.setToolTipText(Messages.getString(labels[8]));
        openFileButton.setToolTipText(Messages.getString(labels[7]));
        undoButton.setToolTipText(Messages.getString(labels[12]));
        saveButton.setToolTipText(Messages.getString(labels[4]));
        alignRightButton.setToolTipText(Messages.getString(labels[2]));
        alignLeftButton.setToolTipText(labels[9]);
        alignCenterButton.setToolTipText(labels[5]);
        searchButton.setToolTipText(Messages.getString(labels[1]));
        searchField.setToolTipText(Messages.getString(labels[1]));

        // Children were removed and added above, so the layout is recomputed here.
        revalidate();

        if (AppActions.verbose) {
            BaseRibbon.flag = !initialFlag;
        }
    }

    /**
     * The cast holds while ribbonTabs still holds the RibbonModel the constructor stored; because
     * the field is public, assigning any other JPanel there makes this throw ClassCastException.
     */
    public RibbonModel getRibbonTabs() {
        return (RibbonModel) ribbonTabs;
    }

    /**
     * With BorderLayout, a later call takes over the CENTER region from the component added before
     * it.
     */
    public void addToToolbar(Component comp) {
        ribbonContentPanel.add(comp, BorderLayout.CENTER);
    }

    /**
     * Puts the row back in the NORTH slot that hideQuickAccess emptied and reapplies fonts to it;
     * adding a component that is already a child first takes it out of its parent, so repeated
     * calls leave one copy.
     */
    public void showQuickAccess() {
        ribbonContentPanel.add(quickAccessPanel, BorderLayout.NORTH);
        JFrameRibbonTest.applyFont(quickAccessPanel);
    }

    /**
     * Removing a component that is not a child does nothing, so calling this while the row is
     * already hidden changes nothing.
     */
    public void hideQuickAccess() {
        ribbonContentPanel.remove(quickAccessPanel);
    }

    public JComponent getTopPanel() {
        return topPanel;
    }

    /**
     * Creates a fresh label on each call and inserts it at position 2 of titleBarPanel, after the
     * app icon at 0 and the logo at 1; setTitle removes the old label first, so the count stays at
     * three. With fewer than two components in titleBarPanel, the indexed insert throws.
     */
    public void addTitleLabel(String title) {
        titleLabel = new javax.swing.JLabel();
        titleLabel.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 14)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(50, 112, 154));
        titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        titleLabel.setText(title);
        titleLabel.setMaximumSize(new java.awt.Dimension(239, 44));
        titleLabel.setMinimumSize(new java.awt.Dimension(0, 44));
        titleLabel.setPreferredSize(new java.awt.Dimension(100, 44));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;

        titleBarPanel.add(titleLabel, gridBagConstraints, 2);
    }

    /**
     * Null becomes empty and the text is trimmed; the old label is discarded and rebuilt by
     * addTitleLabel, and the new label's preferred width becomes the measured text width plus 10.
     * The old label must still be inside a container, because its parent is used to remove it.
     */
    public void setTitle(String title) {
        if (title == null) {
            title = "";
        }
        // The size is read from the old label before it is replaced, so its height carries over to
        // the new one.
        Dimension size = titleLabel.getPreferredSize();
        title = title.trim();
        titleLabel.getParent().remove(titleLabel);
        addTitleLabel(title);

        if (!title.isEmpty()) {
            java.awt.Font font = titleLabel.getFont();
            // Measured with an identity transform, antialiasing and fractional metrics,
            // independent of any screen.
            TextLayout tl = new TextLayout(title, font, new FontRenderContext(null, true, true));
            // Adding 0.5 before the int cast rounds to the nearest pixel: bounds of 83.6 give 84,
            // and with the 10-pixel margin the preferred width is 94.
            double w = tl.getBounds().getWidth() + .5;
            size.width = 10 + (int) w;
            titleLabel.setPreferredSize(size);
            if (BaseRibbon.flag) {
                size.width = 0;
            }

        } else {
            // An empty title collapses the label to zero width while keeping the carried-over
            // height.
            size.width = 0;
        }

        titleLabel.setPreferredSize(size);
        titleBarPanel.repaint();

    }

    /**
     * Fills the whole top bar with a vertical gradient from the top colour to the bottom colour,
     * then draws a light grey line two pixels above the bottom edge; at the preferred height of 45
     * the line lies at y 43 and runs from x 0 to width minus 1. It is called from
     * TopBarPanel.paintComponent, so the coordinates are the top bar's own.
     */
    public void paintTopBar(Graphics g) {
        g.getClipBounds();
        Rectangle r = topPanel.getBounds();
        int w = r.width;
        int h = r.height;
        Color topColor = new Color(235, 237, 240);
        Color bottomColor = new Color(227, 230, 232);
        GradientPaint p
                = new GradientPaint(0.0f, 0.0f, topColor, 0.0f, h, bottomColor);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(p);
        g2d.fillRect(0, 0, w, h);
        g2d.setPaint(Color.LIGHT_GRAY);
        int bottom = h - 2;
        int right = w - 1;
        int left = 0;

        Shape line = new Line2D.Double(left, bottom, right, bottom);
        g2d.draw(line);

    }

    /**
     * Paints the 8-pixel strip above the tab content: a gradient that reaches its bottom colour
     * one pixel above the bottom edge, then a darker line across the top.
     */
    public void paintTabStrip(Graphics g) {
        g.getClipBounds();
        Rectangle r = tabStripPanel.getBounds();
        int w = r.width;
        int h = r.height;

        Color topColor = new Color(0xEA, 0xED, 0xF1);
        Color bottomColor = new Color(0xDF, 0xE3, 0xE8);
        GradientPaint p
                = new GradientPaint(0.0f, 0.0f, topColor, 0.0f, h - 1, bottomColor);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(p);
        g2d.fillRect(0, 0, w, h);
        g2d.setPaint(new Color(0x8b, 0x90, 0x97));

        Shape line = new Line2D.Double(0, 0, w, 1);
        g2d.draw(line);

    }

    /**
     * getClickCount keeps rising with rapid clicks, so a double click toggles the window and a
     * third quick click toggles it again.
     */
    public void onTitleClick(MouseEvent e) {
        if (e.getClickCount() >= 2) {
            toggleMaximize(null);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Only creates and arranges the components; the constructor afterwards replaces icons,
        // texts, the tab label, the tab model and the title label, and removes the placeholder and
        // the quick-access row.
        viewGroup = new javax.swing.ButtonGroup();
        // TopBarPanel hands its painting back to paintTopBar and passes clicks on the bar to
        // onTitleClick.
        topPanel = new TopBarPanel(this);

        quickButtonPanel = new javax.swing.JPanel();
        openFileButton = new RibbonButton();
        undoButton = new RibbonButton();
        saveButton = new RibbonButton();
        fileButton = new RibbonButton();
        newButton = new RibbonButton();

        titleBarPanel = new javax.swing.JPanel();
        logoLabel = new javax.swing.JLabel();
        appIconLabel = new javax.swing.JLabel();
        titleLabel = new javax.swing.JLabel();

        searchPanel = new javax.swing.JPanel();
        searchInnerPanel = new javax.swing.JPanel();
        searchButton = new RibbonButton();
        searchField = new javax.swing.JTextField();
        toolButtonPanel = new javax.swing.JPanel();
        alignLeftButton = new RibbonButton();
        alignCenterButton = new RibbonButton();
        alignRightButton = new RibbonButton();

        bodyPanel = new javax.swing.JPanel();
        ribbonTabs = new RibbonModel();

        tabBar = new javax.swing.JPanel();
        tabStripPanel = new TabStripPanel(this);
        verticalTabPanel = new javax.swing.JPanel();
        tabLabel = new javax.swing.JLabel();
        contentWrapper = new javax.swing.JPanel();
        ribbonContentPanel = new javax.swing.JPanel();

        emptyPanel = new javax.swing.JPanel();

        quickAccessPanel = new javax.swing.JPanel();

        applyButton = new RibbonButton();
        normalViewRadio = new javax.swing.JRadioButton();
        pageViewRadio = new javax.swing.JRadioButton();
        previewCheckBox = new javax.swing.JCheckBox();

        // The outer white line and the inner light grey line are both one pixel wide with rounded
        // corners.
        setBorder(javax.swing.BorderFactory.createCompoundBorder(
                new javax.swing.border.LineBorder(new java.awt.Color(255, 255, 255), 1, true),
                new javax.swing.border.LineBorder(new java.awt.Color(235, 237, 240), 1, true)));

        setDoubleBuffered(false);
        setLayout(new java.awt.BorderLayout());

        topPanel.setDoubleBuffered(false);
        topPanel.setPreferredSize(new java.awt.Dimension(889, 45));
        topPanel.setLayout(new java.awt.BorderLayout());

        quickButtonPanel.setDoubleBuffered(false);
        quickButtonPanel.setMinimumSize(new java.awt.Dimension(200, 33));
        quickButtonPanel.setOpaque(false);
        quickButtonPanel.setPreferredSize(new java.awt.Dimension(200, 35));
        // One row with a column per button, all of equal width: the preferred 200 pixels split
        // over five buttons gives 40 each.
        quickButtonPanel.setLayout(new java.awt.GridLayout(1, 0));

        openFileButton.setIcon(new javax.swing.ImageIcon(labels[27])); // NOI18N
        openFileButton.setBorder(null);
        openFileButton.setBorderPainted(false);
        openFileButton.setContentAreaFilled(false);
        openFileButton.setFocusable(false);
        openFileButton.setIconTextGap(0);
        openFileButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        openFileButton.setPreferredSize(new java.awt.Dimension(33, 33));
        openFileButton.setRolloverEnabled(false);
        // Opens the file menu popup below this button through FileButtonAction and showFileMenu.
        openFileButton.addActionListener(new FileButtonAction(this));
        quickButtonPanel.add(openFileButton);

        undoButton.setIcon(new javax.swing.ImageIcon(labels[31])); // NOI18N
        undoButton.setBorder(null);
        undoButton.setBorderPainted(false);
        undoButton.setContentAreaFilled(false);
        // Starts disabled; when enabled, its listener runs the info item's action from AppActions.
        undoButton.setEnabled(false);
        undoButton.setFocusable(false);
        undoButton.setIconTextGap(0);
        undoButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        undoButton.setRolloverEnabled(false);
        undoButton.addActionListener(new UndoAction(this));
        quickButtonPanel.add(undoButton);

        saveButton.setIcon(new javax.swing.ImageIcon(labels[17])); // NOI18N
        saveButton.setBorder(null);
        saveButton.setBorderPainted(false);
        saveButton.setContentAreaFilled(false);
        saveButton.setFocusable(false);
        saveButton.setIconTextGap(0);
        saveButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        saveButton.setRolloverEnabled(false);
        // Its listener opens the options menu popup below the button.
        saveButton.addActionListener(new RedoAction(this));
        quickButtonPanel.add(saveButton);

        fileButton.setIcon(new javax.swing.ImageIcon(labels[21])); // NOI18N
        fileButton.setBorder(null);
        fileButton.setBorderPainted(false);
        fileButton.setContentAreaFilled(false);
        // Starts disabled; its listener runs the back item's action.
        fileButton.setEnabled(false);
        fileButton.setFocusable(false);
        fileButton.setIconTextGap(0);
        fileButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        fileButton.setRolloverEnabled(false);
        fileButton.addActionListener(new OpenAction(this));
        quickButtonPanel.add(fileButton);

        newButton.setIcon(new javax.swing.ImageIcon(labels[18])); // NOI18N
        newButton.setBorder(null);
        newButton.setBorderPainted(false);
        newButton.setContentAreaFilled(false);
        // Starts disabled; its listener runs the forward item's action.
        newButton.setEnabled(false);
        newButton.setFocusable(false);
        newButton.setIconTextGap(0);
        newButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        newButton.setRolloverEnabled(false);
        newButton.addActionListener(new NewAction(this));
        quickButtonPanel.add(newButton);

        topPanel.add(quickButtonPanel, BorderLayout.WEST); // NOI18N

        titleBarPanel.setMaximumSize(new java.awt.Dimension(2000, 2000));
        titleBarPanel.setMinimumSize(new java.awt.Dimension(400, 36));
        titleBarPanel.setOpaque(false);
        titleBarPanel.setPreferredSize(new java.awt.Dimension(400, 44));
        titleBarPanel.setLayout(new GridBagLayout());
        // The second setLayout replaces the first; titleLayout is still a GridBagLayout, so the
        // constraints below apply to it.
        titleBarPanel.setLayout(titleLayout);
        appIconLabel.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 14)); // NOI18N
        appIconLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        appIconLabel.setIcon(new javax.swing.ImageIcon(labels[26])); // NOI18N
        appIconLabel.setMaximumSize(new java.awt.Dimension(1000, 44));
        appIconLabel.setMinimumSize(new java.awt.Dimension(0, 44));
        appIconLabel.setPreferredSize(new java.awt.Dimension(275, 44));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        // The order of adds fixes the positions: app icon at 0, logo at 1, title at 2, which
        // addTitleLabel relies on when it inserts at index 2.
        titleBarPanel.add(appIconLabel, gridBagConstraints);

        logoLabel.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 14)); // NOI18N
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setIcon(new javax.swing.ImageIcon(labels[16])); // NOI18N
        logoLabel.setMaximumSize(new java.awt.Dimension(50, 44));
        logoLabel.setMinimumSize(new java.awt.Dimension(0, 44));
        logoLabel.setPreferredSize(new java.awt.Dimension(50, 44));
        titleBarPanel.add(logoLabel, new java.awt.GridBagConstraints());

        titleLabel.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 14)); // NOI18N
        titleLabel.setForeground(new java.awt.Color(50, 112, 154));
        titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder text; the constructor replaces this label through setTitle.
        titleLabel.setText(labels[15]); // NOI18N
        titleLabel.setMaximumSize(new java.awt.Dimension(239, 44));
        titleLabel.setMinimumSize(new java.awt.Dimension(0, 44));
        titleLabel.setPreferredSize(new java.awt.Dimension(100, 44));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        titleBarPanel.add(titleLabel, gridBagConstraints);

        topPanel.add(titleBarPanel, BorderLayout.CENTER); // NOI18N

        searchPanel.setOpaque(false);
        searchPanel.setPreferredSize(new java.awt.Dimension(250, 100));
        searchPanel.setLayout(new java.awt.BorderLayout());

        searchInnerPanel.setOpaque(false);
        // AbsoluteLayout places each child at the exact bounds of its AbsoluteConstraints: the
        // button covers x 0 to 40, and the field starts at x 40, 13 pixels down, 130 by 20.
        searchInnerPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        searchButton.setForeground(new java.awt.Color(59, 59, 59));
        searchButton.setIcon(new javax.swing.ImageIcon(labels[13])); // NOI18N
        searchButton.setBorder(null);
        searchButton.setBorderPainted(false);
        searchButton.setContentAreaFilled(false);
        searchButton.setFocusable(false);
        searchButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // The button and the Enter key in the field both end in runSearch, the button by way of
        // onSearch.
        searchButton.addActionListener(new SearchButtonAction(this));
        searchInnerPanel.add(searchButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(0, 0, 40, 45));

        searchField.addActionListener(new SearchFieldAction(this));
        searchInnerPanel.add(searchField, new org.netbeans.lib.awtextra.AbsoluteConstraints(40, 13, 130, 20));

        searchPanel.add(searchInnerPanel, BorderLayout.CENTER); // NOI18N

        toolButtonPanel.setDoubleBuffered(false);
        toolButtonPanel.setOpaque(false);
        toolButtonPanel.setPreferredSize(new java.awt.Dimension(75, 32));
        // Three equal columns in the preferred 75 pixels, 25 each; the grid overrides the 10-by-10
        // preferred sizes set below.
        toolButtonPanel.setLayout(new java.awt.GridLayout(1, 0));

        alignLeftButton.setIcon(new javax.swing.ImageIcon(labels[22])); // NOI18N
        alignLeftButton.setBorder(null);
        alignLeftButton.setBorderPainted(false);
        alignLeftButton.setContentAreaFilled(false);
        alignLeftButton.setFocusable(false);
        alignLeftButton.setIconTextGap(0);
        alignLeftButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        alignLeftButton.setPreferredSize(new java.awt.Dimension(10, 10));
        alignLeftButton.setRolloverEnabled(false);
        // In order, the listeners of the three buttons in this panel minimize the window, toggle
        // maximize and exit the application.
        alignLeftButton.addActionListener(new AlignLeftAction(this));
        toolButtonPanel.add(alignLeftButton);

        alignCenterButton.setIcon(new javax.swing.ImageIcon(labels[14])); // NOI18N
        alignCenterButton.setBorder(null);
        alignCenterButton.setBorderPainted(false);
        alignCenterButton.setContentAreaFilled(false);
        alignCenterButton.setFocusable(false);
        alignCenterButton.setIconTextGap(0);
        alignCenterButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        alignCenterButton.setPreferredSize(new java.awt.Dimension(10, 10));
        alignCenterButton.setRolloverEnabled(false);
        alignCenterButton.addActionListener(new AlignCenterAction(this));
        toolButtonPanel.add(alignCenterButton);

        alignRightButton.setIcon(new javax.swing.ImageIcon(labels[29])); // NOI18N
        alignRightButton.setBorder(null);
        alignRightButton.setBorderPainted(false);
        alignRightButton.setContentAreaFilled(false);
        alignRightButton.setFocusable(false);
        alignRightButton.setIconTextGap(0);
        alignRightButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        alignRightButton.setPreferredSize(new java.awt.Dimension(10, 10));
        alignRightButton.setRolloverEnabled(false);
        alignRightButton.addActionListener(new AlignRightAction(this));
        toolButtonPanel.add(alignRightButton);

        searchPanel.add(toolButtonPanel, BorderLayout.EAST); // NOI18N

        topPanel.add(searchPanel, BorderLayout.EAST); // NOI18N

        add(topPanel, BorderLayout.NORTH); // NOI18N

        bodyPanel.setBackground(new java.awt.Color(255, 255, 255));
        bodyPanel.setDoubleBuffered(false);
        bodyPanel.setLayout(new java.awt.BorderLayout());

        ribbonTabs.setLayout(new TabLayout());
        bodyPanel.add(ribbonTabs, BorderLayout.NORTH); // NOI18N

        tabBar.setAlignmentX(0.0F);
        tabBar.setAlignmentY(0.0F);
        tabBar.setLayout(new java.awt.BorderLayout());

        tabStripPanel.setOpaque(false);
        // No layout manager and no children; the strip is only an 8-pixel band painted by
        // paintTabStrip.
        tabStripPanel.setPreferredSize(new java.awt.Dimension(774, 8));
        tabStripPanel.setLayout(null);

        tabBar.add(tabStripPanel, BorderLayout.NORTH); // NOI18N

        verticalTabPanel.setBackground(new java.awt.Color(102, 102, 102));
        verticalTabPanel.setAlignmentX(0.0F);
        verticalTabPanel.setAlignmentY(0.0F);
        // 24 pixels wide, just room for the rotated tab name.
        verticalTabPanel.setPreferredSize(new java.awt.Dimension(24, 298));
        verticalTabPanel.setLayout(new java.awt.BorderLayout());

        tabLabel.setForeground(new java.awt.Color(255, 255, 255));
        tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
        tabLabel.setText(labels[19]); // NOI18N
        tabLabel.setAlignmentY(0.0F);
        tabLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        verticalTabPanel.add(tabLabel, BorderLayout.CENTER); // NOI18N

        tabBar.add(verticalTabPanel, BorderLayout.WEST); // NOI18N

        contentWrapper.setLayout(new java.awt.BorderLayout());

        ribbonContentPanel.setLayout(new java.awt.BorderLayout());

        // Placeholder with a preferred size of 1536 by 237; the constructor removes it before the
        // bar is shown.
        javax.swing.GroupLayout emptyPanelLayout = new javax.swing.GroupLayout(emptyPanel);
        emptyPanel.setLayout(emptyPanelLayout);
        emptyPanelLayout.setHorizontalGroup(
                emptyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 1536, Short.MAX_VALUE)
        );
        emptyPanelLayout.setVerticalGroup(
                emptyPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGap(0, 237, Short.MAX_VALUE)
        );

        ribbonContentPanel.add(emptyPanel, BorderLayout.CENTER); // NOI18N

        quickAccessPanel.setPreferredSize(new java.awt.Dimension(1536, 40));
        // Children sit at absolute positions; a width or height of -1 in AbsoluteConstraints
        // stands for the child's preferred size.
        quickAccessPanel.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        applyButton.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 12)); // NOI18N
        applyButton.setText(labels[20]); // NOI18N
        applyButton.setFocusPainted(false);
        applyButton.setPreferredSize(new java.awt.Dimension(73, 22));
        // Opens a SelectionDialog over the change tracker's selection through showRecentFiles.
        applyButton.addActionListener(new ApplyAction(this));
        // Placed at a width of 110, which takes precedence over its preferred width of 73.
        quickAccessPanel.add(applyButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 10, 110, -1));

        normalViewRadio.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 12)); // NOI18N
        normalViewRadio.setText(labels[28]); // NOI18N
        // Selecting the normal view sets portrait orientation; the page view radio below sets
        // landscape.
        normalViewRadio.addActionListener(new NormalViewAction(this));
        quickAccessPanel.add(normalViewRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(126, 8, -1, -1));

        pageViewRadio.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 12)); // NOI18N
        pageViewRadio.setText(labels[30]); // NOI18N
        pageViewRadio.addActionListener(new PageViewAction(this));
        quickAccessPanel.add(pageViewRadio, new org.netbeans.lib.awtextra.AbsoluteConstraints(211, 8, 70, -1));

        previewCheckBox.setFont(new java.awt.Font(labels[10], java.awt.Font.PLAIN, 12)); // NOI18N
        previewCheckBox.setText(labels[23]); // NOI18N
        // Passes the box's new checked state to the change tracker.
        previewCheckBox.addActionListener(new PreviewAction(this));
        quickAccessPanel.add(previewCheckBox, new org.netbeans.lib.awtextra.AbsoluteConstraints(290, 8, -1, -1));

        // The row stays in the NORTH slot until the constructor calls hideQuickAccess.
        ribbonContentPanel.add(quickAccessPanel, BorderLayout.NORTH); // NOI18N

        contentWrapper.add(ribbonContentPanel, BorderLayout.CENTER); // NOI18N

        tabBar.add(contentWrapper, BorderLayout.CENTER); // NOI18N

        bodyPanel.add(tabBar, BorderLayout.CENTER); // NOI18N

        add(bodyPanel, BorderLayout.CENTER); // NOI18N
    }

    /**
     * Prepares the exit, saves the window location only when AppActions reports a loaded instance,
     * then ends the JVM; System.exit does not return, so nothing placed after it runs.
     */
    private void exitApplication(java.awt.event.ActionEvent evt) {
        JFrameRibbonTest.prepareExit();
        if (AppActions.instance.isLoaded()) {
            AppActions.instance.saveLocation();
        }
        System.exit(0);
    }

    /**
     * Refreshes the menu's button widths, then opens its popup 3 pixels above the bottom of the
     * clicked button: a button at screen y 20 and 33 pixels high gives y 50. The source must be a
     * showing JButton, or the cast or getLocationOnScreen throws.
     */
    private void showFileMenu(java.awt.event.ActionEvent evt) {
        fileMenu.updateButtonWidths();
        JButton button = (JButton) evt.getSource();
        Point p = button.getLocationOnScreen();
        p.y += button.getHeight() - 3;
        RibbonMenuButton mb = ((RibbonMenuButton) fileMenu.menuButton);
        mb.showPopup(p);

    }

    /**
     * Forwards the same event to the info item's action from AppActions.getMenus.
     */
    private void runPrimaryAction(ActionEvent evt) {
        AppActions.getMenus().infoItem.getAction().actionPerformed(evt);
    }

    /**
     * Same placement as showFileMenu, but the options menu is refreshed first.
     */
    private void showOptionsMenu(java.awt.event.ActionEvent evt) {
        optionsMenu.refresh();
        JButton button = (JButton) evt.getSource();
        Point p = button.getLocationOnScreen();
        p.y += button.getHeight() - 3;
        RibbonMenuButton mb = ((RibbonMenuButton) optionsMenu.menuButton);
        mb.showPopup(p);

    }

    /**
     * Forwards the event to the back item's action.
     */
    private void runSecondaryAction(ActionEvent evt) {
        AppActions.getMenus().backItem.getAction().actionPerformed(evt);
    }

    /**
     * Forwards the event to the forward item's action.
     */
    private void runTertiaryAction(ActionEvent evt) {
        AppActions.getMenus().forwardItem.getAction().actionPerformed(evt);
    }

    /**
     * The search button's path; the field's Enter key reaches runSearch directly.
     */
    private void onSearch(java.awt.event.ActionEvent evt) {
        runSearch(evt);
    }

    /**
     * Reads the main frame's extended state; the event is not used, and onTitleClick passes null.
     * A frame maximized in only one direction fails the check below and goes to MAXIMIZED_BOTH.
     */
    private void toggleMaximize(java.awt.event.ActionEvent evt) {
        int state = JFrameRibbonTest.instance2.getExtendedState();
        // Evaluate whether  Frame state was set to  maximized (MAXIMIZED_BOTH)
        if ((state & Frame.MAXIMIZED_VERT) != 0
                && (state & Frame.MAXIMIZED_HORIZ) != 0) {
            // Restore Frame state to NORMAL
            JFrameRibbonTest.instance2.setExtendedState(Frame.NORMAL);
            if (!BaseRibbon.flag) {
                return;
            }
        }
        JFrameRibbonTest.instance2.setExtendedState(Frame.MAXIMIZED_BOTH);
    }

    /**
     * The text is copied into the menus' search field before the search item's action runs, so the
     * action is triggered with the current text already in place.
     */
    private void runSearch(java.awt.event.ActionEvent evt) {
        AppActions.getMenus().searchField.setText(searchField.getText());
        AppActions.getMenus().searchItem.getAction().actionPerformed(evt);
    }

    /**
     * Sets the state to ICONIFIED alone, so the requested state carries no maximized bits.
     */
    private void minimizeWindow(java.awt.event.ActionEvent evt) {
        JFrameRibbonTest.instance2.setExtendedState(Frame.ICONIFIED);
    }

    private void setLandscape(ActionEvent evt) {
        ChangeTracker.getInstance().setOrientation(Orientation.LANDSCAPE, true);
    }

    private void setPortrait(ActionEvent evt) {
        ChangeTracker.getInstance().setOrientation(Orientation.PORTRAIT, true);
    }

    /**
     * JCheckBox has already toggled when the action fires, so isSelected gives the new state.
     */
    private void setPrintPreview(ActionEvent evt) {
        ChangeTracker.getInstance().setPrintPreview(previewCheckBox.isSelected());
    }

    /**
     * A new dialog is created on each call and given the change tracker's current selection.
     */
    private void showRecentFiles(ActionEvent evt) {
        Vector v = ChangeTracker.getInstance().getSelection();
        SelectionDialog s = new SelectionDialog();
        s.showFor(v);

    }

    // entry points for the listener classes
    static void handleShowFileMenu(RibbonBar bar, ActionEvent evt) {
        bar.showFileMenu(evt);
    }

    static void handleRunPrimaryAction(RibbonBar bar, ActionEvent evt) {
        bar.runPrimaryAction(evt);
    }

    static void handleShowOptionsMenu(RibbonBar bar, ActionEvent evt) {
        bar.showOptionsMenu(evt);
    }

    static void handleRunSecondaryAction(RibbonBar bar, ActionEvent evt) {
        bar.runSecondaryAction(evt);
    }

    static void handleRunTertiaryAction(RibbonBar bar, ActionEvent evt) {
        bar.runTertiaryAction(evt);
    }

    static void handleOnSearch(RibbonBar bar, ActionEvent evt) {
        bar.onSearch(evt);
    }

    static void handleRunSearch(RibbonBar bar, ActionEvent evt) {
        bar.runSearch(evt);
    }

    static void handleMinimizeWindow(RibbonBar bar, ActionEvent evt) {
        bar.minimizeWindow(evt);
    }

    static void handleToggleMaximize(RibbonBar bar, ActionEvent evt) {
        bar.toggleMaximize(evt);
    }

    static void handleExitApplication(RibbonBar bar, ActionEvent evt) {
        bar.exitApplication(evt);
    }

    static void handleShowRecentFiles(RibbonBar bar, ActionEvent evt) {
        bar.showRecentFiles(evt);
    }

    static void handleSetLandscape(RibbonBar bar, ActionEvent evt) {
        bar.setLandscape(evt);
    }

    static void handleSetPortrait(RibbonBar bar, ActionEvent evt) {
        bar.setPortrait(evt);
    }

    static void handleSetPrintPreview(RibbonBar bar, ActionEvent evt) {
        bar.setPrintPreview(evt);
    }

    /**
     * Filled once in the static block below; indexes 0 to 46 are used across the class, so the
     * table needs at least 47 entries, and a new index needs a new entry.
     */
    private static final String[] labels;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", ""
        };
        // Same length as the source table; each entry is decoded once here, and the results are
        // reused by every construction.
        labels = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            labels[index] = decode(encoded[index]);
        }
    }

    // table entries are XOR-encoded with a repeating five-value key
    private static String decode(String value) {
        // toCharArray returns a new array, so the argument is left unchanged; the key for each
        // char depends on its position modulo 5, so positions 2 and 7 share a key. XOR undoes
        // itself, so running a decoded string through again gives back the encoded one.
        char[] chars = value.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        // intern returns the pooled instance, so equal labels share one String object.
        return new String(chars).intern();
    }

    /**
     * Listener of openFileButton; opens the file menu.
     */
    static class FileButtonAction implements ActionListener {
        private final RibbonBar owner;

        FileButtonAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleShowFileMenu(owner, evt);
        }
    }

    /**
     * Listener of undoButton; runs the info item's action.
     */
    static class UndoAction implements ActionListener {
        private final RibbonBar owner;

        UndoAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleRunPrimaryAction(owner, evt);
        }
    }

    /**
     * Listener of saveButton; opens the options menu.
     */
    static class RedoAction implements ActionListener {
        private final RibbonBar owner;

        RedoAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleShowOptionsMenu(owner, evt);
        }
    }

    /**
     * Listener of fileButton; runs the back item's action.
     */
    static class OpenAction implements ActionListener {
        private final RibbonBar owner;

        OpenAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleRunSecondaryAction(owner, evt);
        }
    }

    /**
     * Listener of newButton; runs the forward item's action.
     */
    static class NewAction implements ActionListener {
        private final RibbonBar owner;

        NewAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleRunTertiaryAction(owner, evt);
        }
    }

    /**
     * Listener of searchButton; searches with the field's text by way of onSearch.
     */
    static class SearchButtonAction implements ActionListener {
        private final RibbonBar owner;

        SearchButtonAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleOnSearch(owner, evt);
        }
    }

    /**
     * Listener of the search field, fired on Enter; calls runSearch.
     */
    static class SearchFieldAction implements ActionListener {
        private final RibbonBar owner;

        SearchFieldAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleRunSearch(owner, evt);
        }
    }

    /**
     * Listener of alignLeftButton; minimizes the window.
     */
    static class AlignLeftAction implements ActionListener {
        private final RibbonBar owner;

        AlignLeftAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleMinimizeWindow(owner, evt);
        }
    }

    /**
     * Listener of alignCenterButton; maximizes or restores the window.
     */
    static class AlignCenterAction implements ActionListener {
        private final RibbonBar owner;

        AlignCenterAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleToggleMaximize(owner, evt);
        }
    }

    /**
     * Listener of alignRightButton; saves the window location if loaded and exits.
     */
    static class AlignRightAction implements ActionListener {
        private final RibbonBar owner;

        AlignRightAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleExitApplication(owner, evt);
        }
    }

    /**
     * Listener of applyButton; opens the selection dialog.
     */
    static class ApplyAction implements ActionListener {
        private final RibbonBar owner;

        ApplyAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleShowRecentFiles(owner, evt);
        }
    }

    /**
     * Listener of normalViewRadio; sets portrait orientation.
     */
    static class NormalViewAction implements ActionListener {
        private final RibbonBar owner;

        NormalViewAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleSetPortrait(owner, evt);
        }
    }

    /**
     * Listener of pageViewRadio; sets landscape orientation.
     */
    static class PageViewAction implements ActionListener {
        private final RibbonBar owner;

        PageViewAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleSetLandscape(owner, evt);
        }
    }

    /**
     * Listener of previewCheckBox; passes its state on as the print-preview setting.
     */
    static class PreviewAction implements ActionListener {
        private final RibbonBar owner;

        PreviewAction(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            handleSetPrintPreview(owner, evt);
        }
    }

    /** the layout of the title bar: icon, logo and the file name */
    static class TitleLayout extends GridBagLayout {
        /**
         * The owner argument is not kept; the layout behaves exactly like GridBagLayout.
         */
        TitleLayout(RibbonBar owner) {
            super();
        }
    }

    /** the name of the view, written upwards in the narrow strip left of it */
    static class RotatedLabel extends JLabel {
        /**
         * The owner argument is not kept.
         */
        RotatedLabel(RibbonBar owner) {
            super();
        }

        /**
         * Replaces JLabel painting entirely, so the icon, the background and the label's usual
         * text placement are not drawn; only the text is painted, rotated a quarter turn
         * counter-clockwise.
         */
        @Override
        protected void paintComponent(Graphics g) {
            String text = getText();
            // Null or empty text paints nothing.
            if (text == null || text.isEmpty()) {
                return;
            }
            // Works on a copy, so the rotation and hints do not leak into the caller's Graphics;
            // the copy is disposed at the end.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(getFont());
            g2.setColor(getForeground());
            FontMetrics fm = g2.getFontMetrics();
            int w = fm.stringWidth(text);
            g2.rotate(-Math.PI / 2);
            // After the rotation the x axis points up, so the negative x centres the text
            // vertically and the y centres the glyphs across the width: height 298 and text 60
            // wide give x -179, so the text covers device y 119 to 179.
            g2.drawString(text, -(getHeight() + w) / 2, (getWidth() + fm.getAscent() - fm.getDescent()) / 2);
            g2.dispose();
        }
    }

    /** a one-pixel border with its own colour on each side */
    static class TabBorder implements Border {
        /**
         * Extra inset beyond the painted line; paintBorder ignores it and always draws at the
         * outer edge.
         */
        private final int gap;
        private final Color top;
        private final Color left;
        private final Color bottom;
        private final Color right;

        /**
         * The owner argument is not kept.
         */
        TabBorder(RibbonBar owner, int gap, Color top, Color left, Color bottom, Color right) {
            this.gap = gap;
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        /**
         * Lines are drawn top, left, bottom, right, so at shared corners the later side wins: the
         * top-left pixel takes the left colour, and both right corners take the right colour.
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(top);
            g.drawLine(x, y, x + width - 1, y);
            g.setColor(left);
            g.drawLine(x, y, x, y + height - 1);
            g.setColor(bottom);
            g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
            g.setColor(right);
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // One pixel for the line plus the gap on each side; the constructor's gap of 0 gives 1
            // all round.
            return new Insets(1 + gap, 1 + gap, 1 + gap, 1 + gap);
        }

        @Override
        public boolean isBorderOpaque() {
            return true;
        }
    }

    /** the top bar; a double click on it maximizes or restores the window */
    static class TopBarPanel extends JPanel {
        private final RibbonBar owner;

        TopBarPanel(RibbonBar owner) {
            this.owner = owner;
            // Registered once per panel; each click on the bar is passed on to onTitleClick.
            addMouseListener(new TitleClickListener(owner));
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Skips the default background fill; paintTopBar covers the whole area instead.
            owner.paintTopBar(g);
        }
    }

    static class TitleClickListener extends MouseAdapter {
        private final RibbonBar owner;

        TitleClickListener(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // mouseClicked fires only when press and release land on the same spot, so a drag does
            // not count as a click.
            owner.onTitleClick(e);
        }
    }

    /**
     * The thin band above the tab content, with no children of its own.
     */
    static class TabStripPanel extends JPanel {
        private final RibbonBar owner;

        TabStripPanel(RibbonBar owner) {
            this.owner = owner;
        }

        @Override
        protected void paintComponent(Graphics g) {
            // As with the top bar, there is no default fill; paintTabStrip paints the whole strip.
            owner.paintTabStrip(g);
        }
    }
}
