/*
 * Static helpers for the Swing window: the font and its scale from the screen resolution, default
 * gaps and buttons, folders under the working directory, the operating system, the look and feel,
 * opening addresses with fallbacks, and the registration test. The registration answer is read
 * from ViewSettings on every call, so canReadLicenseFile, isFlagged and checkUserAction always
 * agree with the stored value. As a DocumentLoader it does nothing with a document.
 */
package com.brabeza.ribbon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;

import com.brabeza.DataSet;
import com.brabeza.spv.AppActions;

/**
 * Platform and user-interface utilities: fonts and scaling, gaps and buttons, resource
 * folders, the operating system, opening addresses, and the registration answer.
 */
public class FontProvider implements DocumentLoader {

    public static final Color defaultBackground = new Color(223, 227, 232);

    private static final int DEFAULT_GAP = 5;
    /**
     * Resolution in dots per inch at which the scale is 1.
     */
    private static final double BASE_RESOLUTION = 96.0;

    /**
     * A new document carries nothing this class reads.
     */
    public void load(DataSet data) {
    }

    public static JButton createButton(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    public static double getFontScale() {
        // Without a display the toolkit cannot report a resolution, so the scale is 1.
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        double scale = Toolkit.getDefaultToolkit().getScreenResolution() / BASE_RESOLUTION;
        // Example: 144 dpi gives 1.5, while 72 dpi gives 0.75, which is raised to 1, so fonts are
        // never shrunk.
        return scale < 1.0 ? 1.0 : scale;
    }

    public static float scaleFont(float size) {
        // With a scale of 1.5, a size of 12 becomes 18.
        return (float) (size * getFontScale());
    }

    public static Font getFont() {
        Font font = UIManager.getFont("Label.font");
        // Falls back to a plain 12-point dialog font when the look and feel defines no label font.
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    public static void applyFonts(JFrame frame) {
        frame.setFont(getFont());
    }

    public static Component createVerticalGap(int height) {
        return Box.createVerticalStrut(height);
    }

    public static Component createVerticalGapDefault() {
        return createVerticalGap(DEFAULT_GAP);
    }

    public static Component createHorizontalGapDefault() {
        return Box.createHorizontalStrut(DEFAULT_GAP);
    }

    /**
     * The folder the program runs in, with a trailing separator; icons and help files are looked up there.
     */
    public static String getResourceDir() {
        // The path is relative to the working directory, not to where the program's classes lie;
        // the help and library folders are this same folder.
        return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
    }

    public static String getHelpDir() {
        return getResourceDir();
    }

    public static String getLibDir() {
        return getResourceDir();
    }

    /**
     * No application icon ships with the program: the frame keeps the platform's.
     */
    public static Image getAppIcon() {
        return null;
    }

    /**
     * @return 0 on Windows, 2 on macOS, 1 elsewhere
     */
    public static int getOsKind() {
        // Only the os.name property decides; a name starting with neither "windows" nor "mac"
        // counts as 1.
        String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            return 0;
        }
        return isTargetOs() ? 2 : 1;
    }

    public static boolean isTargetOs() {
        return System.getProperty("os.name").toLowerCase(Locale.ROOT).startsWith("mac");
    }

    public static void initLookAndFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            // On failure the current look and feel stays and the message is logged.
            AppLog.error(e.getMessage());
        }
    }

    public static boolean isSupportedLocale() {
        return !Messages.isDefaultLocale();
    }

    public static String getLocalizedPrefix() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Opens an address: through the desktop's browser when there is one, else through the
     * platform's own opener, else through a browser command found on the system.
     */
    public static void openAddress(String address) {
        boolean ok = false;
        // Each fallback runs only when the step before reports failure, and the desktop browser is
        // tried only where the platform supports browsing.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            ok = new LinkOpener().openLink(address, AppActions.getFilePath());
        }
        if (!ok) {
            ok = new MethodInvoker().invoke(address);
        }
        if (!ok) {
            new BrowserLauncher().openUrl(address);
        }
    }

    public static void openQuickHelp(String name) {
        // Builds a file address for the named help page inside the working directory.
        openAddress(new File(getHelpDir() + name).toURI().toString());
    }

    /**
     * The user's settings file, or "" when there is none.
     */
    public static String locateDataFile() {
        return ConfigStore.filePath(true);
    }

    /**
     * Whether a field of the given index may be shown as a column.
     */
    public static boolean isDisplayable(int index) {
        // Any non-negative field index is accepted.
        return index >= 0;
    }

    public static boolean canReadSettingsFile() {
        return new File(locateDataFile()).canRead();
    }

    public static boolean canReadLicenseFile() {
        // Gives the same answer as checkUserAction without any dialog; the action argument does
        // not change the result.
        return checkUserAction(false, 2, false);
    }

    public static boolean canReadCacheFile() {
        return new File(getResourceDir()).canRead();
    }

    /**
     * @return true while the program is unregistered (limited mode)
     */
    public static boolean isFlagged() {
        return !checkUserAction(false, 2, false);
    }

    /**
     * Answers whether the registration of the identity settings page is present. When
     * interactive and it is absent (or force is set), the registration page is offered first.
     */
    public static boolean checkUserAction(boolean force, int action, boolean interactive) {
        // The answer is read after the page closes, so a registration made there already counts.
        if (interactive && (force || !isRegistered())) {
            TimeValuePanel.checkLicense();
        }
        return isRegistered();
    }

    private static boolean isRegistered() {
        // A value that is unset or empty counts as unregistered.
        return !(ViewSettings.getInstance().isUnset() || ViewSettings.getInstance().getValue().equals(""));
    }
}
