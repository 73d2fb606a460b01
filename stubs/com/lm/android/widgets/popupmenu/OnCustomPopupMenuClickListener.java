// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets.popupmenu;

public interface OnCustomPopupMenuClickListener {
    void onItemClick(int position);
}
