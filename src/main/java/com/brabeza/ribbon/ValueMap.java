package com.brabeza.ribbon;

public class ValueMap {
    private String firstValue = "";     // first param value
    private String secondValue = "";    // second param value
    private static final String defaultValue;
    private int level = 0;
    private final static String[] keys;

    ValueMap(String first, String second, int level) {
        firstValue = first;
        secondValue = second;
        this.level = level;
    }

    String lookup(String session) {
        if (session.equals(keys[0])) {
            return firstValue;
        }
        if (session.equals(keys[1])) {
            return secondValue;
        }
        return defaultValue;
    }

    int getKey() {
        return level;
    }


    static {
        keys = new String[2];
        keys[0] = "";
        keys[1] = "";
        defaultValue = "" + ConfigStore.get("") + "" + ConfigStore.get("")
                + "";
    }
}
