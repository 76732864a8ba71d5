/*
 * Pairs a fixed page count with the printer chosen for a print. Scale and first page are not
 * stored here; they are read from the application's shared options on each call, so they always
 * reflect the options as they are at that moment.
 */
package com.brabeza.ribbon;

import javax.print.PrintService;

import com.brabeza.spv.AppActions;

/**
 * What a print of the print layout gives: its number of pages, the scale and the
 * first page printed, and the printer to use.
 */
public class PrintSettings {

    private final int pageCount;
    private PrintService printService;

    public PrintSettings(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getScale() {
        return AppActions.getOptions().getScaleLevel();
    }

    public int getOrigin() {
        // Clamps the first page to at least 1. For example, 0 or -2 gives 1, and 3 gives 3.
        return Math.max(1, AppActions.getOptions().getFirstPage());
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }
}
