/*
 * Opens the main frame on a schedule written to a temporary folder and checks the ribbon and print
 * layout through their Swing components. A group that no longer fits collapses into a title button
 * that opens it in a popup window. The print layout's tiles change arrangement with the view
 * buttons, and a tile paints from its normal or hover background. The options menu's info entry
 * reaches the openers, which shows in the messages they log. The frame and ribbon are reached
 * through static fields, and tearDown disposes every window so the next test starts with none.
 */
package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

public class RibbonTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // Disposal runs on the event thread, and invokeAndWait holds the test thread until every
        // window, popups included, has been disposed.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window window : Window.getWindows()) {
                    window.dispose();
                }
            }
        });
    }

    /** J32: in a narrow window the ribbon shows its last group as a title button, which opens the group as a popup. */
    @Test
    public void narrowRibbonCollapsesGroupIntoTitleButtonThatOpensAsPopup() throws Exception {
        StartTest.openFrame(StartTest.writeSchedule(folder.newFile("plan.xml"), "Design", "Build").getPath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The resize and validate run on the event thread, so layout is done before the
                // widths below are read on the test thread.
                JFrameRibbonTest.instance2.setSize(700, 400);
                JFrameRibbonTest.instance2.validate();
            }
        });
        final RibbonModel tab = JFrameRibbonTest.ribbonPane.getRibbonTabs();
        final BaseRibbon first = (BaseRibbon) tab.getTabComponent(0);
        // The last group reports width 0 once collapsed, while its title button shows with a width
        // of its own.
        final BaseRibbon last = (BaseRibbon) tab.getTabComponent(tab.getTabCount() - 1);
        assertTrue(first.getWidth() > 0);
        assertEquals(0, last.getWidth());
        assertTrue(last.titleButton.isShowing() && last.titleButton.getWidth() > 0);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RibbonMenuButton title = last.titleButton;
                // A MOUSE_CLICKED event at (5, 5) with a click count of one is dispatched straight
                // to the button, so no real mouse or screen position is needed.
                title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            }
        });
        // After the click the group's window ancestor is a JWindow, so the group has been moved
        // out of the ribbon into a popup.
        final Window popup = SwingUtilities.getWindowAncestor(last);
        assertTrue(popup instanceof JWindow);
        assertTrue(popup.isVisible() && last.isShowing());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Losing focus must put the group back under the tab model and hide the popup
                // window.
                last.getFocusHandler().focusLost(null);
            }
        });
        assertSame(tab, last.getParent());
        assertFalse(popup.isVisible());
    }

    /**
     * J24: the print layout shows its print bar and the tasks picked for it as tiles, one under the other in portrait,
     * side by side in landscape; the preview follows the bar's box from the first click.
     */
    @Test
    public void printLayoutTilesFollowOrientation() throws Exception {
        StartTest.openFrame(StartTest.writeSchedule(folder.newFile("print.xml"), "Design", "Build", "Test").getPath());
        final RibbonBar bar = JFrameRibbonTest.ribbonPane;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Every entry except the second is picked, so of Design, Build and Test the layout
                // gets Design and Test; selectionChanged receives a copy, not the document's own
                // list.
                Vector<Entry> picked = new Vector<Entry>(AppActions.getDocument().getEntries());
                picked.remove(1);
                ChangeTracker.getInstance().selectionChanged(picked, true);
                bar.getRibbonTabs().openButton.doClick();
                bar.pageViewRadio.doClick();
            }
        });
        // After the open button and the page-view radio, the current view must be the print view.
        assertSame(AppActions.printView, AppActions.currentState.getView());
        assertTrue(bar.previewCheckBox.isShowing());
        final PageModel.PageCanvas canvas = AppActions.printView.getCanvas();
        assertEquals(2, canvas.getComponentCount());
        assertEquals("Test", ((BasePanel) canvas.getComponent(1)).getItem().getTitle());
        // Side by side means equal tops, with the second tile starting at or to the right of the
        // first one's right edge.
        Component a = canvas.getComponent(0);
        Component b = canvas.getComponent(1);
        assertEquals(a.getY(), b.getY());
        assertTrue(b.getX() >= a.getX() + a.getWidth());

        // Preview is already on, both in the box and in the tracker, before the box has been
        // clicked.
        assertTrue(bar.previewCheckBox.isSelected() && ChangeTracker.getInstance().isPrintPreview());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Switching to the normal view and unticking preview turns preview off, and the
                // second tile moves below the first.
                bar.normalViewRadio.doClick();
                bar.previewCheckBox.doClick();
            }
        });
        assertFalse(ChangeTracker.getInstance().isPrintPreview());
        assertTrue(canvas.getComponent(1).getY() > canvas.getComponent(0).getY());
    }

    /** J24: a task tile asks for its own height, and its shape is filled from its normal or hover background (or lighter). */
    @Test
    public void printLayoutTileKeepsItsHeightAndBackground() throws Exception {
        StartTest.openFrame(StartTest.writeSchedule(folder.newFile("tile.xml"), "Design").getPath());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The schedule holds one entry and all entries are picked, so the canvas holds
                // exactly one tile, at index 0.
                ChangeTracker.getInstance().selectionChanged(new Vector<Entry>(AppActions.getDocument().getEntries()), true);
                JFrameRibbonTest.ribbonPane.getRibbonTabs().openButton.doClick();
            }
        });
        final BasePanel tile = (BasePanel) AppActions.printView.getCanvas().getComponent(0);
        assertEquals(tile.getItemHeight(), tile.getPreferredSize().height);
        assertFilledFrom(tile.normalBackground, tile);
        // Hover is switched on directly, without mouse events, before the second paint.
        tile.setHover(true);
        assertFilledFrom(tile.hoverBackground, tile);
    }

    /** paints the tile and checks a point inside its shape, below its text, against the background */
    private static void assertFilledFrom(Color background, final BasePanel tile) throws Exception {
        // The image is sized to the tile, so the tile must already be laid out with a non-zero
        // size, since BufferedImage rejects zero dimensions.
        final BufferedImage image = new BufferedImage(tile.getWidth(), tile.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Graphics g = image.getGraphics();
                // Painting runs on the event thread, and the graphics context made for the image
                // is disposed afterwards.
                tile.paint(g);
                g.dispose();
            }
        });
        Color fill = new Color(image.getRGB(tile.scale(200), tile.scale(65)));
        // Each channel may equal or exceed the background's, so a fill lighter than the background
        // passes too; the message names both colours.
        assertTrue(fill + " from " + background, fill.getRed() >= background.getRed()
                && fill.getGreen() >= background.getGreen() && fill.getBlue() >= background.getBlue());
    }

    /**
     * J33: the options menu's info entry sends its address through FontProvider.openAddress to the openers; with no
     * desktop browser here the method and browser openers are asked in turn (each logs that it could not open it).
     */
    @Test
    public void infoEntryReachesTheOpeners() throws Exception {
        StartTest.openFrame(StartTest.writeSchedule(folder.newFile("plan.xml"), "Design").getPath());
        // Collects every message logged to the logger named after AppLog; each opener logs its own
        // class name, which the assertions count.
        final List<String> logged = new ArrayList<String>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        // The handler is attached before the click and removed in finally, so later tests add
        // nothing to this list.
        Logger.getLogger(AppLog.class.getName()).addHandler(handler);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Component c : JFrameRibbonTest.ribbonPane.optionsMenu.getComponents()) {
                        // Only the button whose first action listener is a FifthButtonListener is
                        // clicked; reading index 0 expects every button in the menu to have at
                        // least one listener.
                        if (c instanceof JButton && ((JButton) c).getActionListeners()[0] instanceof RibbonMenuPanel.FifthButtonListener) {
                            ((JButton) c).doClick();
                        }
                    }
                }
            });
        } finally {
            Logger.getLogger(AppLog.class.getName()).removeHandler(handler);
        }
        // the method opener logs once when made and once when asked, the browser opener last, when asked
        assertEquals(2, java.util.Collections.frequency(logged, MethodInvoker.class.getName()));
        assertEquals(BrowserLauncher.class.getName(), logged.get(logged.size() - 1));
    }
}
