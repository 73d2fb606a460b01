// Stand-in for the com.lm.android widgets library: only the members this app calls.
package com.lm.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The "nothing here" view: an image above a line of text, centred. */
public class NothingView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;

    public NothingView(Context context) {
        this(context, null);
    }

    public NothingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setupImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setupTextContent(String text) {
        textView.setText(text);
    }
}
