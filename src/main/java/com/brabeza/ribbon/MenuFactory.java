/*
 * Builds the classic menu bar and keeps every item and button it makes in fields, so other code
 * can enable, select or read them later; createMenuBar must run first, because the other methods
 * use those fields. Each command is a small nested action holding this factory, and most act on
 * the current view of AppActions, testing its type (CopyableView, ColumnHost, ButtonElement,
 * TableExporter) and doing nothing when it does not match. Several buttons share the action of a
 * menu item, so enabling the action enables both. The recent-files part is rebuilt from
 * FileHistory, and the view items form a single radio group.
 */
package com.brabeza.ribbon;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

import com.brabeza.ExportException;
import com.brabeza.Project;
import com.brabeza.Selection;
import com.brabeza.spv.AppActions;

/**
 * The commands of the main window: the menu bar of the classic window, whose items
 * and buttons the ribbon runs. Item texts come from the callers (file names) only.
 */
public class MenuFactory {

    /**
     * Number of radio items in the view menu; selectItem indexes them by view type.
     */
    static final int VIEW_COUNT = 14;

    // file
    public JMenuItem[] items = new JMenuItem[FileHistory.SIZE];
    public JMenuItem exportItem;
    public JButton exportHtmlButton;
    public JButton openButton;
    JMenu fileMenu;

    // navigation and views
    public JMenuItem backItem;
    public JMenuItem forwardItem;
    public JMenuItem closeDetailItem;
    JMenu viewMenu;
    /**
     * One radio item per view, all sharing a single RibbonCommandAction.
     */
    JRadioButtonMenuItem[] viewItems = new JRadioButtonMenuItem[VIEW_COUNT];

    // commands enabled by the kind of view shown
    public JMenuItem infoItem;
    public JButton infoButton;
    public JMenuItem copyItem;
    public JButton selectAllButton;
    public JMenu exportMenu;
    public JMenuItem exportTextItem;
    public JMenuItem exportDocumentItem;
    public JMenuItem printViewItem;
    public JMenuItem levelUpItem;
    public JButton levelUpButton;
    public JMenu levelMenu;
    public JMenuItem filterItem;
    public JMenu filterMenu;
    public JButton filterButton;
    public JCheckBoxMenuItem filterBarItem;

    // edit, search
    public JMenuItem undoItem;
    public JMenuItem redoItem;
    public JTextField searchField;
    public JMenuItem searchItem;

    // options
    public JRadioButtonMenuItem plainClickItem;
    public JRadioButtonMenuItem altClickItem;
    /**
     * True when an Alt click opens a row's details; only ClickModeAction sets it, and it starts
     * false to match the selected plain item.
     */
    public boolean altClickMode = false;
    public JButton settingsButton;
    public JButton identitySettingsButton;
    public JMenuItem helpItem;
    public JMenuItem copyInfoItem;
    public JMenuItem calculatorItem;
    public JMenuItem printLayoutItem;

