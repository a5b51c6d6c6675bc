/*
 * Searches participants of the app's current event through EventLiveServiceApi and broadcasts each
 * non-null response on the default EventBus. When startFollowing is set, it first sends a follow
 * request for every non-null registration returned. Failures are posted as a LiveErrorEvent. One
 * variant also forwards the outcome to a caller-supplied callback.
 */
package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.events.LiveErrorEvent;
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse;
import com.dornevik.eventapp.livetracking.models.FollowRequest;

import nl.sybelix.common.api.ApiCallback;

import org.greenrobot.eventbus.EventBus;

public class LiveTrackingSearchUtil {

    /**
     * Follow requests from this entry point always run with showResult set to true.
     */
    public static void findParticipants(String query, boolean startFollowing) {
        LiveTrackingSearchUtil.findParticipants(query, startFollowing, true);
    }
    private static void findParticipants(String query, final boolean startFollowing, final boolean showResult) {

        ApiCallback<FindParticipantsResponse> result = new ApiCallback<FindParticipantsResponse>() {

            @Override
            public void onSuccess(FindParticipantsResponse fpResponse) {
                // A null response ends the call silently: nothing is posted and nothing is
                // followed.
                if (fpResponse == null) {
                    return;
                } else if (fpResponse.Registrations.isEmpty()) {
                    EventBus.getDefault().post(fpResponse);
                    return;
                }

                for (Registration reg : fpResponse.Registrations) {
                    if (reg != null && startFollowing) {
                        FollowRequestUtil.INSTANCE.followParticipant(EventApp.getApp().getApplicationContext(), reg, new FollowRequest(startFollowing), showResult);
                    }
                }

                EventBus.getDefault().post(fpResponse);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new LiveErrorEvent(1, t));
            }
        };

        EventApp app = EventApp.getApp();
        // The search always targets the event id the app currently holds, not one passed by the
        // caller.
        EventLiveServiceApi.FindParticipants(app.getEventId(), query, result);
    }

    /**
     * Same flow as the private overload, but it also reports to callback. The callback runs after
     * the EventBus post and is skipped for a null response or an empty registration list, so a
     * caller waiting on it gets no call in those cases.
     */
    public static void findParticipants(final String query, final boolean startFollowing, final boolean showResult, final ApiCallback<FindParticipantsResponse> callback) {
        final EventApp app = EventApp.getApp();
        ApiCallback<FindParticipantsResponse> result = new ApiCallback<FindParticipantsResponse>() {

            @Override
            public void onSuccess(FindParticipantsResponse fpResponse) {
                if (fpResponse == null) {
                    return;
                } else if (fpResponse.Registrations.isEmpty()) {
                    EventBus.getDefault().post(fpResponse);
                    return;
                }

                for (Registration reg : fpResponse.Registrations) {
                    if (reg != null && startFollowing) {
                        FollowRequestUtil.INSTANCE.followParticipant(app.getApplicationContext(), reg, new FollowRequest(startFollowing), showResult);
                    }
                }

                EventBus.getDefault().post(fpResponse);

                callback.onSuccess(fpResponse);
            }

            @Override
            public void onFailure(Throwable t) {
                EventBus.getDefault().post(new LiveErrorEvent(1, t));

                callback.onFailure(t);
            }
        };

        EventLiveServiceApi.FindParticipants(app.getEventId(), query, result);
    }
}
