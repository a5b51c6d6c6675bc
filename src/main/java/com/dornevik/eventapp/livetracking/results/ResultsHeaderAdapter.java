/*
 * Supplies one header row per race, showing the race name and its participant count. Each row's
 * click passes that race's results URL to the HeaderClickListener given in the constructor;
 * ResultsFragment implements it and opens the URL in a custom tab.
 */
package com.dornevik.eventapp.livetracking.results;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornevik.eventapp.api.models.results.RaceResults;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.ArrayList;
import java.util.List;

public class ResultsHeaderAdapter extends BaseAdapter {

    private List<RaceResults> mRaceResults = null;
    private final HeaderClickListener headerClickListener;

    public ResultsHeaderAdapter(final HeaderClickListener headerClickListener) {
        mRaceResults = new ArrayList<>();
        this.headerClickListener = headerClickListener;
    }

    /**
     * Appends without calling notifyDataSetChanged, so an entry added after the adapter is
     * attached appears only once the list is told to refresh.
     */
    public void add(RaceResults entry) {
        mRaceResults.add(entry);
    }

    @Override
    public int getCount() {
        return mRaceResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mRaceResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RaceResults results = mRaceResults.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.results_list_header, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a race with 250 total results the label reads 250, a space, then the participants
        // string.
        holder.lblParticipants.setText(results.getTotalResults() + " " + parent.getResources().getString(R.string.event_timing_participants));
        holder.lblRaceName.setText(results.getName());
        // The listener is set again on every bind so a recycled header row opens the URL of the
        // race it now shows.
        convertView.setOnClickListener(v -> {
            // A null listener makes header taps do nothing.
            if (headerClickListener != null) {
                headerClickListener.onClick(results.getResultsUrl());
            }
        });
        return convertView;
    }

    // Items in a ListView are reused as scrolling happens.
    // Using a ViewHolder improves scrolling performance.
    static class ViewHolder {

        TextView lblRaceName;
        TextView lblParticipants;

        public ViewHolder(View convertView) {
            lblRaceName = (TextView) convertView.findViewById(R.id.results_list_header_title);
            lblParticipants = (TextView) convertView.findViewById(R.id.results_list_header_particpants);
        }
    }

    public interface HeaderClickListener {
        void onClick(final String resultsUrl);
    }


}
