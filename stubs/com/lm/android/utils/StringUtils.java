// Stand-in for the com.lm.android utils library: only the members this app calls.
package com.lm.android.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.nio.charset.Charset;

public class StringUtils {

    // First GB2312 code of each pinyin initial (level-1 hanzi are ordered by pinyin), then the end.
    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
            0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final char[] GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Upper-case pinyin initial of the character at index (the character itself if it has none), 0 past the end. */
    public static char getPYCharAtIndex(String s, int index) {
        if (s == null || index >= s.length()) return 0;
        char c = s.charAt(index);
        if (c < 0x80) return Character.toUpperCase(c);
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        if (b.length < 2) return c;
        int code = ((b[0] & 0xff) << 8) | (b[1] & 0xff);
        for (int i = 0; i < GB_INITIALS.length; i++) {
            if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) return GB_INITIALS[i];
        }
        return c;
    }

    /** Draws the text in the given colour, centred on a white square. */
    public static Bitmap StringToBitmap(String text, int textSizePx, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSizePx);
        paint.setColor(color);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int side = (int) Math.ceil(Math.max(paint.measureText(text), fm.descent - fm.ascent)) + textSizePx / 2;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, side / 2f, side / 2f - (fm.ascent + fm.descent) / 2, paint);
        return bitmap;
    }
}
