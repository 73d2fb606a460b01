// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain coloured dividers of size px. VERTICAL (1) puts one below each item, HORIZONTAL (0) one to
 * its right; a grid gets both by adding two decorations. margin insets each line at both ends.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final int orientation;
    private final int margin;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int size, int orientation, int margin, int colorRes) {
        this.size = size;
        this.orientation = orientation;
        this.margin = margin;
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) outRect.bottom = size;
        else outRect.right = size;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == RecyclerView.VERTICAL) {
                c.drawRect(child.getLeft() + margin, child.getBottom(), child.getRight() - margin,
                        child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop() + margin, child.getRight() + size,
                        child.getBottom() - margin, paint);
            }
        }
    }
}
