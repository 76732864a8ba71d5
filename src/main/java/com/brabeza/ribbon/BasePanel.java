/*
 * Base of a print-layout tile that paints a shape and responds to the mouse over it.
 * paintComponent resets the TileCanvas and then calls one of the paint methods, which end in the
 * subclass's paintButton. Fills reach the screen at once, while text, lines and outlines are
 * queued and drawn on top when finishPaint runs. A TileMouseListener handles hover and selection
 * through the subclass's hitTest, so only points inside the shape count.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A task tile of the print layout. Subclasses lay out a shape and paint it through
 * {@link #canvas}; the shape is filled first and the text and lines go on top of it
 * when {@link #finishPaint()} is called. Clicking inside the shape selects the tile.
 */
public abstract class BasePanel extends JPanel {

    public static boolean altPath = false;
    public static boolean flowFlag = false;

    /**
     * Its selected state chooses the paint path.
     */
    protected PanelState item;
    /**
     * Gives the zoom used by scale and receives the selectTile call on a click.
     */
    protected PageModel page;
    protected TileCanvas canvas;
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;
    protected int[] shapeX;
    protected int[] shapeY;
    protected int[] pressedShapeX;
    protected int[] pressedShapeY;
    protected Font titleFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
    protected Font detailFont = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    protected Color detailColor = new Color(90, 96, 108);
    protected Color normalBackground = new Color(245, 247, 250);
    protected Color normalForeground = new Color(120, 126, 136);
    protected Color hoverBackground = new Color(232, 240, 250);
    protected Color hoverForeground = new Color(50, 112, 154);
    /**
     * Colour of every fill after the first one within a single paint.
     */
    protected Color highlightColor = new Color(200, 222, 245);
    protected Color outlineColor = new Color(50, 112, 154);
    /**
     * Changed only through setHover, which repaints when the value changes.
     */
    private boolean hover = false;

    protected BasePanel(PanelState item, PageModel page) {
        this.item = item;
        this.page = page;
        canvas = new TileCanvas(this);
        // Not opaque, so the parts of the rectangle outside the shape show what lies behind.
        setOpaque(false);
        // One listener serves both mouse and motion events, because hover needs moves and
        // selection needs clicks.
        TileMouseListener listener = new TileMouseListener(this);
        addMouseListener(listener);
        addMouseMotionListener(listener);
    }

    public PanelState getItem() {
        return item;
    }

    public abstract int getItemWidth();

    public abstract int getItemHeight();

    public abstract void paintButton(Graphics g, Color background, Color foreground);

    public abstract boolean hitTest(int x, int y);

    /**
     * Rounds to the nearest pixel: 10 at a factor of 1.25 gives 12.5, which rounds to 13.
     */
    public int scale(int value) {
        return (int) Math.round(value * page.getScaleFactor());
    }

    @Override
    protected void paintComponent(Graphics g) {
        // begin must come first, because it stores the graphics, resets the fill count and clears
        // the marks left from the last paint.
        canvas.begin((Graphics2D) g, hover ? hoverBackground : normalBackground);
        // Selected takes priority over hover, and hover over normal.
        if (item.isSelected()) {
            paintSelected(g);
        } else if (hover) {
            paintHover(g);
        } else {
            paintNormal(g);
        }
    }

    public void paintNormal(Graphics g) {
        paintButton(g, normalBackground, normalForeground);
    }

    public void paintHover(Graphics g) {
        paintButton(g, hoverBackground, hoverForeground);
    }

    /**
     * Paints exactly as paintNormal unless a subclass overrides it.
     */
    public void paintSelected(Graphics g) {
        paintNormal(g);
    }

    /** the longest start of text that fits in width */
    public String fitText(FontMetrics fm, Graphics g, String text, int width) {
        // Drops one character at a time from the end until the rest fits. At 7 px per character
        // and a width of 20, "Design" shrinks to "De" (14 px). Gives "" when nothing fits, and
        // makes up to length calls to stringWidth.
        int end = text.length();
        while (end > 0 && fm.stringWidth(text.substring(0, end)) > width) {
            end--;
        }
        return text.substring(0, end);
    }

    /** the shape of the tile is filled with a light shade of color */
    public void paintBackground(int left, int top, int right, Color color) {
        // Mixes one part colour with three parts white on each channel, so red 50 gives (50 + 765)
        // / 4 = 203. This only sets the fill, which the next fillPolygon uses if it is the first
        // fill of this paint.
        canvas.setFill(new Color((color.getRed() + 3 * 255) / 4, (color.getGreen() + 3 * 255) / 4,
                (color.getBlue() + 3 * 255) / 4));
    }

    /**
     * Subclasses must call this at the end of paintButton, because paintComponent does not;
     * otherwise the queued marks are discarded at the next begin.
     */
    public void finishPaint() {
        canvas.finish();
    }

    void setHover(boolean hover) {
        // Repaints only on a change, so mouse moves that stay inside the shape trigger no paint.
        if (this.hover != hover) {
            this.hover = hover;
            repaint();
        }
    }

