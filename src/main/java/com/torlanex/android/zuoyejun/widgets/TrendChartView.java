/*
 * All data comes in through the constructor into final fields, so showing new data means building
 * a new view. onDraw works out a plot box inset from the view's edges, draws the grid lines and
 * day labels, then draws each series with drawSeries. xOf and yOf map a day index and a value into
 * that box, and gridStep picks the spacing of the horizontal lines.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

/**
 * A line chart over dayCount days: the values (blue) and, when given, the comparison values (red), each newest
 * first, so the newest day is drawn at the right end. The y axis runs from 0 to maxY; the days are labelled
 * with the given texts.
 */
public class TrendChartView extends View {

    private static final int BLUE = Color.parseColor("#1E88E5");
    private static final int RED = Color.parseColor("#E53935");

    /**
     * Index 0 is the newest day, and labels follows the same order, so labels[0] sits at the right
     * end.
     */
    private final ArrayList<Integer> values;
    private final ArrayList<Integer> compareValues;
    private final int maxY;
    private final int dayCount;
    private final String[] labels;
    private final float density;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();

    public TrendChartView(Context context, ArrayList<Integer> values, ArrayList<Integer> compareValues, int maxY,
                          int dayCount, String[] labels) {
        super(context);
        this.values = values;
        this.compareValues = compareValues;
        this.maxY = maxY;
        this.dayCount = dayCount;
        this.labels = labels;
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(10 * density);
        gridPaint.setColor(Color.LTGRAY);
        // Keeps the chart at least 200 dp tall.
        setMinimumHeight((int) (200 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The insets leave room for the value labels on the left and the day labels below the
        // plot.
        float left = 32 * density, top = 12 * density, right = getWidth() - 20 * density;
        float bottom = getHeight() - 20 * density;

        // Horizontal grid lines with their values, at a round step of about a fifth of maxY.
        int step = gridStep(maxY);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        // With maxY 110 the step is 20, giving lines at 0 through 100, and 110 itself gets no
        // line. A maxY of 0 still draws the line at 0, and a negative maxY draws no lines at all.
        for (int y = 0; y <= maxY; y += step) {
            float py = yOf(y, top, bottom);
            canvas.drawLine(left, py, right, py, gridPaint);
            canvas.drawText(String.valueOf(y), left - 4 * density, py + 4 * density, textPaint);
        }

        // Day labels, about six of them along the x axis.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Example: dayCount 30 gives every 6, so days 0, 6, 12, 18 and 24 are labelled. Any
        // dayCount below 10 gives every 1, so every day gets a label.
        int every = Math.max(1, dayCount / 5);
        for (int i = 0; i < labels.length; i += every) {
            canvas.drawText(labels[i], xOf(i, left, right), getHeight() - 6 * density, textPaint);
        }

        drawSeries(canvas, values, BLUE, left, top, right, bottom);
        if (compareValues != null && !compareValues.isEmpty()) {
            drawSeries(canvas, compareValues, RED, left, top, right, bottom);
        }
    }

    private void drawSeries(Canvas canvas, ArrayList<Integer> series, int color, float left, float top, float right,
                            float bottom) {
        Path path = new Path();
        linePaint.setColor(color);
        for (int i = 0; i < series.size(); i++) {
            // Values above maxY are pinned to the top edge, but nothing limits values below 0.
            float x = xOf(i, left, right), y = yOf(Math.min(series.get(i), maxY), top, bottom);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
            // Because the paint strokes rather than fills, each point is drawn as a hollow ring of
            // radius 2 dp.
            canvas.drawCircle(x, y, 2 * density, linePaint);
        }
        canvas.drawPath(path, linePaint);
    }

    /** Day i (0 = newest) counted from the right end. */
    private float xOf(int i, float left, float right) {
        // Example: dayCount 30 spaces the points (right - left) / 29 apart, so day 29 sits on the
        // left edge. With dayCount 1 the divisor is 1 and day 0 sits at the right edge. A series
        // with more entries than dayCount runs past the left edge.
        return right - i * (right - left) / Math.max(1, dayCount - 1);
    }

    private float yOf(int value, float top, float bottom) {
        // The float span makes this a float division, so a value of 50 with maxY 100 lands exactly
        // halfway up.
        return bottom - value * (bottom - top) / Math.max(1, maxY);
    }

    /** 1, 2 or 5 times a power of ten, at most a fifth of max: 110 gives 20, 14 gives 2. */
    private static int gridStep(int max) {
        // Trace for 110: raw is 22 and power grows to 10. 22 is below 50 but at least 20, so the
        // step is 20. Any max under 10 gives raw 1 and a step of 1.
        int raw = Math.max(1, max / 5), power = 1;
        while (power * 10 <= raw) power *= 10;
        return raw >= 5 * power ? 5 * power : raw >= 2 * power ? 2 * power : power;
    }
}
