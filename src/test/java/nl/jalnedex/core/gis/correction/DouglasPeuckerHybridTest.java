/*
 * Checks that the accuracy-aware reduction keeps a point off the line only when its offset exceeds
 * that point's accuracy. The same middle point is kept at accuracy 5 and dropped at accuracy 60.
 */
package nl.jalnedex.core.gis.correction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.jalnedex.core.activity.DataPoint;

import org.junit.Test;

public class DouglasPeuckerHybridTest {

    @Test
    public void keepsAPointOnlyWhenItLiesBeyondItsAccuracy() {
        // The middle point lies about 33 m off the line between the ends.
        DataPoint start = new DataPoint(52.0, 5.0, 0, 5, 0, 0, 0);
        DataPoint end = new DataPoint(52.0, 5.01, 0, 5, 400, 690, 0);
        // The fourth argument, 5, is the accuracy, well under the 33 m offset.
        DataPoint precise = new DataPoint(52.0003, 5.005, 0, 5, 200, 345, 0);
        // Same place with accuracy 60, so the 33 m offset falls within it.
        DataPoint vague = new DataPoint(52.0003, 5.005, 0, 60, 200, 345, 0);

        List<DataPoint> kept = DouglasPeuckerHybrid.DouglasPeuckerReduction(new ArrayList<>(Arrays.asList(start, precise, end)));
        assertEquals(3, kept.size());
        assertTrue(kept.contains(precise));

        List<DataPoint> dropped = DouglasPeuckerHybrid.DouglasPeuckerReduction(new ArrayList<>(Arrays.asList(start, vague, end)));
        // Only the two ends remain, in their original order.
        assertEquals(Arrays.asList(start, end), dropped);
    }
}
