/*
 * Drives the photo viewer the way a user reaches it, on a home screen backed by the rule's local
 * server. Two tests use openSecondPhoto, which taps a thumbnail on the participant's live-photo
 * card and builds the viewer from the intent that tap records. The third opens the viewer from a
 * LivePhoto notification. The server's "PhotoPurchases" data entry decides the lock: the tests
 * seed it to unlock and read it back to prove nothing was bought. The photo service is a
 * singleton, so @After stops it after every test.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.personalphoto.inapp.viewmodel.InAppPurchaseViewModel;
import com.dornevik.eventapp.livetracking.participant.view.cards.LivePhotoCard;
import com.dornevik.eventapp.notifications.models.Notification;
import com.dornevik.eventapp.notifications.models.NotificationType;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;
import com.google.gson.JsonArray;

import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Chloe's personal photos, locked until her photo pack is bought, and shared once bought. The
 * billing stand-in lists the pack's price and answers unpaid, so they stay locked.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own server
     * object. Its data map is what the tests seed and inspect.
     */
    @Rule
    public final Screens.Server server = new Screens.Server();

    @After
    public void stopPolling() {
        // PersonalPhotoApiService is process-wide, so stopping it here keeps what one test started
        // from carrying on into the next.
        PersonalPhotoApiService.getInstance().stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aThumbnailOfTheDetailOpensThatPhotoLockedAndBuyingItLeavesItLocked() throws IOException {
        // openSecondPhoto leaves the pager on index 1, so the title checked next belongs to the
        // second photo.
        PhotoDetailActivity photos = openSecondPhoto();
        assertEquals("Finish camera", photos.getTitle().toString());
        assertLocked(photos);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.photoInAppView).getVisibility());
        assertEquals("€4.99", ((TextView) photos.findViewById(R.id.photoDiscountedPriceText)).getText().toString());

        // The tap opens the purchase dialog. Idling first lets it show, so getLatestDialog returns
        // it rather than an older one.
        photos.findViewById(R.id.photoInAppView).performClick();
        Screens.idle();
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertEquals("€4.99", ((TextView) purchase.findViewById(R.id.photoDiscountedPriceText)).getText().toString());
        // the purchase opens light in the dark photo viewer, so its dark texts read
        TextView runner = purchase.findViewById(R.id.inAppTitle);
        assertEquals("Photos of Chloe Martin", runner.getText().toString());
        Views.assertReadable(runner, purchase);
        // Right after the tap the buy button is disabled, which the next line checks before the
        // order has been answered.
        purchase.findViewById(R.id.inAppPurchaseButton).performClick();
        assertFalse(InAppPurchaseViewModel.INSTANCE.getBuyButtonEnabled().get());
        // the server starts the order, the store stand-in refuses the purchase: Buy is offered again
        Screens.waitFor(() -> InAppPurchaseViewModel.INSTANCE.getBuyButtonEnabled().get());
        assertTrue(purchase.isShowing());
        // No "PhotoPurchases" entry on the server means no purchase was recorded for this
        // participant.
        assertNull(server.get().data().get("PhotoPurchases"));
        assertLocked(photos);
    }

    @Test
    public void aBoughtPhotoIsSharedAsAnImage() throws IOException {
        JsonArray bought = new JsonArray();
        // Seeding the participant's external id marks the pack as bought, so the viewer opens with
        // the in-app view gone.
        bought.add("ccr27-0201");
        server.get().data().put("PhotoPurchases", bought);
        // Storage access is granted up front so the share path does not stop at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoDetailActivity photos = openSecondPhoto();
        assertEquals(View.GONE, photos.findViewById(R.id.photoInAppView).getVisibility());

        // The menu is built by hand, calling create and then prepare in that order, so the share
        // item exists in its prepared state before it is clicked.
        RoboMenu menu = new RoboMenu(photos);
        photos.onCreateOptionsMenu(menu);
        photos.onPrepareOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.action_share)).click();
        // Sharing finishes asynchronously, so the test waits until a started activity is queued
        // before reading it.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT. Its type shows the photo goes
        // out as a JPEG image.
        assertEquals("image/jpeg", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void aPhotoNotificationOpensTheFetchedPhotosAndBackGoesToTheParticipant() {
        // The notification's target is the participant's external id, ccr27-0201, and its type
        // LivePhoto routes it to the photo viewer.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("notification",
                new Notification(1001, "New photos of Chloe", NotificationType.LivePhoto, "ccr27-0201", null, null, System.currentTimeMillis(), false));
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // MainActivity starts the viewer only after its own work, hence the wait rather than an
        // immediate read.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = Screens.nextStarted();
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());

        PhotoDetailActivity photos = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        ViewPager pager = photos.findViewById(R.id.photoViewPager);
        Screens.waitFor(() -> pager.getAdapter() != null);
        // Opened from a notification, the pager starts at index 0, unlike the thumbnail path.
        assertEquals(0, pager.getCurrentItem());
        assertLocked(photos);

        photos.onBackPressed();
        // Back starts MainActivity again with the same external id, so home can return to this
        // participant.
        Intent back = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("ccr27-0201", back.getStringExtra("externalID"));
    }

    /** Chloe's detail, then a tap on her second photo's thumbnail. */
    private static PhotoDetailActivity openSecondPhoto() throws IOException {
        MainActivity home = Screens.home();
        ParticipantDetailFragment.Companion.start(home, chloe(), true, null);
        Screens.idle();
        LivePhotoCard card = Views.find(Screens.shown(home).requireView(), LivePhotoCard.class);
        // The card turns visible only once its photos have loaded.
        Screens.waitFor(() -> card.getVisibility() == View.VISIBLE);
        ViewGroup thumbnails = card.findViewById(R.id.photoCardPhotoContainer);
        // Exactly two thumbnails are expected, so index 1 below is the second photo.
        assertEquals(2, thumbnails.getChildCount());

        thumbnails.getChildAt(1).performClick();
        // The tap only records the intent. The test builds the activity from it, so the extras
        // under test are the ones the card put there.
        Intent intent = Screens.nextStarted();
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        PhotoDetailActivity photos = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        Screens.idle();

        // This proves the tapped index travels in the intent to the pager.
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.photoViewPager)).getCurrentItem());
        return photos;
    }

    /** Both photos show their locked note. */
    private static void assertLocked(PhotoDetailActivity photos) {
        ViewPager pager = photos.findViewById(R.id.photoViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // With the default off-screen limit of one page, a pager on index 1 keeps index 0 attached
        // too, so both pages are children.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertEquals(View.VISIBLE, pager.getChildAt(i).findViewById(R.id.photoActivityInAppText).getVisibility());
        }
    }

    private static Registration chloe() throws IOException {
        // A synchronous Retrofit call to the local server with the query "id:ccr27-0201". The
        // first registration found is used, and an IO failure fails the test.
        return EventApiClient.getLiveService().FindParticipants(1001, "id:ccr27-0201").execute().body().Registrations.get(0);
    }
}
