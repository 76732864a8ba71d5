/*
 * Pair of Integers attached to an owner registry, usable as a hash key because equals and hashCode
 * depend only on the two values. New pairs come only through the private constructor, and values
 * are read through the static getFirst and getSecond accessors. No method here changes the values
 * after construction. toString joins the values with two entries from a small static table.
 */
package com.brabeza.ribbon;

class IntPair
{
    /**
     * owner is ignored by equals and hashCode, so pairs with equal values but different owners
     * compare equal.
     */
    final PairRegistry owner;
    private Integer first;
    private Integer second;

    /**
     * Two entries. In toString, index 1 goes before the first value and index 0 between the two
     * values.
     */
    private static final String[] STRINGS;

    // builds the string table used by this class
    static
    {
        // The default branch fills slot 0; case 0 fills slot 1 and publishes. Keys cycle 42, 27,
        // 74, 106, 9 by position modulo 5.
        String[] decoded = new String[2];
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
                                key = 42;
                                break;
                            case 1:
                                key = 27;
                                break;
                            case 2:
                                key = 74;
                                break;
                            case 3:
                                key = 106;
                                break;
                            default:
                                key = 9;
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
                if ((end = end) <= pos) {
                    String value = new String(buffer).intern();
                    int index = end;
                    switch (currentCase) {
                        case 0:
                            target[slot] = value;
                            STRINGS = decoded;
                            break outer;
                        default:
                            target[slot] = value;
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
     * Null values are accepted here. However, equals and hashCode call methods on both values, so
     * a pair holding null throws NullPointerException when compared or hashed.
     */
    private IntPair(PairRegistry owner, Integer first, Integer second)
    {
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString()
    {
        return STRINGS[1]+first+STRINGS[0]+second;
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof IntPair))
        {
            return false;
        }
        IntPair pair = (IntPair) o;
        return first.equals(pair.first) && second.equals(pair.second);
    }

    @Override
    public int hashCode()
    {
        // Integer hash codes are the values themselves. For example, (2, 5) gives 31*2+5 = 67
        // while (5, 2) gives 157, so order matters, as it does in equals.
        return 31 * first.hashCode() + second.hashCode();
    }

    /**
     * The pair is passed explicitly; a null pair throws NullPointerException.
     */
    static Integer getFirst(IntPair pair)
    {
        return pair.first;
    }

    static Integer getSecond(IntPair pair)
    {
        return pair.second;
    }

    /**
     * The owner of the pairs.
     */
    static class PairRegistry
    {
    }
}
