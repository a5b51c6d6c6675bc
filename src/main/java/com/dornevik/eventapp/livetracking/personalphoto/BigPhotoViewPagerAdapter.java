/*
 * Displays a participant's photos one per page in a ViewPager, and supplies thumbnail tab views,
 * page titles and shareable URLs for the same positions. instantiateItem inflates a page, picks
 * one of three displays from the response's availability status and the photo's full-size URL, and
 * loads the image with Glide; destroyItem removes the page again. The ParticipantPhotoResponse
 * held in photoModel is the only shared state: every position-based method indexes into its photo
 * list, and setData swaps it and forces all pages to be rebuilt. Taps on a photo are reported to
 * the BigPhotoListener with the page position.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhoto;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;
import com.dornevik.eventapp.livetracking.models.photovideo.PhotoVideoAvailability;
import com.dornevik.eventapp.livetracking.personalphoto.photoview.PhotoView;
import com.dornevik.eventapp.livetracking.personalphoto.photoview.PhotoViewAttacher;

import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.util.StringUtil;

public class BigPhotoViewPagerAdapter extends PagerAdapter {

    /**
     * Replaced by setData; when null, getCount reports zero pages.
     */
    private ParticipantPhotoResponse photoModel;
    /**
     * Optional; taps are ignored when it is null.
     */
    private final BigPhotoListener listener;

    public BigPhotoViewPagerAdapter(BigPhotoListener listener, ParticipantPhotoResponse model) {
        this.photoModel = model;
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page View itself as its key object, so an identity
        // comparison is enough.
        return arg0 == ((View) arg1);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.live_tracking_photo_video_detail_item, null);

        PhotoView iv = itemView.findViewById(R.id.photo_video_photoview);

        // Only taps that land on the photo are forwarded; taps outside it do nothing.
        iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View arg0, float arg1, float arg2) {
                if(listener != null) {
                    listener.onClick(position);
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });

        // The pager asks only for positions below getCount, which is the size of this same list.
        final ParticipantPhoto photo = photoModel.getPhotos().get(position);

        // for photos which are inapp-only
        if (photoModel.getAvailabilityStatus() == PhotoVideoAvailability.Locked) {
            // Locked status wins over the URLs: the thumbnail is shown with the in-app notice even
            // when a full-size URL exists.
            showError(itemView, false, null);
            itemView.findViewById(R.id.photoActivityInAppText).setVisibility(View.VISIBLE);
            loadPhoto(iv, photo.getThumbnailUrl());
        // no full-size photo URL, show the thumbnail with a message that it cant be displayed
        } else if (StringUtil.isNullOrEmpty(photo.getPhotoUrl())) {
            itemView.findViewById(R.id.photoActivityInAppText).setVisibility(View.GONE);
            showError(itemView, true, iv.getContext().getString(R.string.photo_video_cant_display_image));
            loadPhoto(iv, photo.getThumbnailUrl());
        // regular photo, show it
        } else  if (StringUtil.isNotNullOrEmpty(photo.getPhotoUrl())) {
            // The third condition is the negation of the second, so every unlocked photo ends up
            // in one of these two branches.
            itemView.findViewById(R.id.photoActivityInAppText).setVisibility(View.GONE);
            loadPhoto(iv, photo.getPhotoUrl());
            showError(itemView, false, null);

        }

        // The page fills the pager; the same view is removed again in destroyItem.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return itemView;
    }

    private void loadPhoto(ImageView iv, String photoUrl) {
        // Glide ties the request to the view's context, and loading into an ImageView replaces any
        // earlier request for that view.
        Glide.with(iv.getContext())
                .load(photoUrl)
                .into(iv);
    }

    private void showError(View view, boolean show, String message) {
        // Both shows or hides the error and sets its text; with show false the text is hidden and
        // set to null.
        TextView text = view.findViewById(R.id.photo_video_error_text);
        text.setVisibility(show ? View.VISIBLE : View.GONE);
        text.setText(message);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem for this position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (photoModel != null && photoModel.getPhotos() != null) {
            return photoModel.getPhotos().size();
        } else
            return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so after notifyDataSetChanged the pager
        // destroys and re-instantiates all pages instead of keeping views built from the old
        // response.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(photoModel != null && !photoModel.getPhotos().isEmpty()) {
            return photoModel.getPhotos().get(position).getDeviceName();
        } else {
            return null;
        }
    }

    /**
     * Builds the thumbnail view for a tab; it uses the application context rather than a
     * container, so it can be called before any page exists.
     */
    public View getTabView(int position){
        ImageView photoView = (ImageView) LayoutInflater.from(EventApp.getApp().getContext()).inflate(R.layout.timing_card_photo_video_image_view, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        photoView.setLayoutParams(params);
        // centerCrop with override of 60dp resizes the thumbnail to 60dp in both dimensions and
        // crops it to fill.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(DpConverter.dpToPx(60));

        Glide.with(EventApp.getApp().getContext())
                .load(photoModel.getPhotos().get(position).getThumbnailUrl())
                .apply(options)
                .into(photoView);

        return photoView;
    }

    /**
     * Prefers the full-size URL, then the thumbnail URL, else null; e.g. a photo with an empty
     * photo URL and a thumbnail URL returns the thumbnail URL. A null model or an empty list also
     * gives null.
     */
    public String getUrl(int position) {
        if (photoModel != null && !photoModel.getPhotos().isEmpty()) {
            if (StringUtil.isNotNullOrEmpty(photoModel.getPhotos().get(position).getPhotoUrl())) {
                return photoModel.getPhotos().get(position).getPhotoUrl();
            } else if (StringUtil.isNotNullOrEmpty(photoModel.getPhotos().get(position).getThumbnailUrl())) {
                return photoModel.getPhotos().get(position).getThumbnailUrl();
            } else { //No URL for photo
                return null;
            }
        } else {
            return null;
        }
    }

    public void setData(ParticipantPhotoResponse model) {

        this.photoModel = model;
        // Together with POSITION_NONE in getItemPosition, this rebuilds every page from the new
        // model.
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to react to a photo tap; receives the tapped page position.
     */
    public interface BigPhotoListener {
        void onClick(int position);
    }
}
