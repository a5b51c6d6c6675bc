package nl.sybelix.common.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

public class ColorUtil {

    /** The same colour with its brightness lowered by a fifth (as a status bar under a toolbar). */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The same colour with its brightness raised by a fifth, at most to full brightness. */
    public static int lighten(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = Math.min(1f, hsv[2] * 1.2f);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The colorPrimary of the context's theme. */
    public static int getThemePrimaryColor(Context context) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true)) {
            context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        }
        return value.data;
    }
}
