package com.dornevik.eventapp.livetracking.models;

import java.util.Date;

/**
 * A participant's passing of one timeline (split) of the race: the real time once Passed, the
 * estimate before.
 */
public class SplitSummary {

    public String Name;

    public int DistanceFromStartInM;

    /**
     * A status text shown instead of a time while the split is not passed.
     */
    public String Status;

    public boolean Passed;

    public int TimeFromStartInS;

    public Date TimeOfPassingInUtc;

    public int EstimatedTimeInS;

    public Date EstimatedTimeOfPassingUtc;

    public double Speed;

    /**
     * The leg this split belongs to in a multi-sport race, null otherwise.
     */
    public Integer LegId;

    /**
     * The time since the start of the leg, 0 when unknown.
     */
    public int legTimeFromStartInS;
}
