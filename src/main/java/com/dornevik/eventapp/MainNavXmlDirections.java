package com.dornevik.eventapp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavDirections;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.critztybeerunfest.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Builders for the two global navigation actions. Each keeps its arguments in a map and copies
 * them into a Bundle under fixed, case-sensitive keys that the destination reads back, so a
 * renamed key arrives there as missing.
 */
public class MainNavXmlDirections {

  public static ActionGlobalBrowserActivity actionGlobalBrowserActivity(@Nullable String title,
      @NonNull String url) {
    return new ActionGlobalBrowserActivity(title, url);
  }

  public static ActionGlobalParticipantDetailFragment actionGlobalParticipantDetailFragment(
      @NonNull Registration registration) {
    return new ActionGlobalParticipantDetailFragment(registration);
  }

  public static class ActionGlobalBrowserActivity implements NavDirections {
    /**
     * Only keys that were put are written to the Bundle; an absent key is left out rather than
     * written as a default.
     */
    private final HashMap arguments = new HashMap();

    private ActionGlobalBrowserActivity(@Nullable String title, @NonNull String url) {
      this.arguments.put("title", title);
      // url is rejected with IllegalArgumentException when null; title is stored as passed.
      if (url == null) {
        throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("url", url);
      }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("title")) {
        __result.putString("title", (String)this.arguments.get("title"));
      }

      if (this.arguments.containsKey("url")) {
        __result.putString("url", (String)this.arguments.get("url"));
      }

      if (this.arguments.containsKey("addBurger")) {
        __result.putBoolean("addBurger", (Boolean)this.arguments.get("addBurger"));
      }

      if (this.arguments.containsKey("showFollowButton")) {
        __result.putBoolean("showFollowButton", (Boolean)this.arguments.get("showFollowButton"));
      }

      // "Registration" here and "registration" in ActionGlobalParticipantDetailFragment are
      // different Bundle keys.
      if (this.arguments.containsKey("Registration")) {
        Registration registration = (Registration) this.arguments.get("Registration");
        // A null value, or a Parcelable type, goes through putParcelable. Otherwise Serializable
        // is used, and a type that is neither throws UnsupportedOperationException here, when the
        // Bundle is built, not when the action is created.
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("Registration", (Parcelable) Parcelable.class.cast(registration));
        } else {
          if (!Serializable.class.isAssignableFrom(Registration.class)) {
            throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          __result.putSerializable("Registration", (Serializable) Serializable.class.cast(registration));
        }
      }

      return __result;
    }

    @Nullable
    public String getTitle() {
      return (String)this.arguments.get("title");
    }

    @NonNull
    public String getUrl() {
      return (String)this.arguments.get("url");
    }

    public boolean getAddBurger() {
      return (Boolean)this.arguments.get("addBurger");
    }

    public boolean getShowFollowButton() {
      return (Boolean)this.arguments.get("showFollowButton");
    }

    public Registration getRegistration() {
      return (Registration) this.arguments.get("Registration");
    }

    @SuppressLint({"RestrictedApi"})
    public int getActionId() {
      return R.id.action_global_browserActivity;
    }

    public boolean equals(@Nullable Object object) {
      if (this == object) {
        return true;
      } else if (object != null && ActionGlobalBrowserActivity.class == object.getClass()) {
        ActionGlobalBrowserActivity that = (ActionGlobalBrowserActivity)object;
        // Key presence is compared before values, so an action that never set a key differs from
        // one that set it, even to null. The action id is compared last.
        if (this.arguments.containsKey("title") != that.arguments.containsKey("title")) {
          return false;
        } else if (this.getTitle() != null ? !this.getTitle().equals(that.getTitle()) : that.getTitle() != null) {
          return false;
        } else if (this.arguments.containsKey("url") != that.arguments.containsKey("url")) {
          return false;
        } else if (this.getUrl() != null ? !this.getUrl().equals(that.getUrl()) : that.getUrl() != null) {
          return false;
        } else if (this.arguments.containsKey("addBurger") != that.arguments.containsKey("addBurger")) {
          return false;
        } else if (this.arguments.get("addBurger") != null ? !this.arguments.get("addBurger").equals(that.arguments.get("addBurger")) : that.arguments.get("addBurger") != null) {
          return false;
        } else if (this.arguments.containsKey("showFollowButton") != that.arguments.containsKey("showFollowButton")) {
          return false;
        } else if (this.arguments.get("showFollowButton") != null ? !this.arguments.get("showFollowButton").equals(that.arguments.get("showFollowButton")) : that.arguments.get("showFollowButton") != null) {
          return false;
        } else if (this.arguments.containsKey("Registration") != that.arguments.containsKey("Registration")) {
          return false;
        } else if (this.getRegistration() != null ? !this.getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
          return false;
        } else {
          return this.getActionId() == that.getActionId();
        }
      } else {
        return false;
      }
    }

    public int hashCode() {
      int result = 1;
      // Uses a 31 multiplier: nulls count 0, booleans 1 or 0. With two fields hashing to a and b
      // the result is 31 * (31 * 1 + a) + b, so field order changes the hash.
      result = 31 * result + (this.getTitle() != null ? this.getTitle().hashCode() : 0);
      result = 31 * result + (this.getUrl() != null ? this.getUrl().hashCode() : 0);
      result = 31 * result + (Boolean.TRUE.equals(this.arguments.get("addBurger")) ? 1 : 0);
      result = 31 * result + (Boolean.TRUE.equals(this.arguments.get("showFollowButton")) ? 1 : 0);
      result = 31 * result + (this.getRegistration() != null ? this.getRegistration().hashCode() : 0);
      result = 31 * result + this.getActionId();
      return result;
    }

