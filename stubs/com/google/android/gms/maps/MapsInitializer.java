// Stand-in for Google Play services' MapsInitializer: the stand-in maps need no initialising.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
