/*
 * Robolectric test of a participant's live ranking, with every start time on the server set to 50
 * minutes ago. Chloe's registration and her position's ranking summary are fetched through the
 * live API client. Her detail is opened first, and then the ranking screen on top of it. The test
 * checks the label of each tab. For the first two tabs it checks the names in the list and her
 * rank at the last point of the graph. Switching tabs must swap both the list and the graph's
 * data.
 */
package com.dornevik.eventapp.livetracking.liveranking;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.testutil.Screens;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Chloe's live ranking, opened from her participant detail 50 minutes into the 10K (she is
 * second of three past 7.7 km, first of the two women, alone in F35): a tab per ranking with her
 * rank, the graph of her rank at each timeline and the list around her, per tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRankingFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void tabsGraphAndListPerRanking() throws Exception {
        // Rewrites each participant's StartTime on the server to 3000 s ago, so the positions
        // reflect 50 minutes into the race.
        JsonArray participants = server.get().data().get("Participants").getAsJsonArray();
        for (JsonElement participant : participants) {
            participant.getAsJsonObject().addProperty("StartTime", Instant.now().minusSeconds(3000).toString());
        }
        server.get().data().put("Participants", participants);
        MainActivity home = Screens.home();
        // Looks up bib 201 in event 1001 with a blocking call; the first registration found is
        // Chloe's.
        Registration chloe = EventApiClient.getLiveService().FindParticipants(1001, "201").execute().body().Registrations.get(0);

        // The detail is opened first so the ranking screen is shown above it, as when reached from
        // her detail.
        ParticipantDetailFragment.Companion.start(home, chloe, true, null);
        Screens.idle();
        // the summary the participant's live ranking card hands on: her position's ranking
        LiveRankingsSummary summary = EventApiClient.getLiveService().GetParticipantPositions(1001, null, new String[]{"CC0201"})
                .execute().body().LiveRacePositions.get(0).LiveRanking;
        // Opens the ranking with her registration and the summary her live position carries.
        LiveRankingFragment.Companion.start(home, chloe, summary);
        Screens.idle();
        View screen = Screens.shown(home).requireView();
        TabLayout tabs = screen.findViewById(R.id.liveRankingTablayout);
        // The tabs are added asynchronously, so the test waits for all three before reading their
        // labels.
        Screens.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals(List.of("Overall 2 of 3", "Female 1 of 2", "F35 1 of 1"), List.of(tab(tabs, 0), tab(tabs, 1), tab(tabs, 2)));

        // The graph card is bound once the ranking arrives.
        Screens.waitFor(() -> screen.findViewById(R.id.live_ranking_card_linechart) != null
                && ((LineChart) screen.findViewById(R.id.live_ranking_card_linechart)).getData() != null);
        LineChart chart = screen.findViewById(R.id.live_ranking_card_linechart);
        ILineDataSet ranks = chart.getData().getDataSetByIndex(0);
        // The graph holds one entry per timeline passed; the third entry is her overall rank at
        // the last one, 2.
        assertEquals(3, ranks.getEntryCount());
        assertEquals(2f, ranks.getEntryForIndex(2).getY(), 0f);
        assertEquals(List.of("David Jansen", "Chloe Martin", "Eva Lindqvist"), names(screen));

        // Selecting the Female tab must reload both the list and the graph for that ranking.
        tabs.getTabAt(1).select();
        Screens.waitFor(() -> names(screen).size() == 2);
        assertEquals(List.of("Chloe Martin", "Eva Lindqvist"), names(screen));
        // In the Female ranking her rank at the last timeline is 1, and the graph catches up
        // asynchronously, hence the wait.
        Screens.waitFor(() -> chart.getData().getDataSetByIndex(0).getEntryForIndex(2).getY() == 1f);
    }

    /**
     * A tab's label is the text of the three views in its custom view, joined with single spaces.
     */
    private static String tab(TabLayout tabs, int index) {
        View tab = tabs.getTabAt(index).getCustomView();
        return ((TextView) tab.findViewById(R.id.liveRankingTabText1)).getText() + " "
                + ((TextView) tab.findViewById(R.id.liveRankingTabText2)).getText() + " "
                + ((TextView) tab.findViewById(R.id.liveRankingTabText3)).getText();
    }

    @SuppressWarnings("unchecked")
    private static List<String> names(View screen) {
        RecyclerView list = screen.findViewById(R.id.live_ranking_card_list_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.live_ranking_card_list_recycler_view_item_name)).getText().toString());
        }
        return names;
    }
}
