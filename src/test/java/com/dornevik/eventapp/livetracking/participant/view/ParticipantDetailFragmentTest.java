/*
 * Opens the participant detail screen from home for one participant and checks which cards show
 * and what they say. Each test first sets the race start relative to now through RaceDay, then
 * opens the screen through the open helper. It finds a card by class and waits until the card is
 * visible before reading its texts. At twenty minutes in the runner shows running stats and passed
 * splits, at forty minutes a finish time, and 150 minutes before the start a countdown. The
 * multi-sport test first adds a two-leg race and a participant to the served data, and the
 * race-goal test saves a bib claim before opening.
 */
package com.dornevik.eventapp.livetracking.participant.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimManager;
import com.dornevik.eventapp.livetracking.models.BibClaim;
import com.dornevik.eventapp.livetracking.participant.view.cards.CountdownCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.FinishTimeCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.MultiSportStatsCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.RaceGoalCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportSplitsCard;
import com.dornevik.eventapp.livetracking.participant.view.cards.SingleSportStatsCard;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A participant's detail: time, distance and splits while running, finish time, countdown, multi-sport legs, race goal. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantDetailFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void aRunnerShowsTimeDistanceExpectedFinishAndPassedSplits() throws IOException {
        RaceDay.startedMinutesAgo(server, 20);
        View detail = open("ccr27-0101");
        SingleSportStatsCard stats = Views.find(detail, SingleSportStatsCard.class);
        Screens.waitFor(() -> stats.getVisibility() == View.VISIBLE);
        // Only hours and minutes are pinned, since the seconds depend on how long the test ran
        // after the race clock was set.
        assertTrue(text(stats, R.id.singleSportCardTime).startsWith("00:20:"));
        assertEquals("of 5.2km", text(stats, R.id.singleSportCardDistanceDescription).trim());
        assertFalse(text(stats, R.id.singleSportCardExpectedFinish).isEmpty());

        SingleSportSplitsCard splits = Views.find(detail, SingleSportSplitsCard.class);
        assertEquals(View.VISIBLE, splits.getVisibility());
        ViewGroup rows = splits.findViewById(R.id.singleSportSplitsCardSplitsContainer);
        // header, separator, then the 2.6 km split: passed after 14 minutes
        View firstSplit = rows.getChildAt(2);
        assertEquals("2.6 km", text(firstSplit, R.id.live_tracking_detail_split_distance));
        // A split reached after 14 minutes is shown as hours, minutes and seconds with leading
        // zeros.
        assertEquals("00:14:00", text(firstSplit, R.id.live_tracking_detail_split_netto_time));
    }

    @Test
    public void aFinisherShowsTheFinishTime() throws IOException {
        RaceDay.startedMinutesAgo(server, 40);
        FinishTimeCard finish = Views.find(open("ccr27-0101"), FinishTimeCard.class);
        Screens.waitFor(() -> finish.getVisibility() == View.VISIBLE);
        // The finish shows 00:28:00 although the start was 40 minutes ago, so this is the time the
        // participant needed, not the time since the start.
        assertEquals("00:28:00", text(finish, R.id.participantFinishTimeText));
    }

    @Test
    public void beforeTheStartACountdownShows() throws IOException {
        RaceDay.startedMinutesAgo(server, -150);
        CountdownCard countdown = Views.find(open("ccr27-0101"), CountdownCard.class);
        Screens.waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        // A start 150 minutes away reads 0 days and 2 hours; the remaining 30 minutes are not
        // checked.
        assertEquals("0", text(countdown, R.id.countdownDaysText));
        assertEquals("2", text(countdown, R.id.countdownHoursText));
    }

    @Test
    public void aMultiSportRaceShowsItsLegs() throws IOException {
        // The added race copies PathEncoded from the first race already served, so it has a route
        // without one of its own.
        JsonArray races = server.get().data().get("Races").getAsJsonArray();
        races.add(JsonParser.parseString("{\"Id\": 3, \"Name\": \"Duathlon\", \"DistanceInM\": 8000, \"StartTimeUtc\": \"2027-01-23T09:00:00Z\","
                + " \"SportType\": \"4\", \"PathEncoded\": \"" + races.get(0).getAsJsonObject().get("PathEncoded").getAsString() + "\","
                + " \"Legs\": [{\"Id\": 1, \"SportType\": \"1\", \"TotalDistanceInM\": 2000, \"DisplayPercentage\": 30},"
                + " {\"Id\": 2, \"SportType\": \"2\", \"TotalDistanceInM\": 6000, \"DisplayPercentage\": 70}],"
                + " \"Timelines\": [{\"Id\": 31, \"Name\": \"Run\", \"DistanceFromStartInM\": 2000}, {\"Id\": 32, \"Name\": \"Finish\", \"DistanceFromStartInM\": 8000}]}"));
        server.get().data().put("Races", races);
        JsonArray participants = server.get().data().get("Participants").getAsJsonArray();
        // At 20 minutes in, which is 1200 if t counts seconds as the other tests' times suggest,
        // the participant lies between the 2000 m entry at t 600 and the 8000 m entry at t 1500.
        // That means the 2000 m first leg is done and the second is not.
        participants.add(JsonParser.parseString("{\"EventId\": 1001, \"RaceId\": 3, \"Bibtag\": \"301\", \"Chipcode\": \"CC0301\","
                + " \"DisplayName\": \"Femke Bos\", \"ExternalId\": \"ccr27-0301\", \"StartTime\": \"2027-01-23T09:00:00Z\", \"Positions\": ["
                + "{\"t\": 0, \"d\": 0, \"lat\": 52.0862, \"lng\": 5.1125, \"spd\": 12, \"state\": \"2\"},"
                + "{\"t\": 600, \"d\": 2000, \"lat\": 52.09, \"lng\": 5.13, \"spd\": 24, \"state\": \"2\"},"
                + "{\"t\": 1500, \"d\": 8000, \"lat\": 52.0864, \"lng\": 5.1122, \"spd\": 24, \"state\": \"3\"}]}"));
        server.get().data().put("Participants", participants);
        RaceDay.startedMinutesAgo(server, 20);

        MultiSportStatsCard stats = Views.find(open("ccr27-0301"), MultiSportStatsCard.class);
        Screens.waitFor(() -> stats.getVisibility() == View.VISIBLE);
        ViewGroup legs = stats.findViewById(R.id.legs_view_top_container);
        // One child for each entry in the race's Legs array.
        assertEquals(2, legs.getChildCount());
        // the run is done (its distance checked), the ride is under way
        assertEquals(View.VISIBLE, ((ViewGroup) legs.getChildAt(0).findViewById(R.id.distance_text_view)).getChildAt(1).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) legs.getChildAt(1).findViewById(R.id.distance_text_view)).getChildAt(1).getVisibility());
    }

    @Test
    public void theClaimedParticipantSeesTheRaceGoal() throws IOException {
        RaceDay.startedMinutesAgo(server, -150);
        // The claim's external id matches the participant opened next.
        BibClaimManager.INSTANCE.saveBibClaim(EventApp.getApp(), new BibClaim(1001, null, "ccr27-0101", 1, null, "101", null));
        RaceGoalCard goal = Views.find(open("ccr27-0101"), RaceGoalCard.class);
        // Asserted at once, without waitFor: the card is already visible once the screen has idled
        // after opening.
        assertEquals(View.VISIBLE, goal.getVisibility());
        assertEquals("No goal set", text(goal, R.id.raceGoalCardText));
    }

    /** The detail screen as the app opens it for a participant found by external id. */
    private static View open(String externalId) throws IOException {
        MainActivity home = Screens.home();
        // The id: prefix looks the participant up by external id, and the first registration found
        // is used.
        Registration registration = EventApiClient.getLiveService().FindParticipants(1001, "id:" + externalId).execute().body().Registrations.get(0);
        ParticipantDetailFragment.Companion.start(home, registration, true, null);
        Screens.idle();
        return Screens.shown(home).requireView();
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the view with this id is not a TextView, and
        // NullPointerException if parent has no view with it.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
