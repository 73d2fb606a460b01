// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets.popupmenu;

/** One row of a CustomPopupMenu: a title and an icon, optionally tinted with a colour resource. */
public class CustomPopupMenuItem {

    final String title;
    final int iconRes;
    final int colorRes;

    public CustomPopupMenuItem(String title, int iconRes) {
        this(title, iconRes, 0);
    }

    public CustomPopupMenuItem(String title, int iconRes, int colorRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }
}
