// Stand-in for ExoPlayer 2's ConcatenatingMediaSource: its sources' windows one after the other.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public ConcatenatingMediaSource(boolean isAtomic, MediaSource... sources) {
        this.sources = sources.clone();
    }

    @Override
    public Timeline getInitialTimeline() {
        Timeline timeline = Timeline.EMPTY;
        for (MediaSource source : sources) timeline = timeline.concat(source.getInitialTimeline());
        return timeline;
    }
}
