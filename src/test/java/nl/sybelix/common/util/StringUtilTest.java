/*
 * Checks the null-or-empty tests and URL detection, where only http or https addresses with a host
 * count.
 */
package nl.sybelix.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void nullAndEmptyAreEmpty() {
        assertTrue(StringUtil.isNullOrEmpty(null));
        assertTrue(StringUtil.isNullOrEmpty(""));
        // A space is not empty, so no trimming takes place.
        assertFalse(StringUtil.isNullOrEmpty(" "));
        assertTrue(StringUtil.isNotNullOrEmpty("a"));
        assertFalse(StringUtil.isNotNullOrEmpty(null));
    }

    @Test
    public void onlyWebAddressesWithAHostAreUrls() {
        assertTrue(StringUtil.isUrl("https://events.example/news/1?lang=en"));
        assertTrue(StringUtil.isUrl("http://events.example"));
        // Without a scheme, the text is not a URL.
        assertFalse(StringUtil.isUrl("events.example/news"));
        // A scheme other than http or https is rejected.
        assertFalse(StringUtil.isUrl("mailto:info@events.example"));
        // A scheme with no host is rejected.
        assertFalse(StringUtil.isUrl("http://"));
        // Null gives false rather than an exception.
        assertFalse(StringUtil.isUrl(null));
    }
}
