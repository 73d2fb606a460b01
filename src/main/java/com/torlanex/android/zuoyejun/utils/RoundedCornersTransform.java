/*
 * Glide transformation that redraws a bitmap with rounded corners. The constructor converts a dp
 * radius to pixels. transform copies the source through a bitmap shader into a bitmap of the same
 * size and draws one rounded rectangle. getId puts the rounded radius into the cache key, so
 * different radii are cached separately. outWidth and outHeight are ignored, so the output keeps
 * the source size.
 */
package com.torlanex.android.zuoyejun.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransform extends BitmapTransformation {

    /**
     * The radius this instance draws and reports in its id.
     */
    private float radius = 0f;

    public RoundedCornersTransform(Context context, int dp) {
        super(context);
        // Uses the system display density rather than the passed context; at density 3.0, 8 dp
        // gives a 24 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return drawRoundedBitmap(pool, toTransform);
    }

    private Bitmap drawRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled ARGB_8888 bitmap of the source size when one is available, otherwise
        // allocates one.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only pixels inside the rounded rectangle are painted, and anti-aliasing smooths the
        // corner edges.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // A 24.0 px radius gives the class name followed by "24"; radii that round to the same
        // integer share an id.
        return getClass().getName() + Math.round(radius);
    }
}
