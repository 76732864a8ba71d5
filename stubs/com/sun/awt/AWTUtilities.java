// Stand-in for com.sun.awt.AWTUtilities, which Java 17 no longer has: only the member
// RibbonMenuButton calls, done through Window.setOpacity.
package com.sun.awt;

import java.awt.Window;

public class AWTUtilities {

    public static void setWindowOpacity(Window window, float opacity) {
        window.setOpacity(opacity);
    }
}
