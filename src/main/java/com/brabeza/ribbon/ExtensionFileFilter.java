/*
 * Filters a file chooser by file-name endings, ignoring case, that a subclass must place in
 * extensions before use.
 */
package com.brabeza.ribbon;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders and files ending with one of the extensions.
 */
public abstract class ExtensionFileFilter extends FileFilter {

    protected String[] extensions;

    @Override
    public boolean accept(File file) {
        // Folders always pass, so the user can browse into them.
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (String extension : extensions) {
            // Both sides are lowercased, so "Notes.TXT" matches the extension ".txt".
            if (name.endsWith(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
