/*
 * Each construction creates a new ReportWindow and keeps no reference to it.
 */
package com.brabeza.spv;

import com.brabeza.ribbon.View;
import com.brabeza.ribbon.ReportWindow;

/**
 * The info command on a view: opens the window describing the selection.
 */
public class ViewReport {

    public ViewReport(View view) {
        new ReportWindow();
    }
}
