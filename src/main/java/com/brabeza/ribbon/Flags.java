/*
 * A ColumnBase with a static halt switch and a test that treats codes 1 and 2 as clickable.
 */
package com.brabeza.ribbon;

/**
 * Column definition whose codes mark the cells that act on a click.
 */
public class Flags extends ColumnBase {

    public static boolean halt;

    public Flags(String name, int index, int flag, int type) {
        super(name, index, flag, type);
    }

    /**
     * @return true for the codes whose cells open a view when clicked (1 entry, 2 date)
     */
    public static boolean isClickable(int code) {
        return code == 1 || code == 2;
    }
}
