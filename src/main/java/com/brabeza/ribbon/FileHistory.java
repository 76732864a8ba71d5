/*
 * Keeps up to four paths in one shared static list, newest first.
 */
package com.brabeza.ribbon;

import java.util.LinkedList;

/**
 * The files opened last, newest first, for the file menu.
 */
public class FileHistory {

    static final int SIZE = 4;
    private static final LinkedList<String> files = new LinkedList<String>();

    public static void add(String path) {
        // Removing first moves a reopened path to the front: [a, b, c, d] plus c gives [c, a, b,
        // d], then plus e gives [e, c, a, b].
        files.remove(path);
        files.addFirst(path);
        while (files.size() > SIZE) {
            files.removeLast();
        }
    }

    public static LinkedList<String> getFiles() {
        // Returns the live list, not a copy.
        return files;
    }
}
