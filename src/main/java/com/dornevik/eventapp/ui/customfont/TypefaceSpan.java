/*
 * Applies a typeface loaded from the app's assets to spanned text, both when the text is measured
 * and when it is drawn. The constructor looks the font name up in a static cache that all
 * instances share, and creates the typeface only when the name is missing from it.
 */
package com.dornevik.eventapp.ui.customfont;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the text it spans in a typeface from the app's assets (fonts/&lt;font&gt;). Each typeface is
 * read from the assets once.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Keyed by the file name under fonts/. Every access is inside synchronized (TYPEFACES), so the
     * lookup and the put in the constructor act as one step.
     */
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String font) {
        synchronized (TYPEFACES) {
            Typeface loaded = TYPEFACES.get(font);
            if (loaded == null) {
                loaded = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + font);
                TYPEFACES.put(font, loaded);
            }
            typeface = loaded;
        }
    }

    /**
     * Setting the typeface for measuring as well as drawing keeps line widths matched to the drawn
     * glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
