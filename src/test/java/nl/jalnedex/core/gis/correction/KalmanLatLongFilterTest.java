/*
 * Checks a latitude Kalman filter against hand-worked numbers. Each filter starts at 52.0 with 10
 * m accuracy at time 0 and a speed of 3 m/s, then processes one fix 0.001 degree north. The
 * expected latitude is the start plus that offset times variance / (variance + fix accuracy²). The
 * variance grows by speed² for each second between the state and the fix.
 */
package nl.jalnedex.core.gis.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KalmanLatLongFilterTest {

    private static Location fix(double lat, float accuracy, long time) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(5.0);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    private static KalmanLatLongFilter startedAt52(float accuracy) {
        // 3 m/s widens the variance by 3² = 9 square metres per second.
        KalmanLatLongFilter filter = new KalmanLatLongFilter(3f);
        // Time 0 is in milliseconds, like the fix times 1000 and 60000.
        filter.SetState(52.0, 5.0, accuracy, 0);
        return filter;
    }

    @Test
    public void aFixIsFollowedInProportionToItsAccuracy() {
        // After 1 s at 3 m/s the state's variance is 100 + 9 = 109 square meters.
        Location precise = startedAt52(10).Process(fix(52.001, 10, 1000));
        // Gain 109 / (109 + 10²) = 109/209, about 0.52, so the estimate moves about halfway to the
        // fix.
        assertEquals(52.0 + 0.001 * 109 / 209, precise.getLatitude(), 1e-9);
        assertEquals(1000, precise.getTime());
        // Merging the state with the fix is expected to report better accuracy than either one's
        // 10 m.
        assertTrue(precise.getAccuracy() < 10);

        Location vague = startedAt52(10).Process(fix(52.001, 50, 1000));
        // A 50 m fix gives 109 / (109 + 2500), so the estimate moves only about 4% of the way.
        assertEquals(52.0 + 0.001 * 109 / 2609, vague.getLatitude(), 1e-9);
    }

    @Test
    public void theLongerTheGapTheMoreTheFixCounts() {
        // After 60 s the variance is 100 + 540 = 640.
        Location later = startedAt52(10).Process(fix(52.001, 10, 60000));
        // 60 s × 9 = 540 is added, and the gain 640/740 is about 0.86.
        assertEquals(52.0 + 0.001 * 640 / 740, later.getLatitude(), 1e-9);
    }
}
