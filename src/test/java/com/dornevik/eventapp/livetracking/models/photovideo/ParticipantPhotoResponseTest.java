/*
 * Checks ParticipantPhotoResponse two ways: sent through an Android Parcel and back, and read from
 * the JSON the server sends. The parcel test pairs a photo that has every field set with one whose
 * distance is 0 and whose other fields are all null. The copy must equal the original, so each
 * null has to come back as null and not as zero. The JSON test reads the PascalCase field names
 * through the getters, and it reads the string Locked as PhotoVideoAvailability.Locked.
 */
package com.dornevik.eventapp.livetracking.models.photovideo;

import static org.junit.Assert.assertEquals;

import com.dornevik.eventapp.testutil.Parcels;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticipantPhotoResponseTest {

    @Test
    public void parcelRoundTripKeepsMissingNumbersMissing() {
        ParticipantPhoto full = new ParticipantPhoto(2500, "5 km", "cam 2", "http://t/1", "http://p/1",
                new Date(1500000000000L), 2048L, 640, 480, 52.1, 4.3);
        ParticipantPhoto bare = new ParticipantPhoto(0, null, null, null, null, null, null, null, null, null, null);
        ParticipantPhotoResponse response = new ParticipantPhotoResponse("ext-1", Arrays.asList(full, bare),
                PhotoVideoAvailability.Locked);

        assertEquals(response, Parcels.roundTrip(response, ParticipantPhotoResponse.CREATOR));
    }

    @Test
    public void readsThePhotosAsTheServerSendsThem() {
        // The photo omits every field but the thumbnail and the distance, and the test reads only
        // those two.
        ParticipantPhotoResponse response = new Gson().fromJson("{\"ExternalId\":\"ext-1\",\"AvailabilityStatus\":\"Locked\","
                + "\"Photos\":[{\"ThumbnailUrl\":\"http://t/1\",\"DistanceFromStartInM\":2500}]}", ParticipantPhotoResponse.class);

        assertEquals("ext-1", response.getExternalId());
        assertEquals(PhotoVideoAvailability.Locked, response.getAvailabilityStatus());
        assertEquals("http://t/1", response.getPhotos().get(0).getThumbnailUrl());
        assertEquals(2500, response.getPhotos().get(0).getDistanceFromStartInM());
    }
}
