package nl.sybelix.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * Opens web pages in a Custom Tab, tinted with the app's colour. An activity may warm up the
 * browser's Custom Tabs service first (bound to that activity until it unbinds), so that pages
 * open faster and a page that is likely next can be loaded ahead. Without such a browser the page
 * opens in whichever app views web links.
 */
public class CustomTabWrapper {

    private static final CustomTabWrapper INSTANCE = new CustomTabWrapper();

    private Activity boundActivity;
    private CustomTabsServiceConnection connection;
    private CustomTabsSession session;

    public static CustomTabWrapper getInstance() {
        return INSTANCE;
    }

    /** Opens the url; an empty url does nothing. */
    public void openTab(Context context, String url, int toolbarColor) {
        if (StringUtil.isNullOrEmpty(url)) {
            return;
        }
        CustomTabsIntent tab = new CustomTabsIntent.Builder(session).setToolbarColor(toolbarColor).build();
        if (!(context instanceof Activity)) {
            tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        tab.launchUrl(context, Uri.parse(url));
    }

    /** Binds the browser's Custom Tabs service to the activity, if there is such a browser. */
    public void warmup(Activity activity) {
        if (connection != null) {
            return;
        }
        String browser = CustomTabsClient.getPackageName(activity, null);
        if (browser == null) {
            return;
        }
        connection = new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                client.warmup(0);
                session = client.newSession(null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                session = null;
            }
        };
        if (CustomTabsClient.bindCustomTabsService(activity, browser, connection)) {
            boundActivity = activity;
        } else {
            connection = null;
        }
    }

    /** Unbinds the service, when the activity is the one it is bound to. */
    public void unbindCustomTabsService(Activity activity) {
        if (connection == null || activity != boundActivity) {
            return;
        }
        activity.unbindService(connection);
        connection = null;
        session = null;
        boundActivity = null;
    }

    /** Tells the browser that this url is likely to be opened next. */
    public void mayLaunchUrl(Uri uri) {
        if (session != null) {
            session.mayLaunchUrl(uri, null, null);
        }
    }
}
