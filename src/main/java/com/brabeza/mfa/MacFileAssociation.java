/*
 * Registers with the desktop as the handler for files the system asks the program to open. Each
 * path is forwarded to every registered listener, one event per file, and the last path is
 * remembered.
 */
package com.brabeza.mfa;

import java.awt.Desktop;
import java.awt.desktop.OpenFilesEvent;
import java.awt.desktop.OpenFilesHandler;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 * Receives the files the operating system asks the program to open (document
 * associations) and hands each path to the listeners as the event's command.
 */
public class MacFileAssociation implements OpenFilesHandler {

    private final Vector<ActionListener> listeners = new Vector<ActionListener>();
    private String fileName;

    public MacFileAssociation() {
        // Where opening files is not supported, nothing is registered and no listener is ever
        // called.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler(this);
        }
    }

    public void addFileOpenListener(ActionListener listener) {
        listeners.add(listener);
    }

    /**
     * @return the last file the system asked to open, or null
     */
    public String getFileName() {
        return fileName;
    }

    public void openFiles(OpenFilesEvent event) {
        for (File file : event.getFiles()) {
            // Overwritten for each file, so after a batch of files getFileName gives the last one.
            fileName = file.getAbsolutePath();
            // Listeners are called in the order they were added, once for each file.
            for (ActionListener listener : listeners) {
                listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, fileName));
            }
        }
    }
}
