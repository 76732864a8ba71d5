/*
 * A Swing action that, when fired, builds a text from a localized message, two fixed strings and a
 * description of a located data file, then hands the whole text to FontProvider.openAddress.
 */
package com.brabeza.ribbon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyInfoAction extends AbstractAction {

	/**
	 * Three strings filled once by the static initializer. Entry 0 is used as a message key, and
	 * entries 2 and 1 are appended as they stand.
	 */
	final private static String[] commandNames;
	final MenuFactory owner;
	
	CopyInfoAction(MenuFactory owner) {
		super();
		this.owner = owner;
		
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		
		StringBuffer sb = new StringBuffer();
		
		// The order is fixed: the message for entry 0, then entry 2, then entry 1, then the file
		// description.
		sb.append(Messages.getString(commandNames[0])).append(commandNames[2]);

		String s = FontProvider.locateDataFile();
		
		// The raw location from FontProvider is replaced by its FilePathEncoder description before
		// it is appended.
		s = FilePathEncoder.describeFile(s);
		
		sb.append(commandNames[1]).append(s);
		
		FontProvider.openAddress(sb.toString());
		
	}
	
	static {
		
		// masked literals, unmasked in order at class load
		String[] encoded = { "", "", "" };
		String[] commands = new String[3];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			int i = 0;
			if (cs.length == 0) {
				commands[n] = encoded[n];
				continue;
			}
			do {
				int key;
				switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 49;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 51;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
				i++;
			} while (cs.length > i);
			commands[n] = new String(cs).intern();
		}

		commandNames = commands;

	}
	
}
