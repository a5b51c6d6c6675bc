// Stand-in for the Firebase JobDispatcher's GooglePlayDriver: there is no Play services scheduler
// here, so scheduling succeeds and the job never runs.
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver {
    public GooglePlayDriver(Context context) {
    }

    int schedule(Job job) {
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
