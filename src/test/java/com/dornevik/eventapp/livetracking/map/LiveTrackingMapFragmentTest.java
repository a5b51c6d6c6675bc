/*
 * Drives the app from its home screen to the live-tracking map for one participant and checks what
 * the map draws for them. The race is set to 20 minutes in, and the participant is fetched by
 * external id and followed. The test then opens their detail screen, and the detail's show-on-map
 * button leads to the map screen. A forced position update must then put a marker, titled with the
 * participant's display name, near the position the live service reports. A polyline in the
 * registration's style color must also be among the lines drawn.
 */
package com.dornevik.eventapp.livetracking.map;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.io.IOException;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The followed participant's place on the map, opened from the participant's detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveTrackingMapFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void aFollowedRunnerIsDrawnWhereTheRaceHasBroughtHer() throws IOException {
        RaceDay.startedMinutesAgo(server, 20);
        MainActivity home = Screens.home();
        Registration anna = EventApiClient.getLiveService().FindParticipants(1001, "id:ccr27-0101").execute().body().Registrations.get(0);
        // The participant is followed before the detail opens, so the map reached from it shows a
        // participant who is already followed.
        FollowRequestUtil.INSTANCE.followParticipant(home, anna, new FollowRequest(true), true);
        ParticipantDetailFragment.Companion.start(home, anna, true, null);
        Screens.idle();
        View showOnMap = Screens.shown(home).requireView().findViewById(R.id.participantShowOnMapButton);
        // Waited for rather than asserted, because the button may turn visible only after the
        // detail has finished loading.
        Screens.waitFor(() -> showOnMap.getVisibility() == View.VISIBLE);
        showOnMap.performClick();
        Screens.idle();

        Fragment mapScreen = Screens.shown(home);
        GoogleMap map = Screens.map(mapScreen.requireView().findViewById(R.id.liveTrackingMapView));
        // Asks the tracking manager for positions now, so the marker can appear without waiting
        // for a later refresh; the next line polls until a marker with that title exists.
        EventApp.getApp().getLiveTrackingManager().updateLivePositions(true);
        Screens.waitFor(() -> !Screens.<Marker>drawn(map, "markers").stream().filter(m -> "Anna de Vries".equals(m.getTitle())).findFirst().isEmpty());

        Marker marker = Screens.<Marker>drawn(map, "markers").stream().filter(m -> "Anna de Vries".equals(m.getTitle())).findFirst().get();
        // Read after the marker appeared, so the tolerance of 0.001 degrees (about a hundred
        // metres of latitude) absorbs the ground covered between the two reads.
        LiveRacePosition now = EventApiClient.getLiveService().GetParticipantPositions(1001, null, new String[]{"CC0101"}).execute().body().LiveRacePositions.get(0);
        // where the race has brought her: the position the server gives now, give or take the seconds since
        assertEquals(now.position.latitude, marker.getPosition().latitude, 0.001);
        assertEquals(now.position.longitude, marker.getPosition().longitude, 0.001);
        List<Polyline> lines = Screens.drawn(map, "polylines");
        // Matches by color only: any drawn polyline with the registration's style color passes,
        // whatever its points.
        assertEquals(true, lines.stream().anyMatch(line -> line.getColor() == anna.getStyleColor()));
    }
}
