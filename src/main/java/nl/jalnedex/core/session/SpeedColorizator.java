/*
 * Maps a speed to a colour by blending linearly between fixed red, yellow and green, with the
 * average as the midpoint.
 */
package nl.jalnedex.core.session;

import android.graphics.Color;

/**
 * Colours a route by speed: red at or below min, yellow at the average, green at or above max,
 * blended in between.
 */
public class SpeedColorizator {

    public static int colorFromSpeed(double speed, double max, double min, double average) {
        int red = Color.rgb(230, 40, 30);
        int yellow = Color.rgb(240, 200, 20);
        int green = Color.rgb(40, 180, 60);

        // A speed equal to the average takes this branch with fraction 1, so it gives pure yellow.
        if (speed <= average) {
            return blend(red, yellow, fraction(speed, min, average));
        }
        // Example with min 8, average 10, max 14 and speed 12: fraction (12−10)/(14−10) = 0.5, and
        // the yellow-to-green blend gives rgb(140, 190, 40).
        return blend(yellow, green, fraction(speed, average, max));
    }

    private static double fraction(double value, double from, double to) {
        // Handles an empty or inverted range, such as average equal to min, where dividing would
        // fail: the result jumps to 0 below from, otherwise 1.
        if (to <= from) {
            return value < from ? 0 : 1;
        }
        // Clamped to 0..1, so speeds below min or above max keep the end colour.
        return Math.max(0, Math.min(1, (value - from) / (to - from)));
    }

    private static int blend(int from, int to, double fraction) {
        // Each channel is interpolated on its own and rounded. For example, red at 0.5 between 240
        // and 40 gives 140.
        return Color.rgb(
                (int) Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }
}
