/*
 * Feeds a RecyclerView with a list of Registration entries, one row per entry, each showing a
 * name, a description and a pin icon. The list is held by reference and can be swapped with
 * setParticipants, which redraws the rows; getItem, getItemCount and onBindViewHolder all read
 * that same list. Rows are inflated in onCreateViewHolder and filled in onBindViewHolder. Taps
 * reach the SearchListClickListener as the tapped row's position, which the caller can map back to
 * a Registration through getItem.
 */
package com.dornevik.eventapp.livetracking.overview.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.privacy.PrivacyLevel;

import java.util.List;

public class ParticipantSearchListAdapter extends RecyclerView.Adapter<ParticipantSearchListAdapter.SearchViewHolder> {

    /**
     * May be null; taps are then ignored by the check in SearchViewHolder.
     */
    private final SearchListClickListener listener;
    public interface SearchListClickListener {
        void onItemClick(int position);
    }

    /**
     * The caller's list object itself is kept and handed back by getParticipants, not a copy.
     */
    private List<Registration> mParticipants;
    public ParticipantSearchListAdapter(List<Registration> participants, SearchListClickListener listener) {
        this.mParticipants = participants;
        this.listener = listener;
    }

    /**
     * Returns null only when the list is empty; for a non-empty list the index must lie from 0 to
     * size minus 1, or List.get throws.
     */
    public Registration getItem(int index) {
        if (!mParticipants.isEmpty())
            return mParticipants.get(index);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        return mParticipants.size();
    }

    public List<Registration> getParticipants() {
        return mParticipants;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, since the old and new lists are never
     * compared.
     */
    public void setParticipants(List<Registration> participants){
        mParticipants = participants;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        Registration registration = mParticipants.get(position);
        if (registration != null) {
            holder.racerName.setText(registration.getDisplayName());
            holder.racerDescription.setText(registration.getDescription());

            // GONE rather than INVISIBLE, so rows without a pin leave no space for the icon.
            holder.pinView.setVisibility(registration.getPrivacyLevel() == PrivacyLevel.RequirePin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row to itself later.
        View trackingCell = layoutInflater.inflate(R.layout.live_tracking_search_row, parent, false);

        return new SearchViewHolder(trackingCell);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it belongs to the slot rather than to the Registration
        // shown in it.
        return position;
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {

        private final TextView racerName;
        private final TextView racerDescription;
        private final ImageView pinView;

        public SearchViewHolder(View view) {
            super(view);

            racerName = view.findViewById(R.id.start_participant_search_name);
            racerDescription = view.findViewById(R.id.start_participant_search_description);
            pinView = view.findViewById(R.id.liveSearchPin);

            // An inner class rather than a static one, so the click handler can reach the
            // adapter's listener; getLayoutPosition gives the row's position as currently laid
            // out.
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getLayoutPosition());
                }
            });
        }
    }
}
