/*
 * Checks the sponsor yield: rate per km times metres / 1000, capped by the maximum unless it is 0.
 */
package nl.sybelix.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FundsCalculatorTest {

    @Test
    public void sponsorPaysPerKilometerUpToTheMaximum() {
        // 0.50 × 12.5 km = 6.25, under the cap of 10.
        assertEquals(6.25, FundsCalculator.getFundrunnerYield(0.50, 12500, 10), 1e-9);
        // 42.195 km would give 21.0975, which is cut to 10.
        assertEquals(10, FundsCalculator.getFundrunnerYield(0.50, 42195, 10), 1e-9);
    }

    @Test
    public void noMaximumMeansNoCap() {
        assertEquals(21.0975, FundsCalculator.getFundrunnerYield(0.50, 42195, 0), 1e-9);
    }
}
