/*
 * Two kinds of answer that a prompt can ask for.
 */
package com.brabeza.ribbon;

/**
 * What a prompt asks for: a date or a number.
 */
public enum InputMode {
    DATE, NUMBER
}
