package com.dornevik.eventapp.livetracking.liveranking.viewmodels;

/**
 * What the live ranking graph's marker shows for a timeline: its name and distance, and the
 * participant's position there in the participant's colour.
 */
public class MarkerViewViewModel {

    public String splitName;

    public String splitDistance;

    public String position;

    public int registrationStyleColor;
}
