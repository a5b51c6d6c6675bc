/*
 * Hosts a running workout by attaching to the shared WorkoutViewModel singleton and showing four
 * fragments (stats, splits, map, workout setup) in a tabbed ViewPager. It also mirrors the model's
 * paused state on a finish panel. Lifecycle calls are forwarded to the view model: attach and
 * create in onCreate, resume in onResume, pause in onPause, destroy in onDestroy. When the model
 * calls the workout listener, the activity opens the save screen for a result, finishes for guest
 * users, or asks the user to log in. A successful result for request code 1 hands off to
 * MainActivity and closes this screen.
 */
package com.dornevik.eventapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.databinding.WorkoutActivityBinding;
import com.dornevik.eventapp.fragments.workout.WorkoutMapFragment;
import com.dornevik.eventapp.fragments.workout.WorkoutSplitsFragment;
import com.dornevik.eventapp.fragments.workout.WorkoutStatsFragment;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetTargetDialogFragment;
import com.dornevik.eventapp.fragments.workout.setuprun.WorkoutSetupWorkoutFragment;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.ui.adapters.WorkoutViewPagerAdapter;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.activity.ActivitySubscriptionManager;
import nl.jalnedex.core.activity.IntervalBucket;
import nl.jalnedex.core.interfaces.WorkoutActivityListener;
import nl.jalnedex.core.workout.WorkoutViewModel;
import nl.sybelix.common.DialogHelpers;
import nl.sybelix.common.util.AnimationHelper;

import timber.log.Timber;

public class WorkoutActivity extends BaseActivity implements WorkoutActivityListener, WorkoutSetTargetDialogFragment.TargetDialogListener {
    /**
     * Read from the "fromTrainingPlan" intent extra in onCreate; false when the extra is absent.
     */
    public boolean fromTrainingPlan;
    private WorkoutMapFragment mMapFragment;
    private WorkoutSplitsFragment mSplitsFragment;
    private WorkoutStatsFragment mWorkoutStatsFragment;
    /**
     * Process-wide instance from WorkoutViewModel.getInstance; the same object is handed to the
     * layout binding in onCreate.
     */
    private WorkoutViewModel mViewModel;
    private WorkoutViewPagerAdapter mAdapter;
    private WorkoutSetupWorkoutFragment mWorkoutSetupWorkoutFragment;

