/*
 * Checks Notification's ten-minute age cutoff, the fields that decide whether two notifications
 * are the same, and that a parcel round trip keeps null fields. All instances come from at(),
 * which fixes every field but the time and link.
 */
package com.dornevik.eventapp.notifications.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornevik.eventapp.testutil.Parcels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Every notification built here shares the message, type LiveTracking and external id "ext-1",
     * so sameAs checks can vary one field at a time.
     */
    private static Notification at(long time, String link) {
        return new Notification(1001, "Runner passed 5 km", NotificationType.LiveTracking, "ext-1", link, null, time, false);
    }

    @Test
    public void oldAfterTenMinutes() {
        long now = System.currentTimeMillis();
        // Eleven and nine minutes sit a minute either side of the cutoff, so the few milliseconds
        // between reading now and calling isOld cannot flip the result.
        assertTrue(at(now - 11 * 60 * 1000, null).isOld());
        assertFalse(at(now - 9 * 60 * 1000, null).isOld());
    }

    @Test
    public void sameMessageForTheSameParticipantIsTheSameNotification() {
        Notification first = at(1L, "http://a");
        // A different time and link still count as the same; a different external id or a
        // different type does not.
        assertTrue(first.sameAs(at(2L, "http://b")));
        assertFalse(first.sameAs(new Notification(1001, "Runner passed 5 km", NotificationType.LiveTracking, "ext-2", null, null, 1L, false)));
        assertFalse(first.sameAs(new Notification(1001, "Runner passed 5 km", NotificationType.General, "ext-1", null, null, 1L, false)));
    }

    @Test
    public void parcelRoundTripKeepsMissingEventAndTime() {
        Notification notification = new Notification(null, "Hello", NotificationType.Geofence, null, "http://l", "http://i", null, true);

        // Passes only if equals compares the null event, the null time and the other fields after
        // the parcel is read back.
        assertEquals(notification, Parcels.roundTrip(notification, Notification.CREATOR));
    }
}
