/*
 * Builds the setup screen shown before a workout. It embeds the split and speed sub-fragments,
 * ties the audio-coach and auto-pause switches to the shared BaseAppSettings store, and lists a
 * fixed set of target types. Tapping a target opens WorkoutSetTargetDialogFragment for that
 * target's id. When the dialog reports a target set or dropped, the list is rebuilt;
 * prepareTraining lets the host trigger the same rebuild. The start button is hidden inside a
 * WorkoutActivity and shown elsewhere, and target selection is also hidden when that activity came
 * from a training plan.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.ListFragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.activities.WorkoutActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.ui.adapters.WorkoutSelectTargetAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class WorkoutSetupWorkoutFragment extends ListFragment {

    /**
     * Kept so onListItemClick can map a clicked position back to its target id; each setTargetList
     * call replaces it with a new adapter.
     */
    private WorkoutSelectTargetAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.workout_setup_workout_fragment, container, false);

        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), "Activity - select target");

        // With no host activity, the sub-fragments are not inserted and both views keep the
        // visibility the layout gives them.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.replaceFragment(R.id.workout_select_target_split_container, new WorkoutSetSplitFragment(), false);
            activity.replaceFragment(R.id.workout_setup_workout_speed, new WorkoutSetSpeedSettingFragment(), false);

            if (activity instanceof WorkoutActivity) {
                view.findViewById(R.id.workout_setup_workout_start_training).setVisibility(View.GONE);
                if (((WorkoutActivity) activity).fromTrainingPlan) {
                    // Hide the target selection when started from a training plan
                    view.findViewById(android.R.id.widget_frame).setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.workout_setup_workout_start_training).setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached whatever the host; since the button is GONE inside a
        // WorkoutActivity, it can only be pressed on other hosts, where it opens a new
        // WorkoutActivity.
        view.findViewById(R.id.workout_setup_workout_start_training).setOnClickListener((v) -> startActivity(new Intent(getContext(), WorkoutActivity.class)));

        setSettingsUi(view);
        setTargetList();

        // Scroll back to the top once the layout has settled.
        Handler handler = new Handler();
        // The lambda calls getView() when it runs instead of capturing the inflated view, so if
        // the view is destroyed within the 500 ms the null check skips the scroll.
        handler.postDelayed(() -> {
            View v = getView();
            if (v != null)
                v.scrollTo(0, 0);
        }, 500);

        return view;
    }

    /**
     * The settings store is the source of truth: each switch starts from the stored value, and
     * every change goes through the switch's change listener, which writes it back.
     */
    private void setSettingsUi(View v) {
        LinearLayout audioCoachView = v.findViewById(R.id.workout_select_target_audiocoaching_container);
        LinearLayout autoPauseView = v.findViewById(R.id.workout_select_target_autopause_container);
        SwitchCompat audioCoachSwitch = v.findViewById(R.id.workout_select_target_audiocoaching_switch);
        SwitchCompat autoPauseSwitch = v.findViewById(R.id.workout_select_target_autopause_switch);

        audioCoachSwitch.setChecked(BaseAppSettings.get().enableAudioCoach());
        autoPauseSwitch.setChecked(BaseAppSettings.get().enableAutoPause());

        // Tapping a row sets its switch to the inverse of the stored setting, which fires the
        // switch listener below. For example, with audio coaching stored as true, a tap calls
        // setChecked(false) and the listener stores false.
        audioCoachView.setOnClickListener((view) -> audioCoachSwitch.setChecked(!BaseAppSettings.get().enableAudioCoach()));
        autoPauseView.setOnClickListener((view) -> autoPauseSwitch.setChecked(!BaseAppSettings.get().enableAutoPause()));

        audioCoachSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            BaseAppSettings.get().enableAudioCoach(isChecked);
        });

        // When auto-pause is switched off while the workout is in the auto-paused state, startTijd
        // restarts timing, so that pause does not outlast the feature.
        autoPauseSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            BaseAppSettings.get().enableAutoPause(isChecked);
            // 3 = paused automatically
            if (!isChecked && WorkoutViewModel.getInstance().dataModel.PausedState.get().intValue() == 3)
                WorkoutViewModel.getInstance().startTijd();
        });
    }

    /**
     * Builds six entries. The third argument is the target id handed to the dialog, and it is not
     * the list position: HeartRate sits at position 5 but carries id 6. Labels are fixed English
     * strings.
     */
    private void setTargetList() {
        List<targetViewProperties> targetList = new ArrayList<>();
        targetList.add(new targetViewProperties("Distance & Time", R.drawable.doel_afstand_tijd, 0));
        targetList.add(new targetViewProperties("Distance", R.drawable.doel_afstand, 1));
        targetList.add(new targetViewProperties("Time", R.drawable.doel_tijd, 2));
        targetList.add(new targetViewProperties("Speed", R.drawable.doel_snelheid, 3));
        targetList.add(new targetViewProperties("Calories", R.drawable.doel_calorieen, 4));
        targetList.add(new targetViewProperties("HeartRate", R.drawable.doel_hartslag, 6));

        // A new adapter is created and set on each call, so whatever the adapter reads from the
        // app is read again after a dialog changes the target.
        mAdapter = new WorkoutSelectTargetAdapter(EventApp.getApp(), getContext(), targetList);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The logged value is the list position, not the target id.
        AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), "activity_setup_select_target", (long) position);

        // newInstance may return null, and then no dialog is shown and the list stays as it is.
        WorkoutSetTargetDialogFragment dialog = WorkoutSetTargetDialogFragment.newInstance(getActivity(), mAdapter.getItem(position).getTargetId());
        if (dialog != null) {
            dialog.setTargetListener(new WorkoutSetTargetDialogFragment.TargetDialogListener() {
                @Override
                public void onTargetDropped() {
                    setTargetList();
                }

                @Override
                public void onTargetSet() {
                    setTargetList();
                }
            });
            dialog.show(getFragmentManager(), "hello");
        }
    }

    public void prepareTraining() {
        setTargetList();
    }

    /**
     * A non-static inner class, so each entry holds a reference to the fragment. Name and image
     * are public fields, while the id is exposed only through getTargetId.
     */
    public class targetViewProperties {
        public String mName;
        public int mImageResourceId;
        private int mTargetId;

        public targetViewProperties(String name, int imageResourceId, int ID) {
            mName = name;
            mImageResourceId = imageResourceId;
            mTargetId = ID;
        }

        public int getImageResourceId() {
            return mImageResourceId;
        }

        public String getName() {
            return mName;
        }

        public int getTargetId() {
            return mTargetId;
        }
    }
}
