/*
 * Fills a RecyclerView with one row per LiveRankEntry showing its rank, display name, formatted
 * time and a minutes-and-seconds gap from DeltaInS. The row whose registration has the same
 * external id as the selected registration is drawn bold and in that registration's style color.
 * Tapping a row logs it, sends an analytics button-press event and hands the row's Registration to
 * the listener given to the constructor. The list is stored as passed and read on every bind and
 * every click.
 */
package com.dornevik.eventapp.livetracking.liveranking.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankEntry;

import java.util.List;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.R;

import timber.log.Timber;

public class LiveRankingRecyclerViewAdapter extends RecyclerView.Adapter<LiveRankingRecyclerViewAdapter.ViewHolder> {
    // data that is passed to the recycler view
    private final List<LiveRankEntry> mData;

    // listener for the click events
    private final LiveRankingRecyclerViewClickListener listener;

    // registration which is selected
    private final Registration registration;

    /**
     * Creates the adapter for the rows in the recycler view.
     *
     * @param data         set data
     * @param registration registration user selected
     * @param listener     listener for click action
     */
    public LiveRankingRecyclerViewAdapter(List<LiveRankEntry> data, Registration registration, LiveRankingRecyclerViewClickListener listener) {
        // The selected registration is dereferenced for every bound row, so it must not be null.
        this.registration = registration;
        mData = data;
        this.listener = listener;
    }

    /**
     * Set color and text style based on if the card is for the selected user
     */
    private void setTextColor(ViewHolder holder, int i) {
        LiveRankEntry liveRankEntry = mData.get(i);
        if (registration.getExternalId().equals(liveRankEntry.Registration.getExternalId())) {
            holder.position.setTypeface(holder.position.getTypeface(), Typeface.BOLD);
            holder.name.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
            holder.time.setTypeface(holder.time.getTypeface(), Typeface.BOLD);
            holder.gap.setTypeface(holder.gap.getTypeface(), Typeface.BOLD);
            holder.position.setTextColor(registration.getStyleColor());
            holder.name.setTextColor(registration.getStyleColor());
        } else {
            holder.position.setTypeface(Typeface.create(holder.position.getTypeface(), Typeface.NORMAL));
            holder.name.setTypeface(Typeface.create(holder.name.getTypeface(), Typeface.NORMAL));
            holder.time.setTypeface(Typeface.create(holder.time.getTypeface(), Typeface.NORMAL));
            holder.gap.setTypeface(Typeface.create(holder.gap.getTypeface(), Typeface.NORMAL));
            holder.position.setTextColor(holder.itemView.getResources().getColor(R.color.text_primary_dark));
            holder.name.setTextColor(holder.itemView.getResources().getColor(R.color.text_primary_dark));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no bind reaches mData.get.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // bind data to card
        LiveRankEntry liveRankEntry = mData.get(position);

        // Set values
        holder.position.setText(String.valueOf(liveRankEntry.Rank));
        holder.name.setText(liveRankEntry.Registration.getDisplayName());
        holder.time.setText(RunDataFormatter.secondesToDisplay(liveRankEntry.TimeInS, true));
        double delta = liveRankEntry.DeltaInS;
        // Fractions are truncated: a DeltaInS of 125.7 gives seconds (long) 5.7 = 5 and minutes
        // (long) 2.095 = 2, shown as "2", the minutes suffix, "5" and the seconds suffix, while
        // 42.3 gives 0 minutes and shows only "42" with the seconds suffix.
        long seconds = (long) (delta % 60);
        long minutes = (long) (delta / 60);

        if (minutes == 0) {
            holder.gap.setText(String.format("%s %s",
                    seconds,
                    EventApp.getApp().getString(R.string.seconds_short)));
        } else {
            holder.gap.setText(String.format("%s %s %s %s",
                    minutes,
                    EventApp.getApp().getString(com.dornevik.eventapp.critztybeerunfest.R.string.minutes_short),
                    seconds,
                    EventApp.getApp().getString(R.string.seconds_short)));
        }

        // set some styles based on if the card is for a selected user
        setTextColor(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the root's layout params be applied.
        View view = inflater.inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.live_ranking_card_list_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Non-static so onClick can read the adapter's list and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView position;
        private AppCompatTextView name;
        private TextView time;
        private AppCompatTextView gap;

        public ViewHolder(View itemView) {
            super(itemView);

            // Set widgets
            position = itemView.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.live_ranking_card_list_recycler_view_item_position);
            name = itemView.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.live_ranking_card_list_recycler_view_item_name);
            time = itemView.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.live_ranking_card_list_recycler_view_item_time);
            gap = itemView.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.live_ranking_card_list_recycler_view_item_gap);

            // The click handler is set on the child view with this id rather than on itemView
            // itself.
            itemView.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.live_ranking_card_list_recycler_view_item)
                    .setOnClickListener(this::onClick);
        }

        public void onClick(View view) {
            // getLayoutPosition maps the tap to the entry currently shown in that row; the same
            // lookup is repeated for the log line and for the listener.
            Timber.d("Clicked position %s with registration %s.", getLayoutPosition(), mData.get(getLayoutPosition()).Registration.getDisplayName());
            AnalyticsWrapper.INSTANCE.sendButtonPressEvent(view.getContext(),
                    view.getContext().getString(R.string.live_ranking_registration_list_item_clicked));
            listener.onClick(mData.get(getLayoutPosition()).Registration);
        }
    }

    /**
     * Receives the Registration of the tapped row; LiveRankingListCard passes its own listener
     * straight into the adapter.
     */
    public interface LiveRankingRecyclerViewClickListener {
        void onClick(Registration registration);
    }
}
