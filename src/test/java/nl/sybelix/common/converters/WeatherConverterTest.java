/*
 * Checks Celsius to Fahrenheit, F = C × 9/5 + 32, returned as a rounded int.
 */
package nl.sybelix.common.converters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeatherConverterTest {

    @Test
    public void celsiusToFahrenheitRounded() {
        assertEquals(32, WeatherConverter.CelciusToFahrenheit(0));
        assertEquals(212, WeatherConverter.CelciusToFahrenheit(100));
        assertEquals(-40, WeatherConverter.CelciusToFahrenheit(-40));
        // 21 × 1.8 + 32 = 69.8, which rounds to 70.
        assertEquals(70, WeatherConverter.CelciusToFahrenheit(21));
    }
}
