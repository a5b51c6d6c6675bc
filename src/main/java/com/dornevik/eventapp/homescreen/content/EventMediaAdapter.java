/*
 * Feeds the items of an EventMediaModel into grid cells, each showing a title and a preview image
 * loaded by Glide. Whether the video play overlay shows is fixed for the whole adapter, not chosen
 * per item. Tapping a cell passes its item to the listener given at construction.
 */
package com.dornevik.eventapp.homescreen.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.api.models.EventMediaItem;
import com.dornevik.eventapp.api.models.EventMediaModel;
import com.dornevik.eventapp.critztybeerunfest.R;

public class EventMediaAdapter extends RecyclerView.Adapter {

    private EventMediaModel mEventMediaModel;
    /**
     * One flag covers the whole list, so every cell shows the overlay or none does.
     */
    private final boolean mIsVideo;
    private final EventMediaAdapterListener listener;

    public EventMediaAdapter(EventMediaModel eventResultsModel, boolean isVideo, EventMediaAdapterListener listener) {
        mEventMediaModel = eventResultsModel;
        mIsVideo = isVideo;
        this.listener = listener;
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {

        protected View view;

        protected TextView textTitle;
        protected ImageView imagePreview;
        protected ImageView imageVideoButtonOverlay;

        public MediaViewHolder(View view) {
            super(view);
            this.view = view;
            textTitle = view.findViewById(R.id.event_media_text);
            imagePreview = view.findViewById(R.id.event_media_photo);
            view.findViewById(R.id.event_media_background);

            imageVideoButtonOverlay = view.findViewById(R.id.event_media_video_overlay_image);
        }
    }


    @Override
    public int getItemCount() {
        return mEventMediaModel.getItems().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the model's item list directly, so that list must not change
        // without the adapter being notified.
        final EventMediaItem item = mEventMediaModel.getItems().get(position);

        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;

        mediaViewHolder.textTitle.setText(item.getTitle());
        Glide.with(mediaViewHolder.view.getContext()).load(item.getPreviewUrl()).into(mediaViewHolder.imagePreview);

        mediaViewHolder.imageVideoButtonOverlay.setVisibility(mIsVideo ? View.VISIBLE : View.GONE);

        // The click handler is set on every bind so that a recycled cell reports the item it now
        // shows; with a null listener, taps do nothing.
        mediaViewHolder.view.setOnClickListener(v -> {
            if (EventMediaAdapter.this.listener != null) {
                EventMediaAdapter.this.listener.onItemClicked(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_media_grid_item, parent, false);
        return new EventMediaAdapter.MediaViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever its position does.
        return position;
    }

    public interface EventMediaAdapterListener {
        void onItemClicked(EventMediaItem item);
    }

}
