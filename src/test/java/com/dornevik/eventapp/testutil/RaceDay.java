package com.dornevik.eventapp.testutil;

import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;

/**
 * The live tracking tests' race day: moves the event of the server stand-in (races, participants'
 * start times, the live tracking window) so that the first race started the given minutes ago,
 * and has the app read the races again.
 */
public final class RaceDay {
    private static final Instant FIRST_START = Instant.parse("2027-01-23T09:00:00Z");

    private RaceDay() {
    }

    public static void startedMinutesAgo(Screens.Server server, long minutes) {
        long shift = Instant.now().minusSeconds(minutes * 60).toEpochMilli() - FIRST_START.toEpochMilli();
        JsonArray races = server.get().data().get("Races").getAsJsonArray();
        for (JsonElement race : races) {
            move(race.getAsJsonObject(), "StartTimeUtc", shift);
            move(race.getAsJsonObject(), "StartTimeLocal", shift);
        }
        server.get().data().put("Races", races);
        JsonArray participants = server.get().data().get("Participants").getAsJsonArray();
        for (JsonElement participant : participants) {
            move(participant.getAsJsonObject(), "StartTime", shift);
        }
        server.get().data().put("Participants", participants);
        server.useConfig(config -> {
            JsonObject settings = Screens.settings(config);
            move(settings, "EventDateUtc", shift);
            move(settings, "LiveTrackingAvailableFromUtc", shift);
            move(settings, "LiveTrackingAvailableTillUtc", shift);
        });
        EventRacesModelHelper.INSTANCE.reset();
        Screens.waitFor(() -> EventRacesModelHelper.INSTANCE.getRaceSummary(1) != null);
    }

    private static void move(JsonObject object, String field, long shift) {
        if (object.has(field)) {
            object.addProperty(field, Instant.parse(object.get(field).getAsString()).plusMillis(shift).toString());
        }
    }
}
