package com.dornevik.eventapp.livetracking.models;

import com.dornevik.eventapp.api.models.Registration;

import java.util.List;

public class FindParticipantsResponse {

    public List<Registration> Registrations;

    /**
     * False when the event has no participants to search yet.
     */
    public boolean RegistrationsAvailable;
}
