package com.dornevik.eventapp.livetracking.leaderboard.view;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.models.EventTileType;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The leaderboards, opened by their home tile for a signed-in user, 50 minutes into the 10K
 * (David has finished, Chloe and Eva are past 7.7 km): a board per timeline or grouped by the
 * timeline last passed, a team summed from its members, its members, a participant's detail, and
 * the refresh every 15 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private final TestScheduler clock = new TestScheduler();
    private MainActivity home;
    private RecyclerView list;

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("User_Guid", "runner-fan").commit();
        startRaceSecondsAgo(3000);
        home = Screens.home();
        Screens.tapTile(home, EventTileType.LeaderBoard);
        Screens.idle();
        list = Screens.shown(home).requireView().findViewById(R.id.leaderboardListView);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void boardsTeamsMembersAndAParticipant() {
        // the first board shows the furthest timeline passed: only David has finished
        awaitRows("Finish", "David Jansen");
        assertEquals("Finish", text(R.id.leaderboardHeaderTimeLineName));

        // grouped per timeline: everyone under the timeline last passed
        choose(1);
        awaitRows("Finish", "David Jansen", "7.7 km", "Chloe Martin", "Eva Lindqvist");

        // the team's time is the sum of its members' times at 7.7 km (2175 s + 2475 s)
        choose(2);
        awaitRows("7.7 km", "Polder Pacers");
        assertEquals("01:17:30", ((TextView) row(1).findViewById(R.id.leaderboard_list_time)).getText().toString());

        row(1).performClick();
        awaitRows("David Jansen", "Chloe Martin");

        row(0).performClick();
        Screens.idle();
        assertEquals(R.id.participantDetailFragment, Navigation.findNavController(home, R.id.nav_host).getCurrentDestination().getId());
    }

    @Test
    public void theBoardRefreshesEveryFifteenSeconds() {
        awaitRows("Finish", "David Jansen");
        startRaceSecondsAgo(3700);
        awaitRows("Finish", "David Jansen", "Chloe Martin", "Eva Lindqvist");
    }

    /** The 10K's runners started this long ago. */
    private void startRaceSecondsAgo(long seconds) {
        JsonArray participants = server.get().data().get("Participants").getAsJsonArray();
        for (JsonElement participant : participants) {
            participant.getAsJsonObject().addProperty("StartTime", Instant.now().minusSeconds(seconds).toString());
        }
        server.get().data().put("Participants", participants);
    }

    private void choose(int board) {
        Spinner spinner = Screens.shown(home).requireView().findViewById(R.id.leaderboardRacesSpinner);
        spinner.setSelection(board);
        Screens.idle();
        clock.triggerActions();
    }

    /**
     * Waits until the list shows these rows (names and sections), moving the refresh clock 15 s on
     * each round: a board asked for earlier can arrive after a newer one, and only a refresh mends it.
     */
    private void awaitRows(String... rows) {
        List<String> expected = List.of(rows);
        Screens.waitFor(() -> {
            clock.advanceTimeBy(15, TimeUnit.SECONDS);
            return rows().equals(expected);
        });
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            TextView name = row.findViewById(R.id.leaderboard_list_name);
            rows.add((name != null ? name : (TextView) row.findViewById(R.id.leaderboard_list_section_name)).getText().toString());
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private View row(int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String text(int id) {
        return ((TextView) Screens.shown(home).requireView().findViewById(id)).getText().toString();
    }
}
