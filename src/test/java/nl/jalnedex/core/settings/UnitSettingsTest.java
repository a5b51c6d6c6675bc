/*
 * Checks how the speed-unit setting picks metric or imperial distance units. It also checks how
 * the eventDefault choices for speed and temperature defer to the test app's event. The settings
 * are stored between tests, so the @After step puts the speed unit back to metric.
 */
package nl.jalnedex.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import nl.jalnedex.core.TestCoreApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class UnitSettingsTest {

    @After
    public void backToMetric() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
    }

    @Test
    public void speedUnitChoosesTheDistanceUnit() {
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.imperial);
        assertFalse(UnitSettings.speedUnitIsMetric());
        // Imperial gives miles as the distance unit, metric gives kilometres.
        assertEquals("mi", UnitSettings.getDistanceUnit());
        assertEquals(UnitSettings.SpeedUnit.imperial, UnitSettings.getSpeedUnitSetting());

        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.metric);
        assertTrue(UnitSettings.speedUnitIsMetric());
        assertEquals("km", UnitSettings.getDistanceUnit());
    }

    @Test
    public void eventDefaultLeavesTheChoiceToTheEvent() {
        // The test app's event is metric and in Celsius.
        UnitSettings.setSpeedUnitSetting(UnitSettings.SpeedUnit.eventDefault);
        // With eventDefault, the answer comes from the event, which is metric.
        assertTrue(UnitSettings.speedUnitIsMetric());
        // valueOf(int) maps the stored number 5 back to eventDefault.
        assertEquals(UnitSettings.SpeedUnit.eventDefault, UnitSettings.SpeedUnit.valueOf(5));

        UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit.eventDefault);
        // eventDefault resolves to the event's Celsius, while a fixed choice comes back as set.
        assertEquals(UnitSettings.TemperatureUnit.celsius, UnitSettings.getTemperatureUnitCelsiusOrFahrenheit());
        UnitSettings.setTemperatureUnit(UnitSettings.TemperatureUnit.fahrenheit);
        assertEquals(UnitSettings.TemperatureUnit.fahrenheit, UnitSettings.getTemperatureUnitCelsiusOrFahrenheit());
    }
}
