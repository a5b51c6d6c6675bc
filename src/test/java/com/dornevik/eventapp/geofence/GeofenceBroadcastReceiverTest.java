/*
 * Registers one fence for event 1001 through GeoFenceSettingsManager, then broadcasts a dwell
 * transition to GeofenceBroadcastReceiver. The broadcast names that fence and one that was never
 * registered. The test waits until the server rule has received GeofenceVisits, and then exactly
 * one visit must be there, carrying the fence id, its event id and view type 0.
 */
package com.dornevik.eventapp.geofence;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.dornevik.eventapp.geofence.settings.GeoFenceSettingsManager;
import com.dornevik.eventapp.testutil.Screens;
import com.google.android.gms.location.Geofence;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Entering or dwelling in a registered geofence posts the visit to the server. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void aDwellInARegisteredFencePostsTheVisit() {
        Context context = RuntimeEnvironment.getApplication();
        GeoFenceSettingsManager.INSTANCE.addActiveGeoFence(context, 1001, "finish-area");

        // What the geofencing service sends to the receiver's PendingIntent.
        Intent transition = new Intent(context, GeofenceBroadcastReceiver.class);
        transition.putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_DWELL);
        // Only the first id has an event stored for it, so the unregistered one must produce no
        // visit, as the size check at the end shows.
        transition.putExtra("com.google.android.location.intent.extra.geofence_request_ids", new String[]{"finish-area", "unregistered"});
        context.sendBroadcast(transition);

        // The visit reaches the server later than the broadcast, so the test polls the server's
        // data instead of reading it at once.
        Screens.waitFor(() -> server.get().data().get("GeofenceVisits") != null);
        JsonObject visit = server.get().data().get("GeofenceVisits").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("finish-area", visit.get("GeofenceId").getAsString());
        assertEquals(1001, visit.get("EventId").getAsInt());
        // ViewType is sent as the text "0", which by EventTileViewType's number lookup is
        // spectator.
        assertEquals("0", visit.get("ViewType").getAsString());
        assertEquals(1, server.get().data().get("GeofenceVisits").getAsJsonArray().size());
    }
}
