// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

/**
 * The token of a Facebook user who signed in to this app. There is no Facebook on this machine:
 * the current token is the one set with setCurrentAccessToken (by a test that plays a signed-in
 * user), else none.
 */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
