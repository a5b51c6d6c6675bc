/*
 * Pins RunDataFormatter's text for times, distances, paces and speeds, under metric and imperial
 * units and with speed shown as pace. Unit and pace are app-wide settings, so each test sets what
 * it needs and the @After method puts both back to metric speed.
 */
package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;

import nl.jalnedex.core.TestCoreApp;
import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.settings.UnitSettings;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class RunDataFormatterTest {

    @After
    public void backToMetricSpeed() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        BaseAppSettings.get().snelheidInPace(false);
    }

    @Test
    public void secondsShowAsClockTimeWithHoursOnlyWhenNeeded() {
        // Hours appear only from one hour on or when the flag forces them: 125 s shows as 02:05,
        // and 3725 s as 01:02:05.
        assertEquals("02:05", RunDataFormatter.secondesToDisplay(125, false));
        assertEquals("00:02:05", RunDataFormatter.secondesToDisplay(125, true));
        assertEquals("01:02:05", RunDataFormatter.secondesToDisplay(3725, false));
        // Hours do not wrap at 24: 90000 s shows as 25:00:00.
        assertEquals("25:00:00", RunDataFormatter.secondesToDisplay(90000, false));
        // Gives hours and minutes and drops the seconds: 3599 s is 0 h 59 min.
        assertEquals("00:59", RunDataFormatter.secondesToHrMin(3599));
        // Leaderboard times come as BigDecimal; 59:59 has no hour yet.
        assertEquals("59:59", RunDataFormatter.secondesToDisplay(new BigDecimal(3599), false));
    }

    @Test
    public void distanceIsInMetresOrMilesByUnit() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        // Metres are rounded to a whole number with a grouping comma, while kilometres keep two
        // decimals.
        assertEquals("12,346 m", RunDataFormatter.getFormattedDistance(12345.6f, true));
        assertEquals("12.35 km", RunDataFormatter.getDistanceInKmFormatted(12345.6f, true));

        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.imperial);
        // 5000 m / 1609.344 ≈ 3.107 mi.
        assertEquals("3.11 mi", RunDataFormatter.getFormattedDistance(5000f, true));
        assertEquals(3.107f, RunDataFormatter.getDistanceInKmOrMile(5000f), 0.001f);
    }

    @Test
    public void paceIsMinutesPerKilometreOrMile() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        assertEquals("05:00 min/km", RunDataFormatter.getFormattedPace(12.0, true));

        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.imperial);
        // 12 km/h is 7.456 mph, and 60 / 7.456 = 8.047 min, or 8 min 2.8 s, shown as 08:03.
        assertEquals("08:03 min/mi", RunDataFormatter.getFormattedPace(12.0, true));
    }

    @Test
    public void speedFollowsUnitAndPaceSetting() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        assertEquals("10.5 km/h", RunDataFormatter.getFormattedSpeed(10.5, true, false));

        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.imperial);
        // 10 km/h / 1.609 = 6.21 mph, shown with one decimal.
        assertEquals("6.2 mph", RunDataFormatter.getFormattedSpeed(10.0, true, false));

        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        BaseAppSettings.get().snelheidInPace(true);
        // With pace on, getFormattedSpeed gives minutes per km, while getFormattedSpeedNoPace
        // still gives the plain number.
        assertEquals("05:00 min/km", RunDataFormatter.getFormattedSpeed(12.0, true, false));
        assertEquals("10.5", RunDataFormatter.getFormattedSpeedNoPace(10.5, false, false));
    }

    @Test
    public void timeLeftRoundsUpToWholeMinutes() {
        assertEquals("1h2m5s", RunDataFormatter.secondsToTimeLeft(3725, false));
        // With rounding, 3750 s (1 h 2 min 30 s) becomes 1h3m, 3599 s rounds up to 1h0m, and 45 s
        // stays in seconds.
        assertEquals("1h3m", RunDataFormatter.secondsToTimeLeft(3750, true));
        assertEquals("45s", RunDataFormatter.secondsToTimeLeft(45, true));
        assertEquals("1h0m", RunDataFormatter.secondsToTimeLeft(3599, true));
    }
}
