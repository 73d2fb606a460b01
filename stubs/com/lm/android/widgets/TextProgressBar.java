// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lm.android.utils.R;

/** A rounded progress bar (colorPrimary on grey) with a text centred on it. */
public class TextProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int progress;
    private int max;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom() + 8;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(0xFFE0E0E0);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        if (max > 0 && progress > 0) {
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawRoundRect(0, 0, w * Math.min(progress, max) / max, h, r, r, paint);
        }
        paint.setColor(0xFF333333);
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, w / 2, h / 2 - (fm.ascent + fm.descent) / 2, paint);
    }
}
