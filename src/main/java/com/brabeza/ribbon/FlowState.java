/*
 * One global integer, 0 until some code sets it.
 */
package com.brabeza.ribbon;

public class FlowState {
    public static int level;
}
