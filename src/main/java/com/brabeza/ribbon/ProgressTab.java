/*
 * Paints one six-sided tab from the panel's current item: the title, the start and end values, two
 * divider lines and progress marks. paintSelected sets the pressed-shape arrays and raises
 * highlighted, then delegates to paintButton. paintButton draws everything and stores the painted
 * outline in hitArea, which hitTest reads. Until the first paint, hitArea is null and hitTest
 * answers false.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;

import com.brabeza.spv.AppActions;

public class ProgressTab extends BasePanel {

	/**
	 * When the title needs two lines, the first moves up by labelGap and the second down by
	 * lineGap from the single-line baseline.
	 */
	private int labelGap = 10;
	private int lineGap = 5;
	/**
	 * Subtracted from the 180-pixel body to place the title, so with left = 37 the title starts at
	 * x = 37 + (180 - 20) / 2 = 117.
	 */
	private int textWidth = 20;
	private boolean highlighted = false;
	private static int baseWidth = 87;
	/**
	 * Static, so every tab shares it: 87 + 180 = 267, wide enough for the side points at x = 0 and
	 * x = 254 that the constructor's bounds produce.
	 */
	public static int width = baseWidth + 180;
	public static int height = 76;
	private Polygon hitArea = null;
	public PageModel owner = null;
	private static final String[] texts;

	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
		texts = decoded;
	}

	// Each character is XORed with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 35;
				break;
			default:
				key = 2;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public int getItemWidth() {
		return width;
	}

	@Override
	public int getItemHeight() {
		return height;
	}

	/**
	 * With left = 37 and right = 217, the hexagon's points fall at left - 37 = 0 and right + 37 =
	 * 254, and the middle row top + 37 is halfway to bottom.
	 */
	public ProgressTab(PanelState state, PageModel model) {
		super(state, model);
		setPreferredSize(new Dimension(width, height));
		left = 37;
		right = left + 180;
		bottom = top + 74;
	}

	public void drawLabels(Graphics g2d) {
		int titleOffset = 10;
		int firstDetailOffset = 15;
		int secondDetailOffset = 35;
		int labelMargin = 85;
		String txt = item.getTitle();
		String firstPart = "";
		String secondPart = "";
		FontMetrics fm = getFontMetrics(titleFont);
		if (txt != null) {
			firstPart = fitText(fm, g2d, txt, 220 - labelMargin);
			if (BasePanel.altPath)
				txt = "";
		} else {
			txt = "";
		}
		// The remainder of the title after the first line; a null title leaves both parts empty,
		// so only the one-line branch draws.
		secondPart = txt.substring(firstPart.length(), txt.length());
		// A remainder longer than the first line keeps only characters 1 up to firstPart.length():
		// a 10-character first line with a 15-character remainder leaves 9 characters.
		if (secondPart.length() > firstPart.length())
			secondPart = secondPart.substring(1, firstPart.length());
		if (secondPart.length() == 0)
			canvas.drawString(true, firstPart, left + (180 - textWidth) / 2, (top + 37) - titleOffset);
		if (secondPart.length() != 0 || BasePanel.altPath) {
			canvas.drawString(true, firstPart, left + (180 - textWidth) / 2, (top + 37) - titleOffset - labelGap);
			canvas.drawString(true, secondPart, left + (180 - textWidth) / 2, (top + 37) - titleOffset + lineGap);
		}
		// Detail lines sit at x = left + 90, 15 and 35 pixels below the middle row; resetting to
		// black also sets the color of the fill paintButton draws next.
		canvas.setColor(true, detailColor);
		canvas.drawString(true, texts[1] + item.getStartValue(), left + 90, top + 37 + firstDetailOffset);
		canvas.drawString(true, texts[0] + item.getEndValue(), left + 90, top + 37 + secondDetailOffset);
		canvas.setColor(true, Color.BLACK);
		canvas.setFont(true, titleFont);
	}

	@Override
	public void paintSelected(Graphics g2d) {
		// highlighted is true only for this one paintButton call, which then also fills the
		// pressed shape one pixel lower and makes it the hit area.
		highlighted = true;
		pressedShapeX = (new int[] {
			left, right, right + 37, right, left, left - 37
		});
		pressedShapeY = (new int[] {
			top + 1, top + 1, top + 37 + 1, bottom + 1, bottom + 1, top + 37 + 1
		});
		paintButton(g2d, highlightColor, outlineColor);
		highlighted = false;
	}

	@Override
	public void paintButton(Graphics g2d, Color background, Color foreground) {
		int pointCount = 6;
		shapeX = (new int[] {
			left, right, right + 37, right, left, left - 37
		});
		shapeY = (new int[] {
			top, top, top + 37, bottom, bottom, top + 37
		});
		drawLabels(g2d);
		canvas.fillPolygon(true, shapeX, shapeY, pointCount);
		hitArea = new Polygon(shapeX, shapeY, pointCount);
		if (highlighted) {
			canvas.fillPolygon(true, pressedShapeX, pressedShapeY, pointCount);
			hitArea = new Polygon(pressedShapeX, pressedShapeY, pointCount);
		}
		// Dividers at the middle row and 20 pixels below it.
		canvas.drawLine(true, left, top + 37, right, top + 37);
		canvas.drawLine(true, left, (20 + top) + 37, right, (20 + top) + 37);
		drawProgressLines();
		canvas.setColor(true, foreground);
		canvas.drawPolygon(true, shapeX, shapeY, pointCount);
		finishPaint();
		if (BasePanel.altPath)
			AppActions.paintToggle = !AppActions.paintToggle;
	}

	@Override
	public boolean hitTest(int x, int y) {
		Polygon temp;
		if (hitArea == null)
			return false;
		// Test against a scaled copy of the last painted outline.
		temp = new Polygon(hitArea.xpoints, hitArea.ypoints, 6);
		// Polygon copies the point arrays, so scaling temp leaves hitArea unscaled and repeated
		// tests do not compound.
		int i = 0;
		do {
			if (i >= temp.xpoints.length)
				break;
			temp.xpoints[i] = scale(temp.xpoints[i]);
			if (BasePanel.altPath)
				break;
			temp.ypoints[i] = scale(temp.ypoints[i]);
			i++;
		} while (true);
		return temp.contains(x, y);
	}

	/**
	 * Progress 100 draws both diagonals as an X; 1 to 99 draws only top-left to bottom-right; 0
	 * and values outside 0..100 draw nothing.
	 */
	private void drawProgressLines() {
		if (item.getProgress() == 100) {
			canvas.drawLine(true, left, top, right, bottom);
			canvas.drawLine(true, left, bottom, right, top);
		}
		if (item.getProgress() > 0 && item.getProgress() < 100) {
			canvas.drawLine(true, left, top, right, bottom);
		}
	}
}
