/*
 * Serves three fences through the server rule: two open from a day before now to a day after, and
 * one whose window closed long ago. It also grants location permission, then starts
 * ConfigJobService by hand through onStartJob. The job's work completes later, so each test polls
 * GeoFenceSettingsManager until two active fences are stored. The first test puts the last known
 * GPS location beside the finish area and expects the nearer fence to be stored first. The second
 * test shows that registration still happens with no location known.
 */
package com.dornevik.eventapp.geofence.config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager;
import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsModel;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The configuration job registers the configured geofences inside their time windows, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobServiceTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void theJobRegistersTheFencesInTheirWindowsNearestFirst() {
        serveFences();
        Context context = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.0866);
        here.setLongitude(5.1120);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ConfigJobService job = Robolectric.setupService(ConfigJobService.class);
        // The job parameters are given as a lambda whose single method answers "configJob".
        job.onStartJob(() -> "configJob");

        Screens.waitFor(() -> GeoFenceSettingsManager.INSTANCE.getActiveGeoFences(context).size() == 2);
        List<String> registered = new ArrayList<>();
        for (GeoFenceSettingsModel fence : GeoFenceSettingsManager.INSTANCE.getActiveGeoFences(context)) {
            registered.add(fence.getEventId() + ":" + fence.getGeoFenceId());
        }
        // finish-area lies a few tens of metres from the location and start-area well over a
        // kilometre away, so finish-area comes first. expo-last-year is also close but is left out
        // because its window has ended.
        assertEquals(List.of("1001:finish-area", "1001:start-area"), registered);
    }

    @Test
    public void withoutAKnownLocationTheJobStillRegistersTheFences() {
        serveFences();
        Robolectric.setupService(ConfigJobService.class).onStartJob(() -> "configJob");

        // No last known location is set here, so distance cannot order the fences, and only the
        // count of two is checked.
        Screens.waitFor(() -> GeoFenceSettingsManager.INSTANCE.getActiveGeoFences(RuntimeEnvironment.getApplication()).size() == 2);
    }

    /** Serves two fences open today and one of last year, with the location permission granted. */
    private void serveFences() {
        // Truncating to whole seconds means the served EnabledFrom and EnabledTill text has no
        // fractional part.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        server.useConfig(config -> {
            JsonArray fences = new JsonArray();
            fences.add(fence("start-area", 52.0990, 5.1300, now.minus(1, ChronoUnit.DAYS), now.plus(1, ChronoUnit.DAYS)));
            fences.add(fence("finish-area", 52.0864, 5.1122, now.minus(1, ChronoUnit.DAYS), now.plus(1, ChronoUnit.DAYS)));
            // This window runs from 400 to 399 days back, so it ended over a year ago and must be
            // skipped.
            fences.add(fence("expo-last-year", 52.0870, 5.1125, now.minus(400, ChronoUnit.DAYS), now.minus(399, ChronoUnit.DAYS)));
            config.add("Geofences", fences);
        });
        // Permission is granted after the configuration is set up and before either test starts
        // the job.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static JsonObject fence(String id, double latitude, double longitude, Instant from, Instant till) {
        JsonObject fence = new JsonObject();
        fence.addProperty("Id", id);
        fence.addProperty("Latitude", latitude);
        fence.addProperty("Longitude", longitude);
        // Every fence gets the same 150 m radius; only the id, the position and the window differ.
        fence.addProperty("RadiusInM", 150);
        fence.addProperty("EnabledFrom", from.toString());
        fence.addProperty("EnabledTill", till.toString());
        return fence;
    }
}
