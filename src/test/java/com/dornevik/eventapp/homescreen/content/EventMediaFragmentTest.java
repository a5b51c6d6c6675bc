/*
 * Robolectric tests that open the photo and video galleries from the home screen against the test
 * server and check what the grid holds. Each test navigates to a gallery with a navigation action
 * id and waits for the grid's adapter to appear. It then inflates and binds single cells itself,
 * so no layout pass is needed. Videos differ from photos in showing an overlay image, and a tapped
 * video starts an outside view of its web address.
 */
package com.dornevik.eventapp.homescreen.content;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The photo and video galleries opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class EventMediaFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private MainActivity home;

    @Before
    public void setUp() {
        home = Screens.home();
    }

    @Test
    public void photosFillTheGrid() {
        // Four photos come back for this event; the first cell is a photo, so it carries no video
        // overlay.
        RecyclerView grid = open(R.id.action_homeFragment_to_eventPhotosFragment);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.event_media_video_overlay_image).getVisibility());
    }

    @Test
    public void aYoutubeVideoPlaysByItsId() {
        RecyclerView grid = open(R.id.action_homeFragment_to_eventVideosFragment);
        assertEquals(2, grid.getAdapter().getItemCount());
        View first = cell(grid, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.event_media_video_overlay_image).getVisibility());

        // The tap must start an ACTION_VIEW intent, picked up here as the next started activity,
        // whose data is the watch address built from the video's id.
        first.performClick();
        Intent play = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://www.youtube.com/watch?v=ccrPreview27", play.getDataString());
    }

    private RecyclerView open(int action) {
        Screens.navigate(home, action);
        EventMediaFragment gallery = (EventMediaFragment) Screens.shown(home);
        RecyclerView grid = gallery.requireView().findViewById(R.id.event_media_recycler_view);
        // The adapter is only set once the server has answered, so asking for it earlier would
        // give null.
        Screens.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Builds a cell with view type 0 and binds it to the given position directly, without the
     * RecyclerView having laid out any rows.
     */
    @SuppressWarnings("unchecked")
    private View cell(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
