// Stand-in for ExoPlayer 2's ExtractorMediaSource: one progressive media file (see MediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends SingleClipSource {
    public interface EventListener {
    }

    /**
     * Arguments are ignored; ExoPlayer loads the media at the URI.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
    }
}
