/*
 * Robolectric tests for the updates lists reached from home: the notification inbox behind the
 * toolbar's counter, and the news and tweets lists. The inbox test waits for the unread count to
 * reach "2" and then opens the inbox. After navigating back, it checks the stored count and that
 * the counter is hidden. The lists test opens one destination with each type argument in turn and
 * counts its items, returning home between the two.
 */
package com.dornevik.eventapp.homescreen.content;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.homescreen.HomeScreenSettings;
import com.dornevik.eventapp.homescreen.fragments.HomeFragmentDirections;
import com.dornevik.eventapp.testutil.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News, tweets and the notification inbox, whose unread count the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class EventUpdatesFragmentTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    private MainActivity home;

    @Before
    public void setUp() {
        home = Screens.home();
    }

    @Test
    public void readingTheInboxClearsTheUnreadCount() {
        // The counter is filled asynchronously after the home screen loads, so the test polls its
        // text rather than reading it once.
        Screens.waitFor(() -> "2".contentEquals(counter().getText()));
        assertEquals(View.VISIBLE, counter().getVisibility());

        ((View) counter().getParent()).performClick();
        assertEquals(2, shownItems());

        Navigation.findNavController(home, R.id.nav_host).navigateUp();
        Screens.idle();
        // Once both items have been shown, the stored count equals them, so there is nothing
        // unread and the counter is made INVISIBLE rather than GONE.
        assertEquals(2, HomeScreenSettings.getNotificationsCount());
        Screens.waitFor(() -> counter().getVisibility() == View.INVISIBLE);
    }

    @Test
    public void newsAndTweetsListTheirItems() {
        // Both lists use the same destination and differ only in the type argument set on the
        // directions.
        for (int type : new int[]{EventUpdatesFragmentKtKt.NEWS, EventUpdatesFragmentKtKt.TWITTER}) {
            Navigation.findNavController(home, R.id.nav_host).navigate(HomeFragmentDirections.actionHomeFragmentToNewsFragment().setType(type));
            assertEquals(3, shownItems());
            // Going back each round means the next navigate starts from home again, where that
            // action is defined.
            Navigation.findNavController(home, R.id.nav_host).navigateUp();
            Screens.idle();
        }
    }

    private TextView counter() {
        Toolbar toolbar = home.findViewById(R.id.homeToolbar);
        // Finds the counter through the toolbar menu item's action view, since it is not a direct
        // child of the activity's layout.
        return toolbar.getMenu().findItem(R.id.action_home_notifications).getActionView().findViewById(R.id.notifs_counter);
    }

    /** The number of items the list on screen shows once the server has answered. */
    private int shownItems() {
        Screens.idle();
        RecyclerView list = Screens.shown(home).requireView().findViewById(R.id.eventUpdatesRecyclerView);
        Screens.waitFor(() -> list.getAdapter() != null);
        return list.getAdapter().getItemCount();
    }
}
