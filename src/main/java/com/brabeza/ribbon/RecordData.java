/*
 * Holds five strings through getters and setters. toString joins each value after a label from s,
 * taken in the order s[1], s[3], s[0], s[2], s[4].
 */
package com.brabeza.ribbon;

public class RecordData
{

    /**
     * Filled once at class load by decode and read only by toString.
     */
    private static final String[] s = new String[5];

    static
    {
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        s[4] = decode("");
    }

    /**
     * All five values start null and remain null until set.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;
    private String fifthValue;

    public String getFirstValue()
    {
        return firstValue;
    }

    public void setFirstValue(String firstValue)
    {
        this.firstValue = firstValue;
    }

    public String getSecondValue()
    {
        return secondValue;
    }

    public void setSecondValue(String secondValue)
    {
        this.secondValue = secondValue;
    }

    public String getThirdValue()
    {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue)
    {
        this.thirdValue = thirdValue;
    }

    public String getFourthValue()
    {
        return fourthValue;
    }

    public void setFourthValue(String fourthValue)
    {
        this.fourthValue = fourthValue;
    }

    public String getFifthValue()
    {
        return fifthValue;
    }

    public void setFifthValue(String fifthValue)
    {
        this.fifthValue = fifthValue;
    }

    @Override
    public String toString()
    {
        // A value still null is appended as the text "null" by string concatenation.
        StringBuffer buffer = new StringBuffer();
        buffer.append(s[1] + firstValue);
        buffer.append(s[3] + secondValue);
        buffer.append(s[0] + thirdValue);
        buffer.append(s[2] + fourthValue);
        buffer.append(s[4] + fifthValue);
        return buffer.toString();
    }

    // XORs every character with a repeating five-value key
    private static String decode(String value) {
        // A zero-length input returns early, since the do-while would read ac[0]. Each character k
        // is XORed with the key at k % 5, so index 5 uses the same key as index 0, and the result
        // is interned.
        char[] ac = value.toCharArray();
        if (ac.length == 0) return value;
        int k = 0;
        do {
            char c = ac[k];
            char c1;
            switch (k % 5) {
                case 0:
                    c1 = '`';
                    break;
                case 1:
                    c1 = '\'';
                    break;
                case 2:
                    c1 = '?';
                    break;
                case 3:
                    c1 = 'I';
                    break;
                default:
                    c1 = '!';
                    break;
            }
            ac[k] = (char) (c ^ c1);
            k++;
        } while (k < ac.length);
        return (new String(ac)).intern();
    }
}
