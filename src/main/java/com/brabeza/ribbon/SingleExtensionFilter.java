/*
 * Sets up its parent filter with a single extension and gives a description looked up through
 * Messages, both taken from strings decoded once when the class loads.
 */
package com.brabeza.ribbon;

public class SingleExtensionFilter extends ExtensionFileFilter {

    private static final String[] strings = { decode(""), decode("") };

    // Decodes an obfuscated string literal.
    private static String decode(String arg) {
        // Each character is XORed with one of five keys chosen by its position modulo 5; applying
        // the method twice gives back the input.
        char[] chars = arg.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c;
            switch (i % 5) {
                case 0:
                    c = 30;
                    break;
                case 1:
                    c = 73;
                    break;
                case 2:
                    c = 21;
                    break;
                case 3:
                    c = 18;
                    break;
                default:
                    c = 38;
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        return new String(chars).intern();
    }

    public SingleExtensionFilter() {
        // extensions is an inherited field; one element means the filter accepts exactly one
        // extension.
        extensions = new String[]{strings[0]};
    }

    //return description
    @Override
    public String getDescription() {
        // strings[1] serves as a key for Messages, not as the text shown.
        return Messages.getString(strings[1]);
    }
}
