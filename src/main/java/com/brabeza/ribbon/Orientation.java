package com.brabeza.ribbon;

/**
 * Page orientation of the print layout; the ordinal is the value kept in the print options.
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE
}
