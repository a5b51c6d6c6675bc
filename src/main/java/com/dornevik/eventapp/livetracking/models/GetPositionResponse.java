package com.dornevik.eventapp.livetracking.models;

import java.util.List;

public class GetPositionResponse {

    public List<LiveRacePosition> LiveRacePositions;

    /**
     * A status message from the server to show above the list, or null.
     */
    public String status;
}
