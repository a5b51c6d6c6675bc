/*
 * Builds the navigation directions for the action from the home screen to the news screen, with an
 * optional int "type" argument. The static factory returns an empty instance, and setType stores
 * the value and returns the same object so calls can be chained. getArguments copies type into a
 * Bundle only when it was set, so an unset type gives an empty Bundle. equals, hashCode and
 * toString all treat "set" and "unset" as different states.
 */
package com.dornevik.eventapp.homescreen.fragments;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.dornevik.eventapp.critztybeerunfest.R;

import java.util.HashMap;

public class HomeFragmentDirections {
  public static ActionHomeFragmentToNewsFragment actionHomeFragmentToNewsFragment() {
    return new ActionHomeFragmentToNewsFragment();
  }

  public static class ActionHomeFragmentToNewsFragment implements NavDirections {
    /**
     * Whether the "type" key is present, not its value, records if setType was called. The raw map
     * is why the unchecked suppressions are needed.
     */
    private final HashMap arguments = new HashMap();

    private ActionHomeFragmentToNewsFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionHomeFragmentToNewsFragment setType(int type) {
      this.arguments.put("type", type);
      return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Bundle getArguments() {
      Bundle __outBundle = new Bundle();
      // The containsKey check keeps the unboxing cast from throwing when type was never set.
      if (arguments.containsKey("type")) {
        int type = (int) arguments.get("type");
        __outBundle.putInt("type", type);
      }
      return __outBundle;
    }

    @Override
    public int getActionId() {
      return R.id.action_homeFragment_to_newsFragment;
    }

    @SuppressWarnings("unchecked")
    public int getType() {
      // Precondition: setType must have been called first. An unset "type" makes get return null,
      // and the int cast then throws NullPointerException. equals, hashCode and toString check
      // containsKey first and do not call it when type is unset.
      return (int) arguments.get("type");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionHomeFragmentToNewsFragment that = (ActionHomeFragmentToNewsFragment) object;
      // Presence has to match before values are compared, so an instance with type set never
      // equals one without it.
      if (arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (arguments.containsKey("type") && getType() != that.getType()) {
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
      // Example: type 2 gives (31 * 1 + 2) * 31 = 1023, plus the action id. An unset type adds 0,
      // the same as type 0, so those two hash alike while equals still tells them apart.
      result = 31 * result + (arguments.containsKey("type") ? getType() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionHomeFragmentToNewsFragment(actionId=" + getActionId() + "){"
          + "type=" + (arguments.containsKey("type") ? String.valueOf(getType()) : "null")
          + "}";
    }
  }
}
