/*
 * A single global switch, false until some code sets it.
 */
package com.brabeza.ribbon;

public class DebugFlags {
    public static boolean enabled;
}
