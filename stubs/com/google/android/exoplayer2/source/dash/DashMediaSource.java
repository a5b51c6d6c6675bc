// Stand-in for ExoPlayer 2's DashMediaSource: one DASH stream (see MediaSource).
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.SingleClipSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends SingleClipSource {
    private DashMediaSource() {
    }

    public static final class Factory {
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
        }

        /**
         * Arguments are ignored; ExoPlayer loads the manifest at this URI.
         */
        public DashMediaSource createMediaSource(Uri manifestUri, Handler eventHandler, MediaSourceEventListener eventListener) {
            return new DashMediaSource();
        }
    }
}
