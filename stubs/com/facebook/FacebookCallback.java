// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

/** Hears how a Facebook request ended. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
