// Stand-in for Google Play services' FusedLocationProviderClient: hands on to
// android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /** Succeeds with null when no provider has a fix; fails without a location permission. */
    public Task<Location> getLastLocation() {
        try {
            return Tasks.forResult(LastLocation.of(context));
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
