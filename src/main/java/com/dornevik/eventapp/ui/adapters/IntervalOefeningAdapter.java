/*
 * Binds interval buckets to RecyclerView rows that show a distance, a speed with a speed bar, and
 * a duration label followed by the bucket's oefeningName. onCreateViewHolder inflates a row and
 * the ViewHolder caches its views; onBindViewHolder fills them from the bucket at that position.
 * The bar's full width is a share of the screen width, and each bar is scaled against the highest
 * bucket speed, which is kept in mMaxSpeed across binds. Rows for an active bucket are drawn bold
 * in the primary dark text colour; all other rows use normal weight and the secondary colour.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.EventApp;

import java.text.DecimalFormat;
import java.util.LinkedList;

import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.jalnedex.core.settings.UnitSettings;
import nl.sybelix.common.R;
import nl.sybelix.common.util.ScreenUtil;

public class IntervalOefeningAdapter extends RecyclerView.Adapter<IntervalOefeningAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * bind. getItemCount reads it directly, so it must be non-null.
     */
    private LinkedList<IntervalBucket> dataList;
    /**
     * Highest bucket speed found by refreshMaxSpeed. It starts at 0 and is recomputed only when a
     * bound bucket is faster, so each bar's length is its speed as a share of this value.
     */
    private double mMaxSpeed;
    private final EventApp mApp;
    private final Context mContext;

    public IntervalOefeningAdapter(EventApp application, Context context, LinkedList<IntervalBucket> oefeningData) {
        dataList = oefeningData;
        mContext = context;
        mApp = application;
    }

    /**
     * Scans every bucket for the highest speed. A null list, or one with no positive speed, leaves
     * the maximum at 0, and onBindViewHolder then gives the bar a width of 0.
     */
    private void refreshMaxSpeed() {
        if (dataList == null) {
            mMaxSpeed = 0;
            return;
        }
        double maxSpeed = 0;
        for (IntervalBucket bucket : dataList) {
            if (bucket.speed > maxSpeed) {
                maxSpeed = bucket.speed;
            }
        }
        mMaxSpeed = maxSpeed;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        IntervalBucket intervalBucket = dataList.get(position);

        int width;
        // With heart-rate data the bar gets a quarter of the screen width, otherwise a third; on a
        // 1080 px wide screen that is 270 or 360 px.
        if (mApp.getRunData().hasHeartRateData()) {
            width = ScreenUtil.getScreenSize(mContext).x / 4;
        } else {
            width = ScreenUtil.getScreenSize(mContext).x / 3;
        }

        boolean metric = UnitSettings.speedUnitIsMetric();

        // distanceInBucket is divided by 1000 for the kilometre label or 1609.34 for the mile
        // label. So 2500 shows as 2.5 or as 1.55 after the #.## pattern.
        float afstandWaarde = intervalBucket.distanceInBucket / (metric ? 1000.0f : 1609.34f);
        holder.lblAfstand.setText(new DecimalFormat("#.##").format(afstandWaarde) + " " + mApp.getString(metric ? R.string.kilometers_short : R.string.miles_short));

        holder.lblSpeed.setText(RunDataFormatter.getFormattedSpeed(intervalBucket.speed, true, false));

        double currentSpeed = intervalBucket.speed;
        // The maximum is recomputed only when this bucket beats it, which keeps bars at or below
        // full width. Speed 10 against a maximum of 12 on a 360 px width gives a 300 px bar.
        if (currentSpeed > mMaxSpeed) {
            refreshMaxSpeed();
        }
        double calculatedWidth = 0;
        if (mMaxSpeed != 0) {
            calculatedWidth = (currentSpeed / mMaxSpeed) * width;
        }

        ViewGroup.LayoutParams layoutParams = holder.barSpeed.getLayoutParams();
        layoutParams.width = (int) calculatedWidth;
        holder.barSpeed.setLayoutParams(layoutParams);

        // Active buckets show endTime minus (startTime plus timeInBucket). With start 100, end 400
        // and timeInBucket 120 that is 180; other buckets show end minus start, which is 300 here.
        if(intervalBucket.active) {
            holder.lblOefening.setText(RunDataFormatter.secondesToDisplay(intervalBucket.endTime - (intervalBucket.startTime + intervalBucket.timeInBucket), false) + " " + intervalBucket.oefeningName);
            holder.lblOefening.setTypeface(Typeface.DEFAULT_BOLD);
            holder.lblOefening.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
            holder.lblAfstand.setTypeface(Typeface.DEFAULT_BOLD);
            holder.lblAfstand.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
            holder.lblSpeed.setTypeface(Typeface.DEFAULT_BOLD);
            holder.lblSpeed.setTextColor(mContext.getResources().getColor(R.color.text_primary_dark));
        }
        else {
            holder.lblOefening.setText(RunDataFormatter.secondesToDisplay(intervalBucket.endTime - intervalBucket.startTime, false) + " " + intervalBucket.oefeningName);
            // Typeface and colour are reset here because a recycled holder may still carry the
            // bold primary styling of an active row.
            holder.lblOefening.setTypeface(Typeface.DEFAULT);
            holder.lblOefening.setTextColor(mContext.getResources().getColor(R.color.text_secondary_dark));
            holder.lblAfstand.setTypeface(Typeface.DEFAULT);
            holder.lblAfstand.setTextColor(mContext.getResources().getColor(R.color.text_secondary_dark));
            holder.lblSpeed.setTypeface(Typeface.DEFAULT);
            holder.lblSpeed.setTextColor(mContext.getResources().getColor(R.color.text_secondary_dark));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself. The layout comes from a
        // different R class than the colours and strings imported above.
        View v = LayoutInflater.from(mContext)
                .inflate(com.dornevik.eventapp.critztybeerunfest.R.layout.workout_split_row_exercize, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever buckets are inserted or removed ahead of
        // a row.
        return position;
    }

    /**
     * Looks up the row's three labels and speed bar once per inflated row, so binding doesn't
     * search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public View barSpeed;
        TextView lblOefening;
        TextView lblAfstand;
        public TextView lblSpeed;

        public ViewHolder(View v) {
            super(v);
            lblOefening = (TextView) v.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.oefening);
            lblSpeed = (TextView) v.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.speed);
            barSpeed = v.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.workout_split_row_speed_bar);
            lblAfstand = (TextView) v.findViewById(com.dornevik.eventapp.critztybeerunfest.R.id.afstand);
        }

    }
}
