/*
 * Glide calls transform with a decoded bitmap, and circleCrop returns a new square bitmap holding
 * the source's central square painted as a filled circle. The output bitmap is taken from Glide's
 * BitmapPool when one of the right size is available. getId gives the key Glide uses to tell this
 * transformation's cached results apart.
 */
package com.torlanex.android.zuoyejun.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形头像: crops the middle square of the image and cuts it to a circle.
 */
public class AvatarTransformation extends BitmapTransformation {

    public AvatarTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result is always size by size, taken from the source's shorter side, whatever
        // outWidth and outHeight ask for.
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: a 300 by 200 source gives size 200, x 50 and y 0, which trims 50 pixels from
        // the left and the right.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the middle square of the source to the top left of the result.
        Matrix matrix = new Matrix();
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        // Only pixels inside the circle are painted, so a freshly created ARGB_8888 bitmap keeps
        // transparent corners.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // The class name is the same for every instance, so all AvatarTransformation results share
        // this part of the cache key.
        return getClass().getName();
    }
}
