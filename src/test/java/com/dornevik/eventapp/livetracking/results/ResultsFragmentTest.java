/*
 * Each test starts from a race eight hours old, opens results from home and keeps the fragment's
 * root view in screen. The results adapter mixes race header items with ParticipantResult rows.
 * rows() flattens them into "position name" strings, so whole lists compare with one assertEquals.
 * search() drives the toolbar's search view and waits until the search list matches, and row()
 * builds a single row to inspect its gap indicator.
 */
package com.dornevik.eventapp.livetracking.results;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.ui.adapters.SeparatedResultsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results per race after the event, a search by name or bib, a row opens the participant. */
@RunWith(RobolectricTestRunner.class)
public class ResultsFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    /**
     * Set in setUp and used by the helpers for every test.
     */
    private MainActivity home;
    private View screen;

    @Before
    public void setUp() {
        // live tracking ended an hour ago: everybody has finished
        RaceDay.startedMinutesAgo(server, 8 * 60);
        home = Screens.home();
        Screens.navigate(home, R.id.action_homeFragment_to_resultsFragment);
        screen = Screens.shown(home).requireView();
    }

    @Test
    public void eachRaceListsItsFinishersInOrder() {
        ListView list = screen.findViewById(R.id.results_list);
        Screens.waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("5K Canal Loop", "1 Ben Okafor", "2 Anna de Vries",
                "10K Double Loop", "1 David Jansen", "2 Chloe Martin", "3 Eva Lindqvist"), rows(list));

        // Index 0 is the 5K header and 1 its winner, so index 2 is the second 5K finisher, whose
        // row opens the participant detail.
        list.performItemClick(null, 2, 2);
        Screens.idle();
        assertEquals(ParticipantDetailFragment.class, Screens.shown(home).getClass());
    }

    @Test
    public void aSearchByNameOrBibFindsTheFinishersAndMarksAGapInPositions() {
        ListView found = search("vi", List.of("10K Double Loop", "1 David Jansen", "3 Eva Lindqvist"));
        // The query keeps positions 1 and 3 of the 10K. Row 1 is position 1 with no gap, and row 2
        // is position 3, which skips 2, so its indicator shows.
        assertEquals(View.GONE, row(found, 1).findViewById(R.id.position_gap_indicator).getVisibility());
        assertEquals(View.VISIBLE, row(found, 2).findViewById(R.id.position_gap_indicator).getVisibility());

        // A numeric query goes by bib and finds one 5K finisher.
        search("102", List.of("5K Canal Loop", "1 Ben Okafor"));
    }

    /** Searches as a user types and submits (a request each), until the list shows the expected rows. */
    private ListView search(String query, List<String> expected) {
        MenuItem searchItem = ((Toolbar) screen.findViewById(R.id.shared_toolbar)).getMenu().findItem(R.id.search_results);
        // The item is expanded and the main thread idled before its action view is used, so the
        // fragment has set up the search view.
        searchItem.expandActionView();
        Screens.idle();
        SearchView searchView = (SearchView) searchItem.getActionView();
        ListView list = screen.findViewById(R.id.results_search_list);
        searchView.setQuery(query, true);
        // The second search reuses a list whose adapter is already set, so only the expected rows
        // show the new results have arrived.
        Screens.waitFor(() -> list.getAdapter() != null && rows(list).equals(expected));
        return list;
    }

    private static List<String> rows(ListView list) {
        SeparatedResultsListAdapter adapter = (SeparatedResultsListAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Anything that is not a ParticipantResult is a race header, compared by its toString.
            rows.add(item instanceof ParticipantResult
                    ? ((ParticipantResult) item).getOverallPosition() + " " + ((ParticipantResult) item).getRegistration().getDisplayName()
                    : item.toString());
        }
        return rows;
    }

    private static View row(ListView list, int position) {
        // A fresh row from the adapter, with no recycled view, so it does not depend on what the
        // ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }
}
