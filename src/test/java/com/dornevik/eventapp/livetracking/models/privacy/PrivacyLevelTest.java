/*
 * Checks PrivacyLevel's mapping between constants and numbers. fromInt inverts getValue for each
 * constant, and 0, 1 and 2 map to Default, RequirePin and Hidden. An unknown number such as 9
 * falls back to Default. With Gson, the bare number 1 reads as RequirePin, while Hidden is written
 * as the quoted string "2", not as a bare number.
 */
package com.dornevik.eventapp.livetracking.models.privacy;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class PrivacyLevelTest {

    @Test
    public void spinnerPositionsAndValuesRoundTrip() {
        for (PrivacyLevel level : PrivacyLevel.values()) {
            assertEquals(level, PrivacyLevel.fromInt(level.getValue()));
        }
        assertEquals(PrivacyLevel.Default, PrivacyLevel.fromInt(0));
        assertEquals(PrivacyLevel.RequirePin, PrivacyLevel.fromInt(1));
        assertEquals(PrivacyLevel.Hidden, PrivacyLevel.fromInt(2));
    }

    @Test
    public void unknownValueIsDefault() {
        assertEquals(PrivacyLevel.Default, PrivacyLevel.fromInt(9));
    }

    @Test
    public void serverSendsTheLevelAsItsNumber() {
        assertEquals(PrivacyLevel.RequirePin, new Gson().fromJson("1", PrivacyLevel.class));
        assertEquals("\"2\"", new Gson().toJson(PrivacyLevel.Hidden));
    }
}
