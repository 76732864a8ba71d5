/*
 * Builds and runs the main application window: a frame whose content is a ribbon bar, plus helpers
 * that move and resize the window with the mouse, draw button and combo box borders, and spread a
 * base font over component trees. main first puts look-and-feel colours, borders and an icon size
 * into UIManager, reads the command-line arguments into shared state, and then constructs the
 * frame. The constructor picks the base font, installs the custom root pane before building
 * components, registers ribbon controls for enabling and disabling, and then opens a start-up file
 * or schedules a delayed task. The static ribbonPane and baseFont are set by the constructor and
 * read by the static helpers, so those helpers need a constructed frame first. The strings used as
 * UIManager keys, font names, property names and message keys come from a table decoded once when
 * the class loads.
 */
package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import com.brabeza.Config;
import com.brabeza.spv.AppActions;

public class JFrameRibbonTest extends AppActions {

    /**
     * Set by the constructor and read by prepareExit; it stays null until a frame has been built.
     */
    public static JFrameRibbonTest instance2;
    /**
     * Chosen by the constructor. While it is null, both applyFont overloads that rely on it return
     * without changing anything.
     */
    public static Font baseFont;
    static boolean ready2;
    private JPanel splitHolder;
    private JPanel contentPanel2;
    private JSplitPane splitPane2;
    /**
     * Static so the static helpers (addSyncItems, updateEnabledState, ResizeAdapter) can reach the
     * ribbon. It is created in initComponents, so calling those helpers before the first frame
     * exists fails on a null ribbon.
     */
    public static RibbonBar ribbonPane;
    /**
     * Lookup table for every literal string the class uses, indexed by position. Each use site
     * picks a fixed index, so the order of the encoded entries must stay as it is.
     */
    private static final String[] strings2;

    static {
        // Encoded strings, decoded with a repeating five-value XOR key
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Each entry is decoded independently into a parallel array of the same length, so index n
        // of strings2 always matches index n of the encoded list.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five characters. For example, the character at position 7
                // uses the key of case 2, because 7 % 5 is 2.
                switch (pos % 5) {
                    case 0:
                        key = 41;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal decoded strings share one instance, so they can also be
            // compared by reference.
            decoded[index] = new String(chars).intern();
        }
        strings2 = decoded;
        // The shared statics are reset explicitly, after the table is ready.
        instance2 = null;
        baseFont = null;
        ready2 = false;
    }

