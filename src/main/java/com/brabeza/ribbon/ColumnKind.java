/*
 * Extends Flags with a constructor that makes one extra setValue call for type 1. It also holds a
 * three-entry name table built by passing transformed keys through Messages.getString.
 * getColumnIndex turns a table index into a code via Flags.codeOf on that name, so its results
 * depend on what the message lookup returns.
 */
package com.brabeza.ribbon;

public class ColumnKind extends Flags
{
    /**
     * All four arguments go to Flags first. Only type 1 then gets setValue(1, 4); other types keep
     * whatever Flags set.
     */
    public ColumnKind(String name, int index, int flag, int type)
    {
        super(name, index, flag, type);
        switch(type)
        {
            case 1: setValue(type, 4); break;
        }
    }
    /**
     * Indexes 0 to 2, each holding the Messages.getString result for a key rather than the key
     * itself.
     */
    public static final String[] names;

    // builds the name table used by this class
    static
    {
        // Same slot walk as the other tables: default fills slot 0, case 0 fills slot 1, and case
        // 1 fills slot 2 and publishes. XOR keys cycle 100, 1, 39, 88, 111 by position modulo 5.
        String[] decoded = new String[3];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char c = work[index];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 100;
                                break;
                            case 1:
                                key = 1;
                                break;
                            case 2:
                                key = 39;
                                break;
                            case 3:
                                key = 88;
                                break;
                            default:
                                key = 111;
                                break;
                        }
                        work[index] = (char) (c ^ key);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    state = 1;
                    continue;
                }
                // Each finished key is interned and looked up through Messages.getString before
                // being stored.
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int index = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = Messages.getString(value);
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[slot] = Messages.getString(value);
                            names = decoded;
                            break outer;
                        default:
                            target[slot] = Messages.getString(value);
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Valid i is 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static int getColumnIndex(int i)
    {
        return Flags.codeOf(names[i]);
    }
}
