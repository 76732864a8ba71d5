/*
 * Lists the three ways the text detail view picks which linked tasks to print.
 */
package com.brabeza.ribbon;

/**
 * Which linked tasks the text detail view lists.
 */
public enum PredecessorMode {
    RESOURCE_PREDECESSOR, CRITICAL_PREDECESSOR, SUCCESSOR_PREDECESSOR
}
