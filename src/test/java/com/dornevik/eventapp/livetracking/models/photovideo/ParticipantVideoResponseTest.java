/*
 * Sends a ParticipantVideoResponse through an Android Parcel and back and needs the copy to be
 * equal. One clip has every field set and its flag true, while the other leaves six fields null
 * with its flag false. The response itself has two null fields, so each null must survive the
 * round trip.
 */
package com.dornevik.eventapp.livetracking.models.photovideo;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;

import com.dornevik.eventapp.testutil.Parcels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticipantVideoResponseTest {

    @Test
    public void parcelRoundTripKeepsClipsAndMissingValues() {
        ParticipantVideoClip countdown = new ParticipantVideoClip("http://s/1", new Date(1500000000000L), 100, "Start",
                "cam 1", "Go", 10, 12, true);
        ParticipantVideoClip plain = new ParticipantVideoClip("http://s/2", null, null, null, null, null, null, 8, false);
        ParticipantVideoResponse response = new ParticipantVideoResponse("ext-1", "http://poster", null,
                Arrays.asList(countdown, plain), 20, "http://overlay", null);

        assertEquals(response, Parcels.roundTrip(response, ParticipantVideoResponse.CREATOR));
    }
}
