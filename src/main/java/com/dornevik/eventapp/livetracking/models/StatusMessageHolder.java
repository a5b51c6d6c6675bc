package com.dornevik.eventapp.livetracking.models;

/**
 * A status message from the server, remembered so that one the user dismissed is not shown again.
 */
public class StatusMessageHolder {

    public String statusMessage;

    public boolean hasBeenDismissed;

    public StatusMessageHolder(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
