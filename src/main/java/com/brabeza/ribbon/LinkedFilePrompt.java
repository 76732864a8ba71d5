/*
 * Shows a new open dialog for the document's linked file, with FileChooserAction handling the
 * choice.
 */
package com.brabeza.ribbon;

import javax.swing.JFileChooser;

import com.brabeza.spv.AppActions;

/**
 * Asks for the linked file of the document when it is not where the document says;
 * the answer goes to {@link AppActions#pendingFilePath} through {@link FileChooserAction}.
 */
public class LinkedFilePrompt implements Runnable {

    final AppActions fileLoader;

    public LinkedFilePrompt(AppActions fileLoader) {
        this.fileLoader = fileLoader;
    }

    @Override
    public void run() {
        JFileChooser chooser = new JFileChooser();
        chooser.addActionListener(new FileChooserAction(this));
        // After a cancel with no answer stored yet, pendingFilePath is set non-null so it no
        // longer reads as unanswered; an answer already stored is kept.
        if (chooser.showOpenDialog(fileLoader) != JFileChooser.APPROVE_OPTION
                && AppActions.pendingFilePath == null) {
            AppActions.pendingFilePath = "";
        }
    }
}
