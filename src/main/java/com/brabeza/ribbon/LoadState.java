/*
 * Four states whose ordinals are tab indexes, with NONE last.
 */
package com.brabeza.ribbon;

/**
 * Table of the timeline detail view being loaded; the ordinal is its tab index.
 */
public enum LoadState {
    STARTING, ENDING, IN_PROGRESS, NONE
}
