package com.dornevik.eventapp.livetracking.events;

/**
 * A message about the connection (none, or slow); null clears the message shown.
 */
public class NetworkMessageEvent {

    private final String message;

    public NetworkMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
