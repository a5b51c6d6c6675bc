/*
 * Seeds the live tracking manager's followed list and a bib claim directly, then runs
 * filterHiddenParticipants on a response where both followed chip codes report Hidden. Positions
 * match registrations by chip code, while the claim names an external id. So the claim is what
 * keeps one of the two hidden participants followed.
 */
package com.dornevik.eventapp.livetracking.privacy;

import static org.junit.Assert.assertEquals;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A participant who hides is no longer followed, unless it is the one claimed on this device. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {
    @Test
    public void hiddenParticipantsAreUnfollowedButNotOnesOwnClaim() {
        // This is the manager's own list, not a copy, so the adds are what the filter sees and the
        // assertion reads the filtered result.
        List<Registration> followed = EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants;
        followed.add(registration("ccr27-0102", "CC0102"));
        followed.add(registration("ccr27-0101", "CC0101"));
        // The claim is saved for event 1001 and names ccr27-0101, the external id of the second
        // registration above.
        BibClaimManager.INSTANCE.saveBibClaim(EventApp.getApp(), new BibClaim(1001, null, "ccr27-0101", 1, null, "101", null));

        GetPositionResponse response = new GetPositionResponse();
        // List.of cannot be changed, so it is copied into an ArrayList for the response.
        response.LiveRacePositions = new ArrayList<>(List.of(hidden("CC0102"), hidden("CC0101")));
        PrivacyManager.INSTANCE.filterHiddenParticipants(response);

        // Two followed, both hidden, one of them claimed: 2 − 1 leaves 1, and it is the claimed
        // one.
        assertEquals(1, followed.size());
        assertEquals("ccr27-0101", followed.get(0).getExternalId());
    }

    private static Registration registration(String externalId, String chipCode) {
        Registration registration = new Registration();
        registration.setEventId(1001);
        registration.setExternalId(externalId);
        registration.setChipcode(chipCode);
        return registration;
    }

    private static LiveRacePosition hidden(String chipCode) {
        LiveRacePosition position = new LiveRacePosition();
        position.chipCode = chipCode;
        // Only the chip code and the privacy answer are set, enough for the filter to match and
        // drop.
        position.privacyResponse = PrivacyResponse.Hidden;
        return position;
    }
}
