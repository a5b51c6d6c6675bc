package com.dornevik.eventapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.fragments.activity.ActivitySaveFragment;

import nl.jalnedex.core.interfaces.ActivitySaveListener;
import nl.sybelix.common.DialogHelpers;

/**
 * Hosts the save screens after a workout: ActivitySaveFragment, and from its menu the time and
 * distance editor. WorkoutActivity starts it for result; RESULT_OK tells that the workout was
 * saved online.
 */
public class ActivitySaveActivity extends BaseActivity implements ActivitySaveListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_activity);
        Toolbar toolbar = findViewById(R.id.activity_save_toolbar);
        setSupportActionBar(toolbar);

        // ActivitySaveFragment hands this activity to ActivitySaveViewModel.init, which keeps it as
        // the listener of the upload.
        if (savedInstanceState == null) {
            replaceFragment(R.id.activity_save_activity_container, new ActivitySaveFragment(), false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // ActivitySaveFragment handles action_edit_time.
        getMenuInflater().inflate(R.menu.activity_save_menu, menu);
        return true;
    }

    @Override
    public void activitySavedSucces() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void activitySavedFailed() {
        // The run data and its backup stay, so the user can save again.
        DialogHelpers.showMessagebox(this, getString(R.string.activity_save_upload_failed_title), getString(R.string.activity_save_upload_failed));
    }
}
