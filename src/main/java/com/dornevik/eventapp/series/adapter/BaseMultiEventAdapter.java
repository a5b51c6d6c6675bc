/*
 * Backs a RecyclerView list of event configurations that can be filtered by a text query and
 * re-sorted, and reports a tap on a row to a listener. The list given to the constructor stays as
 * the source for every filter pass, while a separate working list holds the shown rows, and row
 * positions index into it. Subclasses supply onCreateViewHolder and a holder extending
 * MultiEventViewHolder. onBindViewHolder calls that holder's bindItem, which first stores the item
 * at the position so the subclass can fill its views and the click handler can pass the item on.
 */
package com.dornevik.eventapp.series.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.customizations.boston.BostonMultiEventChanges;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseMultiEventAdapter extends RecyclerView.Adapter<BaseMultiEventAdapter.MultiEventViewHolder> {

    /**
     * Full list as passed in; filter reads it but never changes it.
     */
    private List<EventConfigurationModel> mOriginalData;
    /**
     * Shown rows: it starts as a copy of the input, is rebuilt by filter and is reordered by
     * fixedSort.
     */
    private List<EventConfigurationModel> mData;
    private MultiEventAdapterListener mListener;
    /**
     * Shared with subclasses to format event dates as a two-digit day, the full month name and a
     * four-digit year, in the default locale.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");

    public BaseMultiEventAdapter(List<EventConfigurationModel> data, MultiEventAdapterListener listener) {
        mOriginalData = data;
        mData = new ArrayList<>(data);
        mListener = listener;
    }

    private EventConfigurationModel getItem(int i) {
        return mData.get(i);
    }

    /**
     * Rebuilds the shown rows from the full list in its original order, so an earlier fixedSort
     * ordering is dropped. A null or empty query keeps every item, because every string contains
     * the empty string. For example, the query "Ams" becomes "ams" and keeps an event whose city
     * is "Amsterdam".
     */
    public void filter(String query) {
        mData.clear();

        if (query == null) {
            query = "";
        }
        // Names and cities are compared in lower case, so the query is too.
        query = query.toLowerCase();

        for (EventConfigurationModel item : mOriginalData) {
            // An item missing a name or a city can't be matched, so it is kept whatever the query.
            if (item.getConfiguration().getName() == null || item.getConfiguration().getCity() == null) {
                mData.add(item);
            } else if (item.getConfiguration().getName().toLowerCase().contains(query) ||
                    item.getConfiguration().getCity().toLowerCase().contains(query)) {
                mData.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reorders only the shown rows; the next filter call restores the original order.
     */
    public void fixedSort(Comparator<EventConfigurationModel> comparator) {
        Collections.sort(mData, comparator);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MultiEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected EventConfigurationModel mItem;
        public final ImageView imageViewBg;
        public final ImageView imageViewLogo;
        public final TextView textViewDateAndLocation;

        public MultiEventViewHolder(View view) {
            super(view);
            CardView mCardView = (CardView) view.findViewById(R.id.multi_event_cardview);
            imageViewBg = (ImageView) view.findViewById(R.id.image_view_bg);
            imageViewLogo = (ImageView) view.findViewById(R.id.image_view_logo);
            textViewDateAndLocation = (TextView) view.findViewById(R.id.text_view_date_and_location);
            view.setOnClickListener(this);
        }

        /**
         * Overrides must call this first, because they read mItem afterwards.
         */
        public void bindItem(final int position) {
            mItem = getItem(position);
        }

        @Override
        public void onClick(View v) {
            mListener.onEventSelected(mItem);
        }
    }

    @Override
    public void onBindViewHolder(final MultiEventViewHolder view, final int position) {
        view.bindItem(position);
        // Only rows of promoted events have their date-and-location text passed to
        // BostonMultiEventChanges.
        if (this instanceof PromotedEventAdapter) {
            new BostonMultiEventChanges().setMultiAdapterTextBackgroundColor(view.textViewDateAndLocation);
        }
    }


    public interface MultiEventAdapterListener {
        void onEventSelected(EventConfigurationModel toSelected);
    }
}
