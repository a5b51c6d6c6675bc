// Part of the stand-in for ExoPlayer 2's sources: a source of one clip, whose duration is unknown
// as nothing is loaded here.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;

public abstract class SingleClipSource implements MediaSource {
    @Override
    public Timeline getInitialTimeline() {
        return new Timeline(new long[]{C.TIME_UNSET});
    }
}
