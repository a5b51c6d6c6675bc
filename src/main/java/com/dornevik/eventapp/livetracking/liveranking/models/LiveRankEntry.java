package com.dornevik.eventapp.livetracking.liveranking.models;

import com.dornevik.eventapp.api.models.Registration;

/**
 * One row of a live ranking. DeltaInS is the gap to the participant the ranking is shown for.
 */
public class LiveRankEntry {

    public Registration Registration;

    public int Rank;

    public long TimeInS;

    public double DeltaInS;
}
