// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A row of five stars; the first currentStar of them are filled. */
public class HardStarView extends View {

    private static final int MAX_STAR = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int currentStar;

    public HardStarView(Context context) {
        this(context, null);
    }

    public HardStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentStar(int currentStar) {
        this.currentStar = currentStar;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * MAX_STAR, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = Math.min(getWidth() / (float) MAX_STAR, getHeight());
        float outer = cell * 0.45f, inner = outer * 0.4f;
        for (int i = 0; i < MAX_STAR; i++) {
            float cx = cell * i + cell / 2, cy = getHeight() / 2f;
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
                if (p == 0) star.moveTo(x, y);
                else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(i < currentStar ? 0xFFFFB300 : 0xFFDDDDDD);
            canvas.drawPath(star, paint);
        }
    }
}
