/*
 * Static logging front end over one java.util.logging logger. Most entry points lead to write,
 * which turns a numeric level into a log level and, at NOTICE or above, also queues a message
 * dialog; warn shows a warning dialog too, while error(String) and the plain log methods only log.
 * Dialogs are built later on the event thread, so the caller is never blocked.
 */
package com.brabeza.ribbon;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Application log: writes through java.util.logging; messages of level 10 (notice)
 * and 20 or more (error) are also shown to the user when a display is present.
 */
public class AppLog {

    /**
     * Both thresholds are tested with >= in write, so 15 counts as a notice and 25 as an error.
     */
    public static final int NOTICE = 10;
    public static final int ERROR = 20;

    private static final Logger logger = Logger.getLogger(AppLog.class.getName());

    public static void log(String message) {
        logger.log(Level.INFO, message);
    }

    public static void log(String message, Level level) {
        logger.log(level, message);
    }

    /**
     * Logs a message with the milliseconds passed since startTime.
     */
    public static void log(long startTime, String message) {
        // The elapsed milliseconds are appended right after the message, with no separator, at
        // FINE, which the default logging setup does not print.
        logger.log(Level.FINE, message + (System.currentTimeMillis() - startTime));
    }

    public static void log(int level, String message) {
        write(level, message);
    }

    public static void info(String message) {
        logger.log(Level.INFO, message);
    }

    public static void warn(String message) {
        logger.log(Level.WARNING, message);
        showDialog(JOptionPane.WARNING_MESSAGE, message);
    }

    /**
     * Logs only: unlike warn, or write at ERROR, it shows no dialog.
     */
    public static void error(String message) {
        logger.log(Level.SEVERE, message);
    }

    public static void e(String message) {
        error(message);
    }

    public static void error(int level, String message) {
        write(level, message);
    }

    public static void message(int level, String message) {
        write(level, message);
    }

    public static void status(int level, String message) {
        write(level, message);
    }

    public static void show(int level, String message) {
        write(level, message);
    }

    /**
     * Logs a message; level 20 and above is shown as an error, level 10 as a notice.
     */
    public static void write(int level, String message) {
        // The checks run from the highest level down, so a level of 20 or more never also takes
        // the notice branch.
        if (level >= ERROR) {
            logger.log(Level.SEVERE, message);
            showDialog(JOptionPane.ERROR_MESSAGE, message);
        } else if (level >= NOTICE) {
            logger.log(Level.INFO, message);
            showDialog(JOptionPane.INFORMATION_MESSAGE, message);
        } else {
            // Below NOTICE, for example level 5, the message is logged at FINE and no dialog is
            // shown.
            logger.log(Level.FINE, message);
        }
    }

    /**
     * Shows the message in a non-modal option pane on the event thread, so that
     * worker threads and the caller are not blocked.
     */
    private static void showDialog(final int type, final String message) {
        // With no display no dialog is built, so logging still works when the program runs without
        // a screen.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(new DialogRunnable(type, message));
    }

    private static class DialogRunnable implements Runnable {
        private final int type;
        private final String message;

        DialogRunnable(int type, String message) {
            this.type = type;
            this.message = message;
        }

        public void run() {
            JOptionPane pane = new JOptionPane(message, type);
            // The active window becomes the parent when there is one; with none, the dialog is
            // centred on the screen. The title is null.
            JDialog dialog = pane.createDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), null);
            // Non-modal, so setVisible returns at once and the event thread keeps running; several
            // messages can be open at the same time.
            dialog.setModal(false);
            dialog.setVisible(true);
        }
    }
}
