/*
 * Saves a PIN for one registration through PrivacySettings, then checks getChipCodes. Chip codes
 * come out in input order, a kept PIN is joined to its chip code by a comma, and a registration
 * without a chip code is left out. Three registrations in give two strings out.
 */
package com.dornevik.eventapp.livetracking.util;

import static org.junit.Assert.assertArrayEquals;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Positions are asked by chip code, with the PIN this device keeps for a protected participant. */
@RunWith(RobolectricTestRunner.class)
public class ApiUtilTest {
    @Test
    public void aKeptPinGoesWithItsChipCode() {
        Registration protectedOne = registration("ccr27-0203", "CC0203");
        // The PIN is kept per registration on the device, so only this one gets ",2468".
        PrivacySettings.INSTANCE.savePinForRegistration(EventApp.getApp(), protectedOne, "2468");

        assertArrayEquals(new String[]{"CC0203,2468", "CC0101"},
                ApiUtil.getChipCodes(Arrays.asList(protectedOne, registration("ccr27-0101", "CC0101"), registration("ccr27-0999", null))));
    }

    private static Registration registration(String externalId, String chipCode) {
        Registration registration = new Registration();
        registration.setEventId(1001);
        registration.setExternalId(externalId);
        registration.setChipcode(chipCode);
        return registration;
    }
}
