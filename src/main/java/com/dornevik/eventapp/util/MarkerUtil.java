package com.dornevik.eventapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import nl.sybelix.common.converters.DpConverter;

/**
 * Draws the distance markers placed along a race course.
 */
public class MarkerUtil {

    /**
     * Draws the dot with the text centred on it. The text is white on a dark color and black on a
     * light one, so it stays readable on every race color. The dot is 24 dp when it has no size of
     * its own.
     */
    public static Bitmap createDistanceBitmap(Context context, GradientDrawable dot, String text, int color) {
        int size = dot.getIntrinsicWidth() > 0 ? dot.getIntrinsicWidth() : DpConverter.dpToPx(24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        dot.setBounds(0, 0, size, size);
        dot.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        paint.setColor(luminance > 0.6 ? Color.BLACK : Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / (text.length() > 2 ? 3f : 2.2f));
        // The baseline sits half the text height below the centre.
        float baseline = size / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, size / 2f, baseline, paint);
        return bitmap;
    }
}
