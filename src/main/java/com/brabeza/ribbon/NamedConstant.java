/*
 * Defines a column type with a static lookupNames table of ten texts. The table is filled when the
 * class loads, via Messages, from keys produced by decode. resolveIndex turns a position in that
 * table into a column code through ColumnBase.codeOf.
 */
package com.brabeza.ribbon;

/**
 * Column definition; {@link #resolveIndex(int)} maps an index into the lookup names onto a column index
 */
public class NamedConstant extends ColumnBase {

	public static final String[] lookupNames = new String[] {
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
		Messages.getString(decode("")),
	};
	public static int flag;

    public NamedConstant(String name, int type, int index, int id) {
        super(name, type, index, id);
        
        // Only id 1 triggers setValue(1, 4) after the base constructor; any other id leaves the
        // base state as it is.
        switch (id) {
        	case 1:
        		this.setValue(id, 4);
        		break;
        	default:
        		break;
        }
    }
    
    /**
     * findIdx must lie from 0 to 9, the ten lookupNames entries; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int resolveIndex(int findIdx) {
    	
    	String s = lookupNames[findIdx];
    	findIdx = ColumnBase.codeOf(s);
    	
    	return findIdx;
    }

    /**
     * Uses the same position-keyed XOR scheme as the other decode methods, with this class's own
     * five keys. Empty input comes back unchanged, and applying it twice restores the input.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 0) return s;
        int n = 0;
        do {
            int key;
            switch (n % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
            n++;
        } while (n < chars.length);
        return new String(chars).intern();
    }
}
