// Stand-in for the Firebase JobDispatcher's Trigger.
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    /** Throws IllegalArgumentException for a window that ends before it starts, as the dispatcher does. */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) throw new IllegalArgumentException("bad execution window");
        return new JobTrigger();
    }
}
