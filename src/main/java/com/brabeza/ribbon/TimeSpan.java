/*
 * Holds a duration amount rounded to two decimals together with a DurationUnit, optionally backed
 * by an Amount whose own label takes precedence when rendered. toString builds the text from the
 * number and a localized unit word picked by the unit, and describe substitutes a localized word
 * when that text is empty and the amount is zero. The seven unit strings are built once by the
 * static initializer.
 */
package com.brabeza.ribbon;

import com.brabeza.Amount;
import com.brabeza.DurationUnit;

public class TimeSpan {
	
	double amount = 0;
	DurationUnit unit;
	/**
	 * Only set and read through setBlank and isBlank; nothing else in this class consults it.
	 */
	boolean blank = false;
	
	Amount source = null;
	
	/**
	 * Entry 0 is compared as a plain suffix in toString, while entries 1 to 6 are passed to
	 * Messages.getString.
	 */
	final private static String[] strings;
	
	public TimeSpan (double a, DurationUnit u){
		
		initialize(a,u);
		
	}
	
	public TimeSpan (DurationUnit u) {
		
		initialize(0,u);
		
	}
	
	
	public TimeSpan(Amount source) {

		this.source = source;
		
		if (source == null) {
			initialize(0,DurationUnit.DAYS);
			if (Messages.mode == 0) {
				
				return;
				
			}
		}
		initialize(source.getValue(), source.getPeriod());

	}
	
	static {
		
		// masked literals, unmasked in order at class load
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] strs = new String[7];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			if (cs.length == 0) { strs[n] = ""; continue; }
			int i = 0;
			do {
				int key;
				switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 5;
					break;
				}
				cs[i] = (char) (cs[i] ^ key);
				i++;
			} while (cs.length > i);
			strs[n] = new String(cs).intern();
		}
		
		strings = strs;
	}
	
	/**
	 * Rounds to two decimals by scaling. For example, 3.14159 becomes 314.159, then Math.round
	 * gives 314, then 3.14. Math.round rounds halves upward, so -12.5 becomes -12.
	 */
	private void initialize(double a, DurationUnit u) {
		
		this.amount = a;
		this.unit = u;
		
		this.amount =this.amount*100;
		this.amount = Math.round(this.amount);
		this.amount =this.amount/100;				

	}
	
	public double getAmount(){
		return amount;
	}
	
	/**
	 * A source label of "" with a nonzero amount is returned as "", because the fallback needs
	 * both conditions.
	 */
	public String describe() {
		
		String s = toString();

			if (s.isEmpty() && 0 == amount) {
				
				return "" + Messages.getString(strings[1]);
				
			}
				
		return s;
		
	}
	
	public void setBlank(boolean b) {
		
		blank = b;
		
	}
	
	public boolean isBlank() {
		
		return blank;
		
	}
	
	public String toString() {
		
				String units = "";
	
				// Read once, so every case below sees the same mode.
				int mode = Messages.mode;
									
				if (source != null) {
					
					String displayString = source.getLabel();
					
					if (displayString != null) {
						
						return displayString;
						
					}
					
				}
				
				
				// A zero amount yields "" before the unit is examined, which is what makes
				// describe's fallback reachable.
				if (amount == 0) {
					
					return "";
					
				}
								
				
				// In mode 0 each case sets its unit word and breaks. In any other mode the cases
				// fall through, each overwriting units, until default leaves it empty.
				switch(unit) {
				
				case YEARS:
					units = Messages.getString(strings[5]);
					if (mode == 0) {
						break;
					}
				case QUARTERS:
					units = Messages.getString(strings[6]);					
					if (mode == 0) {
						break;
					}
				case MONTHS:
					units = Messages.getString(strings[1]);
					if (mode == 0) {
						break;
					}
				case WEEKS:
					units = Messages.getString(strings[3]);
					if (mode == 0) {
						break;
					}
				case DAYS:
					units = Messages.getString(strings[4]);
					if (mode == 0) {
						break;
					}
				case CONTINUALLY:
					units = Messages.getString(strings[2]);
					if (mode == 0) {
						break;
					}
				default:
					units = "";
				}

				
				String a = Double.toString(amount);
				
					// When the text ends with strings[0], exactly two characters are cut from the
					// end, whatever the length of strings[0].
					if (a.endsWith(strings[0])) {
						a = a.substring(0, a.length() - 2);
					}
				

				return a + units;
		
	}


}
