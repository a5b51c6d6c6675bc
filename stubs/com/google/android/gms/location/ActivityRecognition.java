// Stand-in for Google Play services' ActivityRecognition: only the Api name that
// com.patloew.rxlocation builds its GoogleApiClient with.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class ActivityRecognition {
    public static final Api<Void> API = new Api<>("ActivityRecognition.API");

    private ActivityRecognition() {
    }
}
