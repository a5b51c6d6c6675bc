/*
 * Robolectric test of the elite athletes list opened by the EliteBios tile. The test checks that
 * the tile starts EliteOverviewActivity and then builds it from that intent. It waits for the
 * three athletes, narrows the list through the search view in the options menu, and taps the first
 * remaining row. That row must open BrowserActivity with the athlete's bio address as its "url"
 * extra.
 */
package com.dornevik.eventapp.livetracking.elite.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.BrowserActivity;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.config.models.EventTileType;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The elite athletes list, opened by the EliteBios tile; search, and a row opens the bio. */
@RunWith(RobolectricTestRunner.class)
public class EliteOverviewActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @Test
    public void theEliteTileOpensTheSearchableListAndARowTheBio() {
        MainActivity home = Screens.home();
        Screens.tapTile(home, EventTileType.EliteBios);
        Intent opened = Screens.nextStarted();
        assertEquals(EliteOverviewActivity.class.getName(), opened.getComponent().getClassName());

        // The tile only starts an intent; the activity is built from it here so the list can be
        // inspected.
        EliteOverviewActivity elite = Robolectric.buildActivity(EliteOverviewActivity.class, opened).setup().get();
        RecyclerView list = elite.findViewById(R.id.list);
        // Rows arrive after the server answers, so the test waits for the adapter and its three
        // athletes together.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // The search view is the action view of the menu item, found through Robolectric's shadow
        // of the options menu the activity created.
        SearchView search = (SearchView) shadowOf(elite).getOptionsMenu().findItem(R.id.elite_overview_search).getActionView();
        search.setQuery("okaf", false);
        // Filtering does not take effect at once, so the test waits on the count: "okaf" leaves
        // one athlete, "20" leaves two.
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("20", false);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == 2);

        // The first row after the "20" filter is David Jansen's, whose tap must open his bio page.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("David Jansen", ((TextView) row.itemView.findViewById(R.id.eliteDisplayName)).getText().toString());
        row.itemView.performClick();
        Intent bio = Screens.nextStarted();
        assertEquals(BrowserActivity.class.getName(), bio.getComponent().getClassName());
        assertEquals("https://canalcityrun.example/elite/david-jansen", bio.getStringExtra("url"));
    }
}
