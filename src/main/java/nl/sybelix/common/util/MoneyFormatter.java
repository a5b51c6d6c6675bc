/*
 * Formats numbers as euro amounts or kilometres with two decimals. String.format uses the default
 * locale, so the decimal separator may be a comma.
 */
package nl.sybelix.common.util;

public class MoneyFormatter {
    public static final String EURO = Character.toString('\u20ac');

    public static String getFormattedDistance(int meters) {
        // Converts meters to kilometres, e.g. 1234 becomes "1.23".
        return String.format("%.2f", meters / 1000.0f);
    }

    public static String getFormattedEuro(double amount) {
        return EURO + String.format("%.2f", amount);
    }

    public static String getFormattedEuroMax(double amount, String text) {
        return getFormattedEuro(amount) + " " + text;
    }

    public static String getFormattedEuroPerKm(double amount, String text) {
        return getFormattedEuro(amount) + " " + text;
    }
}
