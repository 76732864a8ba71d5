package com.brabeza.ribbon;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.brabeza.Config;
import com.brabeza.DataSet;
import com.brabeza.Entry;
import com.brabeza.spv.AppActions;

/**
 * The print layout view (view 10): the tasks picked for it as tiles laid out on pages of
 * the print options' paper, portrait or landscape, optionally drawn as a print preview,
 * beside the print setup panel.
 */
public class PageModel implements View, UpdateTarget {

    private static final int GAP = 20;

    private JPanel panel;
    private JScrollPane scrollPane;
    private PageCanvas canvas;
    private PrintSetupPanel setupPanel;
    private int page = 0;

    public void initialize() {
        canvas = new PageCanvas(this);
        scrollPane = new JScrollPane(canvas);
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        panel = new JPanel(new BorderLayout());
        panel.add(scrollPane, BorderLayout.CENTER);
        setupPanel = new PrintSetupPanel(new PrintSettings(1));
        panel.add(new JScrollPane(setupPanel), BorderLayout.EAST);
        AppActions.session = new Session();
    }

    public void selectPage(int index) {
        page = index;
    }

    public PageCanvas getCanvas() {
        return canvas;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /** the custom scale when that choice is made in the print setup, else the scale level */
    public double getScaleFactor() {
        PrintOptions options = AppActions.getOptions();
        boolean custom = setupPanel != null && setupPanel.customScaleButton.isSelected();
        return (custom ? options.getCustomScale() : options.getScaleLevel()) / 100.0;
    }

    /** selects the clicked tile; the others are deselected */
    public void selectTile(BasePanel tile) {
        for (BasePanel other : canvas.tiles) {
            other.getItem().setSelected(other == tile);
        }
        canvas.repaint();
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public JComponent getComponent() {
        return panel;
    }

    @Override
    public Config getConfig() {
        return null;
    }

    @Override
    public void handleEvent(Entry entry) {
        for (BasePanel tile : canvas.tiles) {
            if (tile.getItem().getEntry() == entry) {
                selectTile(tile);
                canvas.scrollRectToVisible(tile.getBounds());
            }
        }
    }

    @Override
    public void load(DataSet data) throws Exception {
        canvas.reset();
        canvas.refresh();
    }

    /**
     * The pages with the tiles. {@link #reset()} makes the tiles of the tasks picked for
     * the layout, {@link #refresh()} lays them out for the current options.
     */
    public static class PageCanvas extends JPanel {
        private final PageModel model;
        final ArrayList<BasePanel> tiles = new ArrayList<BasePanel>();
        private int pageWidth;
        private int pageHeight;
        private int pageCount;

        PageCanvas(PageModel model) {
            this.model = model;
            setLayout(null);
            setBackground(Color.WHITE);
        }

        public void reset() {
            removeAll();
            tiles.clear();
            if (AppActions.getDocument() == null) {
                return;
            }
            Vector<Entry> entries = ChangeTracker.getInstance().getSelection();
            for (Entry entry : entries) {
                PanelState state = new PanelState(entry);
                BasePanel tile = entry.isSummary() ? new ProgressTab(state, model) : new RibbonPreviewButton(state, model);
                tiles.add(tile);
                add(tile);
            }
        }

        public void refresh() {
            PrintOptions options = AppActions.getOptions();
            boolean landscape = options.getOrientation() == Orientation.LANDSCAPE.ordinal();
            double scale = model.getScaleFactor();
            double paperW = landscape ? options.getPageHeight() : options.getPageWidth();
            double paperH = landscape ? options.getPageWidth() : options.getPageHeight();
            double areaW = landscape ? options.getImageableHeight() : options.getImageableWidth();
            double areaH = landscape ? options.getImageableWidth() : options.getImageableHeight();
            int marginX = (int) (landscape ? options.getTopMargin() : options.getLeftMargin());
            int marginY = (int) (landscape ? options.getLeftMargin() : options.getTopMargin());
            pageWidth = (int) (paperW * scale);
            pageHeight = (int) (paperH * scale);
            int perRow = 1;
            int perPage = 1;
            if (!tiles.isEmpty()) {
                BasePanel first = tiles.get(0);
                perRow = Math.max(1, (int) (areaW / first.getItemWidth()));
                perPage = perRow * Math.max(1, (int) (areaH / first.getItemHeight()));
            }
            pageCount = Math.max(1, (tiles.size() + perPage - 1) / perPage);
            for (int i = 0; i < tiles.size(); i++) {
                BasePanel tile = tiles.get(i);
                int onPage = i % perPage;
                int x = marginX + (onPage % perRow) * tile.getItemWidth();
                int y = marginY + (onPage / perRow) * tile.getItemHeight();
                tile.setBounds(GAP + tile.scale(x), GAP + (i / perPage) * (pageHeight + GAP) + tile.scale(y),
                        tile.scale(tile.getItemWidth()), tile.scale(tile.getItemHeight()));
            }
            if (model.setupPanel != null) {
                model.setupPanel.setSettings(new PrintSettings(pageCount));
                model.setupPanel.refresh();
            }
            setPreferredSize(new Dimension(pageWidth + 2 * GAP, pageCount * (pageHeight + GAP) + GAP));
            revalidate();
            if (model.page > 0 && model.page < pageCount) {
                scrollRectToVisible(new Rectangle(0, GAP + model.page * (pageHeight + GAP), pageWidth, pageHeight));
            }
            repaint();
        }

        public void setActive(boolean active) {
            for (Component c : getComponents()) {
                c.setEnabled(active);
            }
        }

        @Override
        protected void paintComponent(Graphics g) {
            boolean preview = ChangeTracker.getInstance().isPrintPreview();
            g.setColor(preview ? new Color(160, 164, 170) : Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
            Graphics2D g2 = (Graphics2D) g;
            for (int i = 0; i < pageCount; i++) {
                int y = GAP + i * (pageHeight + GAP);
                if (preview) {
                    g2.setColor(new Color(100, 100, 100));
                    g2.fillRect(GAP + 4, y + 4, pageWidth, pageHeight);
                    g2.setColor(Color.WHITE);
                    g2.fillRect(GAP, y, pageWidth, pageHeight);
                } else if (i > 0) {
                    g2.setColor(Color.LIGHT_GRAY);
                    g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] {4f, 4f}, 0f));
                    g2.drawLine(GAP, y - GAP / 2, GAP + pageWidth, y - GAP / 2);
                }
            }
        }
    }
}