    /**
     * Lists every argument along with the action id, for logging.
     */
    public String toString() {
      return "ActionGlobalBrowserActivity(actionId=" + this.getActionId() + "){title=" + this.getTitle() + ", url=" + this.getUrl() + ", addBurger=" + this.arguments.get("addBurger") + ", showFollowButton=" + this.arguments.get("showFollowButton") + ", Registration=" + this.getRegistration() + "}";
    }
  }

  public static class ActionGlobalParticipantDetailFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionGlobalParticipantDetailFragment(@NonNull Registration registration) {
      // The registration is required; null fails at once with IllegalArgumentException.
      if (registration == null) {
        throw new IllegalArgumentException("Argument \"registration\" is marked as non-null but was passed a null value.");
      } else {
        this.arguments.put("registration", registration);
      }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalParticipantDetailFragment setForceUpdate(boolean forceUpdate) {
      // Returns this so setters chain, e.g.
      // actionGlobalParticipantDetailFragment(r).setForceUpdate(true).setParticipantResult(p).
      this.arguments.put("forceUpdate", forceUpdate);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionGlobalParticipantDetailFragment setParticipantResult(@Nullable ParticipantResult participantResult) {
      // A null result still stores the key, so getArguments writes that key with a null value and
      // equals treats it as set.
      this.arguments.put("participantResult", participantResult);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (this.arguments.containsKey("registration")) {
        Registration registration = (Registration) this.arguments.get("registration");
        if (Parcelable.class.isAssignableFrom(Registration.class) || registration == null) {
          __result.putParcelable("registration", (Parcelable) Parcelable.class.cast(registration));
        } else {
          if (!Serializable.class.isAssignableFrom(Registration.class)) {
            throw new UnsupportedOperationException(Registration.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          __result.putSerializable("registration", (Serializable) Serializable.class.cast(registration));
        }
      }

      if (this.arguments.containsKey("forceUpdate")) {
        __result.putBoolean("forceUpdate", (Boolean)this.arguments.get("forceUpdate"));
      }

      if (this.arguments.containsKey("participantResult")) {
        ParticipantResult participantResult = (ParticipantResult) this.arguments.get("participantResult");
        if (Parcelable.class.isAssignableFrom(ParticipantResult.class) || participantResult == null) {
          __result.putParcelable("participantResult", (Parcelable) Parcelable.class.cast(participantResult));
        } else {
          if (!Serializable.class.isAssignableFrom(ParticipantResult.class)) {
            throw new UnsupportedOperationException(ParticipantResult.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
          }

          __result.putSerializable("participantResult", (Serializable) Serializable.class.cast(participantResult));
        }
      }

      return __result;
    }

    @NonNull
    public Registration getRegistration() {
      return (Registration)this.arguments.get("registration");
    }

    /**
     * setForceUpdate stores forceUpdate boxed; it is unboxed here.
     */
    public boolean getForceUpdate() {
      return (Boolean)this.arguments.get("forceUpdate");
    }

    @Nullable
    public ParticipantResult getParticipantResult() {
      return (ParticipantResult) this.arguments.get("participantResult");
    }

    @SuppressLint({"RestrictedApi"})
    public int getActionId() {
      return R.id.action_global_participantDetailFragment;
    }

    public boolean equals(@Nullable Object object) {
      if (this == object) {
        return true;
      } else if (object != null && ActionGlobalParticipantDetailFragment.class == object.getClass()) {
        ActionGlobalParticipantDetailFragment that = (ActionGlobalParticipantDetailFragment)object;
        if (this.arguments.containsKey("registration") != that.arguments.containsKey("registration")) {
          return false;
        } else if (this.getRegistration() != null ? !this.getRegistration().equals(that.getRegistration()) : that.getRegistration() != null) {
          return false;
        } else if (this.arguments.containsKey("forceUpdate") != that.arguments.containsKey("forceUpdate")) {
          return false;
        } else if (this.arguments.get("forceUpdate") != null ? !this.arguments.get("forceUpdate").equals(that.arguments.get("forceUpdate")) : that.arguments.get("forceUpdate") != null) {
          return false;
        } else if (this.arguments.containsKey("participantResult") != that.arguments.containsKey("participantResult")) {
          return false;
        } else if (this.getParticipantResult() != null ? !this.getParticipantResult().equals(that.getParticipantResult()) : that.getParticipantResult() != null) {
          return false;
        } else {
          return this.getActionId() == that.getActionId();
        }
      } else {
        return false;
      }
    }

    public int hashCode() {
      int result = 1;
      result = 31 * result + (this.getRegistration() != null ? this.getRegistration().hashCode() : 0);
      result = 31 * result + (Boolean.TRUE.equals(this.arguments.get("forceUpdate")) ? 1 : 0);
      result = 31 * result + (this.getParticipantResult() != null ? this.getParticipantResult().hashCode() : 0);
      result = 31 * result + this.getActionId();
      return result;
    }

    public String toString() {
      return "ActionGlobalParticipantDetailFragment(actionId=" + this.getActionId() + "){registration=" + this.getRegistration() + ", forceUpdate=" + this.arguments.get("forceUpdate") + ", participantResult=" + this.getParticipantResult() + "}";
    }
  }
}
