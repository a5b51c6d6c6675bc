package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KcalCalculatorTest {

    @Test
    public void heartRateComesFirst() {
        // Male, 150 bpm, 70 kg, 30 years, one hour.
        assertEquals(853, KcalCalculator.CalculateKcal(1, 10, 3600, 150, true, 30, 70, 20f, 180));
        // Female, 150 bpm, 60 kg, 30 years, one hour: weight lowers the estimate.
        assertEquals(593, KcalCalculator.CalculateKcal(1, 10, 3600, 150, false, 30, 60, 20f, 165));
    }

    @Test
    public void zeroInputsCountAsUnknownAndBodyFatIsUsedNext() {
        // Heart rate 0 is ignored, weight 0 becomes 80 kg; 20% fat gives a BMR of 1752.4, at MET 8 for an hour.
        assertEquals(584, KcalCalculator.CalculateKcal(1, 8, 3600, 0, true, 40, 0, 20f, 170));
    }

    @Test
    public void genericEstimateUsesDefaultsAndActivityMet() {
        // Cycling at 40 km/h: MET 6 + 19/2.25 + 5/1.9; defaults male, 80 kg, 170 cm, 40 years.
        assertEquals(1244, KcalCalculator.CalculateKcal(2, 40, 3600, null, null, null, null, null, null));
        // Activity 10 has a fixed MET of 6; female, 60 kg, 165 cm, 30 years, half an hour.
        assertEquals(173, KcalCalculator.CalculateKcal(10, 99, 1800, null, false, 30, 60, null, 165));
    }
}
