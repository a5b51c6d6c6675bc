/*
 * Feeds a ViewPager with one page per point of interest, using one of two layouts chosen at
 * construction. In the small layout each page is a round image sized from the screen width, with
 * wider margins at both ends of the list. Each small page's view is recorded in smallViewIds until
 * destroyItem drops it. In the large layout each page shows the name and description and reports
 * clicks to the CourseViewFragmentListener. Each page's view doubles as its key object, which
 * isViewFromObject compares by identity.
 */
package com.dornevik.eventapp.courseview;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.util.HashMap;
import java.util.List;

import nl.sybelix.common.converters.DpConverter;
import nl.sybelix.common.glide.CircleTransform;
import nl.sybelix.common.util.ScreenUtil;
import nl.sybelix.common.util.StringUtil;

public class CourseViewPagerAdapter extends PagerAdapter {

    /**
     * The backing list is used as it is; getCount, positions and lookups all read it directly.
     */
    private List<PointOfInterestSummary> mData;
    private final Context mContext;
    private final boolean mIsSmallView;
    private CourseViewFragmentListener mListener;
    /**
     * Maps each small item view to its position. instantiateItem adds entries, and destroyItem
     * removes them.
     */
    public HashMap<View, Integer> smallViewIds = new HashMap<>();


    public CourseViewPagerAdapter(Context context, CourseViewFragmentListener listener, List<PointOfInterestSummary> data, boolean isSmallView) {
        mData = data;
        mContext = context;
        mIsSmallView = isSmallView;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public PointOfInterestSummary getCurrentItem(int position) {
        return mData.get(position);
    }

    /**
     * A linear search by POI id. When no item matches it returns 0, so callers land on the first
     * page rather than getting an error.
     */
    public int getIndexOfItem(int id) {
        for (PointOfInterestSummary poiSummary : mData) {
            if (poiSummary.getId() == id) {
                return mData.indexOf(poiSummary);
            }
        }

        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Overridden with an empty body, so changing the current page does nothing extra here.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Keeps smallViewIds in step with the attached pages; in the large layout there is no
        // entry, and the removal does nothing.
        smallViewIds.remove(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PointOfInterestSummary poiSummary = mData.get(position);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout root's own layout params are not applied; the
        // small layout sets its container's params below.
        View inflatedView = inflater.inflate(mIsSmallView ? R.layout.course_view_horizontal_list_item : R.layout.course_view_single_item, null);
        if (mIsSmallView) {
            // small view

            // Size the item relative to the screen width
            TypedValue value = new TypedValue();
            // The dimen is read as a float divisor, not as a size: with a 1080 px wide screen and
            // a value of 3.0, itemWidth is 360 px.
            mContext.getResources().getValue(R.dimen.courseview_smallviewpager_margin, value, true);
            float margin = value.getFloat();
            int itemWidth = (int) (ScreenUtil.getScreenSize(mContext).x / margin);
            FrameLayout container2 = inflatedView.findViewById(R.id.course_view_small_viewpager_item_container);
            container2.setLayoutParams(new FrameLayout.LayoutParams(itemWidth * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Pads each side by half the item width, for example 180 px beside a 360 px item, which
            // is why the container above is twice the item width.
            container2.setPadding(itemWidth / 2, 0, itemWidth / 2, 0);

            ImageView image = inflatedView.findViewById(R.id.poiImage);
            // Falls back from the POI image to the marker icon, and then to the POI's icon id; the
            // first two are cropped to a circle.
            if (StringUtil.isNotNullOrEmpty(poiSummary.getImageUrl())) {
                // Load the image of the POI when present
                Glide.with(mContext).load(Uri.parse(poiSummary.getImageUrl())).apply(RequestOptions.bitmapTransform(new CircleTransform())).into(image);

            } else if (StringUtil.isNotNullOrEmpty(poiSummary.getMarkerIconUrl())) {
                // Otherwise load the marker icon
                Glide.with(mContext).load(Uri.parse(poiSummary.getMarkerIconUrl())).apply(RequestOptions.bitmapTransform(new CircleTransform())).into(image);
            } else {
                // Set image of POI type
                image.setBackgroundDrawable(null);
                Glide.with(mContext).load(poiSummary.getIconId()).into(image);
            }

            // Records which position this view shows, so code holding a page view can find its
            // index.
            smallViewIds.put(inflatedView, position);

            // Increase the margins of the first and last item
            View dottedline = inflatedView.findViewById(R.id.course_view_horizontal_list_item_dotted_line);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dottedline.getLayoutParams();
            // Both checks can hold at once, so a list of one item gets the 35 dp margin on both
            // sides.
            if (position == 0) {
                layoutParams.leftMargin = DpConverter.dpToPx(35);
            }
            if (position == mData.size() - 1) {
                layoutParams.rightMargin = DpConverter.dpToPx(35);
            }
            dottedline.setLayoutParams(layoutParams);

        } else {
            // large view

            // Show the "learn more" section
            LinearLayout learnMoreLayout = inflatedView.findViewById(R.id.course_view_single_item_more);
            learnMoreLayout.setVisibility(View.VISIBLE);
            // Make the whole item clickable
            inflatedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the clicked page view, not a position or a POI, to the listener.
                    mListener.pagerViewClicked(view);
                }
            });

            TextView title = inflatedView.findViewById(R.id.poiTitle);
            TextView summary = inflatedView.findViewById(R.id.poiSummary);

            title.setText(poiSummary.getName());
            summary.setText(poiSummary.getDescription());
        }

        // Adds the view at index 0 of the container, then returns the view itself as the page's
        // key object.
        container.addView(inflatedView, 0);
        return inflatedView;
    }

    public interface CourseViewFragmentListener {
        void pagerViewClicked(View viewClicked);
    }
}
