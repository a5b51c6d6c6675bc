package com.dornevik.eventapp.livetracking.models;

/**
 * A participant's progress on one leg of a multi-sport race. id matches LegSummary.Id.
 */
public class LiveLegSummary {

    public int id;

    public boolean passed;

    /**
     * From 0 (not started) to 100 (finished).
     */
    public int percentageCompleted;

    public int durationInS;

    public int currentDistanceInM;
}
