// Stand-in for the Firebase JobDispatcher's Job.
package com.firebase.jobdispatcher;

/**
 * Only service and tag are kept here; replace, lifetime, constraint, recurring and trigger
 * settings are dropped, unlike the dispatcher's Job.
 */
public final class Job implements JobParameters {
    final Class<? extends JobService> service;
    private final String tag;

    private Job(Class<? extends JobService> service, String tag) {
        this.service = service;
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            return this;
        }

        public Job build() {
            return new Job(service, tag);
        }
    }
}
