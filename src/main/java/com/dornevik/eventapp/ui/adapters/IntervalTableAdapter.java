/*
 * Binds interval buckets to split-table rows in a RecyclerView. Each row has a primary and a
 * secondary label that show a duration and a distance in the order set by toggle, a speed label
 * with a speed bar and, when the run has heart-rate data, a heart-rate label and bar driven by
 * getGemiddeldeHartslag. Bars are scaled against the highest speed and the highest
 * getGemiddeldeHartslag value in the list. These are cached in mMaxSpeed and mMaxHeartRate and
 * recomputed only when a bound bucket exceeds them. The bars' full width is a quarter of the
 * screen with heart-rate data and a third without.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.critztybeerunfest.R;

import java.text.DecimalFormat;
import java.util.LinkedList;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.util.ScreenUtil;

public class IntervalTableAdapter extends RecyclerView.Adapter<IntervalTableAdapter.ViewHolder> {

    private LinkedList<IntervalBucket> dataList;
    private double mMaxSpeed;
    private double mMaxHeartRate;
    private final BaseApplication mApp;
    private final Context mContext;
    /**
     * When true the primary label shows intervalDisplayValue as a duration and the secondary label
     * shows the distance; when false the two are swapped.
     */
    private boolean showTijdFirst = true;

    public IntervalTableAdapter(BaseApplication application, Context context, LinkedList<IntervalBucket> myDataset) {
        mApp = application;
        mContext = context;
        dataList = myDataset;
    }

    /**
     * Walks the list by index for the highest getGemiddeldeHartslag value; a null list sets the
     * maximum to 0.
     */
    private void refreshMaxHeartRate() {
        if (dataList == null) {
            mMaxHeartRate = 0;
            return;
        }
        double maxHeartRate = 0;
        IntervalBucket intervalBucket;
        for (int i = 0; i < dataList.size(); i++) {
            intervalBucket = dataList.get(i);
            if (intervalBucket.getGemiddeldeHartslag() > maxHeartRate) {
                maxHeartRate = intervalBucket.getGemiddeldeHartslag();
            }
        }
        mMaxHeartRate = maxHeartRate;
    }

    /**
     * Same scan as above, over bucket speed.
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

    /**
     * Index 0 selects duration-first and any other index distance-first. Only the flag changes, so
     * rows already on screen keep their labels until they are bound again.
     */
    public void toggle(int newIndex) {
        showTijdFirst = newIndex == 0;
        Log.i("intervalAdapter","adapter mode: Tijd first = " + showTijdFirst);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int width;
        if (mApp.getRunData().hasHeartRateData()) {
            width = ScreenUtil.getScreenSize(mContext).x / 4;
        } else {
            width = ScreenUtil.getScreenSize(mContext).x / 3;
        }
        final IntervalBucket intervalBucket = dataList.get(position);
        // In duration-first mode intervalDisplayValue is cast to int and formatted as seconds.
        // Otherwise it is clamped to at least 0 and formatted as a distance, so -5 displays as
        // zero.
        if (showTijdFirst) {
            holder.lblPrimary.setText(RunDataFormatter.secondesToDisplay((int) intervalBucket.intervalDisplayValue, false));
        } else {
            holder.lblPrimary.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(Math.max(0L, intervalBucket.intervalDisplayValue), true, new DecimalFormat("#.##")));
        }
        // The secondary label shows whichever of distanceInBucket (clamped at 0) or timeInBucket
        // the primary label does not.
        holder.lblSecondary.setText(showTijdFirst ? RunDataFormatter.getFormattedDistanceInKmOrMile(Math.max(0L, intervalBucket.distanceInBucket), true, new DecimalFormat("#.##")) : RunDataFormatter.secondesToDisplay(intervalBucket.timeInBucket, false));
        holder.lblSpeed.setText(RunDataFormatter.getFormattedSpeed((float) intervalBucket.speed, true, false));

        double itemSpeed = intervalBucket.speed;

        // The cached maximum grows when this bucket is faster. Speed 8 against a maximum of 10 on
        // a 270 px width gives a 216 px bar.
        if (itemSpeed > mMaxSpeed) {
            refreshMaxSpeed();
        }
        double spArrayWidth = 0;
        if (mMaxSpeed != 0) {
            spArrayWidth = (intervalBucket.speed / mMaxSpeed) * width;
        }
        // The layout params object is changed in place; handing it back to setLayoutParams makes
        // the view request a new layout with the new width.
        holder.barSpeed.getLayoutParams().width = (int) spArrayWidth;

        holder.barSpeed.setLayoutParams(holder.barSpeed.getLayoutParams());

        // The heart-rate bar scales the same way: a value of 150 against a maximum of 180 on a 270
        // px width gives 225 px.
        if (mApp.getRunData().hasHeartRateData()) {
            double itemHR = intervalBucket.getGemiddeldeHartslag();
            if (intervalBucket.getGemiddeldeHartslag() > mMaxHeartRate) {
                refreshMaxHeartRate();
            }
            double hrArrayWidth = (itemHR / mMaxHeartRate) * width;

            holder.heartRateContainer.setVisibility(View.VISIBLE);
            holder.lblHeartrate.setText(intervalBucket.getGemiddeldeHartslag() + "");
            holder.barHeartrate.getLayoutParams().width = (int) hrArrayWidth;
            holder.barHeartrate.setLayoutParams(holder.barHeartrate.getLayoutParams());
        } else {
            // GONE rather than INVISIBLE, so the heart-rate container takes no space in the row.
            holder.heartRateContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.workout_split_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches the row's primary, secondary and speed labels, the speed bar, and the heart-rate
     * container with its label and bar.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView lblPrimary;
        public TextView lblSecondary;
        public View barSpeed;
        public TextView lblHeartrate;
        public FrameLayout heartRateContainer;
        public TextView lblSpeed;
        public View barHeartrate;

        public ViewHolder(View v) {
            super(v);
            lblPrimary = (TextView) v.findViewById(R.id.primary);
            lblSecondary = (TextView) v.findViewById(R.id.secondary);
            lblSpeed = (TextView) v.findViewById(R.id.speed);
            barSpeed = v.findViewById(R.id.workout_split_row_speed_bar);
            heartRateContainer = (FrameLayout) v.findViewById(R.id.workout_split_heartrate_bar_container);
            lblHeartrate = (TextView) v.findViewById(R.id.heartrate);
            barHeartrate = v.findViewById(R.id.workout_split_row_heartrate_bar);
        }

    }
}
