/*
 * Holds one followed participant as stored in JSON: event id, externalId and an optional pin.
 * equalsRegistration matches entries by event and externalId only, ignoring the pin.
 */
package com.dornevik.eventapp.livetracking.settings;

import com.google.gson.Gson;

public class SaveableRegistration {

    public String externalId;
    public int eventId;
    public String pin;

    /**
     * The token argument is stored as externalId, and pin stays null.
     */
    public SaveableRegistration(int eventId, String registrationToken) {
        this.eventId = eventId;
        this.externalId = registrationToken;
    }

    public SaveableRegistration(int eventId, String registrationToken, String pin) {
        this.eventId = eventId;
        this.externalId = registrationToken;
        this.pin = pin;
    }

    public boolean equalsRegistration(SaveableRegistration r) {
        boolean eventEquals = this.eventId == r.eventId;
        // Throws if this entry's externalId is null; the argument's externalId may be null.
        boolean tokenEquals = this.externalId.equals(r.externalId);

        return eventEquals && tokenEquals;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
