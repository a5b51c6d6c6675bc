package com.dornevik.eventapp.livetracking.personalphoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;

import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J20: Chloe's personal photos, locked until her photo pack is bought. The billing stand-in
 * answers unpaid, so they stay locked.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();

    @After
    public void stopPolling() {
        PersonalPhotoApiService.getInstance().stop();
    }

    @Test
    public void aThumbnailOfTheDetailOpensThatPhotoLocked() throws IOException {
        MainActivity home = Screens.home();
        ParticipantDetailFragment.Companion.start(home, chloe(), true, null);
        Screens.idle();
        LivePhotoCard card = Views.find(Screens.shown(home).requireView(), LivePhotoCard.class);
        Screens.waitFor(() -> card.getVisibility() == View.VISIBLE);
        ViewGroup thumbnails = card.findViewById(R.id.photoCardPhotoContainer);
        assertEquals(2, thumbnails.getChildCount());

        thumbnails.getChildAt(1).performClick();
        Intent intent = Screens.nextStarted();
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        PhotoDetailActivity photos = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        Screens.idle();

        ViewPager pager = photos.findViewById(R.id.photoViewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Finish camera", photos.getTitle().toString());
        assertLocked(photos);
    }

    @Test
    public void aPhotoNotificationOpensTheFetchedPhotosAndBackGoesToTheParticipant() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notification",
                new Notification(1001, "New photos of Chloe", NotificationType.LivePhoto, "ccr27-0201", null, null, System.currentTimeMillis(), false));
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Screens.nextStarted();
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());

        PhotoDetailActivity photos = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.photoViewPager);
        Screens.waitFor(() -> pager.getAdapter() != null);
        assertLocked(photos);

        photos.onBackPressed();
        Intent back = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("ccr27-0201", back.getStringExtra("externalID"));
    }

    /** Both photos show their locked note, and without a price from the store no purchase is offered. */
    private static void assertLocked(PhotoDetailActivity photos) {
        ViewPager pager = photos.findViewById(R.id.photoViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(View.VISIBLE, pager.getChildAt(i).findViewById(R.id.photoActivityInAppText).getVisibility());
        }
        assertEquals(View.GONE, photos.findViewById(R.id.photoInAppView).getVisibility());
    }

    private static Registration chloe() throws IOException {
        return EventApiClient.getLiveService().FindParticipants(1001, "id:ccr27-0201").execute().body().Registrations.get(0);
    }
}
