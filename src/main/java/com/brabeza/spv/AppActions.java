/*
 * Main application window: a left column of navigation buttons beside a vertical split pane whose
 * top shows the current view and whose bottom shows an optional detail panel (text, timeline or
 * record list). A document path is checked by resolveFilePath, loaded on a LoadThread through
 * loadDocument and spread to every view by populateViews and its update targets. rebuildButtons,
 * openView(0, ...) and updateTitle then bring the buttons, the page and the menus up to date.
 * Navigation is recorded as PageState objects in ViewHistory, and activateState swaps toolbars,
 * detail panel and enabled menu items for each state. Most state is static and the static helpers
 * read instance, so the constructor must run before them; runCommandLine instead exports a
 * document without a window.
 */
package com.brabeza.spv;

import com.brabeza.ScheduleRecord;
import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.ExportException;
import com.brabeza.Item;
import com.brabeza.Selection;
import com.brabeza.mfa.MacFileAssociation;
import com.brabeza.ribbon.AppLog;
import com.brabeza.ribbon.PrintOptions;
import com.brabeza.ribbon.ButtonElement;
import com.brabeza.ribbon.CopyableView;
import com.brabeza.ribbon.ColumnHost;
import com.brabeza.ribbon.UpdateTarget;
import com.brabeza.ribbon.CompareView;
import com.brabeza.ribbon.TableExporter;
import com.brabeza.ribbon.DelayedTask;
import com.brabeza.ribbon.DocumentLoader;
import com.brabeza.ribbon.DualTablePanel;
import com.brabeza.ribbon.View;
import com.brabeza.ribbon.FileHistory;
import com.brabeza.ribbon.FilterToolBar;
import com.brabeza.ribbon.FontProvider;
import com.brabeza.ribbon.MenuFactory;
import com.brabeza.ribbon.ItemContainer;
import com.brabeza.ribbon.JFrameRibbonTest;
import com.brabeza.ribbon.ViewHistory;
import com.brabeza.ribbon.ShortcutFile;
import com.brabeza.ribbon.ListViewControl;
import com.brabeza.ribbon.Messages;
import com.brabeza.ribbon.PageModel;
import com.brabeza.ribbon.PageState;
import com.brabeza.ribbon.PanelListener;
import com.brabeza.ribbon.PinView;
import com.brabeza.ribbon.LinkedFilePrompt;
import com.brabeza.ribbon.DetailTarget;
import com.brabeza.ribbon.ResultsPanel;
import com.brabeza.ribbon.RibbonModel;
import com.brabeza.ribbon.SearchResults;
import com.brabeza.ribbon.Session;
import com.brabeza.ribbon.TextView;
import com.brabeza.ribbon.TimelinePanel;
import com.brabeza.ribbon.TimelineParams;
import com.brabeza.ribbon.ToolBarProvider;
import com.brabeza.ribbon.UndoLog;
import com.brabeza.ribbon.ValueSet;
import com.brabeza.ribbon.ViewSettings;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class AppActions extends JFrame {

    //<editor-fold desc="Fields">
    private static final String[] strings;

    public static JFileChooser fileChooser = null;
    /**
     * Set only in the static initializer and only when FontProvider.isTargetOs() is true;
     * elsewhere it stays null, which the constructor checks before asking it for a file name.
     */
    protected static MacFileAssociation macFileAssociation = null;

    /**
     * Before the constructor has set instance this is false, since instanceof on null yields
     * false; afterwards it tells whether the single frame is the ribbon subclass, and most layout
     * and ribbon branches below depend on it.
     */
    public static boolean isRibbonMode(){
        return instance instanceof JFrameRibbonTest;
    }

    /**
     * Picks the file-name filter in the constructor and is passed to every DataSet.open here, so
     * setMacMode must be called before the frame is built for the filter to follow it.
     */
    protected static boolean macMode = false;

    protected ScheduleSpan scheduleSpan = null;
    /**
     * The state whose view sits in the top of the split pane; the constructor sets it to the first
     * page with no data, so deactivateCurrent and resetCurrentView have a state to work on before
     * any navigation.
     */
    public static PageState currentState;

    static JPanel contentPanel;
    /**
     * The top component is the current view; the bottom is the detail panel or null, and
     * isBottomVisible tests exactly that null.
     */
    public static JSplitPane splitPane;
    static JLabel infoLabel;
    static JPanel toolBarArea;
    protected static MenuFactory menuFactory;
    /**
     * Report pages in display order; index 0 is the fallback page for openView, getFirstPage and
     * getCurrentPage, and populateViews clears and refills the list from the document's configs.
     */
    static LinkedList<Model> pageList;
    static Model secondaryPage;
    static Model tertiaryPage;
    static ReportView reportView;
    static SettingsView settingsView;
    static DualTablePanel listView;
    static CompareView compareView;
    static ResultsPanel recordView;
    static TimelinePanel imageView;
    static TextView textView;
    public static OptionsView optionsView;
    public static PageModel printView;
    static PinView pinView;

    /**
     * Created when the class loads, then emptied and refilled by every rebuildButtons call, so no
     * button is kept across rebuilds.
     */
    protected static Box buttonBox = Box.createVerticalBox();
    protected static JScrollPane buttonScrollPane = null;
    protected JButton firstButton = null;
    /**
     * Maps a config name to its button so openView can highlight the button of a page chosen by
     * title; it stays null until the first rebuild with enable set, so that lookup needs a loaded
     * document.
     */
    protected HashMap<String, JButton> buttonsByName = null;

    protected JButton treeButton = null;
    protected JButton reportButton = null;
    protected JButton printLayoutButton = null;
    protected JButton settingsButton = null;
    protected JButton listButton = null;
    protected JButton compareButton = null;
    protected JButton optionsButton = null;
    protected JButton resultsButton = null;
    /**
     * The button whose text currently carries the highlight prefix; highlightButton restores its
     * normal prefix before marking the next one.
     */
    protected JButton highlightedButton = null;

    protected AbstractAction homePageAction = null;
    protected AbstractAction reportViewAction = null;
    protected AbstractAction printLayoutAction = null;
    protected AbstractAction secondaryPageAction = null;
    protected AbstractAction settingsViewAction = null;
    protected AbstractAction listViewAction = null;
    protected AbstractAction compareViewAction = null;
    protected AbstractAction optionsViewAction = null;
    protected AbstractAction resultsViewAction = null;

    Point lastPoint = null;

    public static AppActions instance = null;

    /**
     * The open document; null until loadDocument builds the first one, and rebuildButtons(true),
     * openDocument and updateTitle dereference it, so they only make sense after a load.
     */
    protected static DataSet document = null;
    /**
     * Path of the document being loaded or last loaded; merges through openItem overwrite it with
     * the sub-document path, and handleLoadError sets it to null.
     */
    public static String filePath = null;
    /**
     * Trimmed path of the last full open; merges leave it alone, which lets getOriginalSiblingPath
     * and getGrandparentSiblingPath still search around the main document.
     */
    protected static String originalFilePath = null;
    /**
     * volatile because loadDocument polls it from the load thread while the linked-file prompt is
     * queued on the event thread; null means no answer yet, and a non-empty value is opened as the
     * linked file.
     */
    public static volatile String pendingFilePath = null;
    public static PrintOptions options = null;
    public static Session session = null;

    protected String fileName = null;
    protected boolean loaded = false;
    public static Timer timer = new Timer();
    /**
     * Nesting depth of showBusyCursor calls; the wait cursor is set when it goes from 0 to 1 and
     * cleared by endBusy when it returns to 0 or is cleared outright.
     */
    protected static int busyCount = 0;
    /**
     * Set to false when a load starts; the first updateTitle after it re-enables the held
     * components and sets it true, and finishDocumentLoad sets it true after a merge. While it is
     * true activateState passes false to a filtered view's update.
     */
    protected static boolean modified = false;
    public static Selection currentSelection = null;
    public static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    public static Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

    /**
     * Components this class holds switched off; updateEnabledState turns every one back on before
     * choosing a new set, and the first updateTitle after a load does the same and empties the
     * list.
     */
    protected static ArrayList<Component> disabledComponents = new ArrayList<Component>();
    /**
     * Listeners told by notifyPanelListeners; activateState clears the list on every state change,
     * so only listeners added for the shown state, such as the text detail view, hear about
     * changes.
     */
    protected static Vector<PanelListener> panelListeners = new Vector<PanelListener>();
    protected static boolean initialized = true;
    protected static boolean ready = false;
    protected static String statusText = "";
    protected static LookAndFeel lookAndFeel = null;
    protected static Font font = null;


    protected FileFilter fileNameChecker = null;

    protected static boolean ignoreInput = false;

    protected static Logger logger = null;
    /**
     * Receive the document before any page is built; the constructor adds a FontProvider as the
     * first loader.
     */
    protected LinkedList<DocumentLoader> documentLoaders = new LinkedList<DocumentLoader>();
    /**
     * Null until the first buildUpdateTargets, which reuses the same list afterwards.
     */
    protected LinkedList<UpdateTarget> updateTargets = null;

    /**
     * Entries whose sub-documents have been merged into the open document; a fresh open clears it,
     * openItem refuses any entry already in it, and updateTitle adds to the file history only
     * while it is empty.
     */
    public static ArrayList<Entry> recentItems = new ArrayList<Entry>();
    protected PendingItem pendingItem = new PendingItem(this);

    JMenuBar menuBar;

    /**
     * One permit, so at most one LoadThread runs loadDocument at a time; loadFile starts no thread
     * while the permit is taken.
     */
    protected Semaphore threadLock = null;

    String[] fileArgs = null;
    boolean active = false;
    /**
     * True only while the ribbon's scope model is refreshed inside updateTitle; isExporting
     * reports it.
     */
    boolean exporting = false;
    public static javax.swing.JDialog dialog;

    public static boolean verbose = false;
    public static boolean traceEnabled = false;
    public static boolean ribbonToggle = false;
    public static boolean paintToggle = false;

    static {
        // The table is decoded before anything else in the class can use strings; afterwards, on
        // the target OS only, FileOpenListener is registered for documents the system asks to
        // open, and any exception there is swallowed so class loading still completes.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
        };
        // Same length and order as the encoded table, so an index means the same entry in both.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;

        try {
            if (FontProvider.isTargetOs()) {
                macFileAssociation = new MacFileAssociation();
                macFileAssociation.addFileOpenListener(new FileOpenListener());
            }
        } catch (Exception e) { /* */ }
    }

    // Reverses the XOR encoding of the string table with a repeating five-value key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key follows the character position modulo 5: positions 0, 5 and 10 share the
            // first key and position 7 takes case 2, so one character value can be changed
            // differently at different positions.
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned, so equal entries share a single String instance.
        return new String(chars).intern();
    }

    //</editor-fold>

    //<editor-fold desc="Accessors">
    public static boolean isLoadActive() {
        // Reads instance, so like the other static accessors here it needs the frame to have been
        // constructed.
        return instance.active;
    }

    public static boolean isExporting() {
        return instance.exporting;
    }

    public static void setActive(boolean active) {
        instance.active = active;
    }

    public static boolean hasFileArgs() {
        return instance.fileArgs != null;
    }

    public static String[] getFileArgs() {
        return instance.fileArgs;
    }

    public AppActions() {
        // The window title is entry 22, the same text showInfo uses as its dialog title.
        super(strings[22]);
        // Created before anything below can reach loadFile, which reads its permits.
        threadLock = new Semaphore(1);
        // Set this early because isRibbonMode and the static helpers used by the following steps
        // all read instance.
        instance = this;

        // Only the ribbon frame off the target OS loses its native decorations.
        if(isRibbonMode() && !FontProvider.isTargetOs()){
            setUndecorated(true);
        }

        FontProvider.applyFonts(this);

        // The filter is chosen once here; later changes of macMode do not swap it.
        fileNameChecker = (macMode) ? new DefaultDescriptor() : new AlternateDescriptor();

        documentLoaders.add(new FontProvider());
        options = new PrintOptions();
        // Builds the split pane and the button column, which must exist before the first page is
        // placed in the split pane below.
        setContentPane(createContentPane());

        // Size and position come from the saved view settings.
        restoreBounds();

        UIManager.put(strings[40], new LineBorder(Color.black, 0));

        scheduleSpan = new ScheduleSpan();

        toolBarArea = new JPanel();
        toolBarArea.setLayout(new BorderLayout());

        pageList = new LinkedList<Model>();

        // Three default pages exist before any document is loaded; index 0, added by addHomePage,
        // becomes the first page shown.
        addHomePage();
        addSecondaryPage();
        addTertiaryPage();

        Model mainPanel = pageList.get(0);

        String homeTitle = pageList.get(0).getTitle();
        splitPane.setTopComponent(mainPanel.getComponent());
        currentState = new PageState(mainPanel, null, homeTitle);
        mainPanel.getComponent().requestFocusInWindow();

        // Each view is built and initialized once here; buildUpdateTargets later hands these same
        // objects every loaded document.
        printView = new PageModel();
        printView.initialize();
        settingsView = new SettingsView();
        settingsView.initialize();
        listView = new DualTablePanel();
        listView.buildLayout();
        compareView = new CompareView();
        compareView.initialize();
        optionsView = new OptionsView();
        optionsView.initialize();
        recordView = new ResultsPanel();
        recordView.initUi();
        pinView = new PinView();
        pinView.initialize();
        imageView = TimelinePanel.getInstance();
        textView = TextView.getInstance();
        reportView = new ReportView();
        reportView.initialize();
        menuFactory = new MenuFactory();
        menuBar = menuFactory.createMenuBar(this);

        // The classic frame shows the menu bar normally; the ribbon frame installs it with a zero
        // preferred size so it takes no room on screen.
        if(!isRibbonMode()){
            setJMenuBar(menuBar);
        }

        if(isRibbonMode()){
            menuBar.setPreferredSize(new Dimension(0, 0));
            setJMenuBar(menuBar);
        }

        // The dispatcher sees key events before their target components; KeyEventDispatcherImpl
        // acts only when this frame is the active window.
        KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        mgr.addKeyEventDispatcher(new KeyEventDispatcherImpl(this, mgr));
        addKeyListener(new KeyPressListener(this));
        addComponentListener(new ComponentResizeListener(this));
        addWindowListener(new WindowCloseListener());

        instance.setIconImage(FontProvider.getAppIcon());

        // Only the classic frame opens a file at start: the startup file first, then the name from
        // the system file association, and with neither a DelayedTask is scheduled after 100 ms.
        if(!isRibbonMode()){

            // On success the load already runs on StartupThread, so the rest of the start-up path
            // is skipped.
            if (tryOpenStartupFile()) {
                loaded = true;
                initialized = true;
                return;
            }

            if(FontProvider.isTargetOs() && null != macFileAssociation){
                filePath = macFileAssociation.getFileName();
            }

            // A null and an empty path are handled alike.
            if ((filePath == null) || (filePath.length() <= 0)) {
                filePath = null;
                timer.schedule(new DelayedTask(this), 100);
            } else {
                // resolveFilePath may reject the name and return null, in which case nothing loads
                // but loaded is still set.
                filePath = resolveFilePath(filePath);
                if (filePath != null){
                    loadFile();
                }
                loaded = true;
            }

            initialized = true;
        }
    }

    public static PrintOptions getOptions(){
        return options;
    }

    /**
     * Starts from everything enabled, collects the components that do not apply to this view, adds
     * the view's toolbars and filter bar to toolBarArea, and disables the collected set;
     * resetCurrentView takes the toolbars out again on the next change.
     */
    protected static void updateEnabledState(View view) {

        for (Component component : disabledComponents) {
            component.setEnabled(true);
        }
        disabledComponents.clear();

        // Views of type 7 or 9 lose the info item and button.
        if (7 == view.getType() || 9 == view.getType()) {
            disabledComponents.add(menuFactory.infoItem);
            disabledComponents.add(menuFactory.infoButton);
        }

        // Copy and select-all need a CopyableView, and export needs a TableExporter.
        if (!(view instanceof CopyableView)) {
            disabledComponents.add(menuFactory.copyItem);
            disabledComponents.add(menuFactory.selectAllButton);
        }

        if (!(view instanceof TableExporter)) {
            disabledComponents.add(menuFactory.exportMenu);
        }

        // Level navigation is off for views that are not a ColumnHost and for the page titled by
        // entry 0, the title addSecondaryPage gives; if reading the config throws, the level items
        // stay enabled.
        try {
            if (!(view instanceof ColumnHost) || view.getConfig().getName().equals(Messages.getString(strings[0]))) {
                disabledComponents.add(menuFactory.levelUpItem);
                disabledComponents.add(menuFactory.levelUpButton);
                disabledComponents.add(menuFactory.levelMenu);
            }
        } catch (Exception e) { /* */ }

        if (view instanceof ToolBarProvider) {
            JToolBar[] toolBars = ((ToolBarProvider) view).getToolBars();
            if (toolBars != null && toolBars.length > 0){
                for (JToolBar toolBar : toolBars) {
                    toolBarArea.add(toolBar);
                }
            }
        }

        // Views with a filter bar show it in toolBarArea; all others lose the four filter
        // controls.
        if (view instanceof ButtonElement) {
            toolBarArea.add(((ButtonElement) view).getFilterBar());
        }
        else {
            disabledComponents.add(menuFactory.filterItem);
            disabledComponents.add(menuFactory.filterMenu);
            disabledComponents.add(menuFactory.filterButton);
            disabledComponents.add(menuFactory.filterBarItem);
        }

        if(isRibbonMode()){
            JFrameRibbonTest.addSyncItems(view);
        }

        for (Component component : disabledComponents) {
            component.setEnabled(false);
        }
    }

    /**
     * Info label north, split pane centre, button column west; resize weight 1 gives all extra
     * height to the top view.
     */
    public Container createContentPane() {

        // Create the JSplitPane to manage the content areas
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setOpaque(true);
        contentPanel.setBackground(Color.GRAY);

        infoLabel = new JLabel("");
        contentPanel.add(infoLabel, BorderLayout.NORTH);

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        splitPane.setResizeWeight(1);
        splitPane.setOneTouchExpandable(false);
        contentPanel.add(splitPane, BorderLayout.CENTER);

        if(!isRibbonMode()){
            splitPane.setBorder(BorderFactory.createEtchedBorder());
        }
        else{
            splitPane.setBorder(BorderFactory.createEmptyBorder());
        }

        contentPanel.add(createButtonPanel(), BorderLayout.WEST);

        return contentPanel;
    }

    /**
     * The nine actions are built before rebuildButtons, which wires homePageAction and
     * secondaryPageAction into the pre-document buttons and the rest into the fixed buttons.
     */
    protected Component createButtonPanel() {

        String iconDir = FontProvider.getResourceDir();

        homePageAction = new HomePageAction(this, Messages.getString(strings[18]), new ImageIcon(iconDir + strings[5]));
        reportViewAction = new ReportViewAction(this, Messages.getString(strings[14]), new ImageIcon(iconDir + strings[7]));
        printLayoutAction = new PrintLayoutAction(this, Messages.getString(strings[13]), new ImageIcon(iconDir + strings[9]));
        secondaryPageAction = new SecondaryPageAction(this, Messages.getString(strings[11]), new ImageIcon(iconDir + strings[5]));
        settingsViewAction = new SettingsViewAction(this, Messages.getString(strings[12]), new ImageIcon(iconDir + strings[4]));
        listViewAction = new ListViewAction(this, Messages.getString(strings[10]), new ImageIcon(iconDir + strings[17]));
        compareViewAction = new CompareViewAction(this, Messages.getString(strings[16]), new ImageIcon(iconDir + strings[6]));
        optionsViewAction = new OptionsViewAction(this, Messages.getString(strings[19]), new ImageIcon(iconDir + strings[15]));
        resultsViewAction = new ResultsViewAction(this, Messages.getString(strings[8]), new ImageIcon(iconDir + strings[3]));

        buttonBox.setAlignmentX(LEFT_ALIGNMENT);
        buttonScrollPane = new ButtonScrollPane(this, buttonBox);
        // No horizontal scrolling, so the column width follows the buttons; rebuildButtons
        // shortens long page names.
        buttonScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        rebuildButtons(false);

        return buttonScrollPane;
    }

    /**
     * With enable false (no document yet) it shows the home and secondary buttons plus the fixed
     * view buttons; with enable true it shows one button per shown config of the document, then
     * the fixed buttons. In ribbon mode it also refills the ribbon's navigation popup and enables
     * the save button only when at least one navigation action was added.
     */
    protected void rebuildButtons(boolean enable) {

        buttonBox.removeAll();
        buttonScrollPane.revalidate();
        buttonScrollPane.repaint();

        try {

            // The ribbon save button starts disabled for the rebuild and is enabled again near the
            // end when navigation actions exist.
            if (isRibbonMode()) {
                ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).saveButton.setEnabled(false);
            }

        } catch (Exception e) { /* */ }

        boolean populated = false;
        int navControlCount = 0;

        if (enable) {

            if (buttonsByName == null) {
                buttonsByName = new HashMap<String, JButton>();
            } else {
                buttonsByName.clear();
            }

            firstButton = null;
            treeButton = null;

            // Configs that are not shown get neither a button nor a ribbon entry.
            for (Config config : document.getConfigs()) {

                if (config.isShown()) {

                    TreeItemAction action = new TreeItemAction(this, config.getName(),
                            new ImageIcon(FontProvider.getResourceDir() + strings[5]),
                            config
                    );

                    JButton button = createButton(action, config.getName());
                    String name = button.getText();
                    // The label prefix is stripped first, so the length test counts only the page
                    // name.
                    String shortName = (name.startsWith(strings[1])) ? name.substring(strings[1].length()) : name;

                    // Example: a 20-character name keeps its first 12 characters followed by entry
                    // 58, while a name of exactly 15 characters is kept whole; the tooltip keeps
                    // the unshortened label.
                    if (shortName.length() > 15) {
                        shortName = shortName.substring(0, 12) + strings[58];
                    }

                    button.setText(strings[1] + shortName);
                    button.setToolTipText(name);

                    if (firstButton == null) {
                        firstButton = button;
                    }

                    // Keyed by the full config name, which is what openView's type-0 case looks
                    // up.
                    buttonsByName.put(config.getName(), button);
                    buttonBox.add(button);
                    try {
                        // The page named like the home page gets a button but no ribbon popup
                        // entry; the popup is reset only once, before its first entry.
                        if (isRibbonMode() && !config.getName().equals(Messages.getString(strings[27]))) {
                            if (!populated) {
                                ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).reset();
                                populated = true;
                            }
                            ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).addPopupAction(config.getName(), action);
                            ++navControlCount;
                        }
                    } catch (Exception e) { /* */ }

                }
            }
        } else {

            firstButton = createButton(homePageAction, Messages.getString(strings[18]));
            buttonBox.add(firstButton);

            treeButton = createButton(secondaryPageAction, Messages.getString(strings[11]));
            buttonBox.add(treeButton);
        }

        try{

            if (isRibbonMode()) {

                // If no config added an entry, the popup is reset here instead, so it does not
                // keep actions from the previous document.
                if (!populated) {
                    ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).reset();
                    populated = true;
                }

                // The tertiary and secondary pages are always offered in the ribbon popup, which
                // is why the count grows by two.
                String myTitle = Messages.getString(strings[32]);
                HelpActionListener myAction = new HelpActionListener(this, myTitle,
                        new ImageIcon(FontProvider.getResourceDir() + strings[5]),
                        myTitle
                );
                ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).addPopupAction(myTitle, myAction);

                String homeTitle = Messages.getString(strings[0]);
                FirstItemActionListener homeAction = new FirstItemActionListener(this, homeTitle,
                        new ImageIcon(FontProvider.getResourceDir() + strings[5]),
                        homeTitle
                );
                ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).addPopupAction(homeTitle, homeAction);

                navControlCount += 2;
            }

        } catch (Exception ex) { /* */ }

        try {
            if (navControlCount > 0 && isRibbonMode()) {
                ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).saveButton.setEnabled(true);
            }
        } catch (Exception e) { /* */ }

        reportButton = createButton(reportViewAction, Messages.getString(strings[51]));
        buttonBox.add(reportButton);

        printLayoutButton = createButton(printLayoutAction, Messages.getString(strings[13]));
        buttonBox.add(printLayoutButton);

        settingsButton = createButton(settingsViewAction, Messages.getString(strings[12]));
        buttonBox.add(settingsButton);

        listButton = createButton(listViewAction, Messages.getString(strings[10]));
        buttonBox.add(listButton);

        compareButton = createButton(compareViewAction, Messages.getString(strings[16]));
        buttonBox.add(compareButton);

        optionsButton = createButton(optionsViewAction, Messages.getString(strings[19]));
        buttonBox.add(optionsButton);

        resultsButton = createButton(resultsViewAction, Messages.getString(strings[8]));
        buttonBox.add(resultsButton);

        // Before a document exists every button and, in ribbon mode, the ribbon's edit and view
        // buttons are added to disabledComponents, the list that updateEnabledState and
        // updateTitle later re-enable and clear.
        if (!enable) {
            disabledComponents.add(firstButton);
            disabledComponents.add(reportButton);
            disabledComponents.add(printLayoutButton);
            disabledComponents.add(settingsButton);
            disabledComponents.add(listButton);
            disabledComponents.add(compareButton);
            disabledComponents.add(treeButton);
            disabledComponents.add(optionsButton);
            disabledComponents.add(resultsButton);

            try{

                if (isRibbonMode()) {
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).printButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).zoomOutButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).openButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).pasteButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).cutButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).refreshButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).copyButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).printButton);
                    disabledComponents.add(((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).zoomInButton);
                }
            }catch(Exception ex){ /* */ }
        }

        buttonBox.setBorder(BorderFactory.createEtchedBorder());
    }

    /**
     * Type codes: 0 report page, 1 settings, 2 list, 3 compare, 4 results, 5 text detail, 6
     * timeline detail, 7 pin view, 9 options, 10 print layout, 11 report view; any other code logs
     * an error. Each early return calls endBusy(true) to undo the showBusyCursor at the start, and
     * the normal path hands the new state to activateState.
     */
    public static void openView(int type, Object obj) {

        showBusyCursor();
        PageState lastState = ViewHistory.getState();
        menuFactory.setNavigationEnabled(true);
        String path = "";
        PageState newState = null;

        // With no recorded history only type 0 may open, and it starts from a new state whose
        // title is the ValueSet's name or empty.
        if (null == lastState) {

            if (type != 0) {
                AppLog.error(strings[54]);
                endBusy(true);
                return;
            }

            if (obj != null && obj instanceof ValueSet) {
                path = ((ValueSet) obj).getName();
            }

            lastState = new PageState(0, obj, path);

        } else {
            path = lastState.getTitle();
        }

        // The old page is deactivated before the switch unless levels are shared between pages.
        deactivateCurrent();

        if(isRibbonMode()){

            try{
                // Type 10 is the only view that shows the ribbon's quick access bar.
                if(type == 10){
                    JFrameRibbonTest.ribbonPane.showQuickAccess();
                }else{
                    JFrameRibbonTest.ribbonPane.hideQuickAccess();
                }
                JFrameRibbonTest.ribbonPane.revalidate();
            }catch(Exception ex){
                /* */
            }
        }

        switch (type) {

            case 0:

                String homeTitle;

                // Example: a ValueSet named like an existing page opens that page and highlights
                // its button; an unknown name, or no ValueSet, opens page 0 with the same data.
                if (obj != null && obj instanceof ValueSet) {

                    homeTitle = ((ValueSet) obj).getName();

                    for (Model panel : pageList) {
                        if (panel.getTitle().equals(homeTitle)) {
                            newState = new PageState(panel, obj, homeTitle);
                            highlightButton(instance.buttonsByName.get(homeTitle));
                            break;
                        }
                    }
                }

                if (newState == null){
                    homeTitle = pageList.get(0).getTitle();
                    newState = new PageState(pageList.get(0), obj, homeTitle);
                    highlightButton(instance.firstButton);
                }

                break;

            case 1:

                homeTitle = Messages.getString(strings[52]);

                highlightButton(instance.settingsButton);

                newState = new PageState(settingsView, obj, homeTitle);

                break;

            case 2:

                // With data while another view is shown, the list opens as a detail below that
                // view and its control is made inactive; otherwise it becomes the main view.
                ListViewControl control = (ListViewControl) listView.getControl();

                if (lastState.getView() != listView && null != obj) {

                    newState = new PageState(lastState.getView(), lastState.getViewData(), listView, obj, path);
                    control.setActive(false);

                }else{

                    homeTitle = Messages.getString(strings[48]);
                    newState = new PageState(listView, obj, homeTitle);

                    if (null != obj) {

                        // A single ScheduleRecord becomes a one-element list of its index; any
                        // other data must be a Vector of indexes, and null clears the rows.
                        if (obj instanceof ScheduleRecord) {
                            Vector indexes = new Vector();
                            indexes.add(((ScheduleRecord) obj).getIndex());
                            listView.setRows(indexes);

                        } else {

                            if (!(obj instanceof Vector)) {
                                AppLog.error(strings[53]);
                                endBusy(true);
                                return;
                            }

                            listView.setRows((Vector) obj);
                        }
                    } else {
                        listView.clearRows();
                    }

                    control.setActive(true);
                }

                highlightButton(instance.listButton);

                break;

            case 3:

                homeTitle = Messages.getString(strings[56]);
                highlightButton(instance.compareButton);
                compareView.refresh();
                newState = new PageState(compareView, obj, homeTitle);

                break;

            case 4:

                homeTitle = Messages.getString(strings[47]);
                highlightButton(instance.resultsButton);
                recordView.refresh();
                newState = new PageState(recordView, obj, homeTitle);

                break;

            case 5:

                // Types 5 and 6 keep the previous main view and its data and only add a detail
                // panel below; the text detail accepts null or a DetailTarget.
                if (null == obj || obj instanceof DetailTarget) {

                    newState = new PageState(lastState.getView(), lastState.getViewData(), textView, obj, path);

                } else {
                    AppLog.error(strings[49]);
                    endBusy(true);
                    return;
                }

                break;

            case 6:

                newState = new PageState(lastState.getView(), lastState.getViewData(), imageView, obj, path);
                break;

            case 7:

                // The pin view opens only with both a current selection and data; while it is
                // shown navigation is switched off, and the next openView switches it on again at
                // its start.
                if (currentSelection == null || obj == null) {
                    break;
                }
                newState = new PageState(pinView, obj, Messages.getString(strings[46]));
                menuFactory.setNavigationEnabled(false);
                break;

            case 9:

                homeTitle = Messages.getString(strings[55]);
                highlightButton(instance.optionsButton);
                optionsView.refresh();
                newState = new PageState(optionsView, obj, homeTitle);
                break;

            case 10:

                homeTitle = Messages.getString(strings[57]);
                highlightButton(instance.printLayoutButton);
                newState = new PageState(printView, obj, homeTitle);
                break;

            case 11:

                homeTitle = Messages.getString(strings[51]);
                highlightButton(instance.reportButton);
                newState = new PageState(reportView, obj, homeTitle);
                break;

            default:

                endBusy(true);
                AppLog.error(strings[50]);
                return;
        }

        // selectView receives the type code after the state is active, and endBusy(true) clears
        // any busy nesting, not just this call's.
        activateState(newState);
        menuFactory.selectView(type);
        endBusy(true);
    }

    /**
     * Order matters: the old detail, panel listeners, toolbars and top view are removed before the
     * new state is activated, so the new view's toolbars added by updateEnabledState do not mix
     * with the old ones.
     */
    public static void activateState(PageState newState) {

        splitPane.setBottomComponent(null);
        clearPanelListeners();
        resetCurrentView();
        currentState = newState;
        currentState.activate();

        if(isRibbonMode()){
            try{
                JFrameRibbonTest.ribbonPane.setName(newState.getTitle());
            }catch(Exception ex){
                /* */
            }
        }

        // For report pages the level is synced when pages share a level, an Entry in the data is
        // selected unless it is hidden, and focus moves to the page's focus component.
        if (currentState.getView() instanceof Model) {

            Model panel = (Model) currentState.getView();

            if (ViewSettings.sharedLevelSetting().getValue()) {
                panel.syncLevel();
            }

            Object target = newState.getViewData();

            if (target instanceof Entry) {
                Entry entry = (Entry) target;
                if (!entry.isHidden()) {
                    panel.selectEntry(entry.getKey(), true);
                }
            }

            panel.getFocusComponent().requestFocus();
        }

        updateEnabledState(currentState.getView());
        splitPane.setTopComponent(currentState.getView().getComponent());

        // The detail view's class picks how the detail data is shown: timeline parameters, a text
        // target, or for the list an Entry's record indexes, a single record or a Vector of
        // indexes; anything else logs an error and stops before menus and filters are updated.
        View detailPanel = newState.getDetailView();

        if (null != detailPanel) {

            Object obj = newState.getDetailData();

            if (detailPanel instanceof TimelinePanel) {
                showImagePanel((TimelineParams) obj);

            } else if (detailPanel instanceof TextView) {
                showDetailPanel((DetailTarget) obj);

            } else if (detailPanel instanceof DualTablePanel) {

                if (obj instanceof Entry) {
                    showItemIndexes((Entry) obj);

                } else if (obj instanceof ScheduleRecord) {
                    showRecordPanel((ScheduleRecord) obj);

                } else if (obj instanceof Vector) {
                    showVectorPanel((Vector) obj);

                } else {
                    AppLog.error(strings[71]);
                    endBusy(true);
                    return;
                }

            } else {
                AppLog.error(strings[73]);
                endBusy(true);
                return;
            }

        } else {

            splitPane.setBottomComponent(null);
        }

        // History is updated after the views are in place, so back and forward reflect the new
        // state.
        updateMenus(newState);

        // The pin view's data is cast to SearchResults for display.
        if (pinView == currentState.getView()) {
            pinView.show((SearchResults) newState.getViewData());
        }

        splitPane.validate();
        contentPanel.validate();

        // For filtered views an Entry or no data resets the filters and a ValueSet becomes the
        // filter; the view is then updated with the filter bar, passing false once the document
        // counts as modified.
        if (currentState.getView() instanceof ButtonElement) {

            ButtonElement element = (ButtonElement) currentState.getView();
            FilterToolBar filterBar = element.getFilterBar();

            if (null != newState.getViewData()) {

                try {

                    Object obj = newState.getViewData();

                    if (obj instanceof Entry) {
                        filterBar.resetFilters();
                    }
                    else if (obj instanceof ValueSet) {
                        filterBar.setFilter((ValueSet) obj);
                    }

                } catch (ClassCastException cce) {
                    AppLog.error(strings[72]);
                    endBusy(true);
                    return;
                }

            } else {
                filterBar.resetFilters();
            }

            if (modified) {
                element.update(false, filterBar);
                return;
            }

            element.update(true, filterBar);
        }
    }

    /**
     * Records the state in ViewHistory first so the back and forward items read the new history,
     * then stores the current view's type in the view setting.
     */
    public static void updateMenus(PageState state) {

        ViewHistory.setState(state);
        menuFactory.backItem.setEnabled(ViewHistory.canGoBack());
        menuFactory.forwardItem.setEnabled(ViewHistory.canGoForward());
        ViewSettings.viewSetting().setValue(currentState.getView().getType());

        if(isRibbonMode()){
            JFrameRibbonTest.updateEnabledState();
        }
    }

    /**
     * Moves the highlight by swapping label prefixes: the old button's entry-67 prefix goes back
     * to entry 1 and the new button's entry-1 prefix becomes entry 67; a null button only removes
     * the highlight. replaceAll treats each prefix as a regular expression.
     */
    protected static void highlightButton(JButton button) {

        AppActions frame = instance;

        if (frame.highlightedButton != null) {
            frame.highlightedButton.setText(frame.highlightedButton.getText().replaceAll(strings[67], strings[1]));
        }

        if (button != null) {
            button.setText(button.getText().replaceAll(strings[1], strings[67]));
        }

        frame.highlightedButton = button;
    }

    /**
     * Undoes what the last activation added: deactivates the state, takes its filter bar and
     * toolbars out of toolBarArea, empties the top of the split pane and disables the close-detail
     * controls.
     */
    protected static void resetCurrentView() {

        if (currentState != null) {

            currentState.deactivate();

            if (currentState.getView() instanceof ButtonElement) {
                toolBarArea.remove(((ButtonElement) currentState.getView()).getFilterBar());
            }

            if (currentState.getView() instanceof ToolBarProvider) {

                JToolBar[] toolBars = ((ToolBarProvider) currentState.getView()).getToolBars();

                if (toolBars != null && toolBars.length > 0){

                    for (JToolBar toolBar : toolBars) {
                        toolBarArea.remove(toolBar);
                    }
                }
            }
        }

        splitPane.setTopComponent(null);
        menuFactory.closeDetailItem.setEnabled(false);

        if(isRibbonMode()){
            RibbonModel ribbonModel = (RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs;
            RibbonModel.toolTipButton.setEnabled(false);
        }
    }

    /**
     * A flat, borderless, transparent button with its text under the icon; the label gets the
     * entry-1 prefix that highlightButton swaps, and the tooltip is the name with entry 2 replaced
     * by a space.
     */
    protected JButton createButton(AbstractAction action, String name) {

        JButton jb = new JButton(action);
        jb.setFocusPainted(false);
        jb.setBorderPainted(false);
        jb.setText(strings[1] + name);
        jb.setVerticalTextPosition(SwingConstants.BOTTOM);
        jb.setHorizontalTextPosition(SwingConstants.CENTER);
        jb.setAlignmentX(Component.CENTER_ALIGNMENT);
        jb.setMargin(new Insets(0, 0, 0, 0));
        jb.setToolTipText(name.replace(strings[2], " "));
        jb.setContentAreaFilled(false);
        return jb;
    }

    /**
     * Stored values are doubles and are truncated to whole pixels.
     */
    protected void restoreBounds() {

        Double width = ViewSettings.widthSetting().getValue();
        Double height = ViewSettings.heightSetting().getValue();
        Double startX = ViewSettings.xSetting().getValue();
        Double startY = ViewSettings.ySetting().getValue();

        setSize(width.intValue(), height.intValue());
        setLocation(startX.intValue(), startY.intValue());
    }

    public void saveLocation() {
        Rectangle bounds = getBounds();
        ViewSettings.xSetting().setValue(bounds.getX());
        ViewSettings.ySetting().setValue(bounds.getY());
    }

    /**
     * Stores the frame size, then the divider of the first page titled like the home page when
     * that page is a split pane; a divider of 0 or less is not stored, and only that first
     * matching page is checked.
     */
    public void saveSize() {

        Rectangle bounds = getBounds();
        ViewSettings.heightSetting().setValue(bounds.getHeight());
        ViewSettings.widthSetting().setValue(bounds.getWidth());

        for (Model panel : pageList) {

            if (panel.getTitle().equals(Messages.getString(strings[27]))) {

                JComponent component = panel.getComponent();

                if (!(component instanceof JSplitPane)) {
                    return;
                }

                int div1 = ((JSplitPane) component).getDividerLocation();

                if (div1 > 0) {
                    ViewSettings.dividerSetting().setValue(div1);
                }

                return;
            }
        }
    }

    /**
     * 30 is the header cell height in pixels.
     */
    public TableCellRenderer createDefaultRenderer() {
        return createRenderer(30);
    }

    /**
     * The argument becomes the preferred height of each header cell, and the text is centred.
     */
    public TableCellRenderer createRenderer(int font) {
        DefaultTableCellRenderer renderer = new HeaderRenderer(this, font);
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        return renderer;
    }

    /**
     * A non-modal dialog with a 100-pixel empty margin, placed 200 pixels right of and below the
     * frame's top-left corner, and kept in the static dialog field.
     */
    protected void showMessageDialog(JFrame parent, String message, String title) {

        int pad = 100;
        JLabel label = new JLabel(message);
        label.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
        dialog = new JDialog(parent, title, false);
        dialog.setContentPane(label);
        Point location = getLocation();
        double x = location.getX();
        double y = location.getY();
        dialog.setLocation((int) (x + 200), (int) (y + 200));
        dialog.pack();
        dialog.setVisible(true);
    }

    /**
     * After the dialog, views of types 0 to 4 and 9 to 11 get a ViewReport; any other type only
     * logs a warning.
     */
    public void showInfo() {

        showMessageDialog(this, strings[21], strings[22]);

        switch (currentState.getView().getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 10:
            case 11:
                new ViewReport(currentState.getView());
                return;
            default:
                break;
        }

        AppLog.warn(strings[20]);
    }

    /**
     * The help action passes its own display name to FontProvider.openAddress.
     */
    AbstractAction createHelpAction() {
        ImageIcon icon = new ImageIcon(FontProvider.getResourceDir() + strings[43]);
        return new HelpAction(this, Messages.getString(strings[42]), icon);
    }

    /**
     * The prompt is queued with invokeLater while loadDocument then polls pendingFilePath, so that
     * loop must run off the event thread or the queued prompt could not run.
     */
    protected void refreshLater() {
        SwingUtilities.invokeLater(new LinkedFilePrompt(this));
    }

    /**
     * updateTitle runs later on the event thread.
     */
    public void scheduleUpdate() {
        SwingUtilities.invokeLater(new UpdateRunnable(this));
    }

    /**
     * Returns at once while another load holds the lock; otherwise it clears the file arguments
     * and the active flag, schedules a warning 10 ms later for files over 2048000 bytes, and
     * starts a LoadThread that reads filePath. Example: a 3,000,000-byte file triggers the
     * warning; a missing file has length 0 and does not.
     */
    public void loadFile() {

        if (threadLock.availablePermits() <= 0) {
            return;
        }

        fileArgs = null;
        active = false;

        File file = new File(filePath);
        long size = file.length();

        if (size > 2048000) {
            timer.schedule(new MemoryWarningTask(this), 10);
        }

        loaded = true;

        Thread thread = new LoadThread(this);

        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();
    }

    /**
     * Reads to the end and keeps the last line read, trimmed; a blank last line gives null even if
     * earlier lines had text, and an IOException stops reading with what was read so far. Example:
     * lines "a", "b", "  " give null, while "a", " b " give "b".
     */
    public String readLastLine(BufferedReader reader) {
        String line = null;

        while (true) {

            try {
                String nextLine = reader.readLine();
                if (nextLine == null) {
                    break;

                } else {
                    line = nextLine;
                }

            } catch (IOException ie) {
                break;
            }
        }

        if (line != null) {

            line = line.trim();

            if (line.isEmpty()) {
                line = null;
            }
        }

        return line;
    }

    /**
     * Reads the last line of the file named by entry 90 as a path; a missing file leaves the
     * reader null. A StartupThread starts in every case, loads the path if one was read and closes
     * the reader, so true means a path was found, not that it has loaded.
     */
    public boolean tryOpenStartupFile() {

        boolean exists = false;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(strings[90]));
        } catch (Exception e) {
        }

        String path = null;

        if (reader != null) {

            try {
                path = readLastLine(reader);
            } catch (Exception ex) {
            }

            if (path != null)
                exists = true;
        }

        Thread thread = new StartupThread(this, reader, path);

        thread.setPriority(Thread.NORM_PRIORITY);
        thread.start();

        return exists;
    }

    /**
     * On OS kind 0 a name ending in entry 70 is read as a shortcut and replaced by its target when
     * that is valid and not a directory; the result must pass the file-name filter or null is
     * returned after logging. The lower-cased copy serves only the suffix test, and a null name
     * returns null.
     */
    public String resolveFilePath(String fileName) {

        if (fileName != null) {

            String appName = fileName.toLowerCase();

            if (FontProvider.getOsKind() == 0 && appName.endsWith(strings[70])) {

                ShortcutFile shortcutFile = new ShortcutFile();
                shortcutFile.readTarget(fileName);

                if (shortcutFile.isValid() && !shortcutFile.isDirectoryPath()) {
                    fileName = shortcutFile.getTargetPath();
                }
            }

            if (!fileNameChecker.accept(fileName)) {
                AppLog.log(AppLog.ERROR, strings[69]);
                fileName = null;
            }
        }

        return fileName;
    }

    public static boolean isOpened(Entry item) {
        return recentItems.contains(item);
    }

    /**
     * Merges the sub-document of an entry. It refuses an entry already merged or with a blank
     * path, prefixes paths starting with entry 45 by entry 44, and when the file is missing looks
     * for the same file name next to filePath, next to originalFilePath and in originalFilePath's
     * grandparent folder. pendingItem is set before these checks, so a false result leaves it set
     * until cancelPending.
     */
    public boolean openItem(Entry item) {

        if (recentItems.contains(item)) {
            return false;
        }

        pendingItem.set(item);
        String name = item.getPath();

        if (name == null || name.trim().isEmpty()) {
            return false;
        }

        if (name.startsWith(strings[45])) {
            name = strings[44] + name;
        }

        File file = new File(name);

        if (!file.exists()) {

            String shortName = file.getName();
            // Example: with filePath "/docs/main.mpp", a missing "/old/sub.mpp" is tried as
            // "/docs/sub.mpp".
            name = getSiblingPath(shortName);

            if (name != null) {
                file = new File(name);

                if (!file.exists()) {
                    name = getOriginalSiblingPath(shortName);
                    if (name != null){
                        file = new File(name);
                    }
                }
                if (!file.exists()) {
                    name = getGrandparentSiblingPath(shortName);
                    if (name != null){
                        file = new File(name);
                    }
                }

                // With no copy found a DelayedTask runs after 100 ms and nothing is merged.
                if (!file.exists()) {
                    timer.schedule(new DelayedTask(this), 100);
                    return false;
                }
            }
        }

        // On success the merge runs on the calling thread through commitPending, not on a
        // LoadThread.
        filePath = name;
        commitPending();
        return true;
    }

    public void cancelPending() {
        pendingItem.clear();
    }

    /**
     * The entry is recorded before loading, and loadDocument takes its merge branch because
     * pendingItem is set; the UndoLog begin and end bracket everything the merge records.
     */
    protected void commitPending() {
        if (pendingItem.isSet()) {
            recentItems.add(pendingItem.get());
            UndoLog.getInstance().begin();
            loadDocument();
            UndoLog.getInstance().end();
        }
    }

    /**
     * Example: filePath "/a/b/main.mpp" and "sub.mpp" give "/a/b/sub.mpp"; a separator is added
     * only when the name lacks one.
     */
    protected String getSiblingPath(String targetName) {

        if (filePath == null) {
            return null;
        }

        if (!targetName.startsWith(File.separator)) {
            targetName = File.separator + targetName;
        }

        File file = new File(filePath);

        return file.getParent() + targetName;
    }

    protected String getOriginalSiblingPath(String targetName) {

        if (originalFilePath == null) {
            return null;
        }

        if (!targetName.startsWith(File.separator)) {
            targetName = File.separator + targetName;
        }

        File file = new File(originalFilePath);

        return file.getParent() + targetName;
    }

    /**
     * Example: originalFilePath "/a/b/main.mpp" and "sub.mpp" give "/a/sub.mpp".
     */
    protected String getGrandparentSiblingPath(String targetName) {

        if (originalFilePath == null) {
            return null;
        }

        if (!targetName.startsWith(File.separator)) {
            targetName = File.separator + targetName;
        }

        File file = new File(originalFilePath);
        File grandParent = new File(file.getParent());

        return grandParent.getParent() + targetName;
    }

    /**
     * Merges the named file with no entry and then rebuilds every view from the result.
     */
    protected void openDocument(String name) throws ExportException {
        document.merge(null, name);
        populateViews();
    }

    /**
     * Either merges the pending entry's file into the open document or opens filePath as a new
     * document, asks whether to follow a linked file, and rebuilds the views. Every caught error
     * ends in handleLoadError, and the finally block clears the busy state on every path,
     * including the early return for a null path.
     */
    public void loadDocument() {

        showBusyCursor();
        // setSaveEnabled(false) disables the back and forward items for the load.
        setSaveEnabled(false);
        modified = false;

        try {

            if (filePath == null) {
                return;
            }

            // A merge adds to UndoLog and refreshes the current page through finishDocumentLoad
            // but does not rebuild pages or buttons; a null merge result changes nothing.
            if (pendingItem.isSet()) {

                DataSet merged = document.merge(pendingItem.get(), filePath);

                if (merged != null) {
                    finishDocumentLoad(merged);
                }

                return;
            }

            // A fresh open forgets merged entries, so updateTitle later adds this path to the file
            // history.
            recentItems.clear();
            document = new DataSet();
            document.open(filePath, macMode);
            originalFilePath = filePath.trim();

            // When yes is chosen the method returns after the linked-file branch, where
            // openDocument rebuilds the views; answering no, or closing the dialog, continues with
            // populateViews.
            if (document.hasLinkedFile()) {

                int answer = JOptionPane.showOptionDialog(instance, Messages.getString(strings[81]),
                        Messages.getString(strings[76]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                        null, null, null);

                if (answer == JOptionPane.YES_OPTION) {

                    String docPassword = document.getLinkedFile();

                    if (docPassword != null) {

                        if (!new File(docPassword).exists()) {

                            pendingFilePath = null;
                            refreshLater();

                            // Sleeps in 100 ms steps until pendingFilePath is set; a non-empty
                            // answer is merged with openDocument, an empty one ends the load with
                            // no views rebuilt.
                            while (pendingFilePath == null) {

                                Thread.sleep(100);
                            }

                            if (pendingFilePath.length() > 0) {
                                openDocument(pendingFilePath);
                                return;
                            }

                            pendingFilePath = null;

                        } else {
                            openDocument(docPassword);
                        }
                    }

                    return;
                }
            }

            populateViews();

        } catch (ExportException ee) {

            ee.printStackTrace();
            String message = ee.getMessage();
            String logMessage;

            // The message is matched against fixed substrings in this order and the first match
            // picks the text shown; every branch ends in handleLoadError.
            if (null != message) {
                if (message.indexOf(strings[87]) > -1) {
                    AppLog.error(AppLog.ERROR, Messages.getString(strings[24]));
                    handleLoadError();
                    return;
                }

                if (message.indexOf(strings[83]) > -1) {
                    logMessage = Messages.getString(strings[77]);
                    AppLog.error(30, logMessage);
                    handleLoadError();
                    return;
                }

                if (message.indexOf(strings[86]) > -1
                        || message.indexOf(strings[85]) > -1) {
                    logMessage = Messages.getString(strings[79]);
                    AppLog.error(30, logMessage);
                    handleLoadError();
                    return;
                }

                if (message.indexOf(strings[82]) > -1) {
                    logMessage = Messages.getString(strings[74]);
                    AppLog.error(30, logMessage);
                    handleLoadError();
                    return;
                }

                if (message.indexOf(strings[78]) > -1) {
                    logMessage = Messages.getString(strings[75]);
                    AppLog.error(30, logMessage);
                    handleLoadError();
                    return;
                }

                logMessage = Messages.getString(strings[84]);

            } else {
                logMessage = Messages.getString(strings[84]);
            }

            AppLog.error(30, logMessage);
            handleLoadError();

        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            AppLog.warn(strings[30]);
            AppLog.error(Messages.getString(strings[30]) + strings[89] + oe.getMessage());
            handleLoadError();

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.warn(strings[80]);
            AppLog.error(Messages.getString(strings[80]) + strings[88] + e.toString());
            handleLoadError();

        } finally {
            endBusy(true);
        }
    }

    /**
     * Hands the document to the loaders, rebuilds the report pages from its configs, loads every
     * update target, then rebuilds the buttons, clears the history and opens the first page,
     * keeping selected any merged entries the old page showed. A failure while building pages or
     * loading targets ends in handleLoadError before the buttons or the page change.
     */
    protected void populateViews() {

        // One start time is shared by the milestone logs, so each reports the time since this
        // method began.
        long time = System.currentTimeMillis();
        String targetName;

        for (DocumentLoader documentLoader : documentLoaders) {
            documentLoader.load(document);
        }

        AppLog.log(time, strings[23]);

        try {

            AppLog.log(time, strings[25]);

            pageList.clear();
            LinkedList<Config> viewConfigList = document.getConfigs();

            // A document with no configs gets the default home config added to its own config
            // list, and that page is built from it below.
            if (null == viewConfigList || viewConfigList.size() == 0) {

                addHomePage();
                viewConfigList.add(pageList.removeFirst().getConfig());
            }

            for (Config config : viewConfigList) {

                Model panel = new Model(config);
                panel.getTree().reset();
                pageList.add(panel);
                panel.applySettings(document.getSettings());
            }

            AppLog.log(time, strings[31]);

            // Pages for entries 0 and 32 are added when no page carries those titles; in ribbon
            // mode they are added even when one does.
            if (!hasPage(Messages.getString(strings[0]))) {
                addSecondaryPage();
            }else if (isRibbonMode()) {
                addSecondaryPage();
            }

            if (!hasPage(Messages.getString(strings[32]))) {
                addTertiaryPage();
            }else if (isRibbonMode()) {
                addTertiaryPage();
            }

            AppLog.log(time, strings[38]);

            buildUpdateTargets();

            // Each target is timed on its own and logged with its class name.
            for (UpdateTarget target : updateTargets) {

                long startTime = System.currentTimeMillis();
                target.load(document);
                targetName = target.getClass().getName();
                AppLog.log(startTime, strings[33] + targetName + strings[39]);
            }

            AppLog.log(time, strings[37]);

        } catch (OutOfMemoryError oe) {
            oe.printStackTrace();
            AppLog.warn(strings[30]);
            AppLog.log(Messages.getString(strings[30]) + strings[26] + oe.getMessage());
            handleLoadError();
            return;

        } catch (Exception ee) {
            ee.printStackTrace();
            String message = ee.getMessage();

            if (null != message && message.indexOf(strings[36]) > -1) {
                AppLog.warn(message);

            } else if (null != message && message.equals(Messages.getString(strings[29]))) {
                AppLog.warn(strings[24]);

            } else {
                AppLog.warn(strings[35]);
            }

            AppLog.error(Messages.getString(strings[35]) + strings[26] + ee.getMessage());
            handleLoadError();
            return;
        }

        // The start page is the first page named like the home page; its ValueSet uses the
        // selected columns when the config has column entry 34 and a selection, otherwise all
        // columns. Without such a page the first page and all its columns are used.
        Model newPanel = null;
        String panelType = Messages.getString(strings[27]);

        for (int i = 0; i < pageList.size(); ++i) {

            if (newPanel == null) {

                Model page = pageList.get(i);

                if (page.getConfig().getName().equals(panelType)) {
                    newPanel = page;
                    break;
                }
            }
        }

        rebuildButtons(true);
        ViewHistory.clearState();

        ValueSet lastState = null;

        if (newPanel != null) {

            Config config = newPanel.getConfig();
            targetName = config.getName();
            String columnName = strings[34];

            if (config.getColumns().contains(columnName)) {

                LinkedList<Integer> selectedColumns = config.getSelectedColumns();

                if (selectedColumns.size() > 0) {
                    lastState = new ValueSet(targetName, selectedColumns);
                } else {
                    lastState = new ValueSet(targetName, config.getColumns());
                }

            } else {
                lastState = new ValueSet(targetName, config.getColumns());
            }

        } else {
            targetName = pageList.get(0).getConfig().getName();
            lastState = new ValueSet(targetName, pageList.get(0).getConfig().getColumns());
        }

        // Merged entries are collected from the page shown before the switch and selected again in
        // the new page's tree after openView.
        ArrayList<Entry> list = new ArrayList<Entry>();

        if (currentState.getView() instanceof Model) {

            Model currentPanel = (Model) currentState.getView();
            list.clear();

            for (Entry entry : recentItems) {
                if (currentPanel.getTree().contains(entry)) {
                    list.add(entry);
                }
            }
        }

        openView(0, lastState);

        Model currentPanel = (Model) currentState.getView();

        // A ValueSet with an id list makes the new page update itself with its filter bar.
        if (lastState != null && lastState.hasIdList()) {
            currentPanel.update(true, currentPanel.getFilterBar());
        }

        for (Entry entry : list) {
            currentPanel.getTree().select(entry.getKey(), false);
        }

        updateTitle();
        endBusy(true);

        AppLog.log(time, strings[28]);
    }

    /**
     * Records the merge's changes and history in UndoLog under the entry, adds the entry once,
     * marks the document modified, clears the pending entry and refreshes the shown page.
     */
    protected void finishDocumentLoad(DataSet merged) {

        Entry item = pendingItem.get();

        UndoLog.getInstance().add(item, merged.getChanges());
        UndoLog.getInstance().add(merged.getHistory());

        if (item != null && !recentItems.contains(item)) {
            recentItems.add(item);
        }

        modified = true;
        pendingItem.clear();

        if (currentState.getView() instanceof Model) {
            ((Model) currentState.getView()).refresh(true);
        }
    }

    /**
     * Clears all busy nesting and forgets filePath, so the next open starts without a current
     * path.
     */
    protected void handleLoadError() {

        AppLog.log(strings[41], Level.FINE);
        endBusy(true);
        filePath = null;
        System.gc();
    }

    /**
     * Sets the window title from the file name and read-only flag, and on the first call after a
     * fresh load re-enables the held components and marks the frame ready; then it updates export
     * controls, file history and menus. Any exception is logged and the rest of the update
     * skipped.
     */
    protected void updateTitle() {

        AppLog.log(strings[94], Level.FINE);

        try {

            // Example: with separator "/" the path "/a/b/plan.mpp" gives "plan.mpp"; a path
            // without the separator gives index -1 and is used whole.
            int slash = strings[96].isEmpty() ? -1 : filePath.lastIndexOf(System.getProperty(strings[96]));
            fileName = filePath.substring(slash + 1);
            String loaded = (document.isReadOnly()) ? " " + Messages.getString(strings[93]) : "";

            setTitle(strings[95] + fileName + loaded);

            if(isRibbonMode()){
                ((JFrameRibbonTest)  this).setMessage(fileName + loaded);
            }

            if (!modified) {
                for (Component uc : disabledComponents) {
                    uc.setEnabled(true);
                }
                modified = true;
                ready = true;
                disabledComponents.clear();

                try {

                    if (isRibbonMode()) {

                        // exporting is true only for the ribbon scope refresh; afterwards the
                        // history is cleared and the state read just before is stored again.
                        exporting = true;
                        ((RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs).refreshScopeModel();
                        exporting = false;

                        ViewHistory.refreshState();
                        PageState lastState = ViewHistory.getState();
                        ViewHistory.clearState();

                        if (lastState != null){
                            ViewHistory.setState(lastState);
                        }

                        JFrameRibbonTest.updateEnabledState();
                        menuFactory.backItem.setEnabled(ViewHistory.canGoBack());
                        menuFactory.forwardItem.setEnabled(ViewHistory.canGoForward());
                    }
                }
                catch (Exception e) { /* */ }
            }

            menuFactory.exportItem.setEnabled(document.canExport());

            if(isRibbonMode()){
                ((JFrameRibbonTest)  this).ribbonPane.fileMenu.fileButton.setEnabled(document.canExport());
            }

            // Only a single document, with nothing merged, is added to the file history and the
            // recent files.
            if (recentItems.isEmpty()) { // single doc
                FileHistory.add(filePath);
                ViewSettings.recentFilesSetting().add(filePath);
            }

            menuFactory.refreshFileMenu();
            menuFactory.refreshViewMenu();
            System.gc();

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error(Messages.getString(strings[35]) + strings[92] + e.getMessage());
            System.gc();
        }

        AppLog.log(strings[91], Level.FINE);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Queued on the event thread; 100 or more ends the busy state, lower values show the wait
     * cursor only when no busy nesting is open.
     */
    public void showProgress(int i) {
        SwingUtilities.invokeLater(new ProgressRunnable(this, i));
    }

    /**
     * Called by LoadThread after every load; it also ends the ribbon's waiting state.
     */
    protected void stopBusy() {
        endBusy(true);
        BusyMonitor.stop();
    }

    /**
     * Example: two nested calls raise the count to 2 but set the cursor once; two endBusy(false)
     * calls bring it back to 0 and restore the default cursor. A negative count is logged, reset
     * to 0 and the wait cursor set.
     */
    public static void showBusyCursor() {

        if (busyCount < 0) {
            AppLog.log(Messages.getString(strings[98]), Level.WARNING);
            busyCount = 0;
            instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        } else if (busyCount++ == 0) {
            instance.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void clearBusyCursor() {
        endBusy(false);
    }

    public static void showHandCursor() {
        instance.setCursor(handCursor);
    }

    /**
     * With clear true the default cursor returns at once whatever the depth; with false the depth
     * drops by one and the cursor returns at zero, while a call with nothing open logs a warning
     * and resets.
     */
    public static void endBusy(boolean clear) {

        if (busyCount <= 0 && !clear) {
            AppLog.log(Messages.getString(strings[68]), Level.WARNING);
            instance.setCursor(defaultCursor);
            busyCount = 0;

        } else if (clear || --busyCount == 0) {
            instance.setCursor(defaultCursor);
            busyCount = 0;
        }
    }

    /**
     * The home page config comes from entry 27; addSecondaryPage and addTertiaryPage use entries 0
     * and 32 and also keep their page in a field.
     */
    protected void addHomePage() {
        Config config = new Config(Messages.getString(strings[27]), true, true);
        pageList.add(new Model(config));
    }

    protected void addSecondaryPage() {
        Config config = new Config(Messages.getString(strings[0]), false, false);
        secondaryPage = new Model(config);
        pageList.add(secondaryPage);
    }

    protected void addTertiaryPage() {
        Config config = new Config(Messages.getString(strings[32]), true, true);
        tertiaryPage = new Model(config);
        pageList.add(tertiaryPage);
    }

    /**
     * Linear search by page title; the first match is enough.
     */
    protected boolean hasPage(String name) {

        for (Model panel : pageList) {
            if (panel.getTitle().equals(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Fills the text detail, logging but not stopping on a data error, registers it to hear item
     * changes until the next state change, and puts it in the bottom of the split pane. Example: a
     * split of 800 pixels with font scale 1.5 puts the divider at 800 - 300 = 500.
     */
    protected static void showDetailPanel(DetailTarget target) {

        menuFactory.closeDetailItem.setEnabled(true);
        if(isRibbonMode()){
            RibbonModel ribbonModel = (RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs;
            RibbonModel.toolTipButton.setEnabled(true);
        }

        try {
            TextView.setData(target);

        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }

        addPanelListener(textView);
        int bottom = splitPane.getSize().height - (int) (200 * FontProvider.getFontScale());
        splitPane.setDividerLocation(bottom);
        splitPane.setBottomComponent(textView);
        splitPane.setAlignmentX(.0f);
        splitPane.setResizeWeight(1);
        splitPane.validate();
    }

    /**
     * Collects the distinct record indexes of the entry's items in first-seen order; example:
     * records 4, 7, 4 give [4, 7]. An entry without items shows nothing.
     */
    protected static void showItemIndexes(Entry e) {

        Vector indexes = new Vector();
        LinkedList list = e.getItems();

        if (null != list && list.size() != 0) {

            for (ListIterator it = list.listIterator(); it.hasNext(); ) {

                Item data = (Item) it.next();
                Integer i = data.getRecord().getIndex();

                if (!indexes.contains(i)) {
                    indexes.add(i);
                }
            }

            showVectorPanel(indexes);
        }
    }

    protected static void showRecordPanel(ScheduleRecord record) {

        if (null != record) {

            Vector indexes = new Vector();
            indexes.add(record.getIndex());
            showVectorPanel(indexes);
        }
    }

    /**
     * Weight .66 gives the top view two thirds of any extra height.
     */
    protected static void showVectorPanel(Vector indexes) {

        if(isRibbonMode()){
            RibbonModel ribbonModel = (RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs;
            RibbonModel.toolTipButton.setEnabled(true);
        }
        menuFactory.closeDetailItem.setEnabled(true);
        listView.setRows(indexes);
        splitPane.setBottomComponent(listView.getComponent());
        splitPane.setResizeWeight(.66d);
        splitPane.validate();
    }

    /**
     * Example: split height 900 and preferred panel height 250 put the divider at 600, leaving the
     * panel its height plus 50 pixels.
     */
    protected static void showImagePanel(TimelineParams imageData) {

        if(isRibbonMode()){
            RibbonModel ribbonModel = (RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs;
            RibbonModel.toolTipButton.setEnabled(true);
        }
        menuFactory.closeDetailItem.setEnabled(true);

        try {
            TimelinePanel.setData(imageData);

        } catch (Exception e) {
            AppLog.error(e.getMessage());
        }

        splitPane.setBottomComponent(imageView);
        splitPane.setResizeWeight(1);
        splitPane.setDividerLocation(splitPane.getSize().height - imageView.getPreferredSize().height - 50);
        splitPane.validate();
    }

    /**
     * Alt inverts the alt-click setting: with the setting off an Alt click is special, with it on
     * a plain click is special and an Alt click is not.
     */
    public static boolean isSpecialClick(MouseEvent event) {
        if (event.isAltDown()) {
            return !menuFactory.altClickMode;
        }
        return menuFactory.altClickMode;
    }

    public static boolean isOptionSet() {
        return menuFactory.altClickMode;
    }

    /**
     * Does nothing when no detail is shown.
     */
    public static void hideBottomPanel() {

        if (isBottomVisible()) {
            splitPane.setBottomComponent(null);
            menuFactory.closeDetailItem.setEnabled(false);

            if(isRibbonMode()){
                RibbonModel ribbonModel = (RibbonModel) JFrameRibbonTest.ribbonPane.ribbonTabs;
                RibbonModel.toolTipButton.setEnabled(false);
            }
        }
    }

    public static boolean isBottomVisible() {
        return null != splitPane.getBottomComponent();
    }

    public static Model getFirstPage() {
        return pageList.get(0);
    }

    /**
     * Falls back to the first page when the current view is not a report page.
     */
    public static Model getCurrentPage() {
        return (currentState.getView() instanceof Model) ? (Model) currentState.getView() : pageList.get(0);
    }

    /**
     * 1 unless pages share a level, in which case the current page's config level is used.
     */
    public static int getCurrentLevel() {

        int level = 1;

        if (ViewSettings.sharedLevelSetting().getValue()) {

            Model panel = getCurrentPage();

            if (panel != null) {

                Config config = panel.getConfig();

                if (config != null) {
                    level = config.getLevel();
                }
            }
        }

        return level;
    }

    public static Selection getCurrentSelection() {
        return currentSelection;
    }

    public static String getFilePath() {
        return filePath;
    }

    /**
     * Forgets merged entries and sets the path without loading anything.
     */
    public static void resetFile(String path) {
        recentItems.clear();
        filePath = path;
    }

    /**
     * Only report pages with their own levels are switched inactive; with shared levels they stay
     * active.
     */
    public static void deactivateCurrent() {

        if (currentState.getView() != null && (currentState.getView() instanceof Model) && !ViewSettings.sharedLevelSetting().getValue()) {
            ((Model) currentState.getView()).setActive(false);
        }
    }

    public static String getStatusText() {
        return statusText;
    }

    /**
     * Exports a document from command-line arguments without using the frame. The argument after
     * entry 65 is the export path, any other argument is the document path and the last one wins;
     * example: document, flag, output gives both paths. Returns 1 when either path is missing or
     * the export fails, 2 when the document cannot be exported, and 0 on success.
     */
    protected static int runCommandLine(String args[]) {

        String docPath = null;
        String exportPath = null;
        boolean nextFile = false;

        for (String arg : args) {
            if (null != arg) {
                if (nextFile) {
                    exportPath = arg;
                    nextFile = false;

                } else if (arg.equals(strings[65])) {
                    nextFile = true;

                } else {
                    docPath = arg;
                }
            }
        }

        if (null == docPath || null == exportPath) {
            System.err.println(strings[63]);
            return 1;
        }

        DataSet document = new DataSet();

        try {

            if (null != docPath && null != exportPath) {

                document.open(docPath, macMode);

                if (!document.canExport()) {
                    System.err.println(strings[66]);
                    return 2;
                }

                document.export(exportPath);
            }

        } catch (ExportException ee) {
            System.err.println(strings[63] + ee.getMessage());
            return 1;
        }

        System.out.println(strings[62] + exportPath + strings[64]);
        return 0;
    }

    /**
     * lookAndFeel stays null when the system look and feel cannot be set.
     */
    protected static void applySystemLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            lookAndFeel = UIManager.getLookAndFeel();
        } catch (Exception e) {
            AppLog.error(strings[97]);
        }
    }

    /**
     * A listener is kept once however often it is added.
     */
    public static void addPanelListener(PanelListener listener) {
        if (!panelListeners.contains(listener)) {
            panelListeners.add(listener);
        }
    }

    protected static void clearPanelListeners() {
        panelListeners.clear();
    }

    /**
     * Listeners run in the order they were added.
     */
    public static void notifyPanelListeners(ItemContainer item) {
        if (null != panelListeners) {
            for (int i = 0; i < panelListeners.size(); i++) {
                panelListeners.elementAt(i).itemChanged(item);
            }
        }
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Refills one reused list: every report page first, then the other views, with reportView
     * last; populateViews and reloadViews load them in this order.
     */
    protected void buildUpdateTargets() {

        if (updateTargets != null) {
            updateTargets.clear();

        } else {
            updateTargets = new LinkedList<UpdateTarget>();
        }

        updateTargets.addAll(pageList);
        updateTargets.add(scheduleSpan);
        updateTargets.add(printView);
        updateTargets.add(settingsView);
        updateTargets.add(listView);
        updateTargets.add(compareView);
        updateTargets.add(optionsView);
        updateTargets.add(recordView);
        updateTargets.add(ShadowDataFileManager.getInstance());
        updateTargets.add(reportView);
    }

    /**
     * Loads every view again from the document, as it is now (after a merge is undone).
     */
    public void reloadViews() throws Exception {
        // A target that throws stops the reload and the exception reaches the caller; the page
        // list is used as it stands.
        buildUpdateTargets();
        for (UpdateTarget target : updateTargets) {
            target.load(document);
        }
        if (currentState.getView() instanceof Model) {
            ((Model) currentState.getView()).refresh(true);
        }
    }

    /**
     * Such components are switched on again by the next updateEnabledState or the first
     * updateTitle after a load.
     */
    public void addEnableTarget(Component c) {
        if (!disabledComponents.contains(c)) {
            disabledComponents.add(c);
        }
    }

    public static ArrayList<Component> getDisabledComponents() {
        return disabledComponents;
    }

    public static boolean isModified() {
        return modified;
    }

    public static MenuFactory getMenus() {
        return menuFactory;
    }

    public static LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }

    public static DataSet getDocument() {
        return document;
    }

    public static void setMacMode(boolean enabled) {
        macMode = enabled;
    }

    public void setSaveEnabled(boolean enabled) {
        // Only the back and forward items change.
        menuFactory.backItem.setEnabled(enabled);
        menuFactory.forwardItem.setEnabled(enabled);
    }

//</editor-fold>

    /**
     * Opens the report page with the given title, with its columns, or the first page.
     */
    static void openPage(String title) {
        // No match opens the first page with no data, through the fallback in openView's type-0
        // case.
        for (Model panel : pageList) {
            if (panel.getTitle().equals(title)) {
                openView(0, new ValueSet(title, panel.getConfig().getColumns()));
                return;
            }
        }
        openView(0, null);
    }

    /** Checks a file name before it is opened. */
    interface FileFilter {
        boolean accept(String fileName);
    }

    /** Accepts the schedule files the document reads. */
    static class DefaultDescriptor implements FileFilter {

        /**
         * Suffixes are matched on the lower-cased name, so "Plan.MPP" passes; AlternateDescriptor
         * adds nothing, so both modes accept this list.
         */
        static final String[] extensions = {".mpp", ".mpt", ".mpx", ".xml", ".mpd", ".xer", ".pmxml", ".pp",
                ".pod", ".gan", ".prx", ".gnt", ".fts", ".sp", ".cdpx", ".ppx"};

        public boolean accept(String fileName) {
            String name = fileName.toLowerCase();
            for (String extension : extensions) {
                if (name.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Accepts the schedule files the document reads, for the limited mode. */
    static class AlternateDescriptor extends DefaultDescriptor {
    }

    /** Shows the first view: the home report page. */
    static class HomePageAction extends AbstractAction {

        final AppActions owner;

        HomePageAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Null data makes openView fall back to the first page.
            openView(0, null);
        }
    }

    /** Shows the report view. */
    static class ReportViewAction extends AbstractAction {

        final AppActions owner;

        ReportViewAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Type 11 is the report view.
            openView(11, null);
        }
    }

    /** Shows the print layout view. */
    static class PrintLayoutAction extends AbstractAction {

        final AppActions owner;

        PrintLayoutAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Type 10 is the print layout view, the one that also shows the ribbon's quick access
            // bar.
            openView(10, null);
        }
    }

    /** Shows the secondary report page. */
    static class SecondaryPageAction extends AbstractAction {

        final AppActions owner;

        SecondaryPageAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Opens the page titled by entry 0, or the first page when none has that title.
            openPage(Messages.getString(strings[0]));
        }
    }

    /** Shows the settings view. */
    static class SettingsViewAction extends AbstractAction {

        final AppActions owner;

        SettingsViewAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Type 1 is the settings view.
            openView(1, null);
        }
    }

    /** Shows the list view. */
    static class ListViewAction extends AbstractAction {

        final AppActions owner;

        ListViewAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // With null data the list opens as the main view with its rows cleared.
            openView(2, null);
        }
    }

    /** Shows the compare view. */
    static class CompareViewAction extends AbstractAction {

        final AppActions owner;

        CompareViewAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Type 3 refreshes the compare view before showing it.
            openView(3, null);
        }
    }

    /** Shows the options view. */
    static class OptionsViewAction extends AbstractAction {

        final AppActions owner;

        OptionsViewAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Type 9 refreshes the options view before showing it.
            openView(9, null);
        }
    }

    /** Shows the results view. */
    static class ResultsViewAction extends AbstractAction {

        final AppActions owner;

        ResultsViewAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Type 4 refreshes the results view before showing it.
            openView(4, null);
        }
    }

    /** Shows the report page of a view of the document. */
    static class TreeItemAction extends AbstractAction {

        final AppActions owner;
        final Config config;

        TreeItemAction(AppActions owner, String name, ImageIcon icon, Config config) {
            super(name, icon);
            this.owner = owner;
            this.config = config;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Each click builds a new ValueSet with all of the config's columns, so no column
            // selection is carried over.
            openView(0, new ValueSet(config.getName(), config.getColumns()));
        }
    }

    /** Shows the tertiary report page (ribbon navigation entry). */
    static class HelpActionListener extends AbstractAction {

        final AppActions owner;
        final String title;

        HelpActionListener(AppActions owner, String name, ImageIcon icon, String title) {
            super(name, icon);
            this.owner = owner;
            this.title = title;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Opens the page with the stored title, or the first page when none has it.
            openPage(title);
        }
    }

    /** Shows the secondary report page (ribbon navigation entry). */
    static class FirstItemActionListener extends AbstractAction {

        final AppActions owner;
        final String title;

        FirstItemActionListener(AppActions owner, String name, ImageIcon icon, String title) {
            super(name, icon);
            this.owner = owner;
            this.title = title;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // Opens the page with the stored title, or the first page when none has it.
            openPage(title);
        }
    }

    /** Opens the help. */
    static class HelpAction extends AbstractAction {

        final AppActions owner;

        HelpAction(AppActions owner, String name, ImageIcon icon) {
            super(name, icon);
            this.owner = owner;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            // The address handed over is the action's own display name.
            FontProvider.openAddress((String) getValue(NAME));
        }
    }

    /** Loads the document named by filePath, one load at a time. */
    static class LoadThread extends Thread {

        final AppActions owner;

        LoadThread(AppActions owner) {
            this.owner = owner;
        }

        /**
         * acquire waits while another load runs, and an interrupt ends the thread without loading;
         * once acquired, the permit is released and the busy state ended even when loadDocument
         * throws.
         */
        public void run() {
            try {
                owner.threadLock.acquire();
            } catch (InterruptedException e) {
                return;
            }
            try {
                owner.loadDocument();
            } finally {
                owner.threadLock.release();
                owner.stopBusy();
            }
        }
    }

    /** Opens the file handed over at start, then closes the hand-off file. */
    static class StartupThread extends Thread {

        final AppActions owner;
        final BufferedReader reader;
        final String path;

        StartupThread(AppActions owner, BufferedReader reader, String path) {
            this.owner = owner;
            this.reader = reader;
            this.path = path;
        }

        /**
         * filePath is set on this thread and loadFile starts a separate LoadThread; the reader is
         * closed even when no path was read.
         */
        public void run() {
            if (path != null) {
                filePath = owner.resolveFilePath(path);
                if (filePath != null) {
                    owner.loadFile();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppLog.log(e.getMessage(), Level.FINE);
                }
            }
        }
    }

    /** Warns that a large file is being loaded. */
    static class MemoryWarningTask extends java.util.TimerTask {

        final AppActions owner;

        MemoryWarningTask(AppActions owner) {
            this.owner = owner;
        }

        /**
         * Runs on the shared Timer thread and only logs the path at warning level.
         */
        public void run() {
            AppLog.log(filePath, Level.WARNING);
        }
    }

    /** Brings the title and menus up to date with the document. */
    static class UpdateRunnable implements Runnable {

        final AppActions owner;

        UpdateRunnable(AppActions owner) {
            this.owner = owner;
        }

        public void run() {
            owner.updateTitle();
        }
    }

    /** Shows the busy state while a task runs; ends it at 100 %. */
    static class ProgressRunnable implements Runnable {

        final AppActions owner;
        final int percent;

        ProgressRunnable(AppActions owner, int percent) {
            this.owner = owner;
            this.percent = percent;
        }

        public void run() {
            if (percent >= 100) {
                owner.stopBusy();
            } else if (busyCount == 0) {
                showBusyCursor();
            }
        }
    }

    /** The entry whose sub-document is merged by the next load. */
    static class PendingItem {

        final AppActions owner;
        Entry entry = null;

        PendingItem(AppActions owner) {
            this.owner = owner;
        }

        /**
         * isSet is what loadDocument tests to choose between a merge and a fresh open.
         */
        void set(Entry entry) {
            this.entry = entry;
        }

        Entry get() {
            return entry;
        }

        boolean isSet() {
            return entry != null;
        }

        void clear() {
            entry = null;
        }
    }

    /** The scroll pane of the left button column. */
    static class ButtonScrollPane extends JScrollPane {

        final AppActions owner;

        ButtonScrollPane(AppActions owner, Box box) {
            super(box);
            this.owner = owner;
        }
    }

    /** Renders a table header cell like the look and feel's header, of the given height. */
    static class HeaderRenderer extends DefaultTableCellRenderer {

        final AppActions owner;
        final int height;

        HeaderRenderer(AppActions owner, int height) {
            this.owner = owner;
            this.height = height;
        }

        /**
         * Selection and focus are passed as false, so cells never draw as selected; font and
         * colours come from the table header when there is one, and only the height is fixed.
         */
        public Component getTableCellRendererComponent(javax.swing.JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, false, false, row, column);
            if (table != null && table.getTableHeader() != null) {
                setFont(table.getTableHeader().getFont());
                setForeground(table.getTableHeader().getForeground());
                setBackground(table.getTableHeader().getBackground());
            }
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            setPreferredSize(new Dimension(getPreferredSize().width, height));
            return this;
        }
    }

    /** Escape closes the detail panel while the main window is active. */
    static class KeyEventDispatcherImpl implements java.awt.KeyEventDispatcher {

        final AppActions owner;
        final KeyboardFocusManager manager;

        KeyEventDispatcherImpl(AppActions owner, KeyboardFocusManager manager) {
            this.owner = owner;
            this.manager = manager;
        }

        /**
         * Consumes only Escape key presses while this frame is the active window and a detail is
         * visible; returning false lets every other event go on as usual.
         */
        public boolean dispatchKeyEvent(java.awt.event.KeyEvent e) {
            if (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED && e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE
                    && manager.getActiveWindow() == owner && isBottomVisible()) {
                hideBottomPanel();
                return true;
            }
            return false;
        }
    }

    /** Escape on the main window closes the detail panel. */
    static class KeyPressListener extends java.awt.event.KeyAdapter {

        final AppActions owner;

        KeyPressListener(AppActions owner) {
            this.owner = owner;
        }

        /**
         * Escape on the frame itself also closes the detail; hideBottomPanel ignores it when none
         * is shown.
         */
        public void keyPressed(java.awt.event.KeyEvent e) {
            if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
                hideBottomPanel();
            }
        }
    }

    /** Keeps the window size and place in the settings. */
    static class ComponentResizeListener extends java.awt.event.ComponentAdapter {

        final AppActions owner;

        ComponentResizeListener(AppActions owner) {
            this.owner = owner;
        }

        /**
         * saveSize also stores the home page's divider.
         */
        public void componentResized(java.awt.event.ComponentEvent e) {
            owner.saveSize();
        }

        public void componentMoved(java.awt.event.ComponentEvent e) {
            owner.saveLocation();
        }
    }

    /** Keeps the window size and place when the window closes. */
    static class WindowCloseListener extends java.awt.event.WindowAdapter {

        /**
         * Runs only once a frame exists.
         */
        public void windowClosing(java.awt.event.WindowEvent e) {
            if (instance != null) {
                instance.saveSize();
                instance.saveLocation();
            }
        }
    }

    /** Opens the file the system hands over (open-document event). */
    static class FileOpenListener implements java.awt.event.ActionListener {

        /**
         * The action command carries the path; before a frame exists the event is ignored, and a
         * rejected name loads nothing.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (instance != null) {
                filePath = instance.resolveFilePath(e.getActionCommand());
                if (filePath != null) {
                    instance.loadFile();
                }
            }
        }
    }

    /** Ends the busy state of the ribbon when a load ends. */
    static class BusyMonitor {

        static void stop() {
            // Only the ribbon frame has a waiting state to end.
            if (isRibbonMode()) {
                ((JFrameRibbonTest) instance).setWaiting(false);
            }
        }
    }
}
