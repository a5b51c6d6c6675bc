// Stand-in for the Firebase JobDispatcher: builds jobs and hands them to its driver.
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    public static final int SCHEDULE_RESULT_SUCCESS = 0;

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Throws IllegalArgumentException for a job without a service or tag, as the dispatcher does. */
    public int schedule(Job job) {
        if (job.service == null || job.getTag() == null) throw new IllegalArgumentException("a job needs a service and a tag");
        return driver.schedule(job);
    }
}
