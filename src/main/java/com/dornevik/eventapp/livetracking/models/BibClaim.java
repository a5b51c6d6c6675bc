package com.dornevik.eventapp.livetracking.models;

import org.joda.time.LocalDate;

import java.io.Serializable;

/**
 * A bib claimed by this user for an event, kept in a file by BibClaimManager.
 */
public class BibClaim implements Serializable {

    public int eventId;
    public String externalId;
    public String bibTag;
    /**
     * The date of birth as "yyyyMMdd", or null.
     */
    public String birthDate;
    public String email;
    public int raceId;
    public String waveId;

    public BibClaim(int eventId, LocalDate birthDate, String externalId, int raceId, String waveId, String bibTag, String email) {
        this.eventId = eventId;
        this.birthDate = birthDate == null ? null : birthDate.toString("yyyyMMdd");
        this.externalId = externalId;
        this.raceId = raceId;
        this.waveId = waveId;
        this.bibTag = bibTag;
        this.email = email;
    }
}
