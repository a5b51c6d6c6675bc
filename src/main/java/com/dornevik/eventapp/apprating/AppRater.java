package com.dornevik.eventapp.apprating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's page in the store, or in the browser when no store app is installed.
 */
public class AppRater {

    public static void showMarketLink(Context context, String packageName) {
        try {
            context.startActivity(storeIntent("market://details?id=" + packageName));
        } catch (ActivityNotFoundException e) {
            context.startActivity(storeIntent("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private static Intent storeIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
