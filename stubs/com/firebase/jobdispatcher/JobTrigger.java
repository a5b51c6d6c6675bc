// Stand-in for the Firebase JobDispatcher's JobTrigger: when a job may run.
package com.firebase.jobdispatcher;

public final class JobTrigger {
    JobTrigger() {
    }
}
