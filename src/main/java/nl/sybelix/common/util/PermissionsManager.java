/*
 * Checks and requests Android runtime permissions in fixed groups: camera with storage, contacts,
 * location, storage, and storage with location. Each request method asks at most once, tracked by
 * a static flag per group, until resetAskingForPermissions clears all flags. The flags are static,
 * so they are shared by every caller in the process. Every request uses the same request code,
 * 202, so a result callback must inspect the returned permission names to tell the groups apart.
 * The has* checks query the current grant state directly and do not touch the flags.
 */
package nl.sybelix.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

public class PermissionsManager {

    /**
     * Shared by all five request groups, so this code alone does not identify which group a result
     * belongs to.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 202;
    /**
     * Set once a request for its group has been attempted, and cleared only by
     * resetAskingForPermissions.
     */
    private static boolean mHasAskedForCameraPermissions;
    private static boolean mHasAskedForContactPermissions;
    private static boolean mHasAskedForGpsPermissions;
    private static boolean mHasAskedForStorageAndGpsPermissions;
    private static boolean mHasAskedForStoragePermissions;

    private static String[] cameraPermissions = new String[] {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] contactPermissions = new String[] {
            Manifest.permission.READ_CONTACTS
    };

    private static String[] gpsTrackingPermissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    private static String[] storagePermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] storageAndGpsPermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static boolean hasCameraPermissions(Context context) {
        // Camera access counts only together with both storage permissions, which matches the
        // camera request group.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && hasStoragePermissions(context);
    }

    public static boolean hasContactPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasGPSPermissions(Context context) {
        // Both fine and coarse location must be granted, not just one of them.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermissions(Activity activity) {
        if (!mHasAskedForCameraPermissions) {
            // The flag is set before the null check, so a call with a null activity still uses up
            // the single request until reset.
            mHasAskedForCameraPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, cameraPermissions, PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    public static void requestContactPermissions(Activity activity) {
        if (!mHasAskedForContactPermissions) {
            mHasAskedForContactPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, contactPermissions, PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    public static void requestGPSPermissions(Activity activity) {
        if (!mHasAskedForGpsPermissions) {
            mHasAskedForGpsPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, gpsTrackingPermissions, PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    public static void requestStorageAndGpsPermissions(FragmentActivity activity) {
        if (!mHasAskedForStorageAndGpsPermissions) {
            mHasAskedForStorageAndGpsPermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storageAndGpsPermissions, PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    public static void requestStoragePermissions(Activity activity) {
        if (!mHasAskedForStoragePermissions) {
            mHasAskedForStoragePermissions = true;
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Clears all five flags so that the next request call for each group prompts again, e.g. after
     * returning to a screen that needs it.
     */
    public static void resetAskingForPermissions() {
        mHasAskedForGpsPermissions = false;
        mHasAskedForCameraPermissions = false;
        mHasAskedForStoragePermissions = false;
        mHasAskedForContactPermissions = false;
        mHasAskedForStorageAndGpsPermissions = false;
    }
}
