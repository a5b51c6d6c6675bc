package com.dornevik.eventapp.livetracking.models;

/**
 * Sent when following a participant. Pin is the participant's PIN when their privacy asks for one.
 */
public class FollowRequest {

    public boolean SharePushNotification;

    public String Pin;

    public FollowRequest(boolean sharePushNotification) {
        this.SharePushNotification = sharePushNotification;
    }
}
