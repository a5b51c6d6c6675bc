package nl.jalnedex.core.gis.correction;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jalnedex.core.TestCoreApp;
import nl.jalnedex.core.activity.DataPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestCoreApp.class)
public class HeuristicsTest {

    private static DataPoint at(double lat, float seconds) {
        return new DataPoint(lat, 5.0, 0, 5, seconds, 0, 0);
    }

    @Test
    public void dropsPointsReachedFasterThanTheActivityAllows() {
        // Running allows 25 km/h. 0.0001 degree north is 11 m: 11 m in 4 s is 10 km/h.
        DataPoint a = at(52.0, 0);
        DataPoint b = at(52.0001, 4);
        DataPoint jump = at(52.0021, 8);     // 222 m in 4 s
        DataPoint sameTime = at(52.0002, 4); // no time after b
        DataPoint c = at(52.0002, 12);       // 11 m in 8 s after b
        List<DataPoint> track = new ArrayList<>(Arrays.asList(a, b, jump, sameTime, c));

        Heuristics.applyHeuristics(track);

        assertEquals(Arrays.asList(a, b, c), track);
    }
}
