// Stand-in for Crashlytics: there is no crash-report service here, so keys, log lines and caught
// exceptions are written to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    public static void setInt(String key, int value) {
        Log.i(TAG, key + "=" + value);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
