package com.brabeza.ribbon;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import com.brabeza.spv.AppActions;

class FileChooserAction extends AbstractAction {
    private static final String approveCommand;

    final LinkedFilePrompt owner;

    FileChooserAction(LinkedFilePrompt prompt) {
        owner = prompt;
    }

    public void actionPerformed(ActionEvent e) {
        // user has selected a file. unless selection has failed,
        // pending task variable should be set to file name
        if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            AppActions.pendingFilePath = ((JFileChooser) e.getSource())
                    .getSelectedFile().getAbsolutePath();
            AppActions.pendingFilePath = owner.fileLoader.resolveFilePath(AppActions.pendingFilePath);
            if (AppActions.pendingFilePath == null) {
                AppActions.timer.schedule(new DelayedTask(owner.fileLoader), 100L);
            }
            if (Messages.mode == 0)
                return;
        }

        // all other commands (cancel) just cancel the event
        AppActions.pendingFilePath = "";
    }

    static {
        approveCommand = "".intern();
    }
}
