/*
 * Builds a short and a long text label for each DateFormatStyle code when the class loads, and
 * stores them in formatLookup as one ValueMap per integer code. Each literal passes through
 * scrambleChars and then unscrambleString. Composite labels are two or three parts joined by
 * decodedSuffix, which is a localized message. translate answers every request through the single
 * entry stored under fallbackKey. The static block's order matters: decodedSuffix must exist
 * before any composite label is built, and every label must exist before the map entries copy it.
 */
package com.brabeza.ribbon;

import java.util.HashMap;

import com.brabeza.DateFormatStyle;

public class DateLabels {
	
	
	/**
	 * Set first in the static block, because every composite label below reads it.
	 */
	private static String decodedSuffix;
	
	/**
	 * Each code comes from DateFormatStyle.getValue and doubles as the key in formatLookup. The
	 * label fields are public and not final, but reassigning one after class load does not change
	 * the ValueMap already built from the old String.
	 */
	public static final int ddMMyyHHmmCode;
	public static String ddMMyyHHmmShortLabel;
	public static String ddMMyyHHmmLongLabel;
	
	public static final int ddMMyyCode;
	public static String ddMMyyShortLabel;
	public static String ddMMyyLongLabel;
	
	public static final int ddMMMMMyyyyHHmmCode;
	public static String ddMMMMMyyyyShortLabel;
	public static String ddMMMMMyyyyLongLabel;
	
	public static final int ddMMMMMyyyyCode;
	public static String ddMMMMMyyyyCodeShortLabel;
	public static String ddMMMMMyyyyCodeLongLabel;
	
	
	
	public static final int ddMMMHHmmCode;
	
	public static String ddMMMHHmmShortLabel;

	public static String ddMMMHHmmLongLabel;
	
	public static final int ddMMMyyCode;
	
	public static String ddMMMyyShortLabel;

	public static String ddMMMyyLongLabel;
	
	public static final int ddMMMMMCode;
	
	public static String ddMMMMMShortLabel;
	
	public static String ddMMMMMLongLabel;
	
	public static final int ddMMMCode;
	
	public static String ddMMMShortLabel;
	
	public static String ddMMMLongLabel;
	
	public static final int eeeDdMMyyHHmmCode;
	public static String eeeDdMMyyHHmmShortLabel;
	public static String eeeDdMMyyHHmmLongLabel;
	
	public static final int eeeDdMMyyCode;
	public static String eeeDdMMyyShortLabel;
	public static String eeeDdMMyyLongLabel;
	
	public static final int eeeDdMMMyyCode;
	
	public static String eeeDdMMMyyShortLabel;

	public static String eeeDdMMMyyLongLabel;
	
	public static final int eeeHHmmCode;
	
	/**
	 * Formats with one label field pass it as both the short and the long label.
	 */
	public static String eeeHHmmLabel;
	
	public static final int ddMMCode;
	
	public static String ddMMShortLabel;

	public static String ddMMLongLabel;
	
	public static final int ddCode;
	
	public static String ddLabel;
	
	public static final int hhMMCode;
	
	public static String hhMMLabel;
	
	public static final int eeeDdMMMCode;
	
	public static String eeeDdMMMShortLabel;

	public static String eeeDdMMMLongLabel;
	
	public static final int eeeDdMMCode;
	
	public static String eeeDdMMShortLabel;

	public static String eeeDdMMLongLabel;
	
	public static final int eeeDdCode;
	
	
	public static String eeeDdLabel;
	
	public static final int ddMMyyyyCode;
	
	public static String ddMMyyyyShortLabel;

	public static String ddMMyyyyLongLabel;
	
	public static final int yyyyMMddCode;
	
	public static String yyyyMMddLabel;

	
	/**
	 * Set to ddMMyyCode, whose entry is always put in formatLookup during static init, so the get
	 * in translate finds a value.
	 */
	private final static int fallbackKey;

	/**
	 * Keyed by the integer code. If two DateFormatStyle values returned the same integer, the
	 * later put would replace the earlier entry.
	 */
	private static HashMap<Integer, ValueMap> formatLookup = new HashMap<Integer, ValueMap>();
	
