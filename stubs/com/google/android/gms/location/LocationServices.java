// Stand-in for Google Play services' LocationServices: the fused location hands on to
// android.location.LocationManager; geofences are kept by GeofencingClient.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {
        @Override
        public android.location.Location getLastLocation(GoogleApiClient client) {
            return LastLocation.of(client.getContext());
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context.getApplicationContext());
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        // The context is ignored in this stub, where Play services builds the client on it.
        return new GeofencingClient();
    }
}
