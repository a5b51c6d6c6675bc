/*
 * Reads the destination's required integer "type" argument from a Bundle and exposes it through
 * getType, with equals, hashCode and toString all based on that one value.
 */
package com.dornevik.eventapp.homescreen.content;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EventUpdatesFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private EventUpdatesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  public static EventUpdatesFragmentArgs fromBundle(Bundle bundle) {
    // The constructor is private, so fromBundle is the only way to build an instance and type is
    // always present afterwards; a Bundle without "type" throws IllegalArgumentException instead.
    EventUpdatesFragmentArgs __result = new EventUpdatesFragmentArgs();
    bundle.setClassLoader(EventUpdatesFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("type")) {
      int type;
      type = bundle.getInt("type");
      __result.arguments.put("type", type);
    } else {
      throw new IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  public int getType() {
    // Unboxes the stored Integer, which works because fromBundle always stores it.
    return (int) arguments.get("type");
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object != null) {
      if (EventUpdatesFragmentArgs.class != object.getClass()) {
          return false;
      }
      EventUpdatesFragmentArgs that = (EventUpdatesFragmentArgs) object;
      if (this.arguments.containsKey("type") != that.arguments.containsKey("type")) {
        return false;
      }
      if (getType() != that.getType()) {
          return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // With one field the hash is 31 + type; for example, type 4 gives 35.
    result = 31 * result + getType();
    return result;
  }

  @Override
  public String toString() {
    return "EventUpdatesFragmentArgs{"
        + "type=" + getType()
        + "}";
  }

}
