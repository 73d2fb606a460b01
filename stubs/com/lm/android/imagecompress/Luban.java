// Stand-in for the com.lm.android imagecompress library: only the members this app calls.
package com.lm.android.imagecompress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Compresses one image into a folder: it is decoded at a power-of-two scale that brings its longer
 * side to at most 1280 px (gear 1) or 1920 px (other gears) and written there as JPEG under the
 * given name, on a worker thread. The listener hears onStart at once and then onSuccess(file) or
 * onError on the main thread.
 */
public class Luban {

    private static ExecutorService executor;

    private final File dir;
    private File source;
    private String filename;
    private int gear;
    private OnCompressListener listener;

    private Luban(File dir) {
        this.dir = dir;
    }

    public static Luban get(Context context, File dir) {
        return new Luban(dir);
    }

    /** Stops the worker thread; the next launch starts a new one. */
    public static synchronized void release() {
        if (executor != null) executor.shutdownNow();
        executor = null;
    }

    public Luban load(File source) {
        this.source = source;
        return this;
    }

    public Luban setFilename(String filename) {
        this.filename = filename;
        return this;
    }

    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        listener.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private static synchronized ExecutorService worker() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        return executor;
    }

    private File compress() throws IOException {
        int maxSide = gear == 1 ? 1280 : 1920;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("Not an image: " + source);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) throw new IOException("Cannot decode " + source);
        dir.mkdirs();
        File out = new File(dir, filename);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
