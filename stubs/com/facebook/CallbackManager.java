// Stand-in for the Facebook SDK (com.facebook:facebook-android-sdk), which can't be had here.
package com.facebook;

import android.content.Intent;

/**
 * Takes the activity results of Facebook screens. No Facebook screen opens here, so no result is
 * ever Facebook's: each is left to the caller.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
