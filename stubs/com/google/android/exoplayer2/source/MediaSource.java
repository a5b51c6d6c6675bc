// Stand-in for ExoPlayer 2's MediaSource: what a player plays. Nothing is loaded here, so a source
// only knows its timeline before loading: one window per clip, duration unknown.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public interface MediaSource {
    final class MediaPeriodId {
    }

    Timeline getInitialTimeline();
}
