/*
 * Loads drawables from resources, choosing the loader by API level so that vector resources also
 * work on older devices. Can also return a drawable tinted with a color resource. Both methods
 * resolve against the given Context and may return null.
 */
package nl.sybelix.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtil {
    public static Drawable getAppcompatDrawable(Context context, int drawableRes) {
        Resources resources = context.getResources();
        // Below API 23 the vector is parsed by VectorDrawableCompat, which returns null if the
        // resource cannot be parsed as a vector.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return VectorDrawableCompat.create(resources, drawableRes, context.getTheme());
        } else {
            return context.getResources().getDrawable(drawableRes, context.getTheme());
        }
    }

    public static Drawable setTint(Context context, int drawableResId, int tintResId) {
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(drawableResId);
        if (drawable != null) {
            int color = resources.getColor(tintResId);
            // MULTIPLY scales each channel by the tint color, so white areas take the tint exactly
            // and dark areas stay dark.
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            return drawable;
        }
        return null;
    }
}
