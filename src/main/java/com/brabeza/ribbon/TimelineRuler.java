/*
 * Paints a two-row date ruler sized to a time-scaled view. The constructor picks colors, date
 * formats and a 10-point font, and takes its view state from the owner Model's getSummary; refresh
 * reads that state again and repaints. paintComponent maps dates to x positions through the view's
 * TimeScale. By view level 0 to 4 it draws an upper row of coarse labels and a lower row of finer
 * ticks, both stopping at the x of the view's end date. getPreferredSize uses that same end-date
 * position as the width, with a fixed height of 30.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import com.brabeza.spv.AppActions;
import com.brabeza.spv.Model;

import javax.swing.JPanel;

public class TimelineRuler extends JPanel {
	Model owner;
	ViewState view;

	Color background = null;
	Color lineColor = null;
	Color textColor = null;

	SimpleDateFormat dayFormat = null;
	SimpleDateFormat weekFormat = null;
	SimpleDateFormat monthFormat = null;
	SimpleDateFormat quarterFormat = null;
	SimpleDateFormat yearFormat = null;
	Font font = null;

	/**
	 * Indexed by day position (ix % 7) in level 0; a string too short for the index yields an
	 * empty label.
	 */
	final String dayLetters = Messages.getString(strings[6]);
	/**
	 * Indexed by the calendar's zero-based month in level 4, with the same empty-label rule.
	 */
	final String monthLetters = Messages.getString(strings[3]);

	public TimelineRuler(Model owner) {
		boolean flag = Model.debugMode;
		// Ribbon mode gets a lighter blue-grey background; the line and text colors are the same
		// in both branches.
		if (AppActions.isRibbonMode() && !flag) {
			background = new Color(223, 227, 232);
			lineColor = new Color(120, 120, 120);
			textColor = Color.black;
		} else {
			background = new Color(200, 200, 200);
			lineColor = new Color(120, 120, 120);
			textColor = Color.black;
		}

		dayFormat = new SimpleDateFormat(strings[2]);
		weekFormat = new SimpleDateFormat(strings[1]);
		monthFormat = new SimpleDateFormat(strings[0]);
		quarterFormat = new SimpleDateFormat(strings[4]);
		yearFormat = new SimpleDateFormat(strings[5]);
		font = new Font(FontProvider.getFont().getName(), Font.PLAIN, 10);

		this.owner = owner;
		view = owner.getSummary();
		setDoubleBuffered(false);

		if (AppActions.verbose) {
			Model.debugMode = !flag;
		}
	}


	/**
	 * Call after the owner's summary changes; revalidate lets the width from getPreferredSize take
	 * effect before repainting.
	 */
	public void refresh() {
		view = owner.getSummary();
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		boolean flag = Model.debugMode;

		// Row geometry: the top is sy 0, the divider and upper baseline are at ny 15, and the
		// bottom is fy 30, matching the height of 30 in getPreferredSize.
		final float dy = 15f;
		final float sy = 0f;
		final float fy = sy + (dy * 2);
		final int ny = (int)(sy + dy);

		final Graphics2D g2 = (Graphics2D) g;
		setBackground(background);
		// Fills with the background color set just before.
		super.paintComponent(g2);

		TimeScale ts = view.getTimeScale();
		// Without a scale only the background is painted.
		if (ts == null) {
			return;
		}

		// The calendar starts at the date under x = 0, and each row advances it from there.
		final Date start = ts.dateAt(0f);
		final GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(start);

		float sx, fx, ty;
		int nx;
		Date date;
		Line2D.Float ln;

		Date eday = view.getEndDate();

		switch (view.getLevel()) {
			case 0:
				sx = 0f;
				fx = ts.positionOf(eday);
				// The end date's x, truncated, bounds the loops of both rows.
				nx = (int) ts.positionOf(eday);

				// divider between the upper and the lower row
				g2.setPaint(lineColor);
				ln = new Line2D.Float(sx, dy, fx, dy);
				g2.draw(ln);

				// weekly labels and lines
				g2.setFont(font);
				sx = 0f;
				int ix = 0;
				ty = sy;
				date = ts.dateAt(sx);

				// Level 0: one label every 7 days, with lines over the full height of the ruler.
				upperRow: {
					while (sx <= nx) {
						String text = dayFormat.format(date);
						g2.setPaint(textColor);
						g2.drawString(text, sx + 2f, ny - 2);
						g2.setPaint(lineColor);
						ln.setLine(sx, ty, sx, sy + fy);
						g2.draw(ln);
						cal.add(GregorianCalendar.DAY_OF_MONTH, 7);
						date = cal.getTime();
						// The step is 7 times the day width at the new date, so a day width of 4
						// px puts labels 28 px apart.
						sx += 7 * view.getDayWidth(cal);
						if (flag) {
							break upperRow;
						}
					}
					// Closes the row with a line at the first position past nx.
					g2.setPaint(lineColor);
					ln.setLine(sx, ty, sx, sy + fy);
					g2.draw(ln);
					// Lower-row lines start at the divider rather than at the top.
					ty = ny;
				}

				// one letter per day
				sx = 0f;
				do {
					if (!(sx <= nx)) {
						return;
					}
					// ix counts days from x = 0, so the first drawn day takes the first letter and
					// the letters then cycle every 7 days.
					int dw = ix % 7;
					String day = dayLetters.length() > dw ? dayLetters.substring(dw, dw + 1) : "";
					g2.setPaint(textColor);
					g2.drawString(day, sx + 3f, sy + fy - 2);
					g2.setPaint(lineColor);
					ln.setLine(sx, ty, sx, sy + fy);
					g2.draw(ln);
					ix++;
					// The width is read for the date under sx, so days of different widths are
					// stepped correctly.
					cal.setTime(ts.dateAt(sx));
					sx += view.getDayWidth(cal);
				} while (!flag);
				// falls through only when debugMode is set

			case 1:
				sx = 0f;
				fx = ts.positionOf(eday);
				nx = (int) ts.positionOf(eday);

				// divider between the upper and the lower row
				g2.setPaint(lineColor);
				ln = new Line2D.Float(sx, dy, fx, dy);
				g2.draw(ln);

				// monthly labels and lines
				g2.setFont(font);
				sx = 0f;
				ty = sy;
				date = ts.dateAt(sx);
				// Level 1: one label per month, each placed at the scale position of the next
				// month's start rather than at a fixed pixel step.
				upperRow: {
					while (sx <= nx) {
						String text = weekFormat.format(date);
						g2.setPaint(textColor);
						g2.drawString(text, sx + 2f, ny - 2);
						g2.setPaint(lineColor);
						ln.setLine(sx, ty, sx, ny);
						g2.draw(ln);
						cal.setTime(date);
						// Adds one month and passes the calendar through CalendarUtil.truncate
						// before the next x is taken from the scale.
						cal.set(GregorianCalendar.MONTH, cal.get(GregorianCalendar.MONTH) + 1);
						CalendarUtil.truncate(cal, true);
						date = cal.getTime();
						sx = ts.positionOf(date);
						if (flag) {
							break upperRow;
						}
					}
					g2.setPaint(lineColor);
					// The closing line sits at nx and spans both rows.
					ln.setLine(nx, ty, nx, sy + fy);
					g2.draw(ln);
					ty = ny;
				}

				// day of month for every third day
				sx = 0f;
				do {
					if (!(sx <= nx)) {
						return;
					}
					cal.setTime(ts.dateAt(sx));
					String dayText = Integer.toString(cal.get(GregorianCalendar.DAY_OF_MONTH));
					g2.setPaint(textColor);
					g2.drawString(dayText, sx + 3f, sy + fy - 2);
					g2.setPaint(lineColor);
					ln.setLine(sx, ty, sx, sy + fy);
					g2.draw(ln);
					// Every third day, so a day width of 5 px gives ticks 15 px apart.
					sx += 3 * view.getDayWidth(cal);
				} while (!flag);
				// falls through only when debugMode is set

			case 2:
				sx = 0f;
				fx = ts.positionOf(eday);
				nx = (int) ts.positionOf(eday);

				// divider between the upper and the lower row
				g2.setPaint(lineColor);
				ln = new Line2D.Float(sx, dy, fx, dy);
				g2.draw(ln);

				// monthly labels and lines
				g2.setFont(font);
				sx = 0f;
				ty = sy;
				date = ts.dateAt(sx);
				// Level 2: month labels as in level 1, but formatted with monthFormat.
				upperRow: {
					while (sx <= nx) {
						String text = monthFormat.format(date);
						g2.setPaint(textColor);
						g2.drawString(text, sx + 2f, ny - 2);
						g2.setPaint(lineColor);
						ln.setLine(sx, ty, sx, ny);
						g2.draw(ln);
						cal.setTime(date);
						cal.set(GregorianCalendar.MONTH, cal.get(GregorianCalendar.MONTH) + 1);
						CalendarUtil.truncate(cal, true);
						date = cal.getTime();
						sx = ts.positionOf(date);
						if (flag) {
							break upperRow;
						}
					}
					g2.setPaint(lineColor);
					ln.setLine(nx, ty, nx, sy + fy);
					g2.draw(ln);
					ty = ny;
				}

				// day of month for every seventh day
				sx = 0f;
				do {
					if (!(sx <= nx)) {
						return;
					}
					cal.setTime(ts.dateAt(sx));
					String dayText = Integer.toString(cal.get(GregorianCalendar.DAY_OF_MONTH));
					g2.setPaint(textColor);
					g2.drawString(dayText, sx + 3f, sy + fy - 2);
					g2.setPaint(lineColor);
					ln.setLine(sx, ty, sx, sy + fy);
					g2.draw(ln);
					// Every seventh day, so a day width of 5 px gives ticks 35 px apart.
					sx += 7 * view.getDayWidth(cal);
				} while (!flag);
				// falls through only when debugMode is set

			case 3:
				sx = 0f;
				fx = ts.positionOf(eday);
				nx = (int) ts.positionOf(eday);

				// divider between the upper and the lower row
				g2.setPaint(lineColor);
				ln = new Line2D.Float(sx, dy, fx, dy);
				g2.draw(ln);

				// quarterly labels and lines
				g2.setFont(font);
				sx = 0f;
				ty = sy;
				date = ts.dateAt(sx);

				upperRow: {
					while (sx <= nx) {
						cal.setTime(date);
						// q is 1 to 4; after the increment, (q * 3) - 3 is a zero-based month, so
						// q 3 gives 6, the start of July.
						int q = CalendarUtil.quarterOf(cal.get(GregorianCalendar.MONTH));
						String dq = Messages.describeCount(q, cal.get(GregorianCalendar.YEAR));
						g2.setPaint(textColor);
						g2.drawString(dq, sx + 2f, ny - 2);
						g2.setPaint(lineColor);
						ln.setLine(sx, ty, sx, ny);
						g2.draw(ln);
						q++;
						if (flag) {
							ty = q;
							break upperRow;
						}
						// Past the fourth quarter the calendar moves to January of the next year.
						if (q > 4) {
							cal.add(GregorianCalendar.YEAR, 1);
							int mo = GregorianCalendar.JANUARY;
							if (flag) mo = (q * 3) - 3;
							cal.set(GregorianCalendar.MONTH, mo);
						} else {
							cal.set(GregorianCalendar.MONTH, (q * 3) - 3);
						}
						CalendarUtil.truncate(cal, true);
						date = cal.getTime();
						sx = ts.positionOf(date);
					}
					g2.setPaint(lineColor);
					ln.setLine(nx, ty, nx, sy + fy);
					g2.draw(ln);
					ty = ny;
				}

				// months below the quarter
				sx = 0f;
				do {
					if (!(sx <= nx)) {
						return;
					}
					Date sqm = ts.dateAt(sx);
					cal.setTime(sqm);
					// The lower row names each month with quarterFormat and steps one calendar
					// month at a time.
					String sqname = quarterFormat.format(sqm);
					g2.setPaint(textColor);
					g2.drawString(sqname, sx + 3f, sy + fy - 2);
					g2.setPaint(lineColor);
					ln.setLine(sx, ty, sx, sy + fy);
					g2.draw(ln);

					cal.add(GregorianCalendar.MONTH, 1);
					date = cal.getTime();
					sx = ts.positionOf(date);
				} while (!flag);
				// falls through only when debugMode is set

			case 4:
				sx = 0f;
				fx = ts.positionOf(eday);
				nx = (int) ts.positionOf(eday);

				// divider between the upper and the lower row
				g2.setPaint(lineColor);
				ln = new Line2D.Float(sx, dy, fx, dy);
				g2.draw(ln);

				// yearly labels and lines
				g2.setFont(font);
				sx = 0f;
				ty = sy;
				date = ts.dateAt(sx);

				upperRow: {
					while (sx <= nx) {
						cal.setTime(date);
						String text = yearFormat.format(date);
						g2.setPaint(textColor);
						g2.drawString(text, sx + 2f, ny - 2);
						g2.setPaint(lineColor);
						ln.setLine(sx, ty, sx, ny);
						g2.draw(ln);
						cal.add(GregorianCalendar.YEAR, 1);
						cal.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
						CalendarUtil.truncate(cal, true);
						date = cal.getTime();
						sx = ts.positionOf(date);
						if (flag) {
							break upperRow;
						}
					}
					g2.setPaint(lineColor);
					ln.setLine(nx, ty, nx, sy + fy);
					g2.draw(ln);
					ty = ny;
				}

				// one letter per month
				sx = 0f;
				do {
					if (!(sx <= nx)) {
						return;
					}
					cal.setTime(ts.dateAt(sx));
					int mm = cal.get(GregorianCalendar.MONTH);
					// The month index 0 to 11 picks one letter.
					String mname = monthLetters.length() > mm ? monthLetters.substring(mm, mm + 1) : "";
					g2.setPaint(textColor);
					g2.drawString(mname, sx + 5f, sy + fy - 2);
					g2.setPaint(lineColor);
					ln.setLine(sx, ty, sx, sy + fy);
					g2.draw(ln);
					cal.add(GregorianCalendar.MONTH, 1);
					sx = ts.positionOf(cal.getTime());
				} while (!flag);
				// Level 4 ends the switch here; the other levels leave through the returns in
				// their lower-row loops.
				break;

			default:
				// Any other level paints only the background.
				break;
		}
	}

	@Override
	public Dimension getPreferredSize() {
		if (view.getTimeScale() != null) {
			// Width is the end-date position; the height of 30 matches the painted rows.
			int x = (int) view.getTimeScale().positionOf(view.getEndDate()/*year end date*/);
			return new Dimension(x, 30);
		}
		return super.getPreferredSize();
	}


	private static final String[] strings;
	static {
		// Decoded once, at class load.
		String[] encoded = new String[] {
			"", "", "", "", "", "", "",
		};
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	// string constants are stored XOR-masked with a rolling five-step key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int n = 0; n < cs.length; n++) {
			int mask;
			switch (n % 5) {
				case 0:
					mask = 44;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 73;
					break;
				default:
					mask = 122;
					break;
			}
			cs[n] = (char) (cs[n] ^ mask);
		}
		return new String(cs).intern();
	}
}
