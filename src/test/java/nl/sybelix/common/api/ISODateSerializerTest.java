/*
 * Checks ISODateSerializer on a plain Gson. ISO text with Z, with a numeric offset, with
 * fractional seconds or with no zone is read to the same instant. /Date(ms)/ text is accepted and
 * JSON null gives null. Writing produces whole-second UTC with Z that reads back unchanged.
 */
package nl.sybelix.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import org.junit.Test;

public class ISODateSerializerTest {
    static class Holder {
        Date When;
    }

    private static final long NOON_UTC = 1569153600000L; // 2019-09-22T12:00:00Z

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new ISODateSerializer()).create();

    /**
     * Wraps the value in a one-field JSON object and returns the parsed instant in milliseconds; a
     * null date would throw here, so null is tested directly.
     */
    private long read(String value) {
        return gson.fromJson("{\"When\":\"" + value + "\"}", Holder.class).When.getTime();
    }

    @Test
    public void readsIsoDatesInUtcOrWithTheirOffset() {
        assertEquals(NOON_UTC, read("2019-09-22T12:00:00Z"));
        // 14:00 at +02:00 and 07:00 at -05:00 both equal 12:00 UTC.
        assertEquals(NOON_UTC, read("2019-09-22T14:00:00+02:00"));
        assertEquals(NOON_UTC, read("2019-09-22T07:00:00-05:00"));
        // no zone: the server's times are UTC
        assertEquals(NOON_UTC, read("2019-09-22T12:00:00"));
    }

    @Test
    public void fractionalSecondsAreDroppedAndTheOffsetKept() {
        // The expected value has no millisecond part, so even seven fraction digits are dropped.
        assertEquals(NOON_UTC, read("2019-09-22T12:00:00.1234567Z"));
        assertEquals(NOON_UTC, read("2019-09-22T14:00:00.250+02:00"));
    }

    @Test
    public void readsNetDatesAndNulls() {
        assertEquals(NOON_UTC, read("/Date(1569153600000)/"));
        // The +0200 suffix does not shift the result; the milliseconds alone give the instant.
        assertEquals(NOON_UTC, read("/Date(1569153600000+0200)/"));
        assertNull(gson.fromJson("{\"When\":null}", Holder.class).When);
    }

    @Test
    public void writesUtcIsoThatReadsBack() {
        Holder h = new Holder();
        h.When = new Date(NOON_UTC);
        String json = gson.toJson(h);
        // Output is UTC with Z and no fraction.
        assertEquals("{\"When\":\"2019-09-22T12:00:00Z\"}", json);
        assertEquals(NOON_UTC, gson.fromJson(json, Holder.class).When.getTime());
    }
}
