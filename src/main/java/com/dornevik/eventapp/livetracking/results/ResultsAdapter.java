/*
 * Shows the participant rows of one race's results in a list, backed by the RaceResults list
 * passed to the constructor. getView binds each row through a ViewHolder cached in the row's tag,
 * choosing between the finish time and a short status label and marking gaps in the ranking.
 * insert adds a participant to that same list in position order, skips bib tags already present,
 * and notifies the list so it redraws.
 */
package com.dornevik.eventapp.livetracking.results;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.RaceResults;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.List;

public class ResultsAdapter extends BaseAdapter {

    /**
     * Owned by the caller; insert changes its results list in place, so any other holder of this
     * RaceResults sees the added rows too.
     */
    private final RaceResults mResults;
    private final LayoutInflater mInflater;

    public ResultsAdapter(Context context, RaceResults results) {
        mResults = results;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mResults.getResults().size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.getResults().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes for a row when an entry is inserted above
        // it.
        return position;
    }

    /**
     * Lets a sectioned parent adapter tell which race this adapter lists.
     */
    public Integer getRaceId() {
        return mResults.getRaceId();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ParticipantResult participant = (ParticipantResult) mResults.getResults().get(position);
        ParticipantResult previousParticipant = null;
        // The first row has no predecessor, so previousParticipant stays null and the gap
        // indicator below is hidden.
        if (position > 0) {
            previousParticipant = (ParticipantResult)mResults.getResults().get(position - 1);
        }
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag; only a freshly inflated row
        // needs its child views looked up.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.leaderboard_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions from 101 up let the label wrap its content; otherwise the width from the
        // layout is restored, so a recycled row that showed a long number does not keep a wide
        // label.
        if (participant.getOverallPosition() > 100) { // Resize when all labels are 3 digit numbers
            holder.lblPosition.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            holder.lblPosition.getLayoutParams().width = holder.defaultPositionWidth;
        }
        // Setting the layout params again makes the view apply the changed width.
        holder.lblPosition.setLayoutParams(holder.lblPosition.getLayoutParams());

        holder.lblPosition.setText(String.format("%s", participant.getOverallPosition()));
        holder.lblName.setText(participant.getRegistration().getDisplayName());

        // A null or Ok validity shows the finish time; each of the other four statuses shows its
        // own short status string instead.
        if (participant.getValidity() != null && participant.getValidity() != ParticipantResult.ValidityStatus.Ok) {
            if (participant.getValidity() == ParticipantResult.ValidityStatus.DidNotFinish) {
                holder.lblTime.setText(R.string.event_timing_live_tracking_participant_state_did_not_finish_short);
            } else if (participant.getValidity() == ParticipantResult.ValidityStatus.DidNotStart) {
                holder.lblTime.setText(R.string.event_timing_live_tracking_participant_state_did_not_start_short);
            } else if (participant.getValidity() == ParticipantResult.ValidityStatus.Disqualified) {
                holder.lblTime.setText(holder.view.getResources().getString(R.string.event_timing_live_tracking_participant_state_disqualified_short));
            } else if (participant.getValidity() == ParticipantResult.ValidityStatus.MightNotFinish) {
                holder.lblTime.setText(R.string.event_timing_live_tracking_participant_state_might_not_finish_short);
            }
        } else {
            holder.lblTime.setText(participant.getDisplayTime());
        }

        // Without a country code the text is the bib tag alone, for example "Bib: 123"; with one
        // it becomes "Bib: 123 • NL", with a bullet character between the two.
        holder.lblDescription.setText("Bib: " + (participant.getRegistration().getCountryCode() == null ?
                participant.getRegistration().getBibtag() :
                new StringBuilder().append(participant.getRegistration().getBibtag())
                        .append(" ")
                        .append(Html.fromHtml("&#8226;"))
                        .append(" ")
                        .append(participant.getRegistration().getCountryCode())
                        .toString()));

        // The indicator shows when positions skip at least one number, for example 5 followed by 8
        // (8 - 5 = 3 > 1); consecutive or equal positions hide it.
        if (previousParticipant != null && participant.getOverallPosition() - previousParticipant.getOverallPosition() > 1) {
            holder.imgPositionGapIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.imgPositionGapIndicator.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void insert(ParticipantResult entry) {
        List<ParticipantResult> results = mResults.getResults();
        for (ParticipantResult participant : results
                ) {
            // A participant whose bib tag is already listed is ignored, so inserting the same
            // result twice adds it once.
            if (entry.getRegistration().getBibtag().equals(participant.getRegistration().getBibtag())) {
                return;
            }
        }

        // The entry goes into the first gap where p1 <= entry <= p2, so ties land after the
        // existing equal position. An entry ranked before the first row goes at the front. If no
        // gap fits, it goes at the end. On an empty list the loop body never runs and nothing is
        // added.
        if (!results.isEmpty() && entry.getOverallPosition() > 0 && entry.getOverallPosition() < results.get(0).getOverallPosition()) {
            results.add(0, entry);
            notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < results.size(); i++) {
            ParticipantResult p1 = results.get(i);
            ParticipantResult p2 = null;
            if (results.size() > i + 1) {
                p2 = results.get(i + 1);
            }

            // On the last row there is no next row to compare with, so an entry that fit no
            // earlier gap is appended; a one-row list appends any entry not placed at the front.
            if (p2 == null) {
                // Add to end of list
                mResults.getResults().add(entry);
                notifyDataSetChanged();
                break;
            } else if (entry.getOverallPosition() >= p1.getOverallPosition() && entry.getOverallPosition() <= p2.getOverallPosition()) {
                // Add in the middle
                mResults.getResults().add(i + 1, entry);
                notifyDataSetChanged();
                break;
            }
        }
    }

    // Items in a ListView are reused as scrolling happens.
    // Using a ViewHolder improves scrolling performance.
    static class ViewHolder {

        View view;
        ImageView imgPositionGapIndicator;
        TextView lblPosition;
        TextView lblName;
        TextView lblDescription;
        TextView lblTime;
        /**
         * Width from the inflated layout, kept so getView can restore it after switching to
         * WRAP_CONTENT.
         */
        int defaultPositionWidth;

        public ViewHolder(View convertView) {
            view = convertView;
            imgPositionGapIndicator = (ImageView) convertView.findViewById(R.id.position_gap_indicator);
            lblPosition = (TextView) convertView.findViewById(R.id.leaderboard_list_position);
            // Read before getView ever changes the width, so it holds the layout's own value.
            defaultPositionWidth = lblPosition.getLayoutParams().width;
            lblName = (TextView) convertView.findViewById(R.id.leaderboard_list_name);
            lblDescription = (TextView) convertView.findViewById(R.id.leaderboard_list_description);
            lblTime = (TextView) convertView.findViewById(R.id.leaderboard_list_time);
        }
    }
}
