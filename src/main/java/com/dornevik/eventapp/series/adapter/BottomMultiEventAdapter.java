/*
 * Binds each event from the base adapter to a row showing a logo, a background photo with rounded
 * corners, the event name and a line giving the date and city.
 */
package com.dornevik.eventapp.series.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.config.models.EventConfigurationModel;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.List;

import nl.sybelix.common.converters.DpConverter;

public class BottomMultiEventAdapter extends BaseMultiEventAdapter {

    public BottomMultiEventAdapter(List<EventConfigurationModel> data, MultiEventAdapterListener listener) {
        super(data, listener);
    }

    public class ViewHolder extends MultiEventViewHolder {
        public final TextView textViewName;

        public ViewHolder(View view) {
            super(view);
            textViewName = (TextView) view.findViewById(R.id.text_view_name);
        }

        /**
         * Loads the menu photo into the logo and the top photo into the background with Glide,
         * then fills both text views from the item just bound.
         */
        @Override
        public void bindItem(final int position) {
            super.bindItem(position);
            Glide
                    .with(itemView.getContext())
                    .load(mItem.getConfiguration().getMenuPhotoUrl())
                    .into(imageViewLogo);

            // The background is center-cropped first and then given 16 dp rounded corners, so the
            // corners are cut from the cropped image.
            Glide
                    .with(itemView.getContext())
                    .load(mItem.getConfiguration().getTopPhotoUrl())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DpConverter.dpToPx(16))))
                    .into(imageViewBg);
            textViewName.setText(mItem.getConfiguration().getName());
            // Shows the formatted event date, a comma, then the city; a null city is printed as
            // the word null.
            textViewDateAndLocation.setText(String.format("%s, %s", sdf.format(mItem.getConfiguration().getEventDateUtc()), mItem.getConfiguration().getCity()));
        }
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row view itself.
     */
    @Override
    public MultiEventViewHolder onCreateViewHolder(ViewGroup view, int i) {
        View root = LayoutInflater.from(view.getContext())
                .inflate(R.layout.series_list_item_upcoming_and_previous, view, false);
        return new ViewHolder(root);
    }

}
