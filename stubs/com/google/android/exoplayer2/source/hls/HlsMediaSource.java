// Stand-in for ExoPlayer 2's HlsMediaSource: one HLS stream (see MediaSource).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.SingleClipSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends SingleClipSource {
    private HlsMediaSource() {
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        /**
         * The playlist URI is ignored; ExoPlayer loads it.
         */
        public HlsMediaSource createMediaSource(Uri playlistUri) {
            return new HlsMediaSource();
        }
    }
}
