/*
 * Links each live-tracking fragment to the shared follow-request notifier for as long as it is
 * attached. onAttach subscribes the fragment after the superclass call, and onDetach unsubscribes
 * it. The default follow and unfollowed handlers only log the participant's external id, and
 * subclasses may override them.
 */
package com.dornevik.eventapp.livetracking;

import android.content.Context;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.fragments.BaseFragment;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtilInterface;

import timber.log.Timber;

/**
 * Base fragment for our live tracking.
 */
public abstract class LiveTrackingBaseFragment extends BaseFragment implements FollowRequestUtilInterface {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FollowRequestUtil.INSTANCE.subscribe(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FollowRequestUtil.INSTANCE.unsubscribe(this);
    }

    @Override
    public void follow(Registration registration) {
        // The registration must not be null, because getExternalId is called on it without a
        // check.
        Timber.i("Now following participant %s", registration.getExternalId());
    }

    @Override
    public void unfollowed(Registration registration) {
        Timber.i("Unfollowed participant %s", registration.getExternalId());
    }

}
