/*
 * Lays the print view held in AppActions out again, if there is one, by resetting and then
 * refreshing its canvas.
 */
package com.brabeza.ribbon;

import com.brabeza.spv.AppActions;

/**
 * The print layout session: lays the print view out again after its options change.
 */
public class Session {

    public void update() {
        PageModel printView = AppActions.printView;
        if (printView != null) {
            printView.getCanvas().reset();
            printView.getCanvas().refresh();
        }
    }
}
