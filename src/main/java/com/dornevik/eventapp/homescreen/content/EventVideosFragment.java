/*
 * Loads the video list for the configured event and shows it through an EventMediaAdapter. The
 * first load runs from onViewCreated, and swipe-to-refresh starts a refresh call. Both report to
 * the same callback, which hides the progress indicator and, on success, swaps in a new adapter.
 * onStop cancels any call still held.
 */
package com.dornevik.eventapp.homescreen.content;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.api.EventInfoServiceApi;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.config.ConfigManager;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.R;
import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

import timber.log.Timber;

public class EventVideosFragment extends EventMediaFragment {

    /**
     * Kept only so onStop can cancel them; each new request overwrites its field.
     */
    private Call getEventVideoCall;
    private Call refreshEventVideoCall;

    ApiCallback<EventMediaModel> callback = new ApiCallback<>() {
        @Override
        public void onFailure(Throwable t) {
            if(t != null)
            {
                Timber.e(t.getMessage());
            }
            // Once the fragment is detached, the callback returns before touching any view.
            if(getActivity() == null){
                return;
            }
            setProgressIndicator(false);
            // The list counts as empty only when no earlier result holds items, so a failed
            // refresh keeps showing the videos loaded before.
            setListVisibility(mResult == null || mResult.getItems().size() == 0);
        }

        @Override
        public void onSuccess(EventMediaModel result) {
            if(getActivity() == null){
                return;
            }
            setProgressIndicator(false);
            // A null result leaves the previous mResult and adapter in place.
            if (result == null)
            {
                return;
            }
            mResult = result;
            setListVisibility(mResult.getItems().size() == 0);

            // Each successful response builds a fresh adapter instead of updating the old one.
            final EventMediaAdapter adapter = new EventMediaAdapter(mResult, true, EventVideosFragment.this);
            // The observer rechecks emptiness whenever the adapter reports a full data change,
            // such as after an item is removed.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    setListVisibility(adapter.getItemCount() == 0);
                }
            });

            mRecyclerView.setAdapter(adapter);
        }
    };

    @Override
    public String getActionBarTitle(){
        return getString(R.string.event_videos);
    }

    public void getVideos() {
        getEventVideoCall = EventInfoServiceApi.GetEventVideos(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId(), callback);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getEventVideoCall != null) {
            getEventVideoCall.cancel();
        }
        if (refreshEventVideoCall != null) {
            refreshEventVideoCall.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(R.string.analytics_screen_event_videos));

        super.setProgressIndicator(true);
        // The empty-state text is set before the first request, so it is ready if the result comes
        // back empty.
        mEmptyView.setText(getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_videos_no_videos));
        getVideos();
        this.mSwipeRefreshLayout.setOnRefreshListener(() -> refreshVideos());
    }

    public void refreshVideos() {
        refreshEventVideoCall = EventInfoServiceApi.RefreshEventVideos(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId(), callback);
    }
}
