/*
 * Lists workout target options in a ListView, each with a name, an icon loaded through Glide and a
 * history line. getView marks as selected the option whose target id equals getDoel of the current
 * run data's inschrijving. A selected row gets bold text, the primary dark colour, a visible
 * indicator and, through trySetHistoryText, a line showing the stored setting for that target.
 * Other rows are reset to normal text in grey with the history line hidden. That reset matters
 * because ListView hands back recycled rows that may still carry selected styling.
 */
package com.dornevik.eventapp.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.fragments.workout.setuprun.TargetSettingsHelper;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetupWorkoutFragment;

import java.text.DecimalFormat;
import java.util.List;

import nl.jalnedex.core.activity.Inschrijving;
import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.util.MathUtils;

public class WorkoutSelectTargetAdapter extends BaseAdapter {

    /**
     * Held by reference; getCount, getItem and getView read it directly.
     */
    private final List<WorkoutSetupWorkoutFragment.targetViewProperties> mTargetlist;
    private Context mContext;
    private final EventApp mApp;

    public WorkoutSelectTargetAdapter(EventApp app, Context c, List<WorkoutSetupWorkoutFragment.targetViewProperties> list) {
        mApp = app;
        mContext = c;
        mTargetlist = list;
    }

    @Override
    public int getCount() {
        return mTargetlist.size();
    }

    @Override
    public WorkoutSetupWorkoutFragment.targetViewProperties getItem(int position) {
        return mTargetlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the stored setting for targetId and formats it into the history view by target type,
     * hiding the view when nothing is stored to show.
     */
    private void trySetHistoryText(TextView historyText, int targetId) {
        TextView tv = historyText;
        float targetValue = TargetSettingsHelper.getTargetSetting(mContext, targetId);
        // A stored value of 0 hides the line for any id except 0; id 0 skips this check and goes
        // on to the switch.
        if (targetId != 0 && targetValue == 0) {
            /*
             * wanneer het doel 0 is (geen waarde van de doelstelling opgeslagen)
             * kunnen we de histore tekstview weghalen (dan staan er bv niet overal
             * 0 onder als beste score)
             */
            tv.setVisibility(View.GONE);
            return;
        }
        switch (targetId) {
            // The combined target ignores targetValue and reads the DOEL_AFSTAND and DOEL_TIJD
            // settings separately. The line shows only when both are non-zero, formatted as a
            // distance, then " in ", then a duration.
            case Inschrijving.DOEL_AFSTAND_TIJD: // all
                float kmTargetValue = TargetSettingsHelper.getTargetSetting(mContext, Inschrijving.DOEL_AFSTAND);
                float timeTargetValue = TargetSettingsHelper.getTargetSetting(mContext, Inschrijving.DOEL_TIJD);

                if (kmTargetValue == 0 || timeTargetValue == 0) {
                    tv.setVisibility(View.GONE);
                    return;
                } else {
                    tv.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(kmTargetValue, true, new DecimalFormat("#.##")) + " in " + RunDataFormatter.secondesToDisplay((long) timeTargetValue, false));
                    tv.setVisibility(View.VISIBLE);
                }
                break;
            case Inschrijving.DOEL_AFSTAND:
                tv.setText(RunDataFormatter.getFormattedDistanceInKmOrMile(targetValue, true, new DecimalFormat("#.##")));
                break;
            case Inschrijving.DOEL_TIJD:
                // The value is cast to long, dropping any fraction, before it is formatted as a
                // duration.
                tv.setText(RunDataFormatter.secondesToDisplay((long) targetValue, false));
                break;
            case Inschrijving.DOEL_SNELHEID:
                tv.setText(RunDataFormatter.getFormattedSpeed(targetValue, true, true));
                break;
            case Inschrijving.DOEL_CALORIEEN:
                // Calories and the zone are rounded to whole numbers before display.
                tv.setText("" + MathUtils.round(targetValue));
                break;
            case Inschrijving.DOEL_HARTSLAG:
                tv.setText("Zone " + " " + MathUtils.round(targetValue));
                break;
        }
        // Every path that did not return above ends with the line visible.
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A new row is inflated only when ListView offers none to recycle; otherwise the given row
        // is restyled below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.workout_select_target_list_item, null);
        } else view = convertView;

        View selectedIndicator = view.findViewById(R.id.workout_select_target_list_item_selected_indicator);
        TextView title = (TextView) view
                .findViewById(R.id.target_list_textview);
        TextView historyText = (TextView) view
                .findViewById(R.id.target_list_textview_history);


        ImageView imageView = (ImageView) view.findViewById(R.id.target_icon);

        if (title != null) {
            title.setText(mTargetlist.get(position).getName());
        }

        if (imageView != null) {
            // Glide is given the resource id from getImageResourceId and fills the icon view, so a
            // recycled row gets its new image through the same call.
            Glide.with(mContext).load(
                    mTargetlist.get(position).getImageResourceId()).into(
                    imageView);
        }

        // getRunData and getInschrijving are null-checked in order before the goals are compared.
        // If either is null, every option is shown as not selected.
        if (mApp.getRunData() != null && mApp.getRunData().getInschrijving() != null && mApp.getRunData().getInschrijving().getDoel() == mTargetlist.get(position).getTargetId()) {
            // target is geselecteerd
            int targetType = mTargetlist.get(position).getTargetId();
            // Only the selected row has its history line filled, and trySetHistoryText may still
            // hide it when nothing is stored.
            trySetHistoryText(historyText, targetType);
            if (title != null) {
                title.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (historyText != null) {
                historyText.setTypeface(Typeface.DEFAULT_BOLD);
                historyText.setTextColor(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }
            selectedIndicator.setVisibility(View.VISIBLE);
            // The icon is tinted only on API 21 and up; on older versions it keeps the colours it
            // was loaded with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // for lollipop or above set icon color
                if (imageView != null) imageView.setColorFilter(mContext.getResources().getColor(R.color.colorPrimaryDark));
            }
        } else {
            // target is niet geselecteerd
            if (title != null) {
                title.setTypeface(Typeface.DEFAULT);
            }
            if (historyText != null) {
                historyText.setTypeface(Typeface.DEFAULT);
                historyText.setTextColor(mContext.getResources().getColor(R.color.sportHiveGrey));
                // Unselected rows always hide the history line, undoing any visible state left
                // from a recycled selected row.
                historyText.setVisibility(View.GONE);
            }
            selectedIndicator.setVisibility(View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // for lollipop or above set icon color
                if (imageView != null) imageView.setColorFilter(mContext.getResources().getColor(R.color.sportHiveGrey));
            }
        }
        return view;
    }
}
