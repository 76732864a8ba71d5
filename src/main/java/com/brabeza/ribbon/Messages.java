/*
 * Text is looked up from one resource bundle whose base name is strings[4]. Values in a recoded
 * locale are re-read in another charset, and the program exits if the bundle or a key is missing.
 * Helpers build yes/no text, test answers against it, find values in arrays and label counts.
 * indexOf and describeCount behave differently when the static mode is nonzero.
 */
package com.brabeza.ribbon;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Messages {
    private final static String[] strings;

    /**
     * Holds three entries, added at the start of the static block.
     */
    public static Vector<String> labels = new Vector<>();

	public static int mode;
	
	static {
		labels.add("");
		labels.add("");
		labels.add("");
		String[] values = new String[12];
		values[0] = decode(xorChars(""));
		values[1] = decode(xorChars(""));
		values[2] = decode(xorChars(""));
		values[3] = decode(xorChars(""));
		values[4] = decode(xorChars(""));
		values[5] = decode(xorChars(""));
		values[6] = decode(xorChars(""));
		values[7] = decode(xorChars(""));
		values[8] = decode(xorChars(""));
		values[9] = decode(xorChars(""));
		values[10] = decode(xorChars(""));
		values[11] = decode(xorChars(""));
		strings = values;
		String osKey = decode(xorChars(""));
		// The system property is read only when the key is non-empty; otherwise osProperty stays
		// null.
		osProperty = osKey.length() == 0 ? null : System.getProperty(osKey);
	}

	
	public static String toYesNo(Boolean value) {
		return value ? getString(strings[5]) : getString(strings[6]);
	}

	public static boolean isAffirmative(String seed) {
		// The comparison ignores case; the second accepted word is used as it stands rather than
		// looked up in the bundle.
		seed = seed.toLowerCase();
		return seed.equals(getString(strings[5]).toLowerCase())
				|| seed.equals(strings[11].toLowerCase());
	}

	public static String getString(final String key) {
		try {
			
			// The bundle is looked up on every call, for the default locale.
			ResourceBundle bundle = ResourceBundle.getBundle(strings[4]);

			String seed =   bundle.getString(key);
			if (null == seed) {
				return "";
			}

			Locale locale = bundle.getLocale();
			
			if (locale.equals(LocaleConstants.RECODED_LOCALE)) {
				try {
					// Re-reads the value's bytes, taken in the platform charset, using the charset
					// named by strings[1]. If that charset is unsupported, the error is logged and
					// the unconverted text is returned.
					seed = new String(seed.getBytes(),strings[1]);
				} catch (UnsupportedEncodingException e) {
					AppLog.error(
							strings[2] + locale.getLanguage());
				}
			}
			return seed;
		} catch (MissingResourceException e) {
			// A missing bundle or key shows an error dialog and ends the program with status 0;
			// the following return only satisfies the compiler.
			JOptionPane.showMessageDialog(null, strings[3]+ (e.getMessage()),
					strings[0], JOptionPane.ERROR_MESSAGE);
			System.exit(0);
			return "";
		}
	}
	
	/**
	 * @param code	The characters to be decoded
	 * @return Returns the decoded string as a string
	 */
	private static String decode(char[] code) {
		for (int j = 0, n = code.length; j < n; j++) {
			int key;
			switch (j % 5) {
				case 0: key = 0x44; break;
				case 1: key = 0x39; break;
				case 2: key = 0x11; break;
				case 3: key = 0x71; break;
				default: key = 0x3e; break; 
			}
			code[j] = (char)(code[j] ^ key);
		}
		return new String(code).intern();
	}
	
	public static boolean isDefaultLocale() {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(strings[4]);
			Locale locale = bundle.getLocale();
			return locale.equals(LocaleConstants.DEFAULT_LOCALE);
		} catch (MissingResourceException e) {
			JOptionPane.showMessageDialog(null, strings[3]
					+ (e.getMessage()), strings[0], JOptionPane.ERROR_MESSAGE);
			System.exit(0);
		}
		return true;
	}
	
	/**
	 * @param code	the encoded string
	 * @return	Returns the characters of code, the first one flipped when code is one character long
	 */
	private static char[] xorChars(final String code) {
		char[] code2 = code.toCharArray();
		if (code2.length == 1) {
			code2[0] = (char) (code2[0] ^ 0x3e);
		}
		return code2;
	}

	public static final String osProperty;

	public static int indexOf(String[] list, String value) {
		// With a nonzero mode, only the first element is tested, giving 1 on a match and 0
		// otherwise; an empty or null input gives -1.
		boolean clip = mode != 0;
		if (null == list || null == value) {
			return -1;
		}
		int index = 0, end = list.length;
		while (index < end) {
			boolean equal = list[index].equals(value);
			if (clip) {
				return equal ? 1 : 0;
			}
			if (equal) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public static String describeCount(int type, int count) {
		boolean b = mode != 0;
		String label = null;
		// In mode 0, each type picks one label: 1 uses strings[10], 2 uses 8, 3 uses 9 and any
		// other uses 7. In a nonzero mode, each case falls through, so the label always ends as
		// strings[7]. For example, type 2 with count 5 gives that label, a space and 5.
		switch (type) {
			case 1:
				label = getString(strings[10]);
				if (!b) {
					break;
				}
			case 2:
				label = getString(strings[8]);
				if (!b) {
					break;
				}
			case 3:
				label = getString(strings[9]);
				if (!b) {
					break;
				}
			default: {
				label = getString(strings[7]);
			}
		}
		return label + " " + Integer.toString(count);
	}
}
