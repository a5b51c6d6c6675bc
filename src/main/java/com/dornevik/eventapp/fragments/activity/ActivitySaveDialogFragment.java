/*
 * Dialog for editing the saved activity's comments, bound to the shared ActivitySaveViewModel
 * singleton. On view creation it reports a screen view, sets its title and registers its own
 * dismiss as the view model's edit-comment listener, so the view model can close it.
 */
package com.dornevik.eventapp.fragments.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.ActivitySaveActivityDialogBinding;

import nl.jalnedex.core.workout.save.ActivitySaveViewModel;
import nl.sybelix.common.AnalyticsWrapper;

public class ActivitySaveDialogFragment extends DialogFragment
{
    public ActivitySaveDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivitySaveActivityDialogBinding binding =
                DataBindingUtil.inflate(
                        inflater, R.layout.activity_save_activity_dialog, container, false);
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_activity_save_edit_comment));

        // getDialog() is non-null here because the fragment is opened as a dialog with show(), as
        // ActivitySaveFragment does.
        getDialog().setTitle(getString(R.string.activity_save_comments));

        ActivitySaveViewModel.getInstance().setEditCommentDialogListener(() -> dismiss());

        binding.setActivitySaveViewModel(ActivitySaveViewModel.getInstance());
        return binding.getRoot();
    }
}
