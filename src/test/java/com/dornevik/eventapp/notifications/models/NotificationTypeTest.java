/*
 * Checks how server type strings map to NotificationType constants, including that an unknown
 * string and null both fall back to General rather than failing.
 */
package com.dornevik.eventapp.notifications.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NotificationTypeTest {

    @Test
    public void wireValuesMapToTypesAndUnknownOnesToGeneral() {
        assertEquals(NotificationType.Geofence, NotificationType.Companion.getEnum("geofence-enter"));
        assertEquals(NotificationType.LiveTracking, NotificationType.Companion.getEnum("livetrackingupdate"));
        assertEquals(NotificationType.LivePhoto, NotificationType.Companion.getEnum("livetrackingphoto"));
        assertEquals(NotificationType.General, NotificationType.Companion.getEnum("something-else"));
        assertEquals(NotificationType.General, NotificationType.Companion.getEnum(null));
    }
}