	static {
		
		// every literal is unmasked in two steps; composite labels are joined with the suffix
		decodedSuffix = Messages.getString(unscrambleString(scrambleChars("")));
		ddMMyyHHmmCode = DateFormatStyle.DD_MM_YY_HH_MM.getValue();
		// Three parts give part1 + suffix + part2 + suffix + part3. The suffix appears only
		// between parts, never at either end.
		ddMMyyHHmmShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		ddMMyyHHmmLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		ddMMyyCode = DateFormatStyle.DD_MM_YY.getValue();
		ddMMyyShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		ddMMyyLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		ddMMMMMyyyyHHmmCode = DateFormatStyle.DD_MMMMM_YYYY_HH_MM.getValue();
		// Single-part labels are used as produced, with no suffix.
		ddMMMMMyyyyShortLabel = unscrambleString(scrambleChars(""));
		ddMMMMMyyyyLongLabel = unscrambleString(scrambleChars(""));
		
		ddMMMMMyyyyCode = DateFormatStyle.DD_MMMMM_YYYY.getValue();
		ddMMMMMyyyyCodeShortLabel = unscrambleString(scrambleChars(""));
		ddMMMMMyyyyCodeLongLabel = unscrambleString(scrambleChars(""));
		
		ddMMMHHmmCode = DateFormatStyle.DD_MMM_HH_MM.getValue();
		ddMMMHHmmShortLabel = unscrambleString(scrambleChars(""));
		ddMMMHHmmLongLabel = unscrambleString(scrambleChars(""));
		
		ddMMMyyCode = DateFormatStyle.DD_MMM_YY.getValue();
		ddMMMyyShortLabel = unscrambleString(scrambleChars(""));
		ddMMMyyLongLabel = unscrambleString(scrambleChars(""));
		
		ddMMMMMCode = DateFormatStyle.DD_MMMMM.getValue();
		ddMMMMMShortLabel = unscrambleString(scrambleChars(""));
		ddMMMMMLongLabel = unscrambleString(scrambleChars(""));
		
		ddMMMCode = DateFormatStyle.DD_MMM.getValue();
		ddMMMShortLabel = unscrambleString(scrambleChars(""));
		ddMMMLongLabel = unscrambleString(scrambleChars(""));
		
		eeeDdMMyyHHmmCode = DateFormatStyle.EEE_DD_MM_YY_HH_MM.getValue();
		eeeDdMMyyHHmmShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		eeeDdMMyyHHmmLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		eeeDdMMyyCode = DateFormatStyle.EEE_DD_MM_YY.getValue();
		eeeDdMMyyShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		eeeDdMMyyLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		eeeDdMMMyyCode = DateFormatStyle.EEE_DD_MMM_YY.getValue();
		eeeDdMMMyyShortLabel = unscrambleString(scrambleChars(""));
		eeeDdMMMyyLongLabel = unscrambleString(scrambleChars(""));
		
		eeeHHmmCode = DateFormatStyle.EEE_HH_MM.getValue();
		eeeHHmmLabel = unscrambleString(scrambleChars(""));
		
		ddMMCode = DateFormatStyle.DD_MM.getValue();
		// Two-part labels have the suffix only once, between the parts.
		ddMMShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		ddMMLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		ddCode = DateFormatStyle.DD.getValue();
		ddLabel = unscrambleString(scrambleChars(""));
		
		hhMMCode = DateFormatStyle.HH_MM.getValue();
		hhMMLabel = unscrambleString(scrambleChars(""));
		
		eeeDdMMMCode = DateFormatStyle.EEE_DD_MMM.getValue();
		eeeDdMMMShortLabel = unscrambleString(scrambleChars(""));
		eeeDdMMMLongLabel = unscrambleString(scrambleChars(""));
		
		eeeDdMMCode = DateFormatStyle.EEE_DD_MM.getValue();
		eeeDdMMShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		eeeDdMMLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		eeeDdCode = DateFormatStyle.EEE_DD.getValue();
		eeeDdLabel = unscrambleString(scrambleChars(""));
		
		ddMMyyyyCode = DateFormatStyle.DD_MM_YYYY.getValue();
		ddMMyyyyShortLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		ddMMyyyyLongLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		yyyyMMddCode = DateFormatStyle.YYYY_MM_DD.getValue();
		yyyyMMddLabel = unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars("")) + decodedSuffix
				+ unscrambleString(scrambleChars(""));
		
		// The choice of key decides which entry translate consults for every message.
		fallbackKey = ddMMyyCode;
		
		// Each ValueMap receives the short label, the long label and its own code, in that order.
		formatLookup.put(ddMMyyHHmmCode, 
				new ValueMap(ddMMyyHHmmShortLabel, ddMMyyHHmmLongLabel, ddMMyyHHmmCode));
		
		formatLookup.put(ddMMyyCode, 
				new ValueMap(ddMMyyShortLabel, ddMMyyLongLabel, ddMMyyCode));							
		
		formatLookup.put(ddMMMMMyyyyHHmmCode, 
				new ValueMap(ddMMMMMyyyyShortLabel, ddMMMMMyyyyLongLabel, ddMMMMMyyyyHHmmCode));						
		
