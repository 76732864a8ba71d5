/*
 * Holds two string values and an integer key and maps a choice string to one value: keys[0]
 * selects the first, keys[1] the second, and anything else returns defaultValue, built once from
 * two ConfigStore entries when the class loads.
 */
package com.brabeza.ribbon;

public class ValueMap {
    private String firstValue = "";     // first param value
    private String secondValue = "";    // second param value
    private static final String defaultValue;
    private int key = 0;
    private final static String[] keys;

    ValueMap(String first, String second, int key) {
        firstValue = first;
        secondValue = second;
        this.key = key;
    }

    /**
     * choice must not be null, because equals is called on it.
     */
    String lookup(String choice) {
        if (choice.equals(keys[0])) {
            return firstValue;
        }
        if (choice.equals(keys[1])) {
            return secondValue;
        }
        return defaultValue;
    }

    int getKey() {
        return key;
    }


    static {
        keys = new String[2];
        keys[0] = "";
        keys[1] = "";
        defaultValue = "" + ConfigStore.get("") + "" + ConfigStore.get("")
                + "";
    }
}
