package com.dornevik.eventapp.livetracking.models;

import com.google.gson.annotations.SerializedName;

/**
 * One leg of a multi-sport race, as the race definition gives it.
 */
public class LegSummary {

    public int Id;

    @SerializedName("SportType")
    public SportType sportType;

    @SerializedName("TotalDistanceInM")
    public int totalDistanceInM;

    /**
     * The leg's share of the progress bar's width, relative to the other legs.
     */
    public int DisplayPercentage;
}
