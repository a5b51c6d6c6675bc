/*
 * Checks that EventNewsModel survives writing to and reading from a Parcel with equal content.
 * Item order is kept, and an item whose date, strings and counts are all null or zero round-trips
 * as well as a fully filled item.
 */
package com.dornevik.eventapp.api.models;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import com.dornevik.eventapp.testutil.Parcels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventNewsModelTest {

    @Test
    public void parcelRoundTripKeepsEveryItemInOrder() {
        EventNewsItem first = new EventNewsItem(new Date(1500000000000L), "1 Jan", "10:00", "Start", "http://n/1",
                "Summary", "http://i/1", "Author", "nick", "http://a/1", 4, 2);
        // Every nullable field is null and both counts are 0, covering the empty cases of the
        // parcel format.
        EventNewsItem second = new EventNewsItem(null, null, null, "Finish", null, null, null, null, null, null, 0, 0);
        EventNewsModel model = new EventNewsModel("News", "http://n", Arrays.asList(first, second));

        assertEquals(model, Parcels.roundTrip(model, EventNewsModel.CREATOR));
    }
}