    /**
     * Adds to disabledComponents every ribbon control that the given view cannot use, based on its
     * type number and on the interfaces it implements. Each test only adds to the collection and
     * never removes, so a control that is named by several tests may be added more than once.
     */
    public static void addSyncItems(View view) {
        // Views of type 7 or 9 lose the same pair of controls that setControlsEnabled toggles.
        if (7 == view.getType() || 9 == view.getType()) {
            disabledComponents.add(ribbonPane.undoButton);
            disabledComponents.add(ribbonPane.fileMenu.viewButton);
        }
        if (!(view instanceof CopyableView)) {
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).undoButton);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).redoButton);
        }
        if (!(view instanceof TableExporter)) {
            disabledComponents.add(ribbonPane.fileMenu.fileButton);
            disabledComponents.add(ribbonPane.fileMenu.editButton);
            disabledComponents.add(ribbonPane.fileMenu.printButton);
        }
        // Any exception in this block, such as a null config or name, stops the remaining adds of
        // this block only. The combo box checks below still run.
        try {
            if (!(view instanceof ColumnHost)) {
                disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).deleteButton);
                disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).insertButton);
                disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).linkButton);
            }
            // Even a view that hosts columns loses delete, insert and link when its config name
            // equals the message looked up from table entry 3. This also applies whenever
            // Messages.mode is non-zero.
            if ((view instanceof ColumnHost || Messages.mode != 0)
                    && view.getConfig().getName().equals(Messages.getString(strings2[3]))) {
                disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).deleteButton);
                disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).insertButton);
                disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).linkButton);
            }
        } catch (Exception ex) {
        }
        // Views that are not ButtonElement lose all of the filter combo boxes, their labels, the
        // show-times check box and both view radio buttons.
        if (!(view instanceof ButtonElement)) {
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).levelComboBox);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).levelLabel);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).scopeComboBox);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).scopeLabel);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).typeComboBox);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).typeLabel);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).subtypeComboBox);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).subtypeLabel);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).statusComboBox);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).statusLabel);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).showTimesCheckBox);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).firstViewRadio);
            disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).secondViewRadio);
        }
    }

    /**
     * Mirrors the back/forward state of ViewHistory onto two ribbon buttons, so it should be
     * called again after each history change.
     */
    public static void updateEnabledState() {
        ribbonPane.fileButton.setEnabled(ViewHistory.canGoBack());
        ribbonPane.newButton.setEnabled(ViewHistory.canGoForward());
    }

    /**
     * Switches on or off the same two controls that addSyncItems disables for view types 7 and 9.
     */
    public void setControlsEnabled(boolean isOn) {
        ribbonPane.undoButton.setEnabled(isOn);
        ribbonPane.fileMenu.viewButton.setEnabled(isOn);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * The order of steps matters. Config must be initialised before components read it, baseFont
     * must exist before anything calls applyFont, and ribbonPane only exists after initComponents,
     * so all registration of ribbon controls comes after that call.
     */
    public JFrameRibbonTest() {
        super();
        int mode = Messages.mode;
        instance2 = this;
        Config.initialize();
        // Worked cases: on the target OS with mode 0 the size is 10. On OS kind 1 it is 10 with
        // mode 0 and 12 otherwise. Every other case gives 12.
        int fontSize = FontProvider.isTargetOs() && mode == 0 ? 10 :
                FontProvider.getOsKind() == 1 ? mode == 0 ? 10 : 12 : 12;
        // When the looked-up message differs from table entry 6, the size becomes 11 and overrides
        // the choice above.
        if (!Messages.getString(strings2[7]).equals(strings2[6])) {
            fontSize = 11;
        }
        // Tries the font named by table entry 0, then entry 4, then entry 5. Each fallback is
        // tried only if building the previous one threw an exception.
        try {
            baseFont = new Font(strings2[0], Font.PLAIN, fontSize);
        } catch (Exception e) {
            try {
                baseFont = new Font(strings2[4], Font.PLAIN, fontSize);
            } catch (Exception ex) {
                baseFont = new Font(strings2[5], Font.PLAIN, fontSize);
            }
        }
        // The custom root pane must be installed before initComponents. setContentPane acts on the
        // current root pane, so building the content first would leave it in the discarded default
        // root pane.
        setRootPane(new RootPane(this));
        initComponents();
        ribbonPane.addToToolbar(splitPane);
        // These four controls are registered for enable handling, whose state is driven by
        // updateEnabledState and setControlsEnabled.
        addEnableTarget(ribbonPane.undoButton);
        addEnableTarget(ribbonPane.fileMenu.viewButton);
        addEnableTarget(ribbonPane.fileButton);
        addEnableTarget(ribbonPane.newButton);
        // Starts with every view-dependent ribbon control in the disabled set, so no action is
        // available until a view is in place.
        disabledComponents.add(ribbonPane.fileMenu.fileButton);
        disabledComponents.add(ribbonPane.fileMenu.editButton);
        disabledComponents.add(ribbonPane.fileMenu.printButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).undoButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).redoButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).deleteButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).insertButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).linkButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).levelComboBox);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).levelLabel);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).undoButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).redoButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).helpButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).findButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).pasteButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).cutButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).scopeComboBox);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).scopeLabel);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).typeComboBox);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).typeLabel);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).subtypeComboBox);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).subtypeLabel);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).statusComboBox);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).statusLabel);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).showTimesCheckBox);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).firstViewRadio);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).secondViewRadio);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).printButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).zoomOutButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).zoomInButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).refreshButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).copyButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).sortButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).filterButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).printButton);
        disabledComponents.add(((RibbonModel) ribbonPane.ribbonTabs).openButton);

        // Resizer clamps every drag against this minimum, so the window never shrinks below 525 by
        // 50 pixels.
        setMinimumSize(new Dimension(525, 50));
        Binder binder = new Binder(this);
        // Only the top panel of the ribbon acts as a drag handle for moving the window.
        binder.bind(ribbonPane.getTopPanel());
        if (!FontProvider.isTargetOs()) {
            // Edge resizing and ribbon relayout on resize are installed only off the target OS.
            new Resizer(this);
            getSize();
            ComponentAdapter adapter = new ResizeAdapter(this);
            addComponentListener(adapter);
            // Calls the handler once by hand so the ribbon is laid out for the first size. The
            // handler ignores its event argument, which is why null is acceptable here.
            adapter.componentResized(null);
        }
        if (FontProvider.isTargetOs()) {
            ribbonPane.toolButtonPanel.removeAll();
        }
        // pack computes the preferred size first, and restoreBounds then applies the saved size
        // and place on top of it.
        pack();
        restoreBounds();
        // If a start-up file opens, the window is shown straight away and the argument and
        // file-association handling below is skipped.
        if (tryOpenStartupFile()) {
            loaded = true;
            initialized = true;
            setVisible(true);
        } else {
            if (FontProvider.isTargetOs()
                    && null != macFileAssociation) {
                filePath = macFileAssociation.getFileName();
            }
            if (filePath != null && filePath.length() > 0) {
                // The path is loaded only if it still resolves to a non-null value. loaded is set
                // either way.
                filePath = resolveFilePath(filePath);
                if (filePath != null) {
                    loadFile();
                }
                loaded = true;
                if (mode != 0) {
                    filePath = null;
                    // The delayed task runs 100 ms after scheduling, by which point setVisible
                    // below has normally already been called.
                    timer.schedule(new DelayedTask(this), 100L);
                }
            } else {
                filePath = null;
                timer.schedule(new DelayedTask(this), 100L);
            }
            initialized = true;
            setVisible(true);
            // In verbose runs, the shared mode counter is raised by one after start-up, so code
            // that reads Messages.mode later sees the new value.
            if (verbose) {
                mode++;
                Messages.mode = mode;
            }
        }
    }

    /**
     * Limits the maximized size to the usable screen area, excluding screen insets such as a
     * taskbar.
     */
    @Override
    public void setExtendedState(int state) {
        // Only acts when both horizontal and vertical maximize bits are set. Other states pass
        // straight through.
        if ((state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
            Rectangle bounds = getGraphicsConfiguration().getBounds();
            Rectangle realMax = null;
            // Insets are applied only to a screen whose bounds start at the origin. Example: for a
            // 1920 by 1080 screen with a 40-pixel bottom inset, the result is (0, 0, 1920, 1040).
            // Any other screen gets null, which leaves the default maximized bounds.
            if (bounds.x == 0 && bounds.y == 0) {
                Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
                realMax = new Rectangle(insets.left, insets.top,
                        bounds.width - insets.right - insets.left,
                        bounds.height - insets.bottom - insets.top);
            }
            // This must run before super.setExtendedState, because the maximized bounds are used
            // when the state changes.
            super.setMaximizedBounds(realMax);
        }
        super.setExtendedState(state);
    }

    /**
     * Creates the ribbon and makes it the whole content of the frame, filling the centre of a
     * BorderLayout.
     */
    private void initComponents() {

        contentPanel2 = new JPanel();
        ribbonPane = new RibbonBar();
        splitHolder = new JPanel();
        splitPane2 = new JSplitPane();
        // Makes the content panel transparent, so only the components it holds paint over the root
        // pane.
        contentPanel2.setOpaque(false);

        setContentPane(contentPanel2);
        contentPanel2.setLayout(new BorderLayout());
        ribbonPane.setBackground(new Color(102, 255, 102));

        contentPanel2.add(ribbonPane, BorderLayout.CENTER);
        splitHolder.setLayout(new BorderLayout());
        splitPane2.setBorder(null);
        splitHolder.add(splitPane2, BorderLayout.CENTER);

        // The title and font come from table entries 1 and 0. The font is fixed at 12 points,
        // separate from the base font the constructor picks.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle(strings2[1]);
        setFont(new Font(strings2[0], Font.PLAIN, 12));
        pack();
    }

    /**
     * Start-up order: the look and feel and view settings come first, then the user check, then
     * argument parsing and UIManager defaults. The frame is built last, so every component it
     * creates picks up those defaults.
     */
    public static void main(String[] args) {
        int mode = Messages.mode;
        FontProvider.initLookAndFeel();
        ViewSettings.init();
        new Startup();
        // On OS kind 0, the starting status text is taken from a Loader. The argument parser below
        // may still set it if it is empty.
        if (FontProvider.getOsKind() == 0) {
            Loader loader = new Loader();
            statusText = loader.getStatusText();
        }
        // The program exits with code 0 unless this first user check passes.
        if (!FontProvider.checkUserAction(false, 0, true)) {
            System.exit(0);
        }
        macMode = FontProvider.checkUserAction(false, 2, false);
        if (!FontProvider.isTargetOs()) {
            StringBuffer argData = new StringBuffer();
            boolean statusTextFollows = false;
            // The label lets a non-zero mode leave the loop and also skip the filePath assignment
            // at the end of this block.
            parseArgs: {
                for (String arg : args) {
                    if (mode != 0) {
                        break parseArgs;
                    }
                    if (null != arg) {
                        AppLog.info(strings2[11] + arg + strings2[31]);
                        // An argument that follows the flag in table entry 10 is taken as the
                        // status text, but only when no status text is set yet. The argument is
                        // consumed either way.
                        if (statusTextFollows) {
                            if (statusText.length() == 0) {
                                AppLog.info(strings2[25]);
                                statusText = arg;
                            }
                            statusTextFollows = false;
                        } else if (!arg.startsWith("")) {
                            argData.append(arg);
                            argData.append(" ");
                        } else if (arg.equals(strings2[10])) {
                            statusTextFollows = true;
                        } else if (arg.equals(strings2[9])) {
                            // The flag in table entry 9 sets ignoreInput for the rest of the run.
                            ignoreInput = true;
                        } else if (arg.equals(strings2[20])
                                && (macMode
                                || FontProvider.checkUserAction(false, 0, true))) {
                            // The flag in table entry 20 runs in command-line mode and ends the
                            // process with its return code, so no window is built. This only
                            // happens when macMode is set or the user check passes.
                            System.exit(runCommandLine(args));
                        }
                    }
                }
                // Trimming drops the trailing space that each appended argument leaves behind.
                filePath = argData.toString().trim();
            }
        }
        int osKind = FontProvider.getOsKind();
        // OS kind 0 gets the rounded button and combo box borders.
        if (osKind == 0) {
            applyGlobalSkinTexts();
            UIManager.put(strings2[21], new Color(235, 237, 240));
            UIManager.put(strings2[23], Color.white);
            UIManager.put(strings2[12], new Color(235, 237, 240));
            UIManager.put(strings2[13], new Color(223, 227, 232));
            UIManager.put(strings2[22], new Color(235, 237, 240));
            UIManager.put(strings2[8], new Color(235, 237, 240));
            UIManager.put(strings2[26], new Color(235, 237, 240));
            UIManager.put(strings2[18], Color.white);
            UIManager.put(strings2[23], new Color(235, 237, 240));
            UIManager.put(strings2[19], new Color(235, 237, 240));
            UIManager.put(strings2[27], new Color(235, 237, 240));
            UIManager.put(strings2[30], new Color(235, 237, 240));
            // Top, left and right edges share one light grey, and the bottom edge is darker, which
            // gives a slight lower shadow.
            ButtonColors border = new ButtonColors(0,
                    new Color(223, 227, 232),
                    new Color(223, 227, 232),
                    new Color(177, 181, 186),
                    new Color(223, 227, 232));
            UIManager.put(strings2[17], border);
            ComboColors borderCombo = new ComboColors(0,
                    new Color(223, 227, 232),
                    new Color(223, 227, 232),
                    new Color(177, 181, 186),
                    new Color(223, 227, 232));
            UIManager.put(strings2[14], borderCombo);
            UIManager.put(strings2[32], borderCombo);

            Dimension orgIconSize = UIManager.getDimension(strings2[28]);
            Dimension newIconSize = new Dimension(
                    17,
                    17);
            // Every icon size under table entry 24 becomes 17 by 17 pixels.
            UIManager.put(strings2[24], newIconSize);
        }
        // The flat borders are used for every other OS kind and also in any non-zero mode. On OS
        // kind 0 with a non-zero mode both blocks run, and these later puts replace the rounded
        // borders.
        if (osKind != 0 || mode != 0) {
            applyGlobalSkinTexts();
            UIManager.put(strings2[21], new Color(235, 237, 240));
            UIManager.put(strings2[23], Color.white);
            UIManager.put(strings2[12], new Color(235, 237, 240));
            UIManager.put(strings2[13], new Color(223, 227, 232));
            UIManager.put(strings2[22], new Color(235, 237, 240));
            UIManager.put(strings2[8], new Color(235, 237, 240));
            UIManager.put(strings2[26], new Color(235, 237, 240));
            UIManager.put(strings2[18], Color.white);
            UIManager.put(strings2[23], new Color(235, 237, 240));
            UIManager.put(strings2[19], new Color(235, 237, 240));
            UIManager.put(strings2[27], new Color(235, 237, 240));
            UIManager.put(strings2[30], new Color(235, 237, 240));
            FlatButtonColors border = new FlatButtonColors(0,
                    new Color(223, 227, 232),
                    new Color(223, 227, 232),
                    new Color(177, 181, 186),
                    new Color(223, 227, 232));
            UIManager.put(strings2[17], border);
            FlatComboColors borderCombo = new FlatComboColors(0,
                    new Color(223, 227, 232),
                    new Color(223, 227, 232),
                    new Color(177, 181, 186),
                    new Color(223, 227, 232));
            UIManager.put(strings2[14], borderCombo);
            UIManager.put(strings2[32], borderCombo);

            Dimension orgIconSize = UIManager.getDimension(strings2[28]);
            Dimension newIconSize = new Dimension(
                    17,
                    17);
            UIManager.put(strings2[24], newIconSize);
        }

        // Each property is set only when its key entry is non-empty, because System.setProperty
        // rejects an empty key with an exception.
        if (!strings2[16].isEmpty()) {
            System.setProperty(strings2[16], strings2[15]);
        }
        if (!strings2[29].isEmpty()) {
            System.setProperty(strings2[29], strings2[15]);
        }
        // The constructor already shows the window, so this only sets the close operation on the
        // visible frame.
        new JFrameRibbonTest().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    public static void applyFont(Container container) {
        applyFont(container, baseFont);
    }

    /**
     * Derives a plain font of the requested size from the base font, for example 14 points when
     * the base font is 11. It returns without action while no base font has been chosen.
     */
    public static void applyFont(Container container, int size) {
        Font font1 = baseFont;
        if (baseFont == null) {
            return;
        }
        if (baseFont.getSize() != size) {
            font1 = new Font(baseFont.getFontName(), Font.PLAIN, size);
        }
        applyFont(container, font1);
    }

    /**
     * Sets the font on the container and then walks its children recursively. A null font leaves
     * the tree unchanged.
     */
    public static void applyFont(Container container, Font font1) {
        int mode = Messages.mode;
        if (font1 == null) {
            return;
        }
        container.setFont(font1);
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            // Every Swing component is a Container, so in mode 0 each child gets the font here and
            // is recursed into, and the loop then moves on to the next child.
            if (components[i] instanceof Container) {
                Container container2 = (Container) components[i];
                container2.setFont(font1);
                applyFont(container2, font1);
                if (mode == 0) {
                    continue;
                }
            }
            if (components[i] instanceof JRootPane) {
                Container container2 = (Container) components[i];
                container2.setFont(font1);
                applyFont(container2, font1);
                if (mode == 0) {
                    continue;
                }
            }
            // Buttons, labels and combo boxes get the font directly. With mode 0 this point is
            // reached only by children that are not Containers.
            if (components[i] instanceof JButton
                    || components[i] instanceof JLabel
                    || components[i] instanceof JComboBox) {
                components[i].setFont(font1);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    public void setMessage(String text) {
        ribbonPane.setTitle(text);
    }

    /**
     * Fills the given combo box with the same level entries used by the ribbon.
     */
    public void bindComboBox(JComboBox box) {
        ribbonPane.getRibbonTabs().populateLevelCombo(box);
    }

    /**
     * Forwards every such action event to the shared print layout action.
     */
    public void onAction(ActionEvent e) {
        printLayoutAction.actionPerformed(e);
    }

    public void setWaiting(boolean wait) {
        Painter.setBusy(wait);
    }

    /**
     * Plain (not bold) control texts in the cross-platform look and feel.
     */
    public static void applyGlobalSkinTexts() {
        // Puts the Metal look-and-feel bold flag to false.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
    }

    /**
     * Keeps the window size, place and divider before the program exits.
     */
    public static void prepareExit() {
        // Does nothing if no frame was built, so it can be called at any point during start-up.
        if (instance2 != null) {
            instance2.saveSize();
            instance2.saveLocation();
        }
    }

    /** Root pane of the undecorated window: a thin frame to take hold of when resizing. */
    static class RootPane extends JRootPane {

        final JFrameRibbonTest owner;

        RootPane(JFrameRibbonTest owner) {
            this.owner = owner;
            // The line border is Resizer.EDGE pixels wide, the same width as the zone where
            // Resizer detects an edge. The visible frame is therefore exactly the area that can be
            // grabbed.
            setBorder(BorderFactory.createLineBorder(new Color(177, 181, 186), Resizer.EDGE));
        }
    }

    /** Moves the window when its title bar is dragged. */
    static class Binder extends MouseAdapter {

        final JFrame frame;
        /**
         * The press point, relative to the bound component. It stays null until the first press,
         * and drags are ignored until then.
         */
        Point start = null;

        Binder(JFrame frame) {
            this.frame = frame;
        }

        void bind(JComponent component) {
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            start = e.getPoint();
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // A maximized window is not moved.
            if (start == null || (frame.getExtendedState() & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
                return;
            }
            Point location = frame.getLocation();
            // The frame moves by the distance from the press point. For example, a press at (10,
            // 5) followed by a drag event at (30, 5) moves the frame 20 pixels right. Because the
            // component moves with the frame, later events stay relative to the same press point.
            frame.setLocation(location.x + e.getX() - start.x, location.y + e.getY() - start.y);
        }
    }

    /** Resizes the undecorated window by dragging its edges. */
    static class Resizer extends MouseAdapter {

        /**
         * Width in pixels of the band along each window edge that starts a resize.
         */
        static final int EDGE = 4;
        final JFrame frame;
        int cursor = Cursor.DEFAULT_CURSOR;
        Point start = null;
        /**
         * Screen position and frame bounds saved at the press. Every drag is computed from these
         * rather than step by step, so small errors do not add up.
         */
        Rectangle startBounds = null;

        Resizer(JFrame frame) {
            this.frame = frame;
            frame.getRootPane().addMouseListener(this);
            frame.getRootPane().addMouseMotionListener(this);
        }

        /**
         * Maps a point in root-pane coordinates to a resize cursor. Corners are tested first, so
         * they win over single edges. For an 800 by 600 frame, x below 4 counts as west and x of
         * 796 or more as east.
         */
        int cursorAt(Point p) {
            int w = frame.getWidth();
            int h = frame.getHeight();
            boolean west = p.x < EDGE;
            boolean east = p.x >= w - EDGE;
            boolean north = p.y < EDGE;
            boolean south = p.y >= h - EDGE;
            if (north && west) return Cursor.NW_RESIZE_CURSOR;
            if (north && east) return Cursor.NE_RESIZE_CURSOR;
            if (south && west) return Cursor.SW_RESIZE_CURSOR;
            if (south && east) return Cursor.SE_RESIZE_CURSOR;
            if (north) return Cursor.N_RESIZE_CURSOR;
            if (south) return Cursor.S_RESIZE_CURSOR;
            if (west) return Cursor.W_RESIZE_CURSOR;
            if (east) return Cursor.E_RESIZE_CURSOR;
            return Cursor.DEFAULT_CURSOR;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            frame.getRootPane().setCursor(Cursor.getPredefinedCursor(cursorAt(e.getPoint())));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // The cursor is kept while a drag is in progress, so the resize shape stays visible
            // even when the pointer leaves the window.
            if (start == null) {
                frame.getRootPane().setCursor(Cursor.getDefaultCursor());
            }
        }

        @Override
        public void mousePressed(MouseEvent e) {
            cursor = cursorAt(e.getPoint());
            // Screen coordinates are used because the frame itself moves during a west or north
            // resize, which would shift component-relative positions.
            start = e.getLocationOnScreen();
            startBounds = frame.getBounds();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            start = null;
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // A press away from any edge leaves the cursor as DEFAULT_CURSOR, and the drag does
            // nothing.
            if (start == null || cursor == Cursor.DEFAULT_CURSOR) {
                return;
            }
            int dx = e.getXOnScreen() - start.x;
            int dy = e.getYOnScreen() - start.y;
            Rectangle r = new Rectangle(startBounds);
            Dimension min = frame.getMinimumSize();
            if (cursor == Cursor.W_RESIZE_CURSOR || cursor == Cursor.NW_RESIZE_CURSOR || cursor == Cursor.SW_RESIZE_CURSOR) {
                // West and north drags move the origin, so the delta is clamped to keep the size
                // at or above the minimum. Example: width 600, minimum 525 and dx 100 give dx 75,
                // so x grows by 75 and the width becomes 525.
                dx = Math.min(dx, r.width - min.width);
                r.x += dx;
                r.width -= dx;
            }
            if (cursor == Cursor.E_RESIZE_CURSOR || cursor == Cursor.NE_RESIZE_CURSOR || cursor == Cursor.SE_RESIZE_CURSOR) {
                // East and south drags only change the size, so clamping to the minimum is enough.
                r.width = Math.max(min.width, r.width + dx);
            }
            if (cursor == Cursor.N_RESIZE_CURSOR || cursor == Cursor.NW_RESIZE_CURSOR || cursor == Cursor.NE_RESIZE_CURSOR) {
                dy = Math.min(dy, r.height - min.height);
                r.y += dy;
                r.height -= dy;
            }
            if (cursor == Cursor.S_RESIZE_CURSOR || cursor == Cursor.SW_RESIZE_CURSOR || cursor == Cursor.SE_RESIZE_CURSOR) {
                r.height = Math.max(min.height, r.height + dy);
            }
            frame.setBounds(r);
            // Validates the frame at once, so its layout follows the new bounds during the drag.
            frame.validate();
        }
    }

    /** Lays the ribbon out again for the new window width, so its groups fold or unfold. */
    static class ResizeAdapter extends ComponentAdapter {

        final JFrame frame;

        ResizeAdapter(JFrame frame) {
            this.frame = frame;
        }

        @Override
        public void componentResized(ComponentEvent e) {
            // Guards against resize events that arrive before initComponents has created the
            // ribbon.
            if (ribbonPane != null) {
                ribbonPane.revalidate();
            }
        }
    }

    /** Button border: a rounded outline, top/left/bottom/right colours. */
    static class ButtonColors implements Border {

        /**
         * Extra space added to every side of the insets.
         */
        final int gap;
        final Color top;
        final Color left;
        final Color bottom;
        final Color right;

        ButtonColors(int gap, Color top, Color left, Color bottom, Color right) {
            this.gap = gap;
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }

        /**
         * Length of the cut-off corner in pixels. Subclasses return 0 for square corners.
         */
        int arc() {
            return 2;
        }

        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Each edge is shortened by the arc at both ends. Example: with an arc of 2, the top
            // line runs from x+2 to x2-2, and a diagonal joins it to the side lines.
            int a = arc();
            int x2 = x + width - 1;
            int y2 = y + height - 1;
            g.setColor(top);
            g.drawLine(x + a, y, x2 - a, y);
            g.setColor(left);
            g.drawLine(x, y + a, x, y2 - a);
            g.setColor(bottom);
            g.drawLine(x + a, y2, x2 - a, y2);
            g.setColor(right);
            g.drawLine(x2, y + a, x2, y2 - a);
            // With an arc of 0 the four edges already meet at the corners, so the diagonals are
            // skipped.
            if (a > 0) {
                g.setColor(left);
                g.drawLine(x, y + a, x + a, y);
                g.drawLine(x, y2 - a, x + a, y2);
                g.setColor(right);
                g.drawLine(x2 - a, y, x2, y + a);
                g.drawLine(x2 - a, y2, x2, y2 - a);
            }
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // With a gap of 0 this gives 2 pixels above and below and 4 pixels left and right.
            return new Insets(gap + 2, gap + 4, gap + 2, gap + 4);
        }

        @Override
        public boolean isBorderOpaque() {
            // Not opaque, because the cut corners leave pixels unpainted and the background must
            // show through them.
            return false;
        }
    }

    /** Combo box border, as the button border. */
    static class ComboColors extends ButtonColors {

        ComboColors(int gap, Color top, Color left, Color bottom, Color right) {
            super(gap, top, left, bottom, right);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // Combo boxes get 1 pixel plus the gap on every side. With a gap of 0 that is 1 pixel
            // all round.
            return new Insets(gap + 1, gap + 1, gap + 1, gap + 1);
        }
    }

    /** Flat button border: square corners. */
    static class FlatButtonColors extends ButtonColors {

        FlatButtonColors(int gap, Color top, Color left, Color bottom, Color right) {
            super(gap, top, left, bottom, right);
        }

        @Override
        int arc() {
            return 0;
        }
    }

    /** Flat combo box border: square corners. */
    static class FlatComboColors extends ComboColors {

        FlatComboColors(int gap, Color top, Color left, Color bottom, Color right) {
            super(gap, top, left, bottom, right);
        }

        @Override
        int arc() {
            return 0;
        }
    }

    /** Start-up step before the window is built. */
    static class Startup {
    }

    /** Gives the status text the program starts with. */
    static class Loader {

        /**
         * Returns the shared statusText field as it currently stands.
         */
        String getStatusText() {
            return statusText;
        }
    }

    /** Shows the main window busy or not. */
    static class Painter {

        static void setBusy(boolean busy) {
            // Does nothing while no instance exists. Clearing the busy state restores
            // defaultCursor rather than the platform default cursor.
            if (instance != null) {
                instance.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : defaultCursor);
            }
        }
    }
}
