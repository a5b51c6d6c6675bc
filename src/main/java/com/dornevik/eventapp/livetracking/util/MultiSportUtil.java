/*
 * Helpers for multi-leg events: find a live leg summary by id, and convert result legs into live
 * leg summaries.
 */
package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.api.models.results.ResultLeg;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;

import java.util.ArrayList;
import java.util.List;

public class MultiSportUtil {

    /**
     * Linear search that returns the first leg whose id matches, or null for a null list, an empty
     * list or no match.
     */
    public static LiveLegSummary getLegById(List<LiveLegSummary> legs, int legId) {

        if (legs != null && !legs.isEmpty()) {

            for (LiveLegSummary leg : legs) {
                if (leg.id == legId) {

                    return leg;
                }
            }
        }

        return null;
    }

    /**
     * Keeps input order, with one output entry per leg; a null list throws.
     */
    public static List<LiveLegSummary> resultToLiveLegs(List<ResultLeg> legs){
        List<LiveLegSummary> liveLegs = new ArrayList<>();
        for(ResultLeg resultLeg : legs){
            liveLegs.add(resultLeg.toLiveLeg());
        }
        return liveLegs;
    }
}
