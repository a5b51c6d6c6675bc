package nl.sybelix.common.converters;

import android.content.res.Resources;

/**
 * Converts between density-independent pixels and the screen's pixels, rounded to whole pixels.
 */
public class DpConverter {

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * density());
    }

    public static int pxToDp(int px) {
        return Math.round(px / density());
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
