/*
 * Shows promoted events as fixed-size tiles whose layout depends on the orientation given at
 * construction. When horizontal, the tiles are 150 dp squares with a 120 dp square logo; otherwise
 * they are full-width tiles. Binding loads the two event photos with Glide and shows a
 * name-and-date caption only in the non-horizontal layout. A nested LinearLayoutManager subclass
 * turns vertical scrolling off and keeps auto-measure on.
 */
package com.dornevik.eventapp.series.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.List;

import nl.sybelix.common.converters.DpConverter;

import org.joda.time.DateTime;

public class PromotedEventAdapter extends BaseMultiEventAdapter {

    /**
     * Compared against LinearLayout.HORIZONTAL; any other value gives the full-width layout.
     */
    private final int orientation;

    public PromotedEventAdapter(List<EventConfigurationModel> data, MultiEventAdapterListener listener, int orientation) {
        super(data, listener);
        this.orientation = orientation;
    }

    /**
     * A null context gives LinearLayoutManager's default vertical orientation. With scrolling off
     * and auto-measure on, the list measures to fit its content instead of scrolling inside its
     * own bounds.
     */
    public static class LayoutManager extends LinearLayoutManager {
        protected LayoutManager() {
            super(null);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }

        @Override
        public boolean isAutoMeasureEnabled() {
            return true;
        }

        @Override
        public void setMeasuredDimension(int widthSize, int heightSize) {
            super.setMeasuredDimension(widthSize, heightSize);
        }
    }

    public class ViewHolder extends MultiEventViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(int position) {
            super.bindItem(position);

            {
                // Tile height is always 150 dp. The width is 150 dp when horizontal and matches
                // the parent otherwise, converted to pixels by DpConverter.
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = DpConverter.dpToPx(150);
                layoutParams.width = orientation == LinearLayout.HORIZONTAL ? DpConverter.dpToPx(150) : ViewGroup.LayoutParams.MATCH_PARENT;

                itemView.setLayoutParams(layoutParams);
            }

            {
                // The logo is 120 dp tall in both layouts and 120 dp wide only when horizontal.
                int dimension = DpConverter.dpToPx(120);

                ViewGroup.LayoutParams layoutParams = imageViewLogo.getLayoutParams();
                layoutParams.height = dimension;
                layoutParams.width = orientation == LinearLayout.HORIZONTAL ? dimension : ViewGroup.LayoutParams.MATCH_PARENT;

                imageViewLogo.setLayoutParams(layoutParams);
            }

            Glide
                    .with(itemView.getContext())
                    .load(mItem.getConfiguration().getMenuPhotoUrl())
                    .into(imageViewLogo);

            Glide
                    .with(itemView.getContext())
                    .load(mItem.getConfiguration().getTopPhotoUrl())
                    .into(imageViewBg);

            DateTime dateTime = new DateTime(mItem.getConfiguration().getEventDateUtc());
            // The caption is visible only outside the horizontal layout.
            textViewDateAndLocation.setVisibility(orientation != LinearLayout.HORIZONTAL ? View.VISIBLE : View.GONE);
            // An event date whose year is 2099 hides the caption in either layout.
            if (dateTime.getYear() == 2099) {
                textViewDateAndLocation.setVisibility(View.GONE);
            } else {
                textViewDateAndLocation.setVisibility(orientation != LinearLayout.HORIZONTAL ? View.VISIBLE : View.GONE);
                // The caption is the name followed by the formatted date, the reverse of the
                // bottom list's date-then-city line.
                textViewDateAndLocation.setText(String.format("%s, %s", mItem.getConfiguration().getName(), sdf.format(mItem.getConfiguration().getEventDateUtc())));
            }
        }
    }

    /**
     * Uses the promoted-and-visited row layout, which the holder then resizes on each bind.
     */
    @Override
    public MultiEventViewHolder onCreateViewHolder(ViewGroup view, int i) {
        View root = LayoutInflater.from(view.getContext())
                .inflate(R.layout.series_list_item_promoted_and_visited, view, false);
        return new ViewHolder(root);
    }

}
