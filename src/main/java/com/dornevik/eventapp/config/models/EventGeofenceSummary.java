/*
 * Holds one geofence, with its centre, its radius in metres and its time window as public fields,
 * plus a private event id.
 */
package com.dornevik.eventapp.config.models;

import java.util.Date;

public class EventGeofenceSummary {

    public double Latitude;
    public double Longitude;
    public float RadiusInM;
    public Date LastModifiedOn;
    public Date EnabledFrom;
    public Date EnabledTill;
    public String Id;
    private Integer eventId;

    /**
     * Returns null until setEventId has been called.
     */
    public Integer getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
