/*
 * Holds the page setup and print choices of the print layout as plain mutable fields with getters
 * and setters. It starts from a portrait-sized US Letter page with one-inch margins. Nothing is
 * checked or recomputed when a field changes. Callers set the fields they need and then call
 * commit, which asks the shared print session to lay the print view out again.
 */
package com.brabeza.ribbon;

import com.brabeza.spv.AppActions;

/**
 * The print options of the print layout view: page, margins, scale, range and copies.
 * Sizes are in points (1/72 inch).
 */
public class PrintOptions {

    private int orientation = 0;
    /**
     * At 72 points per inch, 612 by 792 points is 8.5 by 11 inches.
     */
    private double pageWidth = 612;
    private double pageHeight = 792;
    /**
     * The imageable size is the page less both margins: 612 - 2 * 72 = 468 wide and 792 - 2 * 72 =
     * 648 high. The setters do not keep this relation, so changing a margin or the page size alone
     * leaves these values as they were.
     */
    private double imageableWidth = 468;
    private double imageableHeight = 648;
    /**
     * Only the left and top margins are stored. The right and bottom ones follow from the page
     * size less the margin and the imageable size; with the defaults, 612 - 72 - 468 = 72.
     */
    private double leftMargin = 72;
    private double topMargin = 72;
    private String scaleMode = "";
    /**
     * scaleLevel and customScale both start at 100 and alternateScale at 1; no setter limits them
     * to any range.
     */
    private int scaleLevel = 100;
    private int customScale = 100;
    private int alternateScale = 1;
    private boolean firstOption = false;
    private boolean secondOption = false;
    private String sourceSelection = "";
    private int copies = 1;
    private int collate = 0;
    /**
     * Both ends of the page range start at 0, and the setters store any value as given.
     */
    private int firstPage = 0;
    private int lastPage = 0;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public double getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(double pageWidth) {
        this.pageWidth = pageWidth;
    }

    public double getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(double pageHeight) {
        this.pageHeight = pageHeight;
    }

    public double getImageableWidth() {
        return imageableWidth;
    }

    public void setImageableWidth(double imageableWidth) {
        this.imageableWidth = imageableWidth;
    }

    public double getImageableHeight() {
        return imageableHeight;
    }

    public void setImageableHeight(double imageableHeight) {
        this.imageableHeight = imageableHeight;
    }

    public double getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(double leftMargin) {
        this.leftMargin = leftMargin;
    }

    public double getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(double topMargin) {
        this.topMargin = topMargin;
    }

    public String getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(String scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getScaleLevel() {
        return scaleLevel;
    }

    public void setScaleLevel(int scaleLevel) {
        this.scaleLevel = scaleLevel;
    }

    public int getCustomScale() {
        return customScale;
    }

    public void setCustomScale(int customScale) {
        this.customScale = customScale;
    }

    public int getAlternateScale() {
        return alternateScale;
    }

    public void setAlternateScale(int alternateScale) {
        this.alternateScale = alternateScale;
    }

    public boolean isFirstOption() {
        return firstOption;
    }

    public void setFirstOption(boolean firstOption) {
        this.firstOption = firstOption;
    }

    public boolean isSecondOption() {
        return secondOption;
    }

    public String getSourceSelection() {
        return sourceSelection;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public void setCollate(int collate) {
        this.collate = collate;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Applies the options to the print layout.
     */
    public void commit() {
        // With no session open the call does nothing; the fields keep their values either way.
        if (AppActions.session != null) {
            AppActions.session.update();
        }
    }
}
