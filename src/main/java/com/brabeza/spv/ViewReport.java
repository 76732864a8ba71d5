package com.brabeza.spv;

import com.brabeza.ribbon.Element2;
import com.brabeza.ribbon.ReportWindow;

/**
 * The info command on a view: opens the window describing the selection.
 */
public class ViewReport {

    public ViewReport(Element2 view) {
        new ReportWindow();
    }
}
