/*
 * Loads the photos of the configured event into the media grid. onViewCreated shows the progress
 * indicator and starts a load, and pull-to-refresh starts a refresh request. Both requests answer
 * into the same callback, which builds a fresh adapter on success. onStop cancels whichever
 * requests are still held.
 */
package com.dornevik.eventapp.homescreen.content;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.EventInfoServiceApi;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.config.ConfigManager;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.R;
import nl.sybelix.common.api.ApiCallback;

import retrofit2.Call;

import timber.log.Timber;

public class EventPhotosFragment extends EventMediaFragment {
    /**
     * Both requests are held only so that onStop can cancel them.
     */
    private Call getEventPhotosCall;
    private Call refreshEventPhotosCall;

    @Override
    public String getActionBarTitle() {
        return getString(nl.sybelix.common.R.string.event_photos);
    }

    public ApiCallback<EventMediaModel> callback = new ApiCallback<EventMediaModel>() {
        @Override
        public void onFailure(Throwable t) {
            Timber.e(t);
            // The indicator is hidden before the attachment check, so it stops even when the
            // answer arrives after the fragment has detached.
            setProgressIndicator(false);
            if (getActivity() == null) { // If we're not attached, don't show anything
                return;
            }
            // On failure, an earlier successful result stays on screen; the empty text shows only
            // if there is no result or it had no items.
            setListVisibility(mResult == null || mResult.getItems().size() == 0);
        }

        @Override
        public void onSuccess(EventMediaModel eventResultsModel) {
            setProgressIndicator(false);
            if (getActivity() == null) { // If we're not attached, don't show anything
                return;
            }
            mResult = eventResultsModel;
            setListVisibility(mResult.getItems().size() == 0);
            // Each response gets a new adapter; false keeps the video overlay hidden, and this
            // fragment receives the taps.
            final EventMediaAdapter adapter = new EventMediaAdapter(mResult, false, EventPhotosFragment.this);

            // Keeps the empty text in step if the adapter later reports that its data changed.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_event_photos));
        // Shown here and hidden when a response or failure arrives.
        setProgressIndicator(true);
        mEmptyView.setText(EventApp.getApp().getString(com.dornevik.eventapp.critztybeerunfest.R.string.event_photos_no_photos));
        getPhotos();


        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            refreshPhotos();
        });
    }

    public void getPhotos() {
        // Both the load and the refresh use the id of the event in the current configuration,
        // fetched without null checks along the chain.
        getEventPhotosCall = EventInfoServiceApi.GetEventPhotos(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId(), callback);
    }

    public void refreshPhotos() {
        refreshEventPhotosCall = EventInfoServiceApi.RefreshEventPhotos(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId(), callback);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getEventPhotosCall != null) {
            getEventPhotosCall.cancel();
        }
        if (refreshEventPhotosCall != null) {
            refreshEventPhotosCall.cancel();
        }
    }
}
