/*
 * Checks filling {tag} placeholders. Known tags are replaced and unknown ones stay as written. A
 * later with() for the same tag wins, and an empty template stays empty.
 */
package nl.sybelix.common;

import static org.junit.Assert.assertEquals;


import org.junit.Test;

public class StringFormatterTest {
    @Test
    public void replacesKnownTagsAndKeepsUnknownOnes() {
        assertEquals("Hi Ann, {unknown}!",
                StringFormatter.from("Hi {name}, {unknown}!").with("name", "Ann").format());
        assertEquals("3 km", StringFormatter.from("{n} km").with("n", 1).with("n", 3).format());
        assertEquals("", StringFormatter.from("").format());
    }

    @Test
    public void aTagAtTheEndIsReplaced() {
        // Here the tag ends the string, with nothing after its closing brace.
        assertEquals("distance: 5", StringFormatter.from("distance: {d}").with("d", 5).format());
    }
}
