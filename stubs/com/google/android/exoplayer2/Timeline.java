// Stand-in for ExoPlayer 2's Timeline: the windows (clips) a player plays, one after the other.
package com.google.android.exoplayer2;

public final class Timeline {
    public static final Timeline EMPTY = new Timeline(new long[0]);

    public static final class Window {
        public long durationUs = C.TIME_UNSET;
        public long defaultPositionUs;

        public long getDurationMs() {
            return C.usToMs(durationUs);
        }

        public long getDefaultPositionMs() {
            return C.usToMs(defaultPositionUs);
        }
    }

    private final long[] windowDurationsUs;

    /** One window per duration (C.TIME_UNSET where unknown). */
    public Timeline(long[] windowDurationsUs) {
        this.windowDurationsUs = windowDurationsUs.clone();
    }

    public int getWindowCount() {
        return windowDurationsUs.length;
    }

    public Window getWindow(int windowIndex, Window window) {
        window.durationUs = windowDurationsUs[windowIndex];
        window.defaultPositionUs = 0;
        return window;
    }

    /** This timeline's windows followed by the other's. */
    public Timeline concat(Timeline other) {
        long[] all = new long[windowDurationsUs.length + other.windowDurationsUs.length];
        System.arraycopy(windowDurationsUs, 0, all, 0, windowDurationsUs.length);
        System.arraycopy(other.windowDurationsUs, 0, all, windowDurationsUs.length, other.windowDurationsUs.length);
        return new Timeline(all);
    }
}
