// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.android.utils.DrawableUtils;
import com.lm.android.utils.R;

/**
 * A tab button: an icon above a label (XML: app:tbv_icon, app:tbv_text). setSelected reaches both
 * children, so a selector icon switches and the label turns colorPrimary. An optional dot marks
 * the icon's top right corner.
 */
public class TabButtonView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showPoint;
    private int pointRadius;

    public TabButtonView(Context context) {
        this(context, null);
    }

    public TabButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setWillNotDraw(false);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.colorPrimary), 0xFF888888}));
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabButtonView);
        if (a.hasValue(R.styleable.TabButtonView_tbv_icon)) {
            iconView.setImageDrawable(a.getDrawable(R.styleable.TabButtonView_tbv_icon));
        }
        textView.setText(a.getString(R.styleable.TabButtonView_tbv_text));
        a.recycle();
    }

    /** Sets the label; a colour resource or a size in px of 0 keeps the current one. */
    public void setupText(String text, int colorRes, int textSizePx) {
        textView.setText(text);
        if (colorRes != 0) textView.setTextColor(getResources().getColorStateList(colorRes));
        if (textSizePx != 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    /** Sets the icon, tinted with the colour resource. */
    public void setupImage(int drawableRes, int colorRes) {
        iconView.setImageDrawable(DrawableUtils.getDrawableStateListRes(getResources(), drawableRes, colorRes));
    }

    /** Shows or hides a dot of the given colour and radius (px) at the icon's top right corner. */
    public void setupPoint(boolean show, int color, int radiusPx) {
        showPoint = show;
        pointPaint.setColor(color);
        pointRadius = radiusPx;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showPoint) canvas.drawCircle(iconView.getRight(), iconView.getTop() + pointRadius, pointRadius, pointPaint);
    }
}
