/*
 * Drives IntervalCalculator with data points carrying elapsed seconds and metres, then inspects
 * the buckets kept in the static DataPointSafe store. Each test clears the store and the
 * calculator first. Buckets close per kilometre unless a test switches to time periods.
 */
package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.TestCoreApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class IntervalCalculatorTest {

    private IntervalCalculator calculator;

    @Before
    public void emptyRun() {
        DataPointSafe.reset();
        calculator = new IntervalCalculator(BaseApplication.getBaseApp());
        calculator.clear();
    }

    private void at(int seconds, int metres) {
        calculator.updateTable(new DataPoint(52.0, 5.0, 0, 5, seconds, metres, 0), true);
    }

    @Test
    public void eachKilometreClosesABucketWithItsOwnSpeed() {
        at(0, 0);
        at(300, 500);
        // At 1050 m the first kilometre is passed, so the first bucket closes with 1000 m in 630 s
        // and the next one starts at 1050 m.
        at(630, 1050);
        at(900, 1500);
        at(1110, 2100);

        List<IntervalBucket> buckets = DataPointSafe.getCopyOfIntervals();
        assertEquals(3, buckets.size());
        // 1000 m in 630 s, then 1000 m in 480 s.
        assertTrue(buckets.get(0).voltooid);
        // 1000 m / 630 s × 3.6 = 5.714 km/h.
        assertEquals(5.714, buckets.get(0).speed, 0.001);
        assertEquals(1000, buckets.get(0).intervalDisplayValue);
        assertEquals(7.5, buckets.get(1).speed, 0.001);
        assertEquals(1050, buckets.get(1).startDistance);
        assertFalse(buckets.get(2).voltooid);
        // Index 0 is the slowest bucket at 5.714 km/h and index 1 the fastest at 7.5 km/h.
        assertEquals(0, calculator.minSpeedIndex);
        assertEquals(1, calculator.maxSpeedIndex);
    }

    @Test
    public void openBucketFollowsTheLatestPoint() {
        at(0, 0);
        at(300, 500);
        IntervalBucket open = DataPointSafe.getIntervals().getLast();
        assertEquals(500, open.distanceInBucket);
        assertEquals(300, open.timeInBucket);
        // 500 m in 300 s is 6 km/h, already computed while the bucket is still open.
        assertEquals(6.0, open.speed, 0.001);
    }

    @Test
    public void aSecondPointInTheCheckpointsSecondHasNoSpeedYet() {
        at(0, 0);
        at(630, 1050);
        // Both points fall at 630 s, so the open bucket has no time to divide by and reports a
        // speed of 0.
        at(630, 1060);
        assertEquals(0.0, DataPointSafe.getIntervals().getLast().speed, 0.001);
    }

    @Test
    public void timeIntervalsCloseAfterEachPeriod() {
        calculator.setIntervalType(IntervalCalculator.TYPE_TIME);
        calculator.setIntervalValue(300);
        at(0, 0);
        at(299, 800);
        assertEquals(1, DataPointSafe.getIntervalSize());
        // Passing 300 s closes the first period and opens a second bucket; the closed bucket gets
        // this point's 900 m.
        at(301, 900);
        assertEquals(2, DataPointSafe.getIntervalSize());
        // 900 m in the 300 s period.
        assertEquals(10.8, DataPointSafe.getIntervals().getFirst().speed, 0.001);
    }
}
