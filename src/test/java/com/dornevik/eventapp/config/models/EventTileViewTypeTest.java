/*
 * Pins EventTileViewType's two conversions: valueOf turns 1 and 2 into participant and volunteer,
 * and any other number, such as 0 or 5, falls back to spectator, while toNotificationString gives
 * the role's name in lower case.
 */
package com.dornevik.eventapp.config.models;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EventTileViewTypeTest {

    @Test
    public void numbersMapToRolesAndUnknownOnesToSpectator() {
        assertEquals(EventTileViewType.Participant, EventTileViewType.valueOf(1));
        assertEquals(EventTileViewType.Volunteer, EventTileViewType.valueOf(2));
        assertEquals(EventTileViewType.Spectator, EventTileViewType.valueOf(0));
        assertEquals(EventTileViewType.Spectator, EventTileViewType.valueOf(5));
    }

    @Test
    public void notificationTagIsTheRoleInLowerCase() {
        assertEquals("spectator", EventTileViewType.Spectator.toNotificationString());
        assertEquals("participant", EventTileViewType.Participant.toNotificationString());
        assertEquals("volunteer", EventTileViewType.Volunteer.toNotificationString());
    }
}
