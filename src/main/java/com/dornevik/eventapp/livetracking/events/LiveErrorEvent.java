/*
 * Pairs the failure's code with its throwable; both are set once, at construction.
 */
package com.dornevik.eventapp.livetracking.events;

/**
 * A live tracking request failed.
 */
public class LiveErrorEvent {

    public final int code;
    public final Throwable throwable;

    public LiveErrorEvent(int code, Throwable throwable) {
        this.code = code;
        this.throwable = throwable;
    }
}
