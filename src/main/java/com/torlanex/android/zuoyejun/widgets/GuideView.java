/*
 * Full-screen overlay that dims the display and highlights one target, with an arrow image above
 * it and an optional hint image. Screen pixel size is read once at construction and sizes the
 * mask. In circle mode showCircleHighlight builds an off-screen mask, and onDraw cuts a round hole
 * with a DST_IN paint and adds a dashed white ring. Otherwise onDraw paints four rectangles around
 * the hole bounds. onDraw always draws arrowBitmap, so showCircleHighlight must run before the
 * first draw.
 */
package com.torlanex.android.zuoyejun.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.view.View;

import com.torlanex.android.zuoyejun.tly.R;

public class GuideView extends View {
	private Paint maskPaint;
	private Bitmap maskBitmap;
	private Bitmap arrowBitmap;
	private float arrowX;
	private float arrowY;
	private Bitmap hintBitmap;
	private float hintX;
	private float hintY;
	private float holeLeft;
	private float holeTop;
	private float holeRight;
	private float holeBottom;
	private float screenWidth;
	private float screenHeight;

	private Paint holePaint;
	private Canvas maskCanvas;
	private boolean circleMode;
	private float centerX;
	private float centerY;
	private float radius;

	/**
	 * 15 px on, 15 px off, starting 1 px into the pattern; used by both the ring and the rectangle
	 * border.
	 */
	PathEffect dashEffect = new DashPathEffect(new float[] { 15, 15, 15, 15 },
			1);

	public GuideView (Context context) {
		super(context);
		initPaints(context);
	}




	public void showCircleHighlight (float centerX, float centerY, float radius, int arrowImgRes) {
		circleMode = true;

		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		// A fresh mask filled with the guide colour on each call; the hole is cut later in onDraw.
		maskBitmap = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(maskBitmap);
		maskCanvas.drawColor(getResources().getColor(R.color.transparent_guide));
		arrowBitmap = BitmapFactory.decodeResource(getResources(), arrowImgRes);
		int h = 0;
		int w = arrowBitmap.getWidth();
		h = arrowBitmap.getHeight();
		// Oversized images shrink to scaledWidth = 2*screenWidth - w, with the same factor for
		// height. E.g. w 1200 on a 1080 screen gives 960, scale 0.8. From w = 2*screenWidth upward
		// the factor is zero or negative.
		if (w >= screenWidth) {
			float scaledWidth = w - (w - screenWidth) * 2;
			float sx = scaledWidth / w;
			float sy = sx;
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy); // 长和宽放大缩小的比例
			arrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, w, h, matrix, true);
			w = arrowBitmap.getWidth();
			h = arrowBitmap.getHeight();
		}

		// w / 2 is integer division. An arrow narrower than the circle is centred over it;
		// otherwise it is centred unless that crosses a screen edge.
		if (radius > w / 2) {
			arrowX = centerX - w / 2;
		} else {
			if (centerX - w / 2 > 0 && centerX + w / 2 < screenWidth) {
				arrowX = centerX - w / 2;
			} else {
				// Near the left edge the arrow is pinned 10 px in. If both edges are crossed, the
				// right-edge rule below wins because it runs second.
				if (centerX - w / 2 <= 0) {
					arrowX = 10;
				}
				if (centerX + w / 2 >= screenWidth) {
					// E.g. screen 1080, centerX 1000, w 300: 1000 - 150 - 35 - 160 - 10 = 645.
					arrowX = centerX - w / 2 - ((centerX + w / 2 - screenWidth) / 2) - (screenWidth - centerX) * 2 - 10;
				}
			}
		}

		// The arrow's bottom edge touches the top of the circle.
		arrowY = centerY - radius - h;
	}

	/**
	 * The hint is centred horizontally on screen and vertically on centerY; e.g. a 400x200 hint on
	 * a 1080 screen with centerY 600 lands at (340, 500).
	 */
	public void showHintBubble(float left, float centerY,int hintImgRes){
		hintBitmap = BitmapFactory.decodeResource(getResources(), hintImgRes);
		int w = 0;
		int h = 0;
		w = hintBitmap.getWidth();
		h = hintBitmap.getHeight();

		if (w >= screenWidth) {
			float scaledWidth = w - (w - screenWidth) * 2;
			float sx = scaledWidth / w;
			float sy = sx;
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy); // 长和宽放大缩小的比例
			hintBitmap = Bitmap.createBitmap(hintBitmap, 0, 0, w, h, matrix, true);
			w = hintBitmap.getWidth();
			h = hintBitmap.getHeight();
		}
		float _left = (screenWidth - w) / 2;
		float _centerY = centerY - h / 2;
		float _right = _left + w;
		float _bottom = _centerY + h;

		hintY = _centerY;
		hintX = _left;

	}




	private void initPaints (Context context) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(getResources().getColor(R.color.transparent_guide));
		maskPaint.setStrokeWidth(0.1f);
		maskPaint.setStyle(Paint.Style.FILL);

		holePaint = new Paint();
		holePaint.setAlpha(0);
		holePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		holePaint.setAntiAlias(true);
		// DST_IN keeps the destination only where the source is opaque, so the alpha-0 circle
		// makes the mask fully transparent inside it.
		holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

	}

	@Override
	protected void onDraw (Canvas canvas) {
		super.onDraw(canvas);

		if (circleMode) {
			// Drawing into the off-screen mask rather than the view canvas makes DST_IN erase only
			// the mask, not what lies beneath the view.
			maskCanvas.drawCircle(centerX, centerY, radius, holePaint);
			// The border has a paint of its own, so holePaint still cuts the hole on the next draw.
			Paint borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(5);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setPathEffect(dashEffect);
			maskCanvas.drawCircle(centerX, centerY, radius + 2, borderPaint);
			canvas.drawBitmap(maskBitmap, 0, 0, null);
		} else {
			// 半透明蒙板
			canvas.drawRect(0, 0, screenWidth, holeTop, maskPaint);
			// Together with the top and bottom bands, these cover everything but the hole, which
			// stays undimmed.
			canvas.drawRect(0, holeTop, holeLeft, holeBottom, maskPaint);
			canvas.drawRect(holeRight, holeTop, screenWidth, holeBottom,
					maskPaint);
			canvas.drawRect(0, holeBottom, screenWidth, screenHeight, maskPaint);

			// 白色虚线边框
			maskPaint.reset();
			// Reset clears the fill colour, so the border paint starts from defaults.
			maskPaint.setAntiAlias(true);
			maskPaint.setStyle(Paint.Style.STROKE);
			maskPaint.setStrokeWidth(5);
			maskPaint.setColor(Color.WHITE);
			maskPaint.setPathEffect(dashEffect);
			canvas.drawRect(holeLeft, holeTop, holeRight, holeBottom, maskPaint);
		}

		// 箭头
		canvas.drawBitmap(arrowBitmap, arrowX, arrowY, maskPaint);
		// The hint appears only once showHintBubble has set hintBitmap.
		if(hintBitmap != null){
			canvas.drawBitmap(hintBitmap, hintX, hintY, maskPaint);
		}
	}

}
