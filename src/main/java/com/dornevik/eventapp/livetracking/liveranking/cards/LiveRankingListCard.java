/*
 * Wraps a vertical RecyclerView with divider lines in a card; each setData call installs a new
 * LiveRankingRecyclerViewAdapter built from the given entries plus the registration and click
 * listener passed to the constructor.
 */
package com.dornevik.eventapp.livetracking.liveranking.cards;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.adapters.LiveRankingRecyclerViewAdapter;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankEntry;

import java.util.List;

import nl.sybelix.common.ui.SimpleDividerItemDecoration;

public class LiveRankingListCard extends FrameLayout {
    private RecyclerView recyclerView;
    private final Registration mRegistration;
    private final LiveRankingRecyclerViewAdapter.LiveRankingRecyclerViewClickListener listener;

    public LiveRankingListCard(Context context, Registration registration, LiveRankingRecyclerViewAdapter.LiveRankingRecyclerViewClickListener listener) {
        super(context);
        View.inflate(context, R.layout.live_ranking_card_list, this);

        mRegistration = registration;
        this.listener = listener;
        recyclerView = findViewById(R.id.live_ranking_card_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(context));
    }

    /**
     * Replacing the adapter rebinds every row from the new list; a null list shows no rows because
     * the adapter counts it as empty.
     */
    public void setData(List<LiveRankEntry> allData) {
        recyclerView.setAdapter(new LiveRankingRecyclerViewAdapter(allData, mRegistration, listener));
    }
}
