/*
 * Stand-in for the expandablelayout library (com.github.aakira.expandablelayout), which no
 * registry here serves: a layout whose content can be opened and closed.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayout {
    /** Opens the layout if it is closed, closes it if it is open. */
    void toggle();
}
