/*
 * Holds the navigation arguments for the photo detail screen: a required Registration plus an
 * optional index, ParticipantPhotoResponse and comingFromNotification flag. Values live in one
 * untyped map keyed by argument name, so a missing optional argument is told apart from a default
 * value by key presence. fromBundle fills the map from a Bundle and toBundle writes it back under
 * the same keys; Builder creates an instance in code and demands the registration up front.
 * equals, hashCode and toString all read the same map.
 */
package com.dornevik.eventapp.livetracking.personalphoto;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantPhotoResponse;

import java.io.Serializable;
import java.util.HashMap;

public class PhotoDetailActivityArgs implements NavArgs {
    /**
     * Raw map from argument name to boxed value; the getters cast on read.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used by fromBundle, which fills arguments itself.
     */
    private PhotoDetailActivityArgs() {
    }

    private PhotoDetailActivityArgs(HashMap argumentsMap) {
        // Copies the builder's map, so later Builder setter calls do not change args already
        // built.
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static PhotoDetailActivityArgs fromBundle(Bundle bundle) {
        PhotoDetailActivityArgs __result = new PhotoDetailActivityArgs();
        // Setting this class's loader lets the Bundle unmarshal app classes such as the Parcelable
        // models.
        bundle.setClassLoader(PhotoDetailActivityArgs.class.getClassLoader());
        if (bundle.containsKey("index")) {
            int index;
            index = bundle.getInt("index");
            __result.arguments.put("index", index);
        }
        if (bundle.containsKey("photoResponse")) {
            ParticipantPhotoResponse photoResponse;
            // Checks at run time that the model type can travel in a Bundle; if it is neither
            // Parcelable nor Serializable, reading fails with UnsupportedOperationException. A
            // stored null is accepted here, unlike for registration.
            if (Parcelable.class.isAssignableFrom(ParticipantPhotoResponse.class) || Serializable.class.isAssignableFrom(ParticipantPhotoResponse.class)) {
                photoResponse = (ParticipantPhotoResponse) bundle.get("photoResponse");
            } else {
                throw new UnsupportedOperationException(ParticipantPhotoResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            __result.arguments.put("photoResponse", photoResponse);
        }
        if (bundle.containsKey("registration")) {
            Registration registration;
            if (Parcelable.class.isAssignableFrom(Registration.class) || Serializable.class.isAssignableFrom(Registration.class)) {
                registration = (Registration) bundle.get("registration");
            } else {
                throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
            // registration is the only required argument: an absent key or a null value both raise
            // IllegalArgumentException.
            if (registration == null) {
                throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("registration", registration);
        } else {
            throw new IllegalArgumentException("Required argument \"registration\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("comingFromNotification")) {
            boolean comingFromNotification;
            comingFromNotification = bundle.getBoolean("comingFromNotification");
            __result.arguments.put("comingFromNotification", comingFromNotification);
        }
        return __result;
    }

    public int getIndex() {
        // Unboxes the stored Integer; if index was never set, get returns null and the cast throws
        // NullPointerException, so callers must know the key was provided.
        return (int) arguments.get("index");
    }

    @SuppressWarnings("unchecked")
    public ParticipantPhotoResponse getPhotoResponse() {
        return (ParticipantPhotoResponse) arguments.get("photoResponse");
    }

    @SuppressWarnings("unchecked")
    public Registration getRegistration() {
        return (Registration) arguments.get("registration");
    }

    public boolean getComingFromNotification() {
        // Same unboxing rule as getIndex: calling it without the flag set throws
        // NullPointerException.
        return (boolean) arguments.get("comingFromNotification");
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PhotoDetailActivityArgs that = (PhotoDetailActivityArgs) object;
        // Each argument compares presence first and value second, so args without an index differ
        // from args with index 0.
        if (arguments.containsKey("index") != that.arguments.containsKey("index")) {
            return false;
        }
        if (arguments.containsKey("index") && getIndex() != that.getIndex()) {
            return false;
        }
        if (arguments.containsKey("photoResponse") != that.arguments.containsKey("photoResponse")) {
            return false;
        }
        // Null-safe comparison that relies on the models' own equals.
        if (getPhotoResponse() != null ? !getPhotoResponse().equals(that.getPhotoResponse()) : that.getPhotoResponse() != null) {
            return false;
        }
        if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
            return false;
        }
        if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
            return false;
        }
        if (arguments.containsKey("comingFromNotification") != that.arguments.containsKey("comingFromNotification")) {
            return false;
        }
        if (arguments.containsKey("comingFromNotification") && getComingFromNotification() != that.getComingFromNotification()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Combines the four values with the usual 31 multiplier. With only a registration of hash
        // h: 1 becomes 31, then 961, then 29791 + h, then 923521 + 31h. An absent index and index
        // 0 both add 0, so such args hash alike while staying unequal.
        result = 31 * result + (arguments.containsKey("index") ? getIndex() : 0);
        result = 31 * result + (getPhotoResponse() != null ? getPhotoResponse().hashCode() : 0);
        result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
        // An absent flag and a false flag both add 0.
        result = 31 * result + (arguments.containsKey("comingFromNotification") && getComingFromNotification() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Reads index and flag straight from the map, so an absent argument prints as null instead
        // of throwing.
        return "PhotoDetailActivityArgs{"
                + "index=" + arguments.get("index")
                + ", photoResponse=" + getPhotoResponse()
                + ", registration=" + getRegistration()
                + ", comingFromNotification=" + arguments.get("comingFromNotification")
                + "}";
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("index")) {
            int index = (int) arguments.get("index");
            __result.putInt("index", index);
        }
        if (arguments.containsKey("photoResponse")) {
            ParticipantPhotoResponse photoResponse = (ParticipantPhotoResponse) arguments.get("photoResponse");
            // A null value takes the Parcelable branch, so it is written as a null Parcelable;
            // fromBundle then reads back a present key holding null.
            if (Parcelable.class.isAssignableFrom(ParticipantPhotoResponse.class) || photoResponse == null) {
                __result.putParcelable("photoResponse", (Parcelable) Parcelable.class.cast(photoResponse));
            } else if (Serializable.class.isAssignableFrom(ParticipantPhotoResponse.class)) {
                __result.putSerializable("photoResponse", (Serializable) Serializable.class.cast(photoResponse));
            } else {
                throw new UnsupportedOperationException(ParticipantPhotoResponse.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("registration")) {
            Registration registration = (Registration) arguments.get("registration");
            // Same null handling as photoResponse, although fromBundle rejects a null registration
            // on the way back.
            if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
                __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
            } else if (Serializable.class.isAssignableFrom(Registration.class)) {
                __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
            } else {
                throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (arguments.containsKey("comingFromNotification")) {
            boolean comingFromNotification = (boolean) arguments.get("comingFromNotification");
            __result.putBoolean("comingFromNotification", comingFromNotification);
        }
        return __result;
    }

    /**
     * Creates args in code; its constructor enforces the same non-null registration rule that
     * fromBundle checks.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder(Registration registration) {
            if (registration == null) {
                throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("registration", registration);
        }

        public PhotoDetailActivityArgs build() {
            // Each build copies the current map, so one Builder can produce several independent
            // args objects.
            PhotoDetailActivityArgs result = new PhotoDetailActivityArgs(arguments);
            return result;
        }

        public Builder setIndex(int index) {
            this.arguments.put("index", index);
            return this;
        }

        public Builder setPhotoResponse(ParticipantPhotoResponse photoResponse) {
            this.arguments.put("photoResponse", photoResponse);
            return this;
        }

        public Builder setComingFromNotification(boolean comingFromNotification) {
            this.arguments.put("comingFromNotification", comingFromNotification);
            return this;
        }
    }
}
