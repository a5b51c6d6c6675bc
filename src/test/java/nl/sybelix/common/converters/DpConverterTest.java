/*
 * Under the xxhdpi qualifier, where density is 3, checks dp-to-px and px-to-dp conversion rounded
 * to int.
 */
package nl.sybelix.common.converters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class DpConverterTest {

    @Test
    public void dpScaleByTheScreenDensityAndRound() {
        assertEquals(36, DpConverter.dpToPx(12));
        // 1.5 × 3 = 4.5, which rounds to 5.
        assertEquals(5, DpConverter.dpToPx(1.5f));
        // Negative values scale too: -1 becomes -3.
        assertEquals(-3, DpConverter.dpToPx(-1));
        assertEquals(12, DpConverter.pxToDp(36));
        // 10 / 3 = 3.33, which rounds to 3.
        assertEquals(3, DpConverter.pxToDp(10));
    }
}
