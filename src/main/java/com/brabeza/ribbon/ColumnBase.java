/*
 * Maps column names to codes in one map shared by all instances; each instance records only its
 * name.
 */
package com.brabeza.ribbon;

import java.util.HashMap;

/**
 * A named column definition; the code set for a column name is looked up by that name.
 */
public class ColumnBase {

    public static boolean stopFlag;

    private static final HashMap<String, Integer> codes = new HashMap<String, Integer>();

    private final String name;

    public ColumnBase(String name, int index, int flag, int type) {
        this.name = name;
    }

    /**
     * Sets the code of this column's name for the given column type.
     */
    protected void setValue(int type, int code) {
        // The map is keyed by name only, so a later call for the same name replaces the earlier
        // code whatever the type.
        codes.put(name, code);
    }

    /**
     * @return the code set for the column name, 0 when none is
     */
    public static int codeOf(String name) {
        Integer code = codes.get(name);
        // An unknown name gives 0, the same result as a name stored with code 0.
        return code == null ? 0 : code;
    }
}
