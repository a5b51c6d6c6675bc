/*
 * Base screen for event media lists: a two-column grid inside a swipe-to-refresh layout, an
 * empty-state text and a progress bar. Subclasses load the data, keep it in mResult and drive the
 * views through setProgressIndicator and setListVisibility, which need onCreateView to have run
 * first. Item taps arrive here through the adapter listener and open either a YouTube watch page
 * or the item's link in a custom tab.
 */
package com.dornevik.eventapp.homescreen.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dornevik.eventapp.api.models.EventMediaItem;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.StringUtil;

public abstract class EventMediaFragment extends BaseFragment implements EventMediaAdapter.EventMediaAdapterListener {
    private ProgressBar mProgressBar;

    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    TextView mEmptyView;
    EventMediaModel mResult;

    private void playVideo(String youtubeId) {
        // The video is addressed by the item's external id, not by its link URL; the view intent
        // lets the system pick an app or browser to open it.
        Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
        startActivity(youtubeIntent);
    }

    @Override
    public Toolbar getToolbar() {
        // Returns null before the view is created or after it is destroyed.
        View view = getView();
        if (view != null) {
            return view.findViewById(R.id.shared_toolbar);
        } else return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_media_fragment, container, false);

        mRecyclerView = view.findViewById(R.id.event_media_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mEmptyView = view.findViewById(R.id.event_media_grid_empty_view);

        mProgressBar = view.findViewById(R.id.shared_progress_bar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.brand_background_dark, nl.sybelix.common.R.color.brand_contrast_main, R.color.brand_background_dark);

        return view;
    }

    @Override
    public void onItemClicked(EventMediaItem item) {
        if (item != null) {
            // The YouTube check runs first, so YouTube links never reach the custom tab; an item
            // with no link does nothing.
            if (StringUtil.isNotNullOrEmpty(item.getLinkUrl()) && item.getLinkUrl().contains("youtube")) {
                playVideo(item.getExternalId());
            } else if (StringUtil.isNotNullOrEmpty(item.getLinkUrl())) {
                CustomTabWrapper.getInstance().openTab(getActivity(), item.getLinkUrl(), this.getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * After each call, exactly one of the grid and the empty text is visible.
     */
    void setListVisibility(boolean isEmpty) {
        if (isEmpty) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Drives the progress bar and the pull-to-refresh spinner together, so one call ends both
     * after either a load or a refresh.
     */
    void setProgressIndicator(boolean flag) {
        mProgressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        mSwipeRefreshLayout.setRefreshing(flag);
        mProgressBar.setIndeterminate(flag);
    }

}
