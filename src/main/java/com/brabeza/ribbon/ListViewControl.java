/*
 * A single switch that tells the view whether it is the main view.
 */
package com.brabeza.ribbon;

/**
 * The control of the list view that works only while the list is the main view
 * (not the detail panel below another view).
 */
public interface ListViewControl {
    void setActive(boolean active);
}
