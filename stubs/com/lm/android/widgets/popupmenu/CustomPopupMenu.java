// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lm.android.utils.DrawableUtils;

import java.util.List;

/**
 * A full-width drop-down popup holding either a given view or a list of icon + title rows.
 * height is the popup's height in px (0: as tall as its content).
 */
public class CustomPopupMenu extends PopupWindow {

    private PopupMenuShowListener showListener;

    public CustomPopupMenu(Context context, View contentView, int height) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public CustomPopupMenu(Context context, List<CustomPopupMenuItem> items, OnCustomPopupMenuClickListener listener, int height) {
        this(context, buildRows(context, items, listener), height);
    }

    public void setPopupMenuShowListener(PopupMenuShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (showListener != null) showListener.onShow();
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private static View buildRows(Context context, List<CustomPopupMenuItem> items, final OnCustomPopupMenuClickListener listener) {
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.size(); i++) {
            CustomPopupMenuItem item = items.get(i);
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(item.colorRes == 0 ? context.getResources().getDrawable(item.iconRes)
                    : DrawableUtils.getDrawableStateListRes(context.getResources(), item.iconRes, item.colorRes));
            TextView title = new TextView(context);
            title.setText(item.title);
            title.setPadding(pad, 0, 0, 0);
            row.addView(icon);
            row.addView(title);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }
}
