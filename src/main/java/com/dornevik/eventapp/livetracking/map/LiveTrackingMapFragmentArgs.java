/*
 * Navigation arguments for the live tracking map, holding one string, CHIPCODE, read from a
 * fragment's argument bundle. fromBundle is the only way to create an instance, and it rejects a
 * bundle without that key; equals, hashCode and toString all go through the stored value.
 */
package com.dornevik.eventapp.livetracking.map;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

@SuppressWarnings("ALL")
public class LiveTrackingMapFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private LiveTrackingMapFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static LiveTrackingMapFragmentArgs fromBundle(@NonNull Bundle bundle) {
        LiveTrackingMapFragmentArgs __result = new LiveTrackingMapFragmentArgs();
        // Sets the class loader on the bundle before any value is read from it.
        bundle.setClassLoader(LiveTrackingMapFragmentArgs.class.getClassLoader());
        // The key must be present, but its value may be null, in which case getCHIPCODE returns
        // null.
        if (bundle.containsKey("CHIPCODE")) {
            String CHIPCODE;
            CHIPCODE = bundle.getString("CHIPCODE");
            __result.arguments.put("CHIPCODE", CHIPCODE);
        } else {
            throw new IllegalArgumentException("Required argument \"CHIPCODE\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @Nullable
    public String getCHIPCODE() {
        return (String) arguments.get("CHIPCODE");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        LiveTrackingMapFragmentArgs that = (LiveTrackingMapFragmentArgs) object;
        // Two instances differ if only one of them holds the key, even when both would return
        // null.
        if (arguments.containsKey("CHIPCODE") != that.arguments.containsKey("CHIPCODE")) {
            return false;
        }
        if (getCHIPCODE() != null ? !getCHIPCODE().equals(that.getCHIPCODE()) : that.getCHIPCODE() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A null code hashes to 31 (31 * 1 + 0), which keeps hashCode consistent with equals for
        // the null case.
        result = 31 * result + (getCHIPCODE() != null ? getCHIPCODE().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LiveTrackingMapFragmentArgs{"
                + "CHIPCODE=" + getCHIPCODE()
                + "}";
    }
}
