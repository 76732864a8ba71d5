/*
 * Builds a vertical menu of six flat, left-aligned buttons and three separators on an absolute
 * layout. createButtons creates and styles the components and wires each button to a listener.
 * layoutButtons then relabels them, removes everything and re-adds only the rows that the
 * FontProvider file checks allow, sizing the panel to the stacked height. A click passes through a
 * static invoke helper to a private method, which hands the event to a component fetched from
 * AppActions.getMenus() at that moment.
 */
package com.brabeza.ribbon;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import com.brabeza.spv.AppActions;

public class RibbonMenuPanel extends BaseRibbon {

	private JButton sixthButton;
	private JButton fifthButton;
	public JButton secondButton;
	public JButton thirdButton;
	private JButton firstButton;
	public JButton fourthButton;
	private JSeparator bottomSeparator;
	private JSeparator topSeparator;
	private JSeparator middleSeparator;
	/**
	 * Sixteen strings filled once in the static block and read by index for labels, message keys
	 * and the font name, so reordering them changes what every button shows.
	 */
	private static final String[] texts;

	static {
		String[] decoded = new String[16];
		for (int i = 0; i < decoded.length; i++)
			decoded[i] = decode("");
		texts = decoded;
	}

	// Each character is XORed with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 27;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 43;
				break;
			default:
				key = 117;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Button visibility depends on three file checks: a readable cache file hides the second
	 * button, a readable license file hides the third and fourth, and a readable settings file
	 * hides the fifth.
	 */
	private void layoutButtons() {
		// Each label is texts[6] followed by the message looked up for that button's key,
		// replacing the text set in createButtons.
		firstButton.setText(texts[6] + Messages.getString(texts[4]));
		secondButton.setText(texts[6] + Messages.getString(texts[3]));
		thirdButton.setText(texts[6] + Messages.getString(texts[2]));
		fourthButton.setText(texts[6] + Messages.getString(texts[1]));
		fifthButton.setText(texts[6] + Messages.getString(texts[5]));
		sixthButton.setText(texts[6] + Messages.getString(texts[0]));
		// Drops the placements made in createButtons; listeners stay attached because they belong
		// to the buttons, not the panel.
		removeAll();
		// offset is the next free y; it starts at 30 because the first button covers y -2 to 28.
		int offset = 30;
		add(firstButton, new AbsoluteConstraints(0, -2, 930, offset));
		// With an unreadable cache file, the second button takes y 30 and the top separator goes
		// to 60, just below it.
		if (!FontProvider.canReadCacheFile()) {
			add(topSeparator, new AbsoluteConstraints(0, offset + 30, 930, 10));
			add(secondButton, new AbsoluteConstraints(0, offset, 930, 30));
			offset += 30;
			if (BaseRibbon.altPath)
				add(topSeparator, new AbsoluteConstraints(0, offset, 930, 10));
		} else {
			add(topSeparator, new AbsoluteConstraints(0, offset, 930, 10));
		}
		// Separators share the y of the next row and never advance offset.
		add(middleSeparator, new AbsoluteConstraints(0, offset, 930, 10));
		if (!FontProvider.canReadLicenseFile()) {
			add(thirdButton, new AbsoluteConstraints(0, offset, 930, 30));
			offset += 30;
			add(fourthButton, new AbsoluteConstraints(0, offset, 930, 30));
			offset += 30;
		}
		if (!FontProvider.canReadSettingsFile()) {
			add(fifthButton, new AbsoluteConstraints(0, offset, 930, 30));
			offset += 30;
		}
		add(bottomSeparator, new AbsoluteConstraints(0, offset, 930, -1));
		add(sixthButton, new AbsoluteConstraints(0, offset, 930, 30));
		offset += 30;
		// When every check fails, rows land at -2, 30, 60, 90, 120 and 150 and the height is 180,
		// matching createButtons. When every file is readable, only the first and sixth buttons
		// remain and the height is 60.
		setPreferredSize(new Dimension(250, offset));
	}

	/**
	 * createButtons has to come first because layoutButtons dereferences every button field; the
	 * font is applied last so it reaches the relabelled buttons.
	 */
	public RibbonMenuPanel() {
		super();
		createButtons();
		layoutButtons();
		// Size 16 is chosen only when the OS is not the target one and getOsKind() is not 1;
		// otherwise it stays 12.
		int fontSize = 12;
		if (!FontProvider.isTargetOs() || BaseRibbon.altPath) {
			if (FontProvider.getOsKind() != 1 || BaseRibbon.altPath)
				fontSize = 16;
		} else {
			fontSize = 12;
		}
		// Whatever the OS checks chose, a message for texts[14] that differs from texts[15] forces
		// 12.
		if (!Messages.getString(texts[14]).equals(texts[15]))
			fontSize = 12;
		JFrameRibbonTest.applyFont(this, fontSize);
	}

	public void refresh() {
	}

