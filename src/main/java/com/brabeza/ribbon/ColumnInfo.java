/*
 * Holds one table column's settings in public fields that callers read and change directly.
 */
package com.brabeza.ribbon;

/**
 * A column of the list and compare tables: the model column it shows, its
 * identifier in the column model, its name and its horizontal alignment.
 */
public class ColumnInfo {

    /**
     * Indexes the table model's columns, which can differ from the column's place on screen.
     */
    public int modelIndex;
    public Object identifier;
    public String name;
    public int alignment;

    public ColumnInfo(int modelIndex, Object identifier, String name, int alignment) {
        this.modelIndex = modelIndex;
        this.identifier = identifier;
        this.name = name;
        this.alignment = alignment;
    }
}
