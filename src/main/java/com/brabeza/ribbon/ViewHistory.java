/*
 * Browser-style back and forward over shown page states, kept in static fields shared by the whole
 * program. position indexes the current state in states, and -1 means the history is empty.
 * setState drops the forward states and appends. goBack and goForward only move position and hand
 * the state to AppActions.activateState. refreshState overwrites the current slot with
 * AppActions.currentState.
 */
package com.brabeza.ribbon;

import java.util.Vector;

import com.brabeza.spv.AppActions;

/**
 * The history of the views shown, for going back and forward through them.
 */
public class ViewHistory {

    private static final Vector<PageState> states = new Vector<PageState>();
    private static int position = -1;

    public static PageState getState() {
        return (position < 0) ? null : states.get(position);
    }

    /**
     * Records the state as the one shown now; the states after the current one
     * are dropped. A state already at the current position is kept as is.
     */
    public static void setState(PageState state) {
        // The check is by identity, so recording the state already current, as after goBack or
        // goForward, changes nothing.
        if (state == null || state == getState()) {
            return;
        }
        // Example: states A, B, C with position 1 (B); setState(D) removes C, appends D, giving A,
        // B, D with position 2.
        while (states.size() > position + 1) {
            states.remove(states.size() - 1);
        }
        states.add(state);
        position = states.size() - 1;
    }

    public static void clearState() {
        states.clear();
        position = -1;
    }

    /**
     * Puts the state the window shows now at the current position.
     */
    public static void refreshState() {
        if (position >= 0 && AppActions.currentState != null) {
            // Replaces the slot in place; position and the forward states stay as they are.
            states.set(position, AppActions.currentState);
        }
    }

    public static boolean canGoBack() {
        return position > 0;
    }

    public static boolean canGoForward() {
        return position < states.size() - 1;
    }

    public static void goBack() {
        if (canGoBack()) {
            position--;
            AppActions.activateState(states.get(position));
        }
    }

    public static void goForward() {
        if (canGoForward()) {
            position++;
            AppActions.activateState(states.get(position));
        }
    }
}
