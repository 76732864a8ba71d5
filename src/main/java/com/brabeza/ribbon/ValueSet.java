/*
 * Holds a named value in one of three forms: a single string, parallel lists of strings and
 * integers with highlighting and enabled flags, or a list of integer ids. The constructors and
 * setters keep one form active by clearing the fields of the others. setValue drops both lists and
 * the id list, while setValues copies the given lists and empties the string. hasNoStringValues
 * and hasIdList let callers tell which form is set, and toString writes the name and any string
 * values.
 */
package com.brabeza.ribbon;

import java.util.ArrayList;
import java.util.LinkedList;

import com.brabeza.spv.Model;

public class ValueSet {

	private String name;
	private String value;
	private ArrayList<String> stringValues;
	private ArrayList<Integer> intValues;
	private LinkedList<Integer> idList;
	private boolean highlighting;
	private boolean enabled;

	public ValueSet(String name, String value) {
		this.name = name;
		this.value = value;
		stringValues = null;
		intValues = null;
		idList = null;
		highlighting = false;
		enabled = true;
	}

	public ValueSet(String name, ArrayList<String> values, ArrayList<Integer> intValues, boolean highlighting, boolean enabled) {
		this.name = name;
		// Copies the caller's lists, so later changes to them are not seen here; a null list
		// throws NullPointerException from the ArrayList constructor.
		stringValues = new ArrayList<String>(values);
		this.intValues = new ArrayList<Integer>(intValues);
		value = "";
		idList = null;
		this.highlighting = highlighting;
		this.enabled = enabled;
	}

	public ValueSet(String name, LinkedList<Integer> idList) {
		this.name = name;
		stringValues = null;
		intValues = null;
		value = "";
		// Kept by reference, so the caller's later changes to the list show through getIdList.
		this.idList = idList;
		highlighting = false;
		enabled = true;
	}

	public boolean isHighlighting() {
		return highlighting;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Switches to the single-string form; the null lists make hasNoStringValues true.
	 */
	public void setValue(String value) {
		this.value = value;
		stringValues = null;
		intValues = null;
		idList = null;
	}

	/**
	 * Returns the internal list itself, so changes by the caller alter this set.
	 */
	public ArrayList<String> getStringValues() {
		return stringValues;
	}

	public ArrayList<Integer> getIntValues() {
		return intValues;
	}

	/**
	 * Switches to the list form; the value string becomes empty and the id list is dropped.
	 */
	public void setValues(ArrayList<String> values, ArrayList<Integer> intValues) {
		stringValues = new ArrayList<String>(values);
		this.intValues = new ArrayList<Integer>(intValues);
		value = "";
		idList = null;
	}

	public LinkedList<Integer> getIdList() {
		return idList;
	}

	/**
	 * True in the single-string and id-list forms; in the list form it is false even when the list
	 * is empty.
	 */
	public boolean hasNoStringValues() {
		return stringValues == null;
	}

	public boolean hasIdList() {
		return idList != null;
	}

	@Override
	public String toString() {
		// Writes the name, strings[1], each value followed by strings[0], and then a newline.
		StringBuffer b = new StringBuffer();
		b.append(name).append(strings[1]);
		if (stringValues != null) {
			for (String val : stringValues) {
				b.append(val).append(strings[0]);
if(Model.debugMode)return b.toString();
			}
		}
		b.append("\n");
		return b.toString();
	}

	private static final String[] strings;
	static {
		String[] encoded = new String[] {
			"", "",
		};
		// Decoded once, at class load.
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
					mask = 106;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 110;
					break;
				case 3:
					mask = 83;
					break;
				default:
					mask = 117;
					break;
			}
			cs[n] = (char) (cs[n] ^ mask);
		}
		return new String(cs).intern();
	}

}
