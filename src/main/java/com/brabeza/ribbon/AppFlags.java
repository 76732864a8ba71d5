/*
 * A single global switch that is false until some code sets it.
 */
package com.brabeza.ribbon;

public class AppFlags {
    public static boolean lookAndFeel;
}
