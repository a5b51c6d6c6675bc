// Stand-in for the Azure Notification Hubs client: there is no hub here, so a registration gets
// an id made on this device and kept, with the registration's tags, in shared preferences per hub
// (keys <hub> and <hub>.tags); registering again (a new token or new tags) keeps that id and
// replaces the tags, as the hub updates an existing registration.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

public class NotificationHub {
    private static final String PREFS = "com.microsoft.windowsazure.messaging.NotificationHub";

    private final String hubPath;
    private final Context context;

    public NotificationHub(String hubPath, String connectionString, Context context) {
        this.hubPath = hubPath;
        this.context = context;
    }

    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null || pnsHandle.isEmpty()) throw new IllegalArgumentException("pnsHandle");
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(hubPath, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(hubPath, id).apply();
        }
        prefs.edit().putStringSet(hubPath + ".tags", new HashSet<>(Arrays.asList(tags))).apply();
        return new Registration(id);
    }
}
