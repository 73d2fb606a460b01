// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets.popupmenu;

/** Told each time the menu is about to show. */
public interface PopupMenuShowListener {
    void onShow();
}
