package com.dornevik.eventapp.livetracking.events;

/**
 * Asks to show one followed participant, found by chip code, external id or bib tag.
 */
public class ParticipantToDisplayEvent {

    public final String chipCode;
    public final String externalId;
    public final String bibTag;
    public final Integer listPosition;

    public ParticipantToDisplayEvent(String chipCode, String externalId, Integer listPosition) {
        this(chipCode, externalId, null, listPosition);
    }

    public ParticipantToDisplayEvent(String chipCode, String externalId, String bibTag, Integer listPosition) {
        this.chipCode = chipCode;
        this.externalId = externalId;
        this.bibTag = bibTag;
        this.listPosition = listPosition;
    }
}