    public JMenuBar createMenuBar(JFrame frame) {
        JMenuBar bar = new JMenuBar();

        fileMenu = new JMenu();
        // exportItem and openButton must exist before refreshFileMenu runs, because it adds them
        // to the file menu.
        exportItem = new JMenuItem(new ExportAction(this));
        openButton = new JButton(new OpenAction(this));
        // Export stays disabled until other code enables it.
        exportItem.setEnabled(false);
        refreshFileMenu();
        bar.add(fileMenu);

        JMenu editMenu = new JMenu();
        undoItem = new JMenuItem(new UndoAction(this));
        redoItem = new JMenuItem(new RedoAction(this));
        copyItem = new JMenuItem(new CopyAction(this));
        selectAllButton = new JButton(new SelectAllAction(this));
        searchField = new JTextField();
        searchItem = new JMenuItem(new SearchAction(this));
        editMenu.add(undoItem);
        editMenu.add(redoItem);
        editMenu.add(copyItem);
        editMenu.add(searchItem);
        bar.add(editMenu);

        viewMenu = new JMenu();
        backItem = new JMenuItem(new BackAction(this));
        forwardItem = new JMenuItem(new ForwardAction(this));
        closeDetailItem = new JMenuItem(new CloseDetailAction(this));
        // Back, forward and close-detail start disabled, since there is no history and no detail
        // panel yet.
        backItem.setEnabled(false);
        forwardItem.setEnabled(false);
        closeDetailItem.setEnabled(false);
        viewMenu.add(backItem);
        viewMenu.add(forwardItem);
        viewMenu.add(closeDetailItem);
        viewMenu.addSeparator();
        // The group lets only one view item be selected at a time; every item runs the same
        // action.
        ButtonGroup viewGroup = new ButtonGroup();
        RibbonCommandAction viewAction = new RibbonCommandAction(this);
        for (int i = 0; i < VIEW_COUNT; i++) {
            viewItems[i] = new JRadioButtonMenuItem(viewAction);
            viewGroup.add(viewItems[i]);
            viewMenu.add(viewItems[i]);
        }
        viewMenu.addSeparator();
        infoItem = new JMenuItem(new InfoAction(this));
        // The button is built on the item's action, so both share text and enabled state;
        // levelUpButton and filterButton are made the same way.
        infoButton = new JButton(infoItem.getAction());
        viewMenu.add(infoItem);
        levelMenu = new JMenu();
        levelUpItem = new JMenuItem(new LevelUpAction(this));
        levelUpButton = new JButton(levelUpItem.getAction());
        levelMenu.add(levelUpItem);
        // The level-down item is not kept in a field.
        levelMenu.add(new JMenuItem(new LevelDownAction(this)));
        viewMenu.add(levelMenu);
        filterMenu = new JMenu();
        filterItem = new JMenuItem(new ResetFilterAction(this));
        filterButton = new JButton(filterItem.getAction());
        filterBarItem = new JCheckBoxMenuItem(new FilterBarAction(this));
        // Starts checked; FilterBarAction reads this state to show or hide the bar.
        filterBarItem.setSelected(true);
        filterMenu.add(filterItem);
        filterMenu.add(filterBarItem);
        viewMenu.add(filterMenu);
        exportMenu = new JMenu();
        exportHtmlButton = new JButton(new ExportTableAction(this, 0));
        exportTextItem = new JMenuItem(new ExportTableAction(this, 1));
        printViewItem = new JMenuItem(new PrintViewAction(this));
        // Shares the action of exportItem, so both export the document and are enabled together.
        exportDocumentItem = new JMenuItem(exportItem.getAction());
        // Adding the action makes a new menu item for it; the button itself stays out of the menu.
        exportMenu.add(exportHtmlButton.getAction());
        exportMenu.add(exportTextItem);
        exportMenu.add(printViewItem);
        viewMenu.add(exportMenu);
        bar.add(viewMenu);

        JMenu optionsMenu = new JMenu();
        ButtonGroup clickGroup = new ButtonGroup();
        plainClickItem = new JRadioButtonMenuItem(new ClickModeAction(this, false));
        altClickItem = new JRadioButtonMenuItem(new ClickModeAction(this, true));
        // The plain click starts selected, matching altClickMode false.
        plainClickItem.setSelected(true);
        clickGroup.add(plainClickItem);
        clickGroup.add(altClickItem);
        // The two buttons open the settings dialog at pages 0 and 3.
        settingsButton = new JButton(new SettingsAction(this, 0));
        identitySettingsButton = new JButton(new SettingsAction(this, 3));
        helpItem = new JMenuItem(new HelpAction(this));
        copyInfoItem = new JMenuItem(new CopyInfoAction(this));
        calculatorItem = new JMenuItem(new CalculatorAction(this));
        printLayoutItem = new JMenuItem(new PrintViewAction(this));
        optionsMenu.add(plainClickItem);
        optionsMenu.add(altClickItem);
        optionsMenu.add(helpItem);
        optionsMenu.add(copyInfoItem);
        bar.add(optionsMenu);

        return bar;
    }

