// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lm.android.utils.R;

/**
 * A short text in a rounded box. By default the box is light grey with dark text and turns
 * colorPrimary with white text when selected; setBackgroundColorTint gives the box other colours.
 */
public class TagView extends TextView {

    private final GradientDrawable box = new GradientDrawable();

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int[][] states = {{android.R.attr.state_selected}, {}};
        box.setCornerRadius(4 * density);
        box.setColor(new ColorStateList(states, new int[]{getResources().getColor(R.color.colorPrimary), 0xFFE0E0E0}));
        setBackground(box);
        setTextColor(new ColorStateList(states, new int[]{Color.WHITE, 0xFF333333}));
        setGravity(Gravity.CENTER);
        setPadding((int) (6 * density), (int) (2 * density), (int) (6 * density), (int) (2 * density));
    }

    /** Fills the box from a colour (or colour state list) resource, with white text. */
    public void setBackgroundColorTint(int colorRes) {
        box.setColor(getResources().getColorStateList(colorRes));
        setTextColor(Color.WHITE);
    }
}
