/*
 * Stand-in for the expandablelayout library (com.github.aakira.expandablelayout), which no
 * registry here serves: the listener of an ExpandableLinearLayout, told just before it opens or
 * closes on toggle(). Override only what is needed; the defaults do nothing.
 */
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter {
    /** Called by toggle() just before the layout opens. */
    public void onPreOpen() {
    }

    /** Called by toggle() just before the layout closes. */
    public void onPreClose() {
    }
}
