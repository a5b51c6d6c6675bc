/*
 * Robolectric test of LiveInterpolator moving a runner forward between two server answers. The
 * test plants a position response straight on the app's LiveTrackingManager, with a started runner
 * at 1000 m and a finisher at 5155 m, both at 36 km/h. It then dates the last data update three
 * seconds back and starts the interpolator. The runner's distance, its point on the decoded course
 * of race 1 and its time from start are checked. The finisher must keep its distance and stay
 * without a position. The interpolator is a singleton, so it is stopped after each test.
 */
package com.dornevik.eventapp.livetracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.livetracking.models.GetPositionResponse;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;
import com.dornevik.eventapp.maphelpers.EventRacesModelHelper;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.jalnedex.core.gis.Coordinate;
import nl.jalnedex.core.gis.CoordinateUtil;
import nl.jalnedex.core.gis.PolylineUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Between two answers of the server, running participants move along their course at their speed. */
@RunWith(RobolectricTestRunner.class)
public class LiveInterpolatorTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @After
    public void tearDown() {
        // Stops the shared interpolator so it cannot keep moving positions into a later test.
        LiveInterpolator.INSTANCE.stop();
    }

    @Test
    public void aRunnerMovesAlongTheCourseAndAFinisherStays() {
        // Makes the server's race day start 20 minutes ago, matching the start time that
        // position() gives each participant.
        RaceDay.startedMinutesAgo(server, 20);
        LiveRacePosition runner = position(ParticipantSummary.State.STARTED, 1000);
        LiveRacePosition finisher = position(ParticipantSummary.State.FINISHED, 5155);
        LiveTrackingManager manager = EventApp.getApp().getLiveTrackingManager();
        // The response is written straight into the manager's field, so the interpolator works on
        // these two objects without any server answer.
        manager.mGetPositionResponse = new GetPositionResponse();
        manager.mGetPositionResponse.LiveRacePositions = new ArrayList<>(List.of(runner, finisher));

        // 36 km/h is 10 m/s: three seconds after the last answer she is about 30 m further
        LiveInterpolator.INSTANCE.setMLastDataUpdate(new Date(System.currentTimeMillis() - 3000));
        LiveInterpolator.INSTANCE.start(manager);
        // The interpolator works in the background, so the test polls until the runner has moved
        // past her last known 1000 m.
        Screens.waitFor(() -> runner.position.distanceFromStartInM > 1000);

        int distance = runner.position.distanceFromStartInM;
        // The window allows for time spent waiting: about 30 m for the three set seconds, up to 60
        // m if about six seconds pass in all.
        assertTrue(distance >= 1029 && distance <= 1060);
        List<Coordinate> course = CoordinateUtil.convertLatLngToCoordinate(PolylineUtil.decodePoly(EventRacesModelHelper.INSTANCE.getRaceSummary(1).PathEncoded));
        Coordinate onCourse = CoordinateUtil.coordinateAtDistance(course, distance);
        // The interpolated position must lie on the course at that distance, within 0.0005 degrees
        // in each direction.
        assertEquals(onCourse.Latitude, runner.position.latitude, 0.0005);
        assertEquals(onCourse.Longitude, runner.position.longitude, 0.0005);
        // She started 20 minutes ago, so her interpolated time from start is at least 1200 s.
        assertTrue(runner.position.interpolatedTimeFromStartInS >= 20 * 60);

        assertEquals(5155, finisher.position.distanceFromStartInM);
        // A latitude still at 0.0 shows the finisher was never placed on the course.
        assertEquals(0.0, finisher.position.latitude, 0.0);
    }

    /**
     * Builds a race 1 participant in the given state and at the given distance, moving at 36 km/h
     * and started 20 minutes ago.
     */
    private static LiveRacePosition position(ParticipantSummary.State state, int distance) {
        LiveRacePosition position = new LiveRacePosition();
        position.raceId = 1;
        position.position = new ParticipantSummary(state);
        position.position.distanceFromStartInM = distance;
        position.position.speedInKmH = 36;
        position.position.startTimeUtc = new Date(System.currentTimeMillis() - 20 * 60 * 1000);
        return position;
    }
}
