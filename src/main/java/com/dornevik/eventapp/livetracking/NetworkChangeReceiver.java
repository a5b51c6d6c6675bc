/*
 * Listens for connectivity broadcasts for the live-tracking overview fragment and reruns its
 * participant search once the network returns. On a connected broadcast it first stops the
 * fragment's listening. Then, if the fragment has a search view and is attached, it checks the
 * network again through the fragment's context. If the network is gone, it shows a no-connection
 * message and starts listening again. Otherwise it searches with the current query, unless that
 * query is empty.
 */
package com.dornevik.eventapp.livetracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.overview.LiveTrackingOverviewFragment;
import com.dornevik.eventapp.livetracking.util.LiveTrackingSearchUtil;

import nl.sybelix.common.api.CacheManager;
import nl.sybelix.common.util.StringUtil;

import timber.log.Timber;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private final LiveTrackingOverviewFragment fragment;

    public NetworkChangeReceiver(LiveTrackingOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isConnected = CacheManager.isNetworkAvailable(context);
        if (isConnected) {
            // Update UI with search results.
            fragment.stopListenConnectivityChange();
            if (fragment.getMSearchView() != null) {
                // getString and getContext need an attached fragment, so a detached one returns
                // here.
                if (!fragment.isAdded()) {
                    return;
                }

                if (!CacheManager.isNetworkAvailable(fragment.getContext())) {
                    fragment.showNoResults(fragment.getString(R.string.dialog_no_internet_connection));
                    fragment.startListenConnectivityChange();
                    return;
                }

                if (StringUtil.isNullOrEmpty(fragment.getMSearchView().getQuery().toString())) {
                    return;
                }

                LiveTrackingSearchUtil.findParticipants(fragment.getMSearchView().getQuery().toString(), false);
                return;
            }
        }
        // Only disconnected broadcasts, and connected ones without a search view, reach this log.
        Timber.e("network change connected = " + String.valueOf(isConnected));
    }

}
