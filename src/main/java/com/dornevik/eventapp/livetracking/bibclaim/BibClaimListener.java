package com.dornevik.eventapp.livetracking.bibclaim;

import androidx.annotation.NonNull;

import com.dornevik.eventapp.api.models.Registration;

/**
 * What the bib claim wizard's host gives its steps: the claimed participant, the server's answers
 * on sharing and privacy, and the end of the wizard. Written in Java so that the steps read
 * registration and externalId as properties.
 */
public interface BibClaimListener {

    void setRegistration(@NonNull Registration registration);

    /**
     * Null until the wizard knows the participant.
     */
    Registration getRegistration();

    @NonNull
    String getExternalId();

    boolean getSocialSharesEnabled();

    boolean getPrivacyEnabled();

    void finishWizard();

    /**
     * True when the wizard shows only the step it was started on.
     */
    boolean singleStep();
}
