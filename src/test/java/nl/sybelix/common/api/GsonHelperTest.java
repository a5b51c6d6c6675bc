/*
 * Checks that the Gson from GsonHelper reads and writes Date fields as /Date(milliseconds)/ text.
 * It expects null for text without digits, for a number too large, and for JSON null.
 */
package nl.sybelix.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonHelperTest {
    static class Holder {
        Date When;
    }

    private final Gson gson = new GsonHelper().createGson();

    @Test
    public void readsNetDatesAndWritesThemBack() {
        Holder h = gson.fromJson("{\"When\":\"/Date(1500000000000)/\"}", Holder.class);
        assertEquals(1500000000000L, h.When.getTime());
        // Writing gives back exactly the text that was read.
        assertEquals("{\"When\":\"/Date(1500000000000)/\"}", gson.toJson(h));
    }

    @Test
    public void datesWithoutDigitsOrTooManyDigitsAreNull() {
        assertNull(gson.fromJson("{\"When\":\"never\"}", Holder.class).When);
        // Twenty digits exceed a long, which holds at most 19, and the result is null rather than
        // an exception.
        assertNull(gson.fromJson("{\"When\":\"/Date(99999999999999999999)/\"}", Holder.class).When);
        assertNull(gson.fromJson("{\"When\":null}", Holder.class).When);
    }
}
