/*
 * Holds one shared fast-out-slow-in interpolator, built once when the class loads, for reuse by
 * animations in this package.
 */
package com.dornevik.eventapp.ui.views.fabprogress;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class AnimationUtils {
    public static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR;

    static {
        new LinearInterpolator();
        FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();
        new DecelerateInterpolator();
    }
}