	/**
	 * Every button gets the same styling: font texts[11] at 14 pt, no border, no content fill, no
	 * focus, left alignment and zero margin. The 30-pixel placements set here are replaced once
	 * layoutButtons runs.
	 */
	private void createButtons() {
		firstButton = new RibbonButton();
		topSeparator = new JSeparator();
		secondButton = new RibbonButton();
		thirdButton = new RibbonButton();
		fourthButton = new RibbonButton();
		bottomSeparator = new JSeparator();
		fifthButton = new RibbonButton();
		sixthButton = new RibbonButton();
		middleSeparator = new JSeparator();
		// The panel's minimum and maximum are 57 x 26, while its preferred 250 x 180 is the height
		// of all six rows.
		setMaximumSize(new Dimension(57, 26));
		setMinimumSize(new Dimension(57, 26));
		setOpaque(false);
		setPreferredSize(new Dimension(250, 180));
		setLayout(new AbsoluteLayout());
		firstButton.setFont(new Font(texts[11], Font.PLAIN, 14));
		firstButton.setText(texts[8]);
		firstButton.setBorderPainted(false);
		firstButton.setContentAreaFilled(false);
		firstButton.setFocusPainted(false);
		firstButton.setFocusable(false);
		firstButton.setHorizontalAlignment(SwingConstants.LEFT);
		firstButton.setMargin(new Insets(0, 0, 0, 0));
		firstButton.addActionListener(new FirstButtonListener(this));
		add(firstButton, new AbsoluteConstraints(0, -2, 930, 30));
		add(topSeparator, new AbsoluteConstraints(0, 60, 930, 10));
		secondButton.setFont(new Font(texts[11], Font.PLAIN, 14));
		secondButton.setText(texts[10]);
		secondButton.setBorderPainted(false);
		secondButton.setContentAreaFilled(false);
		secondButton.setFocusPainted(false);
		secondButton.setFocusable(false);
		secondButton.setHorizontalAlignment(SwingConstants.LEFT);
		secondButton.setMargin(new Insets(0, 0, 0, 0));
		secondButton.setMaximumSize(new Dimension(57, 26));
		secondButton.setMinimumSize(new Dimension(57, 26));
		secondButton.setPreferredSize(new Dimension(57, 26));
		secondButton.addActionListener(new SecondButtonListener(this));
		add(secondButton, new AbsoluteConstraints(0, 30, 930, 30));
		thirdButton.setFont(new Font(texts[11], Font.PLAIN, 14));
		thirdButton.setText(texts[12]);
		thirdButton.setBorderPainted(false);
		thirdButton.setContentAreaFilled(false);
		thirdButton.setFocusPainted(false);
		thirdButton.setFocusable(false);
		thirdButton.setHorizontalAlignment(SwingConstants.LEFT);
		thirdButton.setMargin(new Insets(0, 0, 0, 0));
		thirdButton.setMaximumSize(new Dimension(57, 26));
		thirdButton.setMinimumSize(new Dimension(57, 26));
		thirdButton.setPreferredSize(new Dimension(57, 26));
		thirdButton.addActionListener(new ThirdButtonListener(this));
		add(thirdButton, new AbsoluteConstraints(0, 60, 930, 30));
		fourthButton.setFont(new Font(texts[11], Font.PLAIN, 14));
		fourthButton.setText(texts[9]);
		fourthButton.setActionCommand("");
		fourthButton.setBorderPainted(false);
		fourthButton.setContentAreaFilled(false);
		fourthButton.setFocusPainted(false);
		fourthButton.setFocusable(false);
		fourthButton.setHorizontalAlignment(SwingConstants.LEFT);
		fourthButton.setMargin(new Insets(0, 0, 0, 0));
		fourthButton.setMaximumSize(new Dimension(57, 26));
		fourthButton.setMinimumSize(new Dimension(57, 26));
		fourthButton.setPreferredSize(new Dimension(57, 26));
		fourthButton.addActionListener(new FourthButtonListener(this));
		add(fourthButton, new AbsoluteConstraints(0, 90, 930, 30));
		add(bottomSeparator, new AbsoluteConstraints(0, 150, 930, -1));
		fifthButton.setFont(new Font(texts[11], Font.PLAIN, 14));
		fifthButton.setText(texts[13]);
		fifthButton.setActionCommand("");
		fifthButton.setBorderPainted(false);
		fifthButton.setContentAreaFilled(false);
		fifthButton.setFocusPainted(false);
		fifthButton.setFocusable(false);
		fifthButton.setHorizontalAlignment(SwingConstants.LEFT);
		fifthButton.setMargin(new Insets(0, 0, 0, 0));
		fifthButton.setMaximumSize(new Dimension(57, 26));
		fifthButton.setMinimumSize(new Dimension(57, 26));
		fifthButton.setPreferredSize(new Dimension(57, 26));
		fifthButton.addActionListener(new FifthButtonListener(this));
		add(fifthButton, new AbsoluteConstraints(0, 120, 930, 30));
		sixthButton.setFont(new Font(texts[11], Font.PLAIN, 14));
		sixthButton.setText(texts[7]);
		sixthButton.setActionCommand("");
		sixthButton.setBorderPainted(false);
		sixthButton.setContentAreaFilled(false);
		sixthButton.setFocusPainted(false);
		sixthButton.setFocusable(false);
		sixthButton.setHorizontalAlignment(SwingConstants.LEFT);
		sixthButton.setMargin(new Insets(0, 0, 0, 0));
		sixthButton.setMaximumSize(new Dimension(57, 26));
		sixthButton.setMinimumSize(new Dimension(57, 26));
		sixthButton.setPreferredSize(new Dimension(57, 26));
		sixthButton.addActionListener(new SixthButtonListener(this));
		add(sixthButton, new AbsoluteConstraints(0, 150, 930, 30));
		add(middleSeparator, new AbsoluteConstraints(0, 60, 930, 10));
	}

