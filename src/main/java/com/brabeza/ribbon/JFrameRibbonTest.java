package com.brabeza.ribbon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;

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

import com.brabeza.Config;

public class JFrameRibbonTest extends AppActions {

    public static JFrameRibbonTest instance2;
    public static Font baseFont;
    static boolean ready2;
    private JPanel splitHolder;
    private JPanel contentPanel2;
    private JSplitPane splitPane2;
    public static RibbonBar ribbonPane;
    private static final String[] strings2;

    static {
        // Encoded strings, decoded with a repeating five-value XOR key
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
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
            decoded[index] = new String(chars).intern();
        }
        strings2 = decoded;
        instance2 = null;
        baseFont = null;
        ready2 = false;
    }

    protected static void addSyncItems(Element2 element2) {
        if (7 == element2.getType() || 9 == element2.getType()) {
            disabledComponents.add(ribbonPane.undoButton);
            disabledComponents.add(ribbonPane.fileMenu.undoItem);
        }
        if (!(element2 instanceof CellStyle)) {
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).styleButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).styleListButton);
        }
        if (!(element2 instanceof DataListener)) {
            disabledComponents.add(ribbonPane.fileMenu.dataItem);
            disabledComponents.add(ribbonPane.fileMenu.dataViewItem);
            disabledComponents.add(ribbonPane.fileMenu.dataEditItem);
        }
        try {
            if (!(element2 instanceof ColumnHost)) {
                disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnButton);
                disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnAddButton);
                disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnRemoveButton);
            }
            if ((element2 instanceof ColumnHost || Messages.mode != 0)
                    && element2.getOwner().getName().equals(Messages.getString(strings2[3]))) {
                disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnButton);
                disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnAddButton);
                disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnRemoveButton);
            }
        } catch (Exception ex) {
        }
        if (!(element2 instanceof ButtonElement)) {
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonTextButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonIconButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonFontButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonColorButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonBorderButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonAlignLeftButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonAlignCenterButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonAlignRightButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonWidthButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonHeightButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonActionButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonLinkButton);
            disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonTooltipButton);
        }
    }

    public static void updateEnabledState() {
        ribbonPane.fileButton.setEnabled(Licence.isFileEnabled());
        ribbonPane.newButton.setEnabled(Licence.isNewEnabled());
    }

    public void setControlsEnabled(boolean isOn) {
        ribbonPane.undoButton.setEnabled(isOn);
        ribbonPane.fileMenu.undoItem.setEnabled(isOn);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    public JFrameRibbonTest() {
        super();
        int mode = Messages.mode;
        instance2 = this;
        Config.initialize();
        int fontSize = FontProvider.isTargetOs() && mode == 0 ? 10 :
                FontProvider.getStartupMode() == 1 ? mode == 0 ? 10 : 12 : 12;
        if (!Messages.getString(strings2[7]).equals(strings2[6])) {
            fontSize = 11;
        }
        try {
            baseFont = new Font(strings2[0], Font.PLAIN, fontSize);
        } catch (Exception e) {
            try {
                baseFont = new Font(strings2[4], Font.PLAIN, fontSize);
            } catch (Exception ex) {
                baseFont = new Font(strings2[5], Font.PLAIN, fontSize);
            }
        }
        setRootPane(new RootPane(this));
        initComponents();
        ribbonPane.addToToolbar(splitPane);
        addEnableTarget(ribbonPane.undoButton);
        addEnableTarget(ribbonPane.fileMenu.undoItem);
        addEnableTarget(ribbonPane.fileButton);
        addEnableTarget(ribbonPane.newButton);
        disabledComponents.add(ribbonPane.fileMenu.dataItem);
        disabledComponents.add(ribbonPane.fileMenu.dataViewItem);
        disabledComponents.add(ribbonPane.fileMenu.dataEditItem);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).styleButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).styleListButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnAddButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).columnRemoveButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonTextButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonIconButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).styleButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).styleListButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).viewButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).viewOptionsButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).exportButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).importButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonFontButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonColorButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonBorderButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonAlignLeftButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonAlignCenterButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonAlignRightButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonWidthButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonHeightButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonActionButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonLinkButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).buttonTooltipButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).printButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).previewButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).searchButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).replaceButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).selectButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).sortButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).filterButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).printButton);
        disabledComponents.add(((RibbonModel) ribbonPane.tabPanel).layoutButton);

        setMinimumSize(new Dimension(525, 50));
        Binder binder = new Binder(this);
        binder.bind(ribbonPane.getTopPanel());
        if (!FontProvider.isTargetOs()) {
            new Resizer(this);
            getSize();
            ComponentAdapter adapter = new ResizeAdapter(this);
            addComponentListener(adapter);
            adapter.componentResized(null);
        }
        if (FontProvider.isTargetOs()) {
            ribbonPane.toolButtonPanel.removeAll();
        }
        pack();
        restoreBounds();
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
                filePath = resolveFilePath(filePath);
                if (filePath != null) {
                    loadFile();
                }
                loaded = true;
                if (mode != 0) {
                    filePath = null;
                    timer.schedule(new DelayedTask(this), 100L);
                }
            } else {
                filePath = null;
                timer.schedule(new DelayedTask(this), 100L);
            }
            initialized = true;
            setVisible(true);
            if (verbose) {
                mode++;
                Messages.mode = mode;
            }
        }
    }

    @Override
    public void setExtendedState(int state) {
        if ((state & JFrame.MAXIMIZED_BOTH) == JFrame.MAXIMIZED_BOTH) {
            Rectangle bounds = getGraphicsConfiguration().getBounds();
            Rectangle realMax = null;
            if (bounds.x == 0 && bounds.y == 0) {
                Insets insets = getToolkit().getScreenInsets(getGraphicsConfiguration());
                realMax = new Rectangle(insets.left, insets.top,
                        bounds.width - insets.right - insets.left,
                        bounds.height - insets.bottom - insets.top);
            }
            super.setMaximizedBounds(realMax);
        }
        super.setExtendedState(state);
    }

    private void initComponents() {

        contentPanel2 = new JPanel();
        ribbonPane = new RibbonBar();
        splitHolder = new JPanel();
        splitPane2 = new JSplitPane();
        contentPanel2.setOpaque(false);

        setContentPane(contentPanel2);
        contentPanel2.setLayout(new BorderLayout());
        ribbonPane.setBackground(new Color(102, 255, 102));

        contentPanel2.add(ribbonPane, strings2[2]);
        splitHolder.setLayout(new BorderLayout());
        splitPane2.setBorder(null);
        splitHolder.add(splitPane2, strings2[2]);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle(strings2[1]);
        setFont(new Font(strings2[0], 0, 12));
        pack();
    }

    public static void main(String[] args) {
        int mode = Messages.mode;
        FontProvider.initLookAndFeel();
        ViewSettings.init();
        new Startup();
        if (FontProvider.getStartupMode() == 0) {
            Loader loader = new Loader();
            statusText = loader.getStatusText();
        }
        if (!FontProvider.checkUserAction(false, 0, true)) {
            System.exit(0);
        }
        macMode = FontProvider.checkUserAction(false, 2, false);
        if (!FontProvider.isTargetOs()) {
            StringBuffer argData = new StringBuffer();
            boolean flag = false;
            parseArgs: {
                for (String arg : args) {
                    if (mode != 0) {
                        break parseArgs;
                    }
                    if (null != arg) {
                        AppLog.info(strings2[11] + arg + strings2[31]);
                        if (flag) {
                            if (statusText.length() == 0) {
                                AppLog.info(strings2[25]);
                                statusText = arg;
                            }
                            flag = false;
                        } else if (!arg.startsWith("")) {
                            argData.append(arg);
                            argData.append(" ");
                        } else if (arg.equals(strings2[10])) {
                            flag = true;
                        } else if (arg.equals(strings2[9])) {
                            ignoreInput = true;
                        } else if (arg.equals(strings2[20])
                                && (macMode
                                || FontProvider.checkUserAction(false, 0, true))) {
                            System.exit(runCommandLine(args));
                        }
                    }
                }
                filePath = argData.toString().trim();
            }
        }
        int startupMode = FontProvider.getStartupMode();
        if (startupMode == 0) {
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
            UIManager.put(strings2[24], newIconSize);
        }
        if (startupMode != 0 || mode != 0) {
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

        System.setProperty(strings2[16], strings2[15]);
        System.setProperty(strings2[29], strings2[15]);
        new JFrameRibbonTest().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    public static void applyFont(Container container) {
        applyFont(container, baseFont);
    }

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

    public static void applyFont(Container container, Font font1) {
        int mode = Messages.mode;
        if (font1 == null) {
            return;
        }
        container.setFont(font1);
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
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
            if (components[i] instanceof JButton
                    || components[i] instanceof JLabel
                    || components[i] instanceof JComboBox) {
                ((JComponent) components[i]).setFont(font1);
            }
            if (mode != 0) {
                break;
            }
        }
    }

    public void setMessage(String text) {
        ribbonPane.setTitle(text);
    }

    public void bindComboBox(JComboBox box) {
        ribbonPane.getRibbonTabs().addComboBox(box);
    }

    public void onAction(ActionEvent e) {
        thirdAction.actionPerformed(e);
    }

    public void setWaiting(boolean wait) {
        Painter.setBusy(wait);
    }

}
