/*
 * Rounding helpers for floats, doubles, integer multiples and a fixed count of decimals.
 */
package nl.sybelix.common.util;

public class MathUtils {

    public static int round(float value) {
        return Math.round(value);
    }

    public static int round(double value) {
        return (int) Math.round(value);
    }

    /**
     * Rounds up to the next multiple for positive inputs, e.g. (7, 5) gives 10 and (10, 5) stays
     * 10. A multiple of 0 throws ArithmeticException.
     */
    public static int roundTo(int numToRound, int multiple) {
        return ((numToRound + multiple - 1) / multiple) * multiple;
    }

    public static double roundWithDecimals(double value, int decimals) {
        return (double) (Math.round((value * (int) Math.pow(10, decimals))) / Math.pow(10, decimals));
    }
}