	/**
	 * The target is looked up at click time, so this reaches whichever button is installed then,
	 * and nothing happens while it is null. The button needs at least one registered listener, and
	 * only the first one receives the event.
	 */
	private void forwardToHighlighted(ActionEvent e) {
		if (AppActions.getMenus().settingsButton != null)
			AppActions.getMenus().settingsButton.getActionListeners()[0].actionPerformed(e);
	}

	private void forwardToPrint(ActionEvent e) {
		if (AppActions.getMenus().identitySettingsButton != null)
			AppActions.getMenus().identitySettingsButton.getActionListeners()[0].actionPerformed(e);
	}

	private void forwardToFirstAction(ActionEvent e) {
		if (AppActions.getMenus().helpItem != null)
			AppActions.getMenus().helpItem.getAction().actionPerformed(e);
	}

	/**
	 * Calls the printLayoutItem action directly, so that item must be present whenever the first
	 * button is clicked.
	 */
	private void forwardToRecord(ActionEvent e) {
		AppActions.getMenus().printLayoutItem.getAction().actionPerformed(e);
	}

	private void forwardToSecondAction(ActionEvent e) {
		if (AppActions.getMenus().copyInfoItem != null)
			AppActions.getMenus().copyInfoItem.getAction().actionPerformed(e);
	}

	private void forwardToThirdAction(ActionEvent e) {
		if (AppActions.getMenus().calculatorItem != null)
			AppActions.getMenus().calculatorItem.getAction().actionPerformed(e);
	}

	/**
	 * Routing per button: first to printLayoutItem, second to identitySettingsButton, third to
	 * settingsButton, fourth to helpItem, fifth to copyInfoItem, sixth to calculatorItem.
	 */
	static void invokeRecord(RibbonMenuPanel panel, ActionEvent e) {
		panel.forwardToRecord(e);
	}

	static void invokePrint(RibbonMenuPanel panel, ActionEvent e) {
		panel.forwardToPrint(e);
	}

	static void invokeHighlighted(RibbonMenuPanel panel, ActionEvent e) {
		panel.forwardToHighlighted(e);
	}

	static void invokeFirstAction(RibbonMenuPanel panel, ActionEvent e) {
		panel.forwardToFirstAction(e);
	}

	static void invokeSecondAction(RibbonMenuPanel panel, ActionEvent e) {
		panel.forwardToSecondAction(e);
	}

	static void invokeThirdAction(RibbonMenuPanel panel, ActionEvent e) {
		panel.forwardToThirdAction(e);
	}

	/**
	 * Each listener keeps the panel it was built with and passes the event, unchanged, to one
	 * invoke helper.
	 */
	static class FirstButtonListener implements ActionListener {
		private final RibbonMenuPanel panel;

		FirstButtonListener(RibbonMenuPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			invokeRecord(panel, e);
		}
	}

	static class SecondButtonListener implements ActionListener {
		private final RibbonMenuPanel panel;

		SecondButtonListener(RibbonMenuPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			invokePrint(panel, e);
		}
	}

	static class ThirdButtonListener implements ActionListener {
		private final RibbonMenuPanel panel;

		ThirdButtonListener(RibbonMenuPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			invokeHighlighted(panel, e);
		}
	}

	static class FourthButtonListener implements ActionListener {
		private final RibbonMenuPanel panel;

		FourthButtonListener(RibbonMenuPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			invokeFirstAction(panel, e);
		}
	}

	static class FifthButtonListener implements ActionListener {
		private final RibbonMenuPanel panel;

		FifthButtonListener(RibbonMenuPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			invokeSecondAction(panel, e);
		}
	}

	static class SixthButtonListener implements ActionListener {
		private final RibbonMenuPanel panel;

		SixthButtonListener(RibbonMenuPanel panel) {
			this.panel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			invokeThirdAction(panel, e);
		}
	}
}
