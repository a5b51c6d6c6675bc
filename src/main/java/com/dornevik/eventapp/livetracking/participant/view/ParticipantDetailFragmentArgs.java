/*
 * Reads the arguments of the participant detail screen out of a navigation Bundle and keeps them
 * in a map keyed by argument name. fromBundle is the only way to build an instance, since the
 * constructor is private. It requires a non-null registration, stores forceUpdate as false when
 * that key is absent, and copies participantResult only when its key is present. The getters read
 * back from the map, and equals, hashCode and toString are built on those getters, so two argument
 * sets compare by value.
 */
package com.dornevik.eventapp.livetracking.participant.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;

import java.io.Serializable;
import java.util.HashMap;

public class ParticipantDetailFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value; fromBundle always puts registration and forceUpdate, and
   * puts participantResult only if the Bundle had that key.
   */
  private final HashMap arguments = new HashMap();

  private ParticipantDetailFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static ParticipantDetailFragmentArgs fromBundle(Bundle bundle) {
    ParticipantDetailFragmentArgs __result = new ParticipantDetailFragmentArgs();
    // The class loader is set first so that the Registration and ParticipantResult objects can be
    // rebuilt when bundle.get unparcels them.
    bundle.setClassLoader(ParticipantDetailFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("registration")) {
      // The check is on the class, not on the value, so if Registration implemented neither
      // interface it would fail the same way for every Bundle.
      if (!Parcelable.class.isAssignableFrom(Registration.class) && !Serializable.class.isAssignableFrom(Registration.class)) {
        throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      Registration registration = (Registration) bundle.get("registration");
      // A key that is present but maps to null is rejected like a missing key, so getRegistration
      // never returns null.
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("registration", registration);
    } else {
      throw new IllegalArgumentException("Required argument \"registration\" is missing and does not have an android:defaultValue");
    }
    // With the key absent, false is stored, the same value Bundle.getBoolean gives for a missing key.
    if (bundle.containsKey("forceUpdate")) {
      boolean forceUpdate = bundle.getBoolean("forceUpdate");
      __result.arguments.put("forceUpdate", forceUpdate);
    } else {
      __result.arguments.put("forceUpdate", false);
    }
    if (bundle.containsKey("participantResult")) {
      if (!Parcelable.class.isAssignableFrom(ParticipantResult.class) && !Serializable.class.isAssignableFrom(ParticipantResult.class)) {
        throw new UnsupportedOperationException(ParticipantResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // Unlike registration, a null participantResult is accepted and stored, leaving the key
      // present with a null value.
      ParticipantResult participantResult = (ParticipantResult) bundle.get("participantResult");
      __result.arguments.put("participantResult", participantResult);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    ParticipantDetailFragmentArgs that = (ParticipantDetailFragmentArgs) object;
    if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
      return false;
    }
    if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
      return false;
    }
    if (arguments.containsKey("forceUpdate") != that.arguments.containsKey("forceUpdate")) {
      return false;
    }
    if (getForceUpdate() != that.getForceUpdate()) {
      return false;
    }
    // Key presence is compared before the values, so an instance with participantResult stored as
    // null is not equal to one whose Bundle lacked the key, although both getters return null.
    if (arguments.containsKey("participantResult") != that.arguments.containsKey("participantResult")) {
      return false;
    }
    if (getParticipantResult() != null ? !getParticipantResult().equals(that.getParticipantResult()) : that.getParticipantResult() != null) {
      return false;
    }
    return true;
  }

  @SuppressWarnings("unchecked")

  public boolean getForceUpdate() {
    // The cast unboxes a Boolean; this works because fromBundle always stores forceUpdate, whereas
    // a missing entry would throw NullPointerException.
    return (boolean) arguments.get("forceUpdate");
  }

  @SuppressWarnings("unchecked")

  public ParticipantResult getParticipantResult() {
    return (ParticipantResult) arguments.get("participantResult");
  }

  @SuppressWarnings("unchecked")
  @NonNull

  public Registration getRegistration() {
    return (Registration) arguments.get("registration");
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Each term is folded in with factor 31 from a seed of 1. With a registration hash of 5,
    // forceUpdate true and no participantResult, the steps are 31+5 = 36, then 36*31+1 = 1117,
    // then 1117*31 = 34627.
    result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
    result = 31 * result + (getForceUpdate() ? 1 : 0);
    result = 31 * result + (getParticipantResult() != null ? getParticipantResult().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "ParticipantDetailFragmentArgs{"
        + "registration=" + getRegistration()
        + ", forceUpdate=" + getForceUpdate()
        + ", participantResult=" + getParticipantResult()
        + "}";
  }
}
