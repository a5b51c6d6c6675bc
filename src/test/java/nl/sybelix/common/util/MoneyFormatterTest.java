/*
 * Checks euro and distance formatting, which follow the default locale's decimal separator. The
 * default locale is JVM-wide, so it is set to US before each test and restored afterwards to keep
 * it from leaking into other tests.
 */
package nl.sybelix.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MoneyFormatterTest {
    private Locale saved;

    @Before
    public void useEnglishSeparators() {
        saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void eurosHaveTwoDecimalsAndAText() {
        assertEquals("€12.50", MoneyFormatter.getFormattedEuro(12.5));
        // The given text follows the amount after one space.
        assertEquals("€0.50 per km", MoneyFormatter.getFormattedEuroPerKm(0.5, "per km"));
        assertEquals("€100.00 max", MoneyFormatter.getFormattedEuroMax(100, "max"));
    }

    @Test
    public void metersShowAsKilometersWithTwoDecimals() {
        // 1234 m = 1.234 km, shown with two decimals as 1.23.
        assertEquals("1.23", MoneyFormatter.getFormattedDistance(1234));
        // 1.999 km rounds up to 2.00.
        assertEquals("2.00", MoneyFormatter.getFormattedDistance(1999));
    }

    @Test
    public void theDecimalSeparatorFollowsTheLocale() {
        // Germany uses a comma as the decimal separator; the @After step restores the saved
        // locale.
        Locale.setDefault(Locale.GERMANY);
        assertEquals("€12,50", MoneyFormatter.getFormattedEuro(12.5));
    }
}
