// Stand-in for ExoPlayer 2's LoopingMediaSource: its source's windows, played again and again.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Timeline;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public Timeline getInitialTimeline() {
        return source.getInitialTimeline();
    }
}
