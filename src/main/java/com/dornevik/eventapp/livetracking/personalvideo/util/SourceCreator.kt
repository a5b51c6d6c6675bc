/*
 * Builds an ExoPlayer DASH media source from a URL after UrlUtil adds the mpd-time-csf format. The
 * same data source factory loads both the manifest and the media chunks.
 */
package com.dornevik.eventapp.livetracking.personalvideo.util

import android.net.Uri
import android.os.Handler

import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.upstream.DataSource

import timber.log.Timber

class SourceCreator {

    fun buildDashVideoSource(url: String, dataSourceFactory: DataSource.Factory?,
                             mainHandler: Handler?, mediaSourceEventListener: MediaSourceEventListener): DashMediaSource {
        // A URL with no filter gets the format appended, so "x/manifest" becomes
        // "x/manifest(format=mpd-time-csf)". An existing "(a=b)" becomes
        // "(a=b,format=mpd-time-csf)".
        val preparedUrl = UrlUtil.prepareDashString(url)
        val uri = Uri.parse(preparedUrl)
        Timber.d(uri.toString())
        val factory = DashMediaSource.Factory(DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory)
        return factory.createMediaSource(uri, mainHandler, mediaSourceEventListener)
    }

}
