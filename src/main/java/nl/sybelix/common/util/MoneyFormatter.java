package nl.sybelix.common.util;

public class MoneyFormatter {
    public static final String EURO = Character.toString('\u20ac');

    /**
     * Converts meters to kilometers with two decimals, e.g. 1234 gives "1.23". The decimal
     * separator follows the default locale.
     */
    public static String getFormattedDistance(int meters) {
        String distance = String.format("%.2f", ((float)meters) / 1000.0f);
        return distance;
    }

    /**
     * 12.5 gives "€12.50", with the default locale's decimal separator.
     */
    public static String getFormattedEuro(double amount) {
        String euroAmount = EURO + String.format("%.2f", amount);
        return euroAmount;
    }

    public static String getFormattedEuroMax(double amount, String text) {
        String maxAmount = getFormattedEuro(amount) + " " + text;
        return maxAmount;
    }

    public static String getFormattedEuroPerKm(double amount, String text) {
        String centsPerKilometerAmount = getFormattedEuro(amount) + " " + text;
        return centsPerKilometerAmount;
    }
}
