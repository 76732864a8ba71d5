/*
 * A fixed-size ribbon panel, 267 by 76 pixels, that paints an item as a slanted four-sided shape
 * with its title, four corner values and progress text. paintNormal and paintHover lay out the
 * shape from fixed coordinates and call paintButton. paintButton draws the progress lines and
 * background, moves the text origin for drawInfoText, then fills and outlines the shape and
 * records it in hitShape. hitTest checks a point against a scaled copy of hitShape, so nothing is
 * hit before the first paint.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

public class RibbonPreviewButton extends BasePanel {
    /**
     * Public and static, so every instance reports the same size through getItemWidth and
     * getItemHeight; height includes the margin, 74 + 2 = 76.
     */
    public static int width = 267;
    private static int margin = 2;
    /**
     * Reset on each paint in paintButton; it stays null until then, and hitTest returns false.
     */
    private Polygon hitShape = null;
    public static int height = 74 + margin;
    private boolean enabled = true;

    private static final String[] strings = decode(new String[]{
            "", "", "", "", "", ""
    });

    // each character is XORed with a repeating five-value mask
    private static String[] decode(String[] encoded) {
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    default:
                        mask = 63;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

    @Override
    public int getItemWidth() {
        return width;
    }

    @Override
    public int getItemHeight() {
        return height;
    }

    public RibbonPreviewButton(PanelState state, PageModel parent) {
        super(state, parent);
        setPreferredSize(new Dimension(width, height));
    }

    public void drawInfoText(Graphics g){
        FontMetrics fontMetrics = getFontMetrics(titleFont);
        String text = null;

        // The title is fitted to 220 - 85 = 135 pixels using the title font metrics; a null title
        // goes to drawString unfitted.
        int indent = 85;
        text = item.getTitle();
        if(text != null){
            text = fitText(fontMetrics, g, text, 220-indent);
        }

        canvas.drawString(true, text, left, top);
        canvas.setFont(true, detailFont);

        // Each value is drawn after a label from the table, in two columns 90 pixels apart and
        // three rows 18 apart, starting 18 below the title. With the origin 45, 18 from
        // paintButton, the columns fall at x 45 and 135 and the rows at y 36, 54 and 72.
        right=    left + 90;
        bottom =   top + 18;
        canvas.drawString(true, strings[3] + item.getTopLeftValue(), left, bottom);
        canvas.drawString(true, strings[5] + item.getTopRightValue(), right, bottom);

        canvas.drawString(true, strings[4] + item.getBottomLeftValue(), left, bottom + 18);
        canvas.drawString(true, strings[2] + item.getBottomRightValue(), right, bottom + 18);


        canvas.drawString(true, strings[0] + item.getProgress() + strings[1], left, bottom + 36);

        // Color and font go back to black and the title font for the drawing that follows.
        canvas.setColor(true, Color.BLACK);
        canvas.setFont(true, titleFont);
    }

    @Override
    public void paintNormal(Graphics g) {
        layoutShape();
        // The pressed shape is the normal shape shifted 1 pixel down. Only paintNormal builds it,
        // so paintHover uses the arrays from the last normal paint.
        pressedShapeX= new int[] {left + 20, right + 20, right - 20 , left - 20};
        pressedShapeY= new int[] {top + 1, top + 1, bottom + 1, bottom + 1};
        
        paintButton(g, normalBackground, normalForeground);
    }

    @Override
    public void paintHover(Graphics g) {
        layoutShape();
        paintButton(g, hoverBackground, hoverForeground);
    }

    @Override
    public void paintButton(Graphics g, Color background, Color foreground){
        // Progress 100 draws two crossing lines, 1 to 99 draws one, and 0 draws none.
        if (item.getProgress() == 100 ){
            canvas.drawLine(true, left + 20, top, left + 220 - 20, bottom);
            canvas.drawLine(true, left + 20, top + 74, right - 20, top);
        }
        if (item.getProgress() > 0 && item.getProgress() < 100 ){
            canvas.drawLine(true, left + 20, top, left + 220 - 20, bottom);
        }
        paintBackground(left, top, right, background);
        // After the background, left and top move by 25 and 18 to become the text origin for
        // drawInfoText.
        left+= 25;
        top+= 18;
        drawInfoText(g);

        canvas.fillPolygon(true, shapeX, shapeY, 4);
        hitShape = new Polygon(shapeX, shapeY, 4);
        if(item.isSelected()){
            canvas.fillPolygon(true, pressedShapeX, pressedShapeY, 4);
            hitShape = new Polygon(pressedShapeX, pressedShapeY, 4);
        }

        canvas.setColor(true, foreground);
        canvas.drawPolygon(true, shapeX, shapeY, 4);
        hitShape = new Polygon(shapeX, shapeY, 4);
        finishPaint();
    }

    private void layoutShape(){
        // Gives a parallelogram whose top edge runs from x 40 to 260 at y 0 and whose bottom edge
        // runs from x 220 to 0 at y 74.
        left = 20;
        top = 0;
        right = left + 220;
        bottom = top + 74;


        shapeX = new int[] {left + 20, right + 20, right - 20 , left - 20};
        shapeY = new int[] {top, top, bottom, bottom};
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (hitShape == null){
            return false;
        }
        Polygon p;
        // A copy is scaled so hitShape keeps unscaled coordinates; each corner's x and y go
        // through scale, and a set flowFlag ends the loop early.
        p = new Polygon(hitShape.xpoints, hitShape.ypoints, 4);

        for (int i = 0; i < p.xpoints.length; i++){
            p.xpoints[i] = scale(p.xpoints[i]);
            if(BasePanel.flowFlag) break;
            p.ypoints[i] = scale(p.ypoints[i]);
            if(BasePanel.flowFlag) break;
        }
        return p.inside(x, y);
    }
}
