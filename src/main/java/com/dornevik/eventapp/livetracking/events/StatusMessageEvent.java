package com.dornevik.eventapp.livetracking.events;

/**
 * A status message of the event, sent by the server with the positions.
 */
public class StatusMessageEvent {

    private final String message;

    public StatusMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
