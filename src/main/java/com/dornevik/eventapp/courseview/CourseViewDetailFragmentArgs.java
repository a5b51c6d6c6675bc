/*
 * Carries the required point-of-interest argument for the course view detail screen. fromBundle
 * rebuilds an instance from a navigation Bundle and fails if the entry is absent or null. It
 * stores the entry in a private map that getPoiSummary reads. equals, hashCode and toString all
 * depend on that one entry.
 */
package com.dornevik.eventapp.courseview;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.io.Serializable;
import java.util.HashMap;

public class CourseViewDetailFragmentArgs implements NavArgs {
    /**
     * A raw map keyed by argument name; once fromBundle returns, it holds the "poiSummary" entry.
     */
    private final HashMap arguments = new HashMap();

    private CourseViewDetailFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static CourseViewDetailFragmentArgs fromBundle(Bundle bundle) {
        CourseViewDetailFragmentArgs __result = new CourseViewDetailFragmentArgs();
        // The class loader is set first so the stored PointOfInterestSummary can be unmarshalled
        // from the Bundle.
        bundle.setClassLoader(CourseViewDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("poiSummary")) {
                PointOfInterestSummary poiSummary;
                // Both checks test the class itself, so the branch taken is fixed for a build; the
                // cast then accepts either a Parcelable or a Serializable entry.
                if (Parcelable.class.isAssignableFrom(PointOfInterestSummary.class) || Serializable.class.isAssignableFrom(PointOfInterestSummary.class)) {
                    poiSummary = (PointOfInterestSummary) bundle.get("poiSummary");
                } else {
                    throw new UnsupportedOperationException(PointOfInterestSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
                if (poiSummary == null) {
                    throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
                }
                __result.arguments.put("poiSummary", poiSummary);
            } else {
                throw new IllegalArgumentException("Required argument \"poiSummary\" is missing and does not have an android:defaultValue");
            }
        return __result;
    }

    public PointOfInterestSummary getPoiSummary() {
        return (PointOfInterestSummary) arguments.get("poiSummary");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CourseViewDetailFragmentArgs that = (CourseViewDetailFragmentArgs) object;
        // Presence of the key is compared before the values, so an entry holding null differs from
        // a missing one.
        if (arguments.containsKey("poiSummary") != that.arguments.containsKey("poiSummary")) {
            return false;
        }
        if (getPoiSummary() != null ? !getPoiSummary().equals(that.getPoiSummary()) : that.getPoiSummary() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Starts at 1 and folds in the summary's hash with the usual multiplier of 31, so equal
        // args hash equally.
        result = 31 * result + (getPoiSummary() != null ? getPoiSummary().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CourseViewDetailFragmentArgs{" +
                "poiSummary=" + getPoiSummary() +
                "}";
    }

}
