/*
 * A horizontally scrolling strip of overlay preview images in which one item at a time is
 * highlighted as selected. setupImageSlider fills the child LinearLayout with one inflated item
 * per EventMediaSummary, loads each preview with Glide and highlights a starting item. Taps go
 * through onClickOverlayImage, which moves the highlight and notifies the listener, while
 * onOverlaySelected moves it without notifying. mSelectedOverlayIndex remembers the highlighted
 * position so the previous item can be reverted when another is chosen.
 */
package com.dornevik.eventapp.selfies;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.api.models.selfie.EventMediaSummary;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils;
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors;

import java.util.List;

public class MmtImageSlider extends HorizontalScrollView {
    private OnSelectOverlayImageListener mListener;
    /**
     * -1 means nothing is highlighted yet; setSelected only reverts a previous item when this is 0
     * or more.
     */
    private int mSelectedOverlayIndex = -1;
    public interface OnSelectOverlayImageListener {
        void onSelectImageListener(int overlayIndex);
    }

    private LinearLayout imageHolder;

    public MmtImageSlider(Context context) {
        super(context);
    }

    public MmtImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing if setup has not run or the index has no child, so the current selection stays
     * as it was. Otherwise the old item is reverted first, the new index recorded, the image
     * margin widened from 1 to 3 and the border painted with the dynamic primary color or the dark
     * brand background.
     */
    private void setSelected(final int overlayIndex) {
        if (imageHolder == null) {
            return;
        }
        View selectedItem = imageHolder.getChildAt(overlayIndex);
        if (selectedItem == null) {
            return;
        }
        ImageView selected = (ImageView) selectedItem.findViewById(R.id.image_view);
        View selectedBorder = selectedItem.findViewById(R.id.item_view_bg);
        if (mSelectedOverlayIndex > -1)
        {
            setUnselected(mSelectedOverlayIndex);
        }
        mSelectedOverlayIndex = overlayIndex;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) selected.getLayoutParams();
        lp.setMargins(3, 3, 3, 3);
        if(DynamicColors.INSTANCE.shouldBeColorful()){
            selectedBorder.setBackgroundColor(DynamicColorUtils.INSTANCE.getPrimaryColor(getContext()));
        }
        else{
            selectedBorder.setBackgroundColor(getResources().getColor(R.color.brand_background_dark));
        }

        selected.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.app_black));

    }

    /**
     * Reverts an item to the unselected look: 1-pixel margins and a grey border. It relies on
     * imageHolder being set, which holds because it is only reached from setSelected after that
     * method's null check.
     */
    private void setUnselected(final int overlayIndex) {
        View selectedItem = imageHolder.getChildAt(overlayIndex);
        if (selectedItem == null) {
            return;
        }
        ImageView selected = (ImageView) selectedItem.findViewById(R.id.image_view);
        View selectedBorder = selectedItem.findViewById(R.id.item_view_bg);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) selected.getLayoutParams();
        lp.setMargins(1, 1, 1, 1);
        selectedBorder.setBackgroundColor(getContext().getResources().getColor(R.color.sportHiveGrey));
        selected.setBackgroundColor(getContext().getResources().getColor(nl.sybelix.common.R.color.app_black));
    }

    public int getSelectedOverlayIndex() {
        return mSelectedOverlayIndex;
    }

    /**
     * Tap path: the listener is called on every tap, including a repeat tap on the item already
     * selected.
     */
    public void onClickOverlayImage(final int overlayIndex) {
        setSelected(overlayIndex);
        if (mListener != null) {
            mListener.onSelectImageListener(overlayIndex);
        }
    }

    /**
     * Moves the highlight only; the listener is not called.
     */
    public void onOverlaySelected(final int overlayIndex) {
        setSelected(overlayIndex);
    }

    /**
     * A null list leaves the strip empty and nothing selected, though the listener and holder are
     * still stored. Items are added at indices 0..n-1, so a child's index equals its overlay
     * index.
     */
    public void setupImageSlider(OnSelectOverlayImageListener listener, List<EventMediaSummary> mEventOverlays, int indexSelected) {
        mListener = listener;
        imageHolder = (LinearLayout) findViewById(R.id.image_slider);
        if(mEventOverlays == null){
            return;
        }
        for (int i = 0; i < mEventOverlays.size(); i++) {
            EventMediaSummary overlay = mEventOverlays.get(i);

            // Copied into a final local so each click lambda captures its own index; the loop
            // variable i cannot be captured.
            final int overlayIndex = i;
            View view = LayoutInflater.from(getContext()).inflate(R.layout.selfie_image_slider_item, null);
            imageHolder.addView(view, i);
            ImageView iv = (ImageView) view.findViewById(R.id.image_view);
            Glide.with(getContext())
                    .load(overlay.getPreviewUrl())
                    .apply(RequestOptions.centerInsideTransform())
                    .into(iv);

            iv.setOnClickListener((v) -> {
                onClickOverlayImage(overlayIndex);
            });
        }

        // -1 selects the first item; for example, 2 selects the third. With an empty list there is
        // no child 0, so the selection stays -1. The listener is not called for this initial
        // selection.
        int startIndex = indexSelected==-1?0:indexSelected;
        setSelected(startIndex);
    }
}
