// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

import android.content.Context;

/** The SDK needs no setting up here. */
public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
