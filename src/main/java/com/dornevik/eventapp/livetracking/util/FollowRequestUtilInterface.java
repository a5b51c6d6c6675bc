package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.api.models.Registration;

/**
 * Told by FollowRequestUtil when a participant is followed or unfollowed.
 */
public interface FollowRequestUtilInterface {

    void follow(Registration registration);

    void unfollowed(Registration registration);
}
