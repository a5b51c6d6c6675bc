/*
 * Enumerates tile view types. Gson maps the JSON strings "0", "1" and "2" to the constants, and
 * each constant also carries the same number for int conversions.
 */
package com.dornevik.eventapp.config.models;

import com.google.gson.annotations.SerializedName;

public enum EventTileViewType {
    @SerializedName("0")
    Spectator(0), //is default
    @SerializedName("1")
    Participant(1),
    @SerializedName("2")
    Volunteer(2);

    private final int value;

    EventTileViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in valueOf(String); any number other than 1 or 2, including negatives,
     * yields Spectator.
     */
    public static EventTileViewType valueOf(int value) {
        switch (value) {
            case 1:
                return Participant;
            case 2:
                return Volunteer;
            case 0:
            default:
                return Spectator;
        }
    }

    /**
     * Gives the constant's name in lower case.
     */
    public String toNotificationString() {

        switch (EventTileViewType.valueOf(value)) {
            case Volunteer:
                return "volunteer";
            case Participant:
                return "participant";
            case Spectator:
                return "spectator";
            default:
                return null;
        }
    }
}
