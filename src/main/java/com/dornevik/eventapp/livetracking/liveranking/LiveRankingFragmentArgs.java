/*
 * Holds the two navigation arguments of the live ranking screen in a map under the keys
 * "registration" and "summary", filled once from a Bundle by fromBundle. fromBundle demands a
 * non-null registration and treats summary as optional, so getRegistration returns a value while
 * getSummary may return null. equals, hashCode and toString are all derived from those two
 * entries.
 */
package com.dornevik.eventapp.livetracking.liveranking;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;

import java.io.Serializable;
import java.util.HashMap;

public class LiveRankingFragmentArgs implements NavArgs {
  /**
   * Holds only keys that were present in the Bundle, so a summary key stored with a null value
   * differs from a missing one, which equals checks separately.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Private, so instances come only from fromBundle.
   */
  private LiveRankingFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static LiveRankingFragmentArgs fromBundle(@NonNull Bundle bundle) {
    LiveRankingFragmentArgs __result = new LiveRankingFragmentArgs();
    // Sets the class loader before any read so that Parcelable values of app classes such as
    // Registration can be unmarshalled from the Bundle.
    bundle.setClassLoader(LiveRankingFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("registration")) {
      // Tests the declared class, not the stored value; if Registration implemented neither
      // interface the argument would be rejected with UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(Registration.class) || Serializable.class.isAssignableFrom(Registration.class)) {
        Registration registration = (Registration) bundle.get("registration");
        if (registration == null) {
          throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("registration", registration);
      } else {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // A missing key fails here and a present but null value fails above, so a returned instance
      // always holds a non-null registration.
      throw new IllegalArgumentException("Required argument \"registration\" is missing and does not have an android:defaultValue");
    }
    // Summary is optional: an absent key leaves the map without it, while a present key is copied
    // even when its value is null.
    if (bundle.containsKey("summary")) {
      if (Parcelable.class.isAssignableFrom(LiveRankingsSummary.class) || Serializable.class.isAssignableFrom(LiveRankingsSummary.class)) {
        LiveRankingsSummary summary = (LiveRankingsSummary) bundle.get("summary");
        __result.arguments.put("summary", summary);
      } else {
        throw new UnsupportedOperationException(LiveRankingsSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Registration getRegistration() {
    return (Registration) arguments.get("registration");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public LiveRankingsSummary getSummary() {
    return (LiveRankingsSummary) arguments.get("summary");
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || getClass() != object.getClass()) {
      return false;
    }
    LiveRankingFragmentArgs that = (LiveRankingFragmentArgs) object;
    if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
      return false;
    }
    if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
      return false;
    }
    if (arguments.containsKey("summary") != that.arguments.containsKey("summary")) {
      return false;
    }
    if (getSummary() != null ? !getSummary().equals(that.getSummary()) : that.getSummary() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Combines both values with the 31 multiplier, null counting as 0; with no summary and a null
    // registration the result is 31 * (31 * 1 + 0) + 0 = 961, and an absent summary hashes the
    // same as a null one.
    result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
    result = 31 * result + (getSummary() != null ? getSummary().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "LiveRankingFragmentArgs{"
        + "registration=" + getRegistration()
        + ", summary=" + getSummary()
        + "}";
  }
}
