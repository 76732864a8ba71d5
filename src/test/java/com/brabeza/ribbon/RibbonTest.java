package com.brabeza.ribbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class RibbonTest {

    private JFrame frame;
    private RibbonBar bar;

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.dispose();
            }
        });
    }

    /** J32: a narrow ribbon shows its last group as a title button, which opens the group as a popup. */
    @Test
    public void narrowRibbonCollapsesGroupIntoTitleButtonThatOpensAsPopup() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame = new JFrame();
                bar = new RibbonBar();
                frame.setContentPane(bar);
                frame.setSize(700, 300);
                frame.setVisible(true);
                frame.validate();
            }
        });
        final RibbonModel tab = bar.getRibbonTabs();
        final BaseRibbon first = (BaseRibbon) tab.getTabComponent(0);
        final BaseRibbon last = (BaseRibbon) tab.getTabComponent(tab.getTabCount() - 1);
        assertTrue(first.getWidth() > 0);
        assertEquals(0, last.getWidth());
        assertSame(tab, last.titleButton.getParent());
        assertTrue(last.titleButton.isShowing() && last.titleButton.getWidth() > 0);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                RibbonMenuButton title = last.titleButton;
                title.dispatchEvent(new MouseEvent(title, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
            }
        });
        Window popup = SwingUtilities.getWindowAncestor(last);
        assertTrue(popup instanceof JWindow);
        assertTrue(popup.isVisible() && last.isShowing());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                last.getFocusHandler().focusLost(null);
            }
        });
        assertSame(tab, last.getParent());
        assertTrue(!popup.isVisible());
    }
}