    /**
     * Paints for a tile: fills are drawn at once (the first with the tile's fill, later ones,
     * the selection, with the highlight colour); strings, lines and outlines are kept and
     * drawn over them by {@link #finish()}. With {@code scaled} the coordinates and fonts
     * are scaled to the page zoom.
     */
    public static class TileCanvas {
        private final BasePanel tile;
        /**
         * Set by begin; any drawing call made before the first begin finds it null.
         */
        private Graphics2D g;
        private Color color = Color.BLACK;
        private Font font;
        private Color fill;
        /**
         * Counts fillPolygon calls since begin: the first uses fill, later ones the highlight
         * colour.
         */
        private int fills;
        /**
         * Queued strings, lines and outlines, drawn by finish in the order they were added.
         */
        private final ArrayList<Mark> marks = new ArrayList<Mark>();

        TileCanvas(BasePanel tile) {
            this.tile = tile;
        }

        void begin(Graphics2D graphics, Color background) {
            g = graphics;
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            fill = background;
            fills = 0;
            color = Color.BLACK;
            // Resets to the title font scaled to the zoom, so a line queued later always has a
            // font.
            setFont(true, tile.titleFont);
            marks.clear();
        }

        void setFill(Color background) {
            fill = background;
        }

        /**
         * The scaled flag has no effect on the colour.
         */
        public void setColor(boolean scaled, Color c) {
            color = c;
        }

        public void setFont(boolean scaled, Font f) {
            // The size is scaled once, here, so a later zoom change needs a new setFont call.
            font = scaled ? f.deriveFont((float) (f.getSize2D() * tile.page.getScaleFactor())) : f;
        }

        public void drawString(boolean scaled, String text, int x, int y) {
            if (text != null) {
                marks.add(new Mark(text, new int[] {at(scaled, x)}, new int[] {at(scaled, y)}, color, font));
            }
        }

        /**
         * Queues the current font as well; finish uses the font to tell a line from an outline.
         */
        public void drawLine(boolean scaled, int x1, int y1, int x2, int y2) {
            marks.add(new Mark(null, new int[] {at(scaled, x1), at(scaled, x2)},
                    new int[] {at(scaled, y1), at(scaled, y2)}, color, font));
        }

        public void drawPolygon(boolean scaled, int[] xs, int[] ys, int n) {
            // A null font marks this as an outline. Copies of the first n points are stored, so
            // later changes to the caller's arrays do not show.
            marks.add(new Mark(null, scaled(scaled, xs, n), scaled(scaled, ys, n), color, null));
        }

        public void fillPolygon(boolean scaled, int[] xs, int[] ys, int n) {
            // Drawn at once, and so beneath every queued mark.
            g.setColor(fills++ == 0 ? fill : tile.highlightColor);
            g.fillPolygon(scaled(scaled, xs, n), scaled(scaled, ys, n), n);
        }

        void finish() {
            for (Mark m : marks) {
                g.setColor(m.color);
                // A string has text; a line has a font but no text; an outline has neither.
                if (m.text != null) {
                    g.setFont(m.font);
                    g.drawString(m.text, m.xs[0], m.ys[0]);
                } else if (m.font != null) {
                    g.drawLine(m.xs[0], m.ys[0], m.xs[1], m.ys[1]);
                } else {
                    g.drawPolygon(m.xs, m.ys, m.xs.length);
                }
            }
            // Cleared so that a second call draws nothing twice.
            marks.clear();
        }

        private int at(boolean scaled, int v) {
            return scaled ? tile.scale(v) : v;
        }

        /**
         * n must not exceed the length of either array.
         */
        private int[] scaled(boolean scaled, int[] vs, int n) {
            int[] out = new int[n];
            for (int i = 0; i < n; i++) {
                out[i] = at(scaled, vs[i]);
            }
            return out;
        }
    }

    /**
     * One queued drawing command, kept unchanged until finish draws it.
     */
    static class Mark {
        final String text;
        final int[] xs;
        final int[] ys;
        final Color color;
        final Font font;

        Mark(String text, int[] xs, int[] ys, Color color, Font font) {
            this.text = text;
            this.xs = xs;
            this.ys = ys;
            this.color = color;
            this.font = font;
        }
    }

    /** hover and selection by the tile's shape */
    static class TileMouseListener extends MouseAdapter {
        private final BasePanel tile;

        TileMouseListener(BasePanel tile) {
            this.tile = tile;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Hover stays on only while the pointer is inside the shape, not merely inside the
            // panel.
            tile.setHover(tile.hitTest(e.getX(), e.getY()));
        }

        @Override
        public void mouseExited(MouseEvent e) {
            tile.setHover(false);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Clicks inside the rectangle but outside the shape are ignored.
            if (tile.hitTest(e.getX(), e.getY())) {
                tile.page.selectTile(tile);
            }
        }
    }
}
