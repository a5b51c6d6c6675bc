/*
 * A ViewPager adapter that shows each EventMediaSummary's linked image as one page.
 * instantiateItem inflates a page, starts a Glide load sized to the screen width at a 3:4 portrait
 * ratio, hides the page's progress bar once the image arrives and adds the page to the container.
 * The page view itself is the key object, compared by identity in isViewFromObject and removed in
 * destroyItem. A null list yields zero pages.
 */
package com.dornevik.eventapp.selfies;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dornevik.eventapp.api.models.selfie.EventMediaSummary;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.List;

import nl.sybelix.common.util.ScreenUtil;

public class SelfiePagerAdapter extends PagerAdapter {

    /**
     * Stored as given; getCount reads its size on each call and treats null as empty.
     */
    private final List<EventMediaSummary> mDataSource;

    public SelfiePagerAdapter(List<EventMediaSummary> dataItems) {
        mDataSource = dataItems;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem; the cast requires the page
        // layout's root to be a FrameLayout.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return mDataSource!=null?mDataSource.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.selfie_pager_image_slider_item, container, false);
        ImageView imageView = view.findViewById(R.id.image_view);
        final ProgressBar progressBar = view.findViewById(nl.sybelix.common.R.id.progress_bar);
        int width = ScreenUtil.getScreenSize(container.getContext()).x;
        // Integer math, e.g. a 1080-pixel-wide screen gives 1080 * 4 / 3 = 1440.
        int height = width * 4 / 3;

        // With override, Glide decodes to exactly width × height, and centerCrop fills that box,
        // trimming overflow.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(width, height);

        RequestBuilder<Drawable> imgRequest = Glide.with(view.getContext())
                .load(mDataSource.get(position).getLinkUrl())
                .apply(options);

        // Both callbacks return false so Glide still delivers the image or error to the ImageView;
        // on failure the progress bar stays visible.
        imgRequest.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        imgRequest.into(imageView);
        view.setTag(position);
        // Inflated with attachToRoot false, so it is added here explicitly and then returned as
        // the key object for isViewFromObject.
        container.addView(view);
        return view;
    }
}
