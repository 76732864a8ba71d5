/*
 * Shows a shared open dialog that starts in the current file's folder, and hands the chosen file
 * to OpenFileAction; cancelling drops any pending request.
 */
package com.brabeza.ribbon;

import java.io.File;
import java.util.TimerTask;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import com.brabeza.spv.AppActions;

/**
 * Shows the open-document chooser a moment after it is scheduled; the chosen
 * file is opened by {@link OpenFileAction}.
 */
public class DelayedTask extends TimerTask {

    final AppActions app;

    public DelayedTask(AppActions app) {
        this.app = app;
    }

    @Override
    public void run() {
        // Called from a timer thread, the task reposts itself to the Swing event thread, where the
        // dialog must be shown.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this);
            return;
        }
        if (AppActions.fileChooser == null) {
            AppActions.fileChooser = new JFileChooser();
        } else {
            // The chooser is static and reused, so earlier OpenFileAction listeners are removed
            // first; otherwise each open would run every old listener too.
            for (java.awt.event.ActionListener listener : AppActions.fileChooser.getActionListeners()) {
                AppActions.fileChooser.removeActionListener(listener);
            }
        }
        String path = AppActions.getFilePath();
        if (path != null && path.length() > 0) {
            // getAbsoluteFile resolves a bare file name against the working folder, so such a name
            // still yields a parent folder.
            AppActions.fileChooser.setCurrentDirectory(new File(path).getAbsoluteFile().getParentFile());
        }
        AppActions.fileChooser.addActionListener(new OpenFileAction(this));
        if (AppActions.fileChooser.showOpenDialog(app) != JFileChooser.APPROVE_OPTION) {
            // a sub-schedule asked for and not given is not merged later
            app.cancelPending();
        }
    }
}
