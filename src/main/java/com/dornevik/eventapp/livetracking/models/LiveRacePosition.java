package com.dornevik.eventapp.livetracking.models;

import com.google.gson.annotations.SerializedName;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyResponse;

import java.util.List;

public class LiveRacePosition {

    /**
     * The current position of the participant.
     */
    @SerializedName("pos")
    public ParticipantSummary position;

    @SerializedName("legs")
    public List<LiveLegSummary> legs;

    @SerializedName("splits")
    public List<SplitSummary> splits;

    @SerializedName("lr")
    public LiveRankingsSummary LiveRanking;

    /**
     * true if the participant was found. false if the requested participant was not found.
     */
    @SerializedName("found")
    public boolean isParticipantFound;

    /**
     * true if an update was retrieved from the server. false if no update happened.
     */
    @SerializedName("updated")
    public boolean isUpdated;

    /**
     * The eventId that belongs to this position.
     */
    @SerializedName("eid")
    public int eventId;

    /**
     * The timestamp when this position was returned from the server.
     */
    @SerializedName("ts")
    public long timestamp;

    /**
     * The raceId that belongs to this position.
     */
    @SerializedName("rid")
    public int raceId;

    /**
     * The chipCode under which this position was requested.
     */
    @SerializedName("cc")
    public String chipCode;

    /**
     * These two fields carry no SerializedName, so Gson maps them by their field names.
     */
    public String photourl;

    public PrivacyResponse privacyResponse;

    /**
     * Scans from the highest index down and returns the last leg marked passed. Returns null when
     * no leg has passed or there are no legs.
     */
    public LiveLegSummary getLastPassedLeg() {
        if (!this.hasLegs()) {
            return null;
        }

        for (int i = this.legs.size() - 1; i >= 0; i--) {
            LiveLegSummary leg = this.legs.get(i);
            if (leg.passed) {
                return leg;
            }
        }

        return null;
    }

    /**
     * Treats null and empty the same.
     */
    public boolean hasLegs() {
        return this.legs != null && this.legs.size() != 0;
    }

    public boolean hasSplits() {
        return this.splits != null && !this.splits.isEmpty();
    }
}