    /**
     * The recent file items, newest first.
     */
    public void updateItems() {
        // The history is copied so it can be indexed; there are four slots for at most four paths,
        // so every recent path gets an item and unused slots are null.
        Vector<String> files = new Vector<String>(FileHistory.getFiles());
        for (int i = 0; i < items.length; i++) {
            // Each item is labelled with the file name only, while its action keeps the full path.
            items[i] = (i < files.size()) ? new JMenuItem(new RecentFileAction(this, files.get(i))) : null;
        }
    }

    public void refreshFileMenu() {
        updateItems();
        // The menu is rebuilt from scratch so its order follows the history: open, export, a
        // separator, then the recent files.
        fileMenu.removeAll();
        fileMenu.add(openButton.getAction());
        fileMenu.add(exportItem);
        fileMenu.addSeparator();
        for (JMenuItem item : items) {
            if (item != null) {
                fileMenu.add(item);
            }
        }
    }

    public void refreshViewMenu() {
        // With no document open, the whole view menu is disabled.
        viewMenu.setEnabled(AppActions.getDocument() != null);
    }

    public void setNavigationEnabled(boolean enabled) {
        for (JRadioButtonMenuItem item : viewItems) {
            item.setEnabled(enabled);
        }
    }

    public void selectView(int type) {
        selectItem(type);
    }

    public void selectItem(int index) {
        // Out-of-range types are ignored; setSelected marks the item without firing its action, so
        // no view opens.
        if (index >= 0 && index < viewItems.length) {
            viewItems[index].setSelected(true);
        }
    }

    /**
     * Leaving the print layout: its canvas stops.
     */
    public void beforeShowView() {
        if (AppActions.printView != null) {
            // Stops the print layout's canvas, when there is one, before another view is shown.
            AppActions.printView.getCanvas().setActive(false);
        }
    }

    /**
     * The print layout shows no detail panel.
     */
    public void beforeShowPrintView() {
        AppActions.hideBottomPanel();
    }

    /**
     * One level up in the view that has levels (zoom in).
     */
    public void onLevelUpAction(ActionEvent e) {
        stepLevel(1);
    }

    /**
     * One level down in the view that has levels (zoom out).
     */
    public void onLevelDownAction(ActionEvent e) {
        stepLevel(-1);
    }

    /**
     * Closes the detail panel.
     */
    public void onCloseDetailAction(ActionEvent e) {
        AppActions.hideBottomPanel();
    }

    void stepLevel(int step) {
        // Only views that are a ColumnHost have levels; other views ignore the command.
        View view = AppActions.currentState.getView();
        if (view instanceof ColumnHost) {
            ColumnHost host = (ColumnHost) view;
            int level = host.getLevel() + step;
            // A level outside 0 to 4 is ignored: at level 4, level up asks for 5 and nothing
            // changes.
            if (level >= 0 && level <= 4) {
                host.setLevel(level);
            }
        }
    }

    /** Opens a schedule chosen in the file chooser. */
    static class OpenAction extends AbstractAction {
        final MenuFactory owner;

        OpenAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // Runs the task directly; on the Swing event thread it shows the open dialog at once.
            new DelayedTask(AppActions.instance).run();
        }
    }

    /** Opens one of the files opened last. */
    static class RecentFileAction extends AbstractAction {
        final MenuFactory owner;
        final String path;

        RecentFileAction(MenuFactory owner, String path) {
            // The menu shows only the file name.
            super(new File(path).getName());
            this.owner = owner;
            this.path = path;
        }

        public void actionPerformed(ActionEvent e) {
            // The path is resolved and made current first; the file loads only when a file path is
            // still set afterwards.
            AppActions.resetFile(AppActions.instance.resolveFilePath(path));
            if (AppActions.getFilePath() != null) {
                AppActions.instance.loadFile();
            }
        }
    }

    /** Writes the document to a chosen file. */
    static class ExportAction extends AbstractAction {
        final MenuFactory owner;

        ExportAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // Nothing happens when there is no document or the document cannot be exported.
            if (AppActions.getDocument() == null || !AppActions.getDocument().canExport()) {
                return;
            }
            JFileChooser chooser = new JFileChooser();
            if (chooser.showSaveDialog(AppActions.instance) == JFileChooser.APPROVE_OPTION) {
                try {
                    // Writes to the chosen file's absolute path; an export failure is only logged.
                    AppActions.getDocument().export(chooser.getSelectedFile().getAbsolutePath());
                } catch (ExportException ee) {
                    AppLog.error(ee.getMessage());
                }
            }
        }
    }

    /** Back to the view shown before. */
    static class BackAction extends AbstractAction {
        final MenuFactory owner;

        BackAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            ViewHistory.goBack();
        }
    }

    /** Forward to the view shown after. */
    static class ForwardAction extends AbstractAction {
        final MenuFactory owner;

        ForwardAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            ViewHistory.goForward();
        }
    }

    static class CloseDetailAction extends AbstractAction {
        final MenuFactory owner;

        CloseDetailAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            AppActions.hideBottomPanel();
        }
    }

    /** Undoes the last merge of a sub-schedule. */
    static class UndoAction extends AbstractAction {
        final MenuFactory owner;

        UndoAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            UndoLog.getInstance().undo();
        }
    }

    /** Merges again the last merge undone. */
    static class RedoAction extends AbstractAction {
        final MenuFactory owner;

        RedoAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            UndoLog.getInstance().redo();
        }
    }

    /** Copies the selection of the view to the clipboard. */
    static class CopyAction extends AbstractAction {
        final MenuFactory owner;

        CopyAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // Only a view that implements CopyableView can copy; with any other view nothing
            // happens.
            if (AppActions.currentState.getView() instanceof CopyableView) {
                ((CopyableView) AppActions.currentState.getView()).copySelection();
            }
        }
    }

    /** Selects all the cells of the view. */
    static class SelectAllAction extends AbstractAction {
        final MenuFactory owner;

        SelectAllAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (AppActions.currentState.getView() instanceof CopyableView) {
                ((CopyableView) AppActions.currentState.getView()).selectAll();
            }
        }
    }

    /** Searches the document for the text of the search field; the results view shows the hits. */
    static class SearchAction extends AbstractAction {
        final MenuFactory owner;

        SearchAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            String text = owner.searchField.getText();
            // Blank text or no document does nothing; the text is searched with its surrounding
            // spaces trimmed.
            if (AppActions.getDocument() == null || text == null || text.trim().isEmpty()) {
                return;
            }
            // The selection is made once and kept in AppActions for later searches.
            if (AppActions.currentSelection == null) {
                AppActions.currentSelection = new Selection();
            }
            // The order in which dates typed into the search are read comes from the pattern of
            // the search date format.
            String pattern = ViewSettings.getSearchDateFormat().getPattern();
            Vector hits = AppActions.currentSelection.search(text.trim(), 0, DateFormats.dateOrderFor(pattern),
                    AppActions.getDocument());
            // With no hits the current view stays and only a log entry is made.
            if (hits.isEmpty()) {
                AppLog.e("");
                return;
            }
            // Hits open view 7 with the list of hits.
            AppActions.openView(7, new SearchResults(hits, 0, -1));
        }
    }

    /** Describes the view shown. */
    static class InfoAction extends AbstractAction {
        final MenuFactory owner;

        InfoAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            AppActions.instance.showInfo();
        }
    }

    /** Opens the date calculator on the schedule. */
    static class CalculatorAction extends AbstractAction {
        final MenuFactory owner;

        CalculatorAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            if (AppActions.getDocument() == null) {
                return;
            }
            // The size given to the constructor is cleared below, so pack sizes the dialog from
            // its layout.
            TimeValuePanel panel = new TimeValuePanel(new Dimension(700, 200), BoxLayout.Y_AXIS, 5);
            // The project is set statically on TimeValuePanel before the dialog is shown.
            TimeValuePanel.setProject(new Project(AppActions.getDocument()));
            panel.setPreferredSize(null);
            // The dialog is owned by the main window and centred on it; it is not modal, so
            // setVisible returns at once.
            JDialog dialog = new JDialog(AppActions.instance);
            dialog.setContentPane(panel);
            dialog.pack();
            dialog.setLocationRelativeTo(AppActions.instance);
            dialog.setVisible(true);
        }
    }

    /** Moves the level of the view one step up. */
    static class LevelUpAction extends AbstractAction {
        final MenuFactory owner;

        LevelUpAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.onLevelUpAction(e);
        }
    }

    /** Moves the level of the view one step down. */
    static class LevelDownAction extends AbstractAction {
        final MenuFactory owner;

        LevelDownAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            owner.onLevelDownAction(e);
        }
    }

    /** Clears the filters of the view. */
    static class ResetFilterAction extends AbstractAction {
        final MenuFactory owner;

        ResetFilterAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // The filters are cleared first, then the view updates with the same bar.
            if (AppActions.currentState.getView() instanceof ButtonElement) {
                ButtonElement element = (ButtonElement) AppActions.currentState.getView();
                element.getFilterBar().resetFilters();
                element.update(true, element.getFilterBar());
            }
        }
    }

    /** Shows or hides the filter bar of the view. */
    static class FilterBarAction extends AbstractAction {
        final MenuFactory owner;

        FilterBarAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // A check box item has already toggled when its action runs, so the bar follows the
            // new check state.
            if (AppActions.currentState.getView() instanceof ButtonElement) {
                ((ButtonElement) AppActions.currentState.getView()).getFilterBar()
                        .setVisible(owner.filterBarItem.isSelected());
            }
        }
    }

    /** Exports the table of the view (0 HTML, 1 text). */
    static class ExportTableAction extends AbstractAction {
        final MenuFactory owner;
        final int format;

        ExportTableAction(MenuFactory owner, int format) {
            this.owner = owner;
            this.format = format;
        }

        public void actionPerformed(ActionEvent e) {
            // Format 0 is HTML and 1 is text; views that cannot export tables ignore the command.
            if (AppActions.currentState.getView() instanceof TableExporter) {
                ((TableExporter) AppActions.currentState.getView()).exportTable(format);
            }
        }
    }

    /** Shows the print layout. */
    static class PrintViewAction extends AbstractAction {
        final MenuFactory owner;

        PrintViewAction(MenuFactory owner) {
            this.owner = owner;
        }

        public void actionPerformed(ActionEvent e) {
            // The detail panel is hidden before view 10 opens, and item 10 is then marked so the
            // view menu matches.
            owner.beforeShowPrintView();
            AppActions.openView(10, null);
            owner.selectItem(10);
        }
    }

    /** Chooses whether a plain or an Alt click opens the details of a row. */
    static class ClickModeAction extends AbstractAction {
        final MenuFactory owner;
        final boolean altClick;

        ClickModeAction(MenuFactory owner, boolean altClick) {
            this.owner = owner;
            this.altClick = altClick;
        }

        public void actionPerformed(ActionEvent e) {
            // Only stores the mode; the radio group keeps the two items exclusive.
            owner.altClickMode = altClick;
        }
    }

    /** Opens the preferences at the given page. */
    static class SettingsAction extends AbstractAction {
        final MenuFactory owner;
        final int page;

        SettingsAction(MenuFactory owner, int page) {
            this.owner = owner;
            this.page = page;
        }

        public void actionPerformed(ActionEvent e) {
            // page selects which page of the dialog opens.
            SettingsDialog.show(AppActions.instance, page);
        }
    }
}
