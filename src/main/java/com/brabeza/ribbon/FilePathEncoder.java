/*
 * Turns a readable file's path into its absolute form, encoded for use in an address.
 */
package com.brabeza.ribbon;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Describes a data file for an address: its full path, encoded, or "" when it can't be read.
 */
public class FilePathEncoder {

    public static String describeFile(String path) {
        File file = new File(path);
        if (!file.canRead()) {
            return "";
        }
        try {
            // Form encoding escapes separators and spaces, for example / as %2F and a space as +;
            // UTF-8 is always available, so the catch is not reached.
            return URLEncoder.encode(file.getAbsolutePath(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
