// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Facebook sign-in. There is no Facebook app or site here: a sign-in succeeds, on the main thread
 * as the real one does after its screen, only for the user whose token is current
 * (AccessToken.setCurrentAccessToken); otherwise it ends in an error.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn() {
        final FacebookCallback<LoginResult> listener = callback;
        final AccessToken token = AccessToken.getCurrentAccessToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (token != null) {
                listener.onSuccess(new LoginResult(token));
            } else {
                listener.onError(new FacebookException("Facebook sign-in is not available on this device"));
            }
        });
    }
}
