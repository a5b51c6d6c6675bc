/*
 * A participant's live position as parsed from JSON by Gson under short keys such as "t", "d" and
 * "lat"; the field names carry the units for time, distance, speed, accuracy and estimated finish.
 * The state arrives as a numeric string mapped to the State enum, and getState never returns null.
 */
package com.dornevik.eventapp.livetracking.models;

import com.google.gson.annotations.SerializedName;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.Date;

public class ParticipantSummary {

    @SerializedName("t")
    public int timeFromStartInS;

    @SerializedName("as")
    public int accuracyInS;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("d")
    public int distanceFromStartInM;

    @SerializedName("fs")
    public int estimatedFinishTimeInS;

    @SerializedName("state")
    private State state;

    @SerializedName("am")
    public int accuracyInM;

    @SerializedName("spd")
    public double speedInKmH;

    @SerializedName("alt")
    public int altitudeInM;

    @SerializedName("st")
    public Date startTimeUtc;

    @SerializedName("ft")
    public Date estimatedFinishTimeUtc;

    @SerializedName("rank")
    public int rank;

    /**
     * Has no SerializedName, so Gson matches it under its field name.
     */
    public int interpolatedTimeFromStartInS;

    @SerializedName("lat")
    public double latitude;

    public ParticipantSummary(State state) {
        this.state = state;
    }

    public State getState() {
        // A missing or unrecognised state leaves the field null after parsing; it is replaced here
        // by UNKNOWN, which is then kept.
        if (state == null) {
            state = State.UNKNOWN;
        }
        return state;
    }

    public enum State {
        /**
         * Has no numeric code, so it is set only by getState's fallback or by the literal
         * "UNKNOWN".
         */
        UNKNOWN,

        @SerializedName("1")
        WAITING_GUNSHOT(R.string.event_timing_live_tracking_participant_state_waiting_start),

        @SerializedName("2")
        STARTED,

        @SerializedName("3")
        FINISHED,

        @SerializedName("4")
        DID_NOT_FINISH(R.string.event_timing_live_tracking_participant_state_did_not_finish),

        @SerializedName("5")
        DID_NOT_START(R.string.event_timing_live_tracking_participant_state_did_not_start),

        @SerializedName("6")
        DISQUALIFIED(R.string.event_timing_live_tracking_participant_state_disqualified),

        @SerializedName("7")
        MIGHT_NOT_FINISH(R.string.event_timing_live_tracking_participant_state_might_not_finish);

        /**
         * -1 for states without a text (UNKNOWN, STARTED, FINISHED); check for it before using the
         * value as a string resource.
         */
        public final int stringResId;

        State() {
            stringResId = -1;
        }

        State(int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
