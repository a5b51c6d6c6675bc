/*
 * One row of a tracking overview, built from a registration, a live position or a participant
 * result. It keeps whichever identifiers it was given (external id, chip code, bib tag). When no
 * registration was supplied, getRegistration resolves it lazily through the app's live tracking
 * manager.
 */
package com.dornevik.eventapp.livetracking.models;

import android.text.TextUtils;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;

import nl.sybelix.common.util.StringUtil;

public class OverviewItemViewModel {

    private String externalId;
    private String chipCode;
    private String bibTag;
    private Registration registration;

    public int position;
    public LiveRacePosition livePosition;
    public ParticipantResult result;

    public OverviewItemViewModel(Registration registration) {
        setRegistration(registration);
    }

    public Registration getRegistration() {
        // Lookup order is external id, then chip code, then bib tag; if nothing matches, the field
        // stays null and the lookup runs again on the next call.
        if (this.registration == null) {
            if (externalId != null) {
                registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByExternalId(externalId);
            } else if (chipCode != null) {
                registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByChipcode(chipCode);
            } else if (bibTag != null) {
                registration = EventApp.getApp().getLiveTrackingManager().getRegistrationByBibTag(bibTag);
            }

            // Copies the found registration's non-empty identifiers, so the item holds the fullest
            // set known.
            if (registration != null) {
                if (!TextUtils.isEmpty(registration.getExternalId())) {
                    externalId = registration.getExternalId();
                }

                if (!TextUtils.isEmpty(registration.getChipcode())) {
                    chipCode = registration.getChipcode();
                }

                if (!TextUtils.isEmpty(registration.getBibtag())) {
                    bibTag = registration.getBibtag();
                }
            }
        }

        return this.registration;
    }

    /**
     * The registration must be non-null; empty identifiers on it leave the earlier values in place
     * rather than clearing them.
     */
    public void setRegistration(Registration registration) {
        if (!TextUtils.isEmpty(registration.getExternalId())) {
            externalId = registration.getExternalId();
        }

        if (!TextUtils.isEmpty(registration.getChipcode())) {
            chipCode = registration.getChipcode();
        }

        if (!TextUtils.isEmpty(registration.getBibtag())) {
            bibTag = registration.getBibtag();
        }

        this.registration = registration;
    }


    /**
     * Only the chip code is taken here; getRegistration finds the registration later from it.
     */
    public OverviewItemViewModel(LiveRacePosition livePosition) {
        if (!TextUtils.isEmpty(livePosition.chipCode)) {
            chipCode = livePosition.chipCode;
        }

        this.livePosition = livePosition;
    }

    /**
     * result.getRegistration() must be non-null; only its bib tag is copied, so its external id
     * and chip code are not stored as identifiers.
     */
    public OverviewItemViewModel(ParticipantResult result) {
        if (StringUtil.isNotNullOrEmpty(result.getRegistration().getBibtag())) {
            this.bibTag = result.getRegistration().getBibtag();
        }

        this.registration = result.getRegistration();
        this.result = result;
    }
}
