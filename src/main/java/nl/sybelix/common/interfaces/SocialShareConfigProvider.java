package nl.sybelix.common.interfaces;

import android.content.Context;

/**
 * What a social share needs to know: the app, the event and who shares.
 */
public interface SocialShareConfigProvider {
    Context getContext();

    String getAppName();

    Integer getEventId();

    String getUserName();
}
