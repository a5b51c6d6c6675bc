package nl.sybelix.common.interfaces;

/**
 * What a social share needs to know: the app, the event and who shares.
 */
public interface SocialShareConfigProvider {
    String getAppName();

    Integer getEventId();

    String getUserName();
}
