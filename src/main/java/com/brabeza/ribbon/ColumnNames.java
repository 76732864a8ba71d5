/*
 * Defines a column type whose constructor sets extra values on its base according to the type code
 * it is given. It also holds a static table of nine localized names, resolved through Messages
 * when the class loads. lookupType maps a column index to a code by passing that table's entry to
 * ColumnBase.codeOf.
 */
package com.brabeza.ribbon;

public class ColumnNames extends ColumnBase {
    public static final String[] names;

    public ColumnNames(String title, int index, int flag, int type) {
        super(title, index, flag, type);
        switch (type) {
            case 1:
                setValue(type, 1);
                if (DataModel.highlight) setValue(type, 2);
                break;
            case 4:
            case 5:
                setValue(type, 2);
        }
    }

    /**
     * Indexes names directly, so column must be 0 to 8; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int lookupType(int column) {
        return ColumnBase.codeOf(names[column]);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text) {
        // Each character is XORed with a key picked by its position modulo 5, so the key pattern
        // repeats every five characters; the result is interned.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        names = new String[]{Messages.getString(decode("")), Messages.getString(decode("")), Messages.getString(decode("")),
                Messages.getString(decode("")), Messages.getString(decode("")), Messages.getString(decode("")),
                Messages.getString(decode("")), Messages.getString(decode("")), Messages.getString(decode(""))};
    }
}
