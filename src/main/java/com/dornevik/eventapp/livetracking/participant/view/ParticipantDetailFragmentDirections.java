/*
 * Builds the navigation actions that leave the participant detail screen, each as a NavDirections
 * object that pairs an action id with a Bundle of arguments. The static factory methods are the
 * entry points. The global detail action is handed on to MainNavXmlDirections, while the ranking
 * and map actions are built by the two nested classes, whose constructors are private. Each nested
 * class keeps its arguments in a map keyed by argument name, and its getArguments turns that map
 * into a Bundle, choosing putParcelable, putSerializable or putString by type. Equality and
 * hashing cover both the arguments and the action id.
 */
package com.dornevik.eventapp.livetracking.participant.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dornevik.eventapp.MainNavXmlDirections;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;

import java.io.Serializable;
import java.util.HashMap;

public class ParticipantDetailFragmentDirections {

  @NonNull
  public static MainNavXmlDirections.ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration registration) {
    // Only forwards the call; the resulting action type and its checks belong to
    // MainNavXmlDirections.
    return MainNavXmlDirections.actionGlobalParticipantDetailFragment(registration);
  }

  @NonNull
  public static ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveRankingFragment actionParticipantDetailFragmentToLiveRankingFragment(
      @NonNull Registration registration) {
    // Creates the action with only registration set; summary stays absent until setSummary is
    // called on the returned object.
    return new ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveRankingFragment(registration);
  }

  @NonNull
  public static ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveTrackingMapFragment actionParticipantDetailFragmentToLiveTrackingMapFragment(
      String CHIPCODE) {
    // CHIPCODE is not checked for null here or in the constructor, so a null code is stored and
    // later written to the Bundle as null.
    return new ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveTrackingMapFragment(CHIPCODE);
  }

  public static class ActionParticipantDetailFragmentToLiveRankingFragment implements NavDirections {
    /**
     * Holds registration from construction and summary only after setSummary; whether each key is
     * present matters to both getArguments and equals.
     */
    private final HashMap arguments = new HashMap();

    private ActionParticipantDetailFragmentToLiveRankingFragment(@NonNull Registration registration) {
      // Null is rejected at creation, so getRegistration on this object never returns null.
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("registration", registration);
    }

    @NonNull
    public ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveRankingFragment setSummary(
        LiveRankingsSummary summary) {
      // Returns this so the call can be chained after the factory method. Calling it with null
      // still adds the key, which puts a null summary into the Bundle and makes the object unequal
      // to one where setSummary was never called.
      this.arguments.put("summary", summary);
      return this;
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("registration")) {
        Registration registration = (Registration) arguments.get("registration");
        // The test is on the declared class, and a null value goes to putParcelable whatever the
        // type. A class that is neither Parcelable nor Serializable throws
        // UnsupportedOperationException when the Bundle is built, not when the action is created.
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
        } else if (Serializable.class.isAssignableFrom(Registration.class)) {
          __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
        } else {
          throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Skipped when setSummary was never called, so the receiving screen finds no summary key at
      // all rather than a null one.
      if (arguments.containsKey("summary")) {
        LiveRankingsSummary summary = (LiveRankingsSummary) arguments.get("summary");
        if (Parcelable.class.isAssignableFrom(LiveRankingsSummary.class) || summary == null) {
          __result.putParcelable("summary", (Parcelable) Parcelable.class.cast(summary));
        } else if (Serializable.class.isAssignableFrom(LiveRankingsSummary.class)) {
          __result.putSerializable("summary", (Serializable) Serializable.class.cast(summary));
        } else {
          throw new UnsupportedOperationException(LiveRankingsSummary.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // The id picks the action out of the navigation graph; equals and hashCode include it along
      // with the arguments.
      return R.id.action_participantDetailFragment_to_liveRankingFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Registration getRegistration() {
      return (Registration) arguments.get("registration");
    }

    @SuppressWarnings("unchecked")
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
      ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveRankingFragment that = (ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveRankingFragment) object;
      if (arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
        return false;
      }
      if (getRegistration() != null ? !getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
        return false;
      }
      // Presence of each key is compared before its value, so an action whose summary was set to
      // null differs from one with no summary, though getSummary returns null for both.
      if (arguments.containsKey("summary") != that.arguments.containsKey("summary")) {
        return false;
      }
      if (getSummary() != null ? !getSummary().equals(that.getSummary()) : that.getSummary() != null) {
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
      // The fold uses factor 31 from a seed of 1. With a registration hash of 2, no summary and
      // action id A, the steps are 31+2 = 33, then 33*31 = 1023, then 1023*31 + A = 31713 + A.
      result = 31 * result + (getRegistration() != null ? getRegistration().hashCode() : 0);
      result = 31 * result + (getSummary() != null ? getSummary().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionParticipantDetailFragmentToLiveRankingFragment(actionId=" + getActionId() + "){"
          + "registration=" + getRegistration()
          + ", summary=" + getSummary()
          + "}";
    }
  }

  public static class ActionParticipantDetailFragmentToLiveTrackingMapFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * The map always gets the CHIPCODE key, even for a null value, so the containsKey test in
     * getArguments always passes.
     */
    private ActionParticipantDetailFragmentToLiveTrackingMapFragment(String CHIPCODE) {
      this.arguments.put("CHIPCODE", CHIPCODE);
    }

    @NonNull
    @Override
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("CHIPCODE")) {
        String CHIPCODE = (String) arguments.get("CHIPCODE");
        // putString accepts null, so the receiving side may read a null chip code.
        __result.putString("CHIPCODE", CHIPCODE);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_participantDetailFragment_to_liveTrackingMapFragment;
    }

    @SuppressWarnings("unchecked")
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
      ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveTrackingMapFragment that = (ParticipantDetailFragmentDirections.ActionParticipantDetailFragmentToLiveTrackingMapFragment) object;
      if (arguments.containsKey("CHIPCODE") != that.arguments.containsKey("CHIPCODE")) {
        return false;
      }
      // Compares with equals rather than ==, so two actions built from separate but equal code
      // strings are equal.
      if (getCHIPCODE() != null ? !getCHIPCODE().equals(that.getCHIPCODE()) : that.getCHIPCODE() != null) {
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
      // With a null CHIPCODE its term is 0, giving 31*31 + actionId = 961 + actionId.
      result = 31 * result + (getCHIPCODE() != null ? getCHIPCODE().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionParticipantDetailFragmentToLiveTrackingMapFragment(actionId=" + getActionId() + "){"
          + "CHIPCODE=" + getCHIPCODE()
          + "}";
    }
  }
}
