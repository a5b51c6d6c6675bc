/*
 * Screen shown after an activity to review and save it. onCreate initialises and creates the
 * shared ActivitySaveViewModel and initialises SocialConnectViewModel for the current event id.
 * onCreateView binds both singletons into the layout and starts the Facebook and Twitter checks.
 * The edit-time menu item swaps ActivitySaveTimeEditFragment into the activity's container. The
 * comment button copies the run's stored comments into the view model before opening
 * ActivitySaveDialogFragment, which binds the same view model.
 */
package com.dornevik.eventapp.fragments.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.ActivitySaveActivityFragmentBinding;
import com.dornevik.eventapp.fragments.BaseFragment;

import nl.jalnedex.core.socialconnect.SocialConnectViewModel;
import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class ActivitySaveFragment extends BaseFragment {

    /**
     * Last comments dialog opened; a new one is created on each button press.
     */
    private ActivitySaveDialogFragment mCommentsDialog = null;
    private ActivitySaveViewModel mViewModel;

    public ActivitySaveFragment() { }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.activity_save_well_done);
    }

    public ActivitySaveViewModel getSaveViewModel() {
        return mViewModel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The singleton is initialised with the activity and then created here, before
        // onCreateView binds the same instance into the layout.
        mViewModel = ActivitySaveViewModel.getInstance();
        mViewModel.init(getActivity());
        mViewModel.create();
        SocialConnectViewModel.getInstance().init(getActivity(), EventApp.getApp().getEventId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivitySaveActivityFragmentBinding binding =
                DataBindingUtil.inflate(
                        inflater, R.layout.activity_save_activity_fragment, container, false);
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_activity_save));

        binding.setActivitySaveViewModel(ActivitySaveViewModel.getInstance());
        binding.setSocialConnectViewModel(SocialConnectViewModel.getInstance());

        SocialConnectViewModel.getInstance().doCheckFacebook();
        SocialConnectViewModel.getInstance().doCheckTwitter();

        return binding.getRoot();
    }

    /**
     * Returns true for the edit-time item and for the Up arrow, which acts like Back; other items
     * return false so other handlers may process them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_time) {
            activityListener.replaceFragment(R.id.activity_save_activity_container, new ActivitySaveTimeEditFragment());
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btnCommentaar).setOnClickListener(view1 -> {
            AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), getString(nl.sybelix.common.R.string.analytics_screen_activity_save_edit_comment));

            mCommentsDialog = new ActivitySaveDialogFragment();
            String comments = EventApp.getApp().getRunData().userComments;
            // A null comment becomes an empty string, so the dialog's field starts blank rather
            // than keeping text from an earlier edit.
            ActivitySaveViewModel.getInstance().model.comments.set(comments == null ? "" : comments);

            mCommentsDialog.show(getActivity().getSupportFragmentManager(), null);
        });
    }

    /**
     * Returns null, so BaseFragment skips toolbar setup and only sets the title.
     */
    @Override
    public Toolbar getToolbar() {
        return null;
    }
}
