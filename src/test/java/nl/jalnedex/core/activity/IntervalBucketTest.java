/*
 * Checks a bucket's average heart rate: 0 with no samples; of 150, -1, 10 and 151 only 150 and 151
 * count, and 150.5 is cut to 150.
 */
package nl.jalnedex.core.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntervalBucketTest {

    @Test
    public void averageHeartRateSkipsInvalidSamplesAndTruncates() {
        IntervalBucket bucket = new IntervalBucket(0, 0, 0, 0);
        assertEquals(0, bucket.getGemiddeldeHartslag());
        bucket.addHartslagSample(150);
        bucket.addHartslagSample(-1);
        bucket.addHartslagSample(10);
        bucket.addHartslagSample(151);
        assertEquals(150, bucket.getGemiddeldeHartslag());
    }
}
