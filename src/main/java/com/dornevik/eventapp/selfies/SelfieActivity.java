/*
 * Hosts the selfie camera screen for one participant. start() passes an external ID as an intent
 * extra; onCreate reads it and either shows the camera fragment at once, when camera and storage
 * permissions are held, or requests permissions. The permission result only sets a flag, and
 * onResume, which follows the result callback, loads the fragment and clears the flag; if camera,
 * write-storage or read-storage is not granted, the activity finishes. toggleFullScreen hides or
 * restores the status bar.
 */
package com.dornevik.eventapp.selfies;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.selfies.fragments.SelfieCameraFragment;

import nl.sybelix.common.util.PermissionsManager;

import timber.log.Timber;

public class SelfieActivity extends BaseActivity {

    /**
     * The ID may be null; it is stored under "externalID", the key onCreate reads back.
     */
    public static void start(Context context, String externalID) {
        Intent intent = new Intent(context, SelfieActivity.class);
        intent.putExtra("externalID", externalID);
        context.startActivity(intent);

    }

    private String externalID;
    /**
     * Set in the permission callback and consumed in onResume, so the fragment transaction happens
     * while the activity is resumed.
     */
    private boolean shouldLoadCameraFragment = false;

    /**
     * Starts the camera fragment.
     */
    public void loadCameraFragment() {
        if (externalID != null) {
            Timber.i("Starting camera for participant %s", externalID);
        }

        // The ID is passed even when null; only the log line above is skipped then.
        replaceFragment(R.id.selfieFragmentContainer, SelfieCameraFragment.Companion.newInstance(-1, externalID), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_selfie);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            externalID = b.getString("externalID");
        }

        // Both checks must pass to load right away; the result handler below then needs camera,
        // write and read storage all granted.
        if (PermissionsManager.hasCameraPermissions(this) && PermissionsManager.hasStoragePermissions(this)) {
            loadCameraFragment();
        } else {
            PermissionsManager.requestCameraPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean isCameraGranted = false;
        boolean isStorageGranted = false;
        boolean isReadStorageGranted = false;

        // Each permission is matched to its result by index; anything absent from the arrays stays
        // false, so an empty result counts as denial.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];

            if (permission.equals(Manifest.permission.CAMERA) && result == PackageManager.PERMISSION_GRANTED) {
                isCameraGranted = true;
            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result == PackageManager.PERMISSION_GRANTED) {
                isStorageGranted = true;
            } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && result == PackageManager.PERMISSION_GRANTED) {
                isReadStorageGranted = true;
            }
        }

        if (isCameraGranted && isStorageGranted && isReadStorageGranted) {
            shouldLoadCameraFragment = true;
        } else {
            // On denial, resetAskingForPermissions is called before the activity closes, so no
            // camera fragment is ever loaded.
            PermissionsManager.resetAskingForPermissions();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared after loading so later resumes do not replace the fragment again.
        if (shouldLoadCameraFragment) {
            loadCameraFragment();
            shouldLoadCameraFragment = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void toggleFullScreen(boolean bFull) {
        // Restoring clears FLAG_FULLSCREEN, colors the status bar with colorPrimaryDark on
        // Lollipop and later, resets system UI flags to visible and invalidates the content view
        // to redraw. Going full screen only sets FLAG_FULLSCREEN.
        if (!bFull) {
            // if status bar is invisible, make it visible
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
            int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            getWindow().getDecorView().findViewById(android.R.id.content).invalidate(); // refresh contents


        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
