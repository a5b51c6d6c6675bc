/*
 * Lets the user choose whether running speed is shown as pace or as speed, and saves the choice
 * through BaseAppSettings. onCreateView inflates the layout and wires both options through
 * setSelector. It then swaps in imperial labels for English locales and highlights the stored
 * choice. After that, the shared touch listener repaints the options and saves the setting on each
 * release.
 */
package com.dornevik.eventapp.fragments.workout.setuprun;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.Locale;

import nl.jalnedex.core.settings.BaseAppSettings;
import nl.sybelix.common.util.AnimationHelper;
import nl.sybelix.common.util.MathUtils;

public class WorkoutSetSpeedSettingFragment extends Fragment {
    private View pace, speed;

    public WorkoutSetSpeedSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Must run before the initial highlighting in onCreateView, which uses the pace and speed
     * fields assigned here.
     */
    private void setSelector(View view) {
        pace = view.findViewById(R.id.workout_setup_speed_pace);
        speed = view.findViewById(R.id.workout_setup_speed_speed);

        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, final MotionEvent motionEvent) {
                // Returning true for every other action consumes ACTION_DOWN, which Android
                // requires before this listener receives the later ACTION_UP. Returning false on
                // the release passes it on to the view's own touch handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Both options are reset to white with their checkmarks hidden before the
                    // touched one is revealed, so only one stays marked. Each checkmark is looked
                    // up through the option's parent, so every option needs its own parent holding
                    // a view with id checkmark.
                    pace.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) pace.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);
                    speed.setBackgroundColor(getResources().getColor(nl.sybelix.common.R.color.white));
                    ((View) speed.getParent()).findViewById(R.id.checkmark).setVisibility(View.GONE);

                    // The highlight is animated outward from the touch point, with the coordinates
                    // rounded to whole pixels.
                    AnimationHelper.animateRevealColorFromCoordinates(view, MathUtils.round(motionEvent.getX()), MathUtils.round(motionEvent.getY()), R.id
                            .checkmark, getResources().getColor(R.color.colorPrimary));

                    switch (view.getId()) {
                        case R.id.workout_setup_speed_pace:
                            BaseAppSettings.get().snelheidInPace(true);
                            break;
                        case R.id.workout_setup_speed_speed:
                            BaseAppSettings.get().snelheidInPace(false);
                            break;
                    }
                    return false;
                }
                return true;
            }
        };

        speed.setOnTouchListener(listener);
        pace.setOnTouchListener(listener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity != null) {
            EventApp application = (EventApp) activity.getApplication();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.workout_setup_speed_fragment, container, false);

        setSelector(view);

        // Only the language is checked, so any English locale, whatever its country, gets the
        // imperial labels.
        if (Locale.getDefault().getLanguage().equals("en")) {
            String speed = getString(nl.sybelix.common.R.string.speed_imperial_withlabel);
            String pace = getString(nl.sybelix.common.R.string.pace_imperial_withlabel);
            ((TextView) view.findViewById(R.id.speed_text_view)).setText(speed);
            ((TextView) view.findViewById(R.id.pace_text_view)).setText(pace);
        }
        // The stored setting decides which option starts highlighted; the other option keeps its
        // layout background.
        if (BaseAppSettings.get().showSnelheidInPace()) {
            pace.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) pace.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        } else {
            speed.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            ((View) speed.getParent()).findViewById(R.id.checkmark).setVisibility(View.VISIBLE);
        }

        return view;
    }
}
