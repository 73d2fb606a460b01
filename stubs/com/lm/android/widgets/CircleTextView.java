// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lm.android.utils.R;

/** White text centred on a filled circle (colorPrimary unless setBackgroundColorTintList says otherwise). */
public class CircleTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList circleColors;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleColors = ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setBackgroundColorTintList(int colorRes) {
        circleColors = getResources().getColorStateList(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColors.getColorForState(getDrawableState(), circleColors.getDefaultColor()));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