		formatLookup.put(ddMMMMMyyyyCode, 
				new ValueMap(ddMMMMMyyyyCodeShortLabel, ddMMMMMyyyyCodeLongLabel, ddMMMMMyyyyCode));										
		
		formatLookup.put(ddMMMHHmmCode, 
				new ValueMap(ddMMMHHmmShortLabel, ddMMMHHmmLongLabel, ddMMMHHmmCode));
		
		formatLookup.put(ddMMMyyCode, 
				new ValueMap(ddMMMyyShortLabel, ddMMMyyLongLabel, ddMMMyyCode));		
		
		formatLookup.put(ddMMMMMCode, 
				new ValueMap(ddMMMMMShortLabel, ddMMMMMLongLabel, ddMMMMMCode));					
		
		formatLookup.put(ddMMMCode, 
				new ValueMap(ddMMMShortLabel, ddMMMLongLabel, ddMMMCode));					
		
		formatLookup.put(eeeDdMMyyHHmmCode, 
				new ValueMap(eeeDdMMyyHHmmShortLabel, eeeDdMMyyHHmmLongLabel, eeeDdMMyyHHmmCode));
		

		formatLookup.put(eeeDdMMyyCode, 
				new ValueMap(eeeDdMMyyShortLabel, eeeDdMMyyLongLabel, eeeDdMMyyCode));							
		
		formatLookup.put(eeeDdMMMyyCode, 
				new ValueMap(eeeDdMMMyyShortLabel, eeeDdMMMyyLongLabel, eeeDdMMMyyCode));		
		
		// The same label is passed for both the short and long slots.
		formatLookup.put(eeeHHmmCode, 
				new ValueMap(eeeHHmmLabel, eeeHHmmLabel, eeeHHmmCode));

		formatLookup.put(ddMMCode, 
				new ValueMap(ddMMShortLabel, ddMMLongLabel, ddMMCode));							
		
		formatLookup.put(ddCode, 
				new ValueMap(ddLabel, ddLabel, ddCode));							
		
		formatLookup.put(hhMMCode, 
				new ValueMap(hhMMLabel, hhMMLabel, hhMMCode));							
		
		formatLookup.put(eeeDdMMMCode, 
				new ValueMap(eeeDdMMMShortLabel, eeeDdMMMLongLabel, eeeDdMMMCode));							
		
		formatLookup.put(eeeDdMMCode, 
				new ValueMap(eeeDdMMShortLabel, eeeDdMMLongLabel, eeeDdMMCode));							
		
		formatLookup.put(eeeDdCode, 
				new ValueMap(eeeDdLabel, eeeDdLabel, eeeDdCode));							
		
		
		formatLookup.put(ddMMyyyyCode, 
				new ValueMap(ddMMyyyyShortLabel, ddMMyyyyLongLabel, ddMMyyyyCode));														
		
		formatLookup.put(yyyyMMddCode, 
				new ValueMap(yyyyMMddLabel, yyyyMMddLabel, yyyyMMddCode));											
		
		
	}
			
	/**
	 * Ignores which format msg belongs to and always asks the ddMMyy entry's ValueMap.lookup. The
	 * result is whatever that lookup returns for msg.
	 */
	static String translate(String msg) {
		
		return formatLookup.get(fallbackKey).lookup(msg);
		
	}
			
	/**
	 * Converts to a new char array and changes only arrays of exactly one character, flipping bit
	 * 0x10 of the first one. For example, a char 0x31 becomes 0x21. Position 0 in unscrambleString
	 * XORs with 16, which is 0x10 again, so a one-character literal comes out of the two steps
	 * unchanged.
	 */
	private static char[] scrambleChars(String s) {
		final char[] cs = s.toCharArray();
		// a one-character value gets its first character masked
		if (cs.length == 1) {
			cs[0] ^= 0x10;
		}
		return cs;
	}
	
	/**
	 * XORs each character in place with a key chosen by its position modulo 5, cycling 16, 37, 80,
	 * 121, 16. For example, index 7 gives 7 % 5 = 2 and uses 80. The passed array is overwritten,
	 * so it must not be reused.
	 */
	private static String unscrambleString(char[] cs) {
	    
		// An empty input returns the literal "" directly; the do-while below would otherwise read
		// cs[0] and fail.
		if (cs.length == 0) return "";
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 16;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 16;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (cs.length > i);
        String output = new String(cs);
        // Interning makes equal labels share one instance, so they can also be compared by
        // reference.
        output=output.intern();
        return output;
	}
	
}