    /**
     * Keeps the finish panel in step with PausedState. Each change calls animateFinishButton with
     * true when the state equals PAUSED_STATE_PAUSED and with false for any other value.
     * finish_panel is looked up when each callback fires, so the layout must be inflated before
     * the state changes.
     */
    private void bindViewModel() {
        mViewModel.dataModel.PausedState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (mViewModel.dataModel.PausedState.get() == WorkoutViewModel.PAUSED_STATE_PAUSED) {
                    AppCompatActivity activity = WorkoutActivity.this;
                    AnimationHelper.animateFinishButton(activity, activity.findViewById(R.id.finish_panel), true);
                } else {
                    AppCompatActivity activity = WorkoutActivity.this;
                    AnimationHelper.animateFinishButton(activity, activity.findViewById(R.id.finish_panel), false);
                }
            }
        });
    }

    /**
     * Builds the pages, creating each fragment only when its field is null so a repeated call
     * reuses the same instances. The order in which they are added fixes the page indexes: 0
     * stats, 1 splits, 2 map, 3 setup. onTargetSet and the scroll listener below depend on these
     * indexes.
     */
    private void setupViewPager(ViewPager viewPager) {
        if (mWorkoutStatsFragment == null) {
            mWorkoutStatsFragment = new WorkoutStatsFragment();
        }

        if (mSplitsFragment == null) {
            mSplitsFragment = new WorkoutSplitsFragment();
        }

        if (mMapFragment == null) {
            mMapFragment = new WorkoutMapFragment();
        }

        if (mWorkoutSetupWorkoutFragment == null)
            mWorkoutSetupWorkoutFragment = new WorkoutSetupWorkoutFragment();

        // A limit of 4 with only four pages keeps every fragment alive, so the fragment fields
        // stay usable while the user swipes between tabs.
        viewPager.setOffscreenPageLimit(4);
        mAdapter = new WorkoutViewPagerAdapter(getSupportFragmentManager());

        // Titles are empty because the tabs show only the icons set in setupViewPagerIcons.
        mAdapter.addFragment(mWorkoutStatsFragment, "");
        mAdapter.addFragment(mSplitsFragment, "");
        mAdapter.addFragment(mMapFragment, "");
        mAdapter.addFragment(mWorkoutSetupWorkoutFragment, "");
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // The "reloadsplits" flag in the "asd" preferences asks for the splits page to
                    // be rebuilt. It is cleared before prepareTraining, so a failing rebuild is
                    // only logged and is not retried on the next scroll.
                    if (position == 1 && getSharedPreferences("asd", MODE_PRIVATE).getBoolean("reloadsplits", false)) {
                        getSharedPreferences("asd", MODE_PRIVATE).edit().putBoolean("reloadsplits", false).apply();
                        mSplitsFragment.prepareTraining();
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives each of the four tabs its icon. On every scroll event it dims all icons to alpha 150,
     * then raises the icon at the reported position to 255. For example, once the map page is
     * showing the position is 2, so only the location icon is at full opacity. Nothing happens
     * when the TabLayout is null.
     */
    private void setupViewPagerIcons(final TabLayout mTabLayout, ViewPager viewPager) {
        if (mTabLayout != null) {
            final TabLayout.Tab tab0 = mTabLayout.getTabAt(0);
            final TabLayout.Tab tab1 = mTabLayout.getTabAt(1);
            final TabLayout.Tab tab2 = mTabLayout.getTabAt(2);
            final TabLayout.Tab tab3 = mTabLayout.getTabAt(3);

            if (tab0 != null)
                tab0.setIcon(R.drawable.workout_tab_timer);

            if (tab1 != null)
                tab1.setIcon(R.drawable.workout_tab_list);

            if (tab2 != null)
                tab2.setIcon(R.drawable.workout_tab_location);

            if (tab3 != null)
                tab3.setIcon(R.drawable.workout_tab_more);


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    if (tab0 != null && tab0.getIcon() != null) tab0.getIcon().setAlpha(150);
                    if (tab1 != null && tab1.getIcon() != null) tab1.getIcon().setAlpha(150);
                    if (tab2 != null && tab2.getIcon() != null) tab2.getIcon().setAlpha(150);
                    if (tab3 != null && tab3.getIcon() != null) tab3.getIcon().setAlpha(150);

                    mTabLayout.getTabAt(position).getIcon().setAlpha(255);
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Acts only for users who are neither logged in nor guests, and only when the app object
     * exists. A confirm dialog asks them to log in; confirming pauses the workout through doPause
     * before OnboardingActivity is opened.
     */
    private void tryShowLoginWarning() {
        if (EventApp.getApp() != null) {
            if (!EventApp.getApp().isLoggedIn() && !EventApp.getApp().isGuestUser()) {
                DialogHelpers.showConfirmMessagebox(this, "Account needed!",
                        "We'll need an account in order to save your workout and monitor your progress.\n\n" +
                                "Do you want to login or create an account now?",
                        (dialog, which) -> {
                            mViewModel.doPause();
                            startActivity(new Intent(this, OnboardingActivity.class));
                        });
            }
        }
    }

    /**
     * Relies on the fragment fields created in setupViewPager; each fragment clears its own
     * session data.
     */
    @Override
    public void clearAndRemoveAllSessionData() {
        mWorkoutStatsFragment.reset();
        mSplitsFragment.clearAndRemoveAllSessionData();
        mMapFragment.clearAndRemoveAllSessionData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; any other result code leaves the activity open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the one used to start ActivitySaveActivity from the workout
                // listener set in onCreate.
                case 1:
                    Intent browserIntent = new Intent(this, MainActivity.class);
                    // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking
                    // a new copy.
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    EventApp app = EventApp.getApp();
                    // The event id, user guid and device guid from EventApp fill the three
                    // placeholders in that order.
                    String url = String.format("https://sporthive.com/inapp/profile/lastactivity?eventid=%s&userguid=%s&uniquedeviceid=%s", app.getEventId(), app.getUserGuid(), app.getDeviceGuid());
                    browserIntent.putExtra(MainActivity.EXTRA_OPEN_BROWSER, url);
                    startActivity(browserIntent);
                    // Closes the workout screen once MainActivity has been asked to show the
                    // profile page.
                    finish();
                    break;
            }
        }
    }

    /**
     * Back never leaves directly; it shows a confirm dialog whose cancel button only closes the
     * dialog. The stop button hard-resets the view model first and only then runs the default back
     * handling, which closes the activity.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(WorkoutActivity.this);
        builder.setTitle(R.string.activity_dialog_title_quit_workout);
        builder.setMessage(R.string.activity_dialog_description_quit_workout);
        builder.setNegativeButton(nl.sybelix.common.R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("Stop workout", (dialog, which) -> {
            dialog.dismiss();
            mViewModel.performHardResetWithoutWarning();
            super.onBackPressed();
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Paired with notifyResume in onResume.
        ActivitySubscriptionManager.getInstance().subscribe(this);

        mViewModel = WorkoutViewModel.getInstance();
        mViewModel.attach(this);
        // Chooses the follow-up by account type. A logged-in non-guest user gets the save screen
        // with request code 1, a guest user just finishes, and anyone else gets the login warning.
        mViewModel.setWorkoutListener(() -> {
            if (EventApp.getApp().isLoggedIn() && !BaseApplication.getBaseApp().isGuestUser()) {
                startActivityForResult(new Intent().setClass(this, ActivitySaveActivity.class), 1);
            } else if (BaseApplication.getBaseApp().isGuestUser()) {
                finish();
            } else {
                tryShowLoginWarning();
            }
        });
        // The listener above is registered before create runs.
        mViewModel.create();

        WorkoutActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.workout_activity);
        binding.setWorkoutViewModel(WorkoutViewModel.getInstance());
        fromTrainingPlan = getIntent().getBooleanExtra("fromTrainingPlan", false);
        ViewPager viewPager = findViewById(R.id.viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs);

        // Pager, tabs and icons are set up only when both views exist in the layout; otherwise the
        // fragment fields and mAdapter stay null.
        if (viewPager != null && tabLayout != null) {
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            setupViewPagerIcons(tabLayout, viewPager);
        }

        bindViewModel();
        // Runs on every create, so an unregistered user is prompted as soon as the workout screen
        // opens.
        tryShowLoginWarning();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewModel.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mViewModel.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches the singleton again if the field is still unset.
        if (mViewModel == null)
            mViewModel = WorkoutViewModel.getInstance();

        mViewModel.resume();
        // Time starts here in two cases: GPS strength is good and the workout is stopped, or the
        // state is STATE_NO_GPS_SIGNAL whatever the strength. For example, a stopped workout with
        // weak GPS is not started.
        if ((EventApp.getApp().getLocationManager().isGpsStrengthOk() && mViewModel.dataModel.State.get() == WorkoutViewModel.STATE_STOPPED) || mViewModel.dataModel.State.get() == WorkoutViewModel.STATE_NO_GPS_SIGNAL) {
            mViewModel.doStartTime();
        }
        ActivitySubscriptionManager.getInstance().notifyResume();
        // Rebuilds the options menu after resuming.
        invalidateOptionsMenu();
    }

    @Override
    public void onTargetSet() {
        // Index 3 is the setup fragment added last in setupViewPager; the type check keeps the
        // call from reaching any other fragment.
        Fragment item = mAdapter.getItem(3);
        if (item != null && item instanceof WorkoutSetupWorkoutFragment) {
            ((WorkoutSetupWorkoutFragment) item).prepareTraining();
        }
    }

    @Override
    public void prepareTraining() {
        mWorkoutStatsFragment.updateDisplay();
        mMapFragment.prepareTraining();
        mSplitsFragment.prepareTraining();
    }

    /**
     * The remaining listener callbacks have empty bodies, so these events cause no action in this
     * activity.
     */
    @Override
    public void createMapPin(IntervalBucket interval) {

    }

    @Override
    public void locationChanged(Location location) {

    }

    @Override
    public void onSignalReceived(Location location) {

    }

    @Override
    public void onStatusMessageChanged() {

    }

    @Override
    public void onTargetDropped() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void pushTestData(Activity activity, String testData) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void updateDisplay() {

    }

    @Override
    public void updateGpsSignal(BaseApplication baseApp) {

    }

    @Override
    public void updateLiveTab() {

    }
}
