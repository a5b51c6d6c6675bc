/*
 * Describes the navigation action from the course view screen to its detail screen. The static
 * factory builds an action that holds a non-null PointOfInterestSummary. Navigation then reads
 * getActionId for the destination and getArguments for the Bundle.
 * CourseViewDetailFragmentArgs.fromBundle reads that Bundle back under the same "poiSummary" key.
 */
package com.dornevik.eventapp.courseview;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.PointOfInterestSummary;

import java.io.Serializable;
import java.util.HashMap;

public class CourseViewFragmentDirections {

    /**
     * Throws IllegalArgumentException for a null summary, through the constructor.
     */
    public static ActionCourseViewFragmentToCourseViewDetailFragment actionCourseViewFragmentToCourseViewDetailFragment(PointOfInterestSummary poiSummary) {
        return new ActionCourseViewFragmentToCourseViewDetailFragment(poiSummary);
    }

    public static class ActionCourseViewFragmentToCourseViewDetailFragment implements NavDirections {
        /**
         * Holds the single "poiSummary" entry; the constructor fills it, so it is never empty
         * afterwards.
         */
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionCourseViewFragmentToCourseViewDetailFragment(PointOfInterestSummary poiSummary) {
            if (poiSummary == null) {
                throw new IllegalArgumentException("Argument \"poiSummary\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("poiSummary", poiSummary);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // A new Bundle is built on each call, so changes to a returned Bundle do not affect
            // this action.
            if (arguments.containsKey("poiSummary")) {
                PointOfInterestSummary poiSummary = (PointOfInterestSummary) arguments.get("poiSummary");
                // Parcelable is tried first, and a null value also takes this branch because
                // putParcelable accepts null. Serializable is the fallback, and a class that is
                // neither throws.
                if (Parcelable.class.isAssignableFrom(PointOfInterestSummary.class) || poiSummary == null) {
                    __outBundle.putParcelable("poiSummary", (Parcelable) Parcelable.class.cast(poiSummary));
                } else if (Serializable.class.isAssignableFrom(PointOfInterestSummary.class)) {
                    __outBundle.putSerializable("poiSummary", (Serializable) Serializable.class.cast(poiSummary));
                } else {
                    throw new UnsupportedOperationException(PointOfInterestSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            // The resource id of this action in the navigation graph; it is part of equals and
            // hashCode.
            return R.id.action_courseViewFragment_to_courseViewDetailFragment;
        }

        @SuppressWarnings("unchecked")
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
            ActionCourseViewFragmentToCourseViewDetailFragment that = (ActionCourseViewFragmentToCourseViewDetailFragment) object;
            if (arguments.containsKey("poiSummary") != that.arguments.containsKey("poiSummary")) {
                return false;
            }
            if (getPoiSummary() != null ? !getPoiSummary().equals(that.getPoiSummary()) : that.getPoiSummary() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + (getPoiSummary() != null ? getPoiSummary().hashCode() : 0);
            // Example: with a summary hash h, the result is 31 * (31 + h) + actionId.
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionCourseViewFragmentToCourseViewDetailFragment(actionId=" + getActionId() + "){" +
                    "poiSummary=" + getPoiSummary() +
                    "}";
        }
    }
}
