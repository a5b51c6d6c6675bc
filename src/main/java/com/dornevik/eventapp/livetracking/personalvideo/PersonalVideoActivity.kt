/*
 * Plays a participant's clips as one continuous video with a separate audio track kept in step,
 * and overlays the participant's details and a countdown on the video. The video player plays
 * muted and the audio player supplies all sound; onPlayerStateChanged pauses the audio, or seeks
 * and resumes it, on every change of the video state. The clips and registration come from static
 * companion fields that newInstance sets before starting the activity. initVideoPlayer must run
 * before composeVideo and before the audio source is built, because it creates the handler and
 * data source factory they both use. Both players are torn down in onPause and rebuilt in
 * onResume.
 */
package com.dornevik.eventapp.livetracking.personalvideo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.dornevik.eventapp.R
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.livetracking.models.photovideo.ParticipantVideoResponse
import com.dornevik.eventapp.livetracking.personalvideo.util.PersonalVideoSettings
import com.dornevik.eventapp.livetracking.personalvideo.util.SourceCreator

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.personal_video_activity.*

import nl.sybelix.common.converters.DpConverter

import timber.log.Timber

/**
 * Registers itself as the video player's event listener and as the listener for each clip's media
 * source, so clip changes reach onTracksChanged and video states drive the audio player.
 */
class PersonalVideoActivity : AppCompatActivity(), Player.EventListener, MediaSourceEventListener {

    /**
     * Plays the concatenated clips with volume 0; its current window index is the index of the
     * clip shown.
     */
    private var videoPlayer: SimpleExoPlayer? = null
    /**
     * Plays the single audio track; its volume is 1 or 0 depending on the mute setting.
     */
    private var audioPlayer: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Created in initVideoPlayer and passed to every clip source in composeVideo.
     */
    private var videoHandler: Handler? = null
    private var audioHandler: Handler? = null
    /**
     * Built once on the first ready state and kept across releasePlayers, so a rebuilt audio
     * player gets it again through the prepare in resumeAudioPlayer.
     */
    private var audioSource: ExtractorMediaSource? = null
    /**
     * Shared by the clip sources and the audio source; it is null until initVideoPlayer runs.
     */
    private var mediaDataSourceFactory: DefaultDataSourceFactory? = null
    private val bandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The clips live in the static fields below, which a restart of the process empties.
        if (participantVideoResponse == null) {
            finish()
            return
        }
        setContentView(R.layout.personal_video_activity)

        setSupportActionBar(personalVideoToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupCustomControls()
        setOverlayInfo()

        // On a fresh instance both players are null, so both checks pass; onResume then finds
        // videoPlayer set and does not rebuild.
        if (videoPlayer == null) {
            initVideoPlayer()
        }

        if (audioPlayer == null) {
            initAudioPlayer()
        }

        // Needs mediaDataSourceFactory and videoHandler, which initVideoPlayer has just set.
        composeVideo()

        if (participantVideoResponse?.overlayImageUrl != null) {
            Glide
                    .with(this)
                    .load(participantVideoResponse!!.overlayImageUrl)
                    .into(personalVideoOverlayImage)
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        Timber.d("onRepeatModeChanged")
    }

    override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onLoadCompleted")
    }

    /**
     * Fires when playback moves to another clip, so the caption, the countdown and the highlighted
     * playlist row are refreshed for the new clip.
     */
    override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        Timber.d("onTracksChanged")

        setOverlayInfo()
        // Each call starts a new 250 ms poll; a poll ends on its own once its countdown runs out
        // or the clip has none.
        setOverlayTimeStamp()
        setContentTableIndexTextColor()
    }

    override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, e: IOException?, wasCanceled: Boolean) {
        Timber.d("onLoadError")
        Timber.e(e)
    }

    override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        Timber.d("onMediaPeriodReleased")
    }

    override fun onPositionDiscontinuity(reason: Int) {
        when(reason) {
            Player.DISCONTINUITY_REASON_PERIOD_TRANSITION -> { Timber.d("onPositionDiscontinuity; period transition") }
            Player.DISCONTINUITY_REASON_SEEK -> { Timber.d("onPositionDiscontinuity; seeking..") }
            Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT -> { Timber.d("onPositionDiscontinuity, seek adjustment") }
            Player.DISCONTINUITY_REASON_AD_INSERTION -> { Timber.d("onPositionDiscontinuity, ad insertion") }
            Player.DISCONTINUITY_REASON_INTERNAL -> { Timber.d("onPositionDiscontinuity, internal reason") }
        }
    }

    override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onLoadStarted")
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        Timber.d("onLoadingChanged: %s", isLoading)
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        Timber.d("onPlaybackParametersChanged")
    }

    override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onLoadCanceled")
    }

    override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        Timber.d("onMediaPeriodCreated")
    }

    override fun onSeekProcessed() {
        Timber.d("onSeekProcessed")
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        Timber.d("onPlayerError")
        Timber.e(error)
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        Timber.d("onShuffleModeEnabledChanged: %s", shuffleModeEnabled)
    }

    override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
        Timber.d("onTimelineChanged")
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onDownstreamFormatChanged")
    }

    /**
     * The audio player follows the video: it pauses while the video buffers, ends or is paused and
     * is re-seeked and resumed each time the video becomes ready to play, so the two stay aligned
     * after seeks and clip changes.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // IDLE leaves the audio player as it is; only the buffering, ready and ended states act on
        // it.
        when (playbackState) {
            Player.STATE_IDLE -> Timber.d("onPlayerStateChanged: IDLE")
            Player.STATE_BUFFERING -> {
                Timber.d("onPlayerStateChanged: BUFFERING")
                pauseAudioPlayer()
            }
            Player.STATE_READY -> {
                // Marker positions are only reliable once the timeline is ready, which is why they
                // are drawn here.
                showTimeLines()
                Timber.d("onPlayerStateChanged: READY")
                // playWhenReady false while ready means the user paused the video, so the audio
                // pauses with it.
                if (playWhenReady) tryPlayAudioPlayer() else pauseAudioPlayer()
            }
            Player.STATE_ENDED -> {
                Timber.d("onPlayerStateChanged: ENDED")
                pauseAudioPlayer()
            }
        }
    }

    override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        Timber.d("onReadingStarted")
    }

    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
        Timber.d("onUpstreamDiscarded")
    }

    /**
     * The icon is first set from the stored mute setting, matching the volume initAudioPlayer
     * applies.
     */
    private fun setupCustomControls() {
        // volume button
        personalVideoMuteButton.setImageDrawable(resources.getDrawable(
                if (PersonalVideoSettings.getMuteAudio(this)) R.drawable.ic_volume_off_white_48dp else R.drawable.ic_volume_up_white_48dp
        ))

        personalVideoMuteButton.setOnClickListener {
            // Toggles the audio player only; the video player stays at volume 0, so this button
            // controls all sound.
            audioPlayer?.volume = if (audioPlayer?.volume == 1f) 0f else 1f
            // Stores the new state so the next opening starts muted or unmuted the same way.
            PersonalVideoSettings.setMuteAudio(this, audioPlayer?.volume == 0f)

            personalVideoMuteButton.setImageDrawable(resources.getDrawable(
                    if (audioPlayer?.volume == 1f) R.drawable.ic_volume_up_white_48dp else R.drawable.ic_volume_off_white_48dp
            ))
        }

        // playlist content button
        videoControlPlayList.setOnClickListener {

            // Hiding the list also removes its rows, so every show builds them again from the
            // current clips.
            val contentTableShowing = contentLayout.visibility == View.VISIBLE

            if (contentTableShowing) {
                personalVideoPlayer?.controllerShowTimeoutMs = 3000
                contentLayout?.visibility = View.GONE
                contentLayout?.removeAllViews()
            } else {
                // While the playlist is shown the controls must not time out, or the list would
                // lose its surroundings; hiding it restores a 3000 ms timeout.
                personalVideoPlayer?.controllerShowTimeoutMs = -1 // keep controls visible
                createAndShowContentTable()
                setContentTableIndexTextColor()
            }
        }

        // mediacontroller visibility listener
        personalVideoPlayer.setControllerVisibilityListener {
            // The toolbar copies the controller's visibility, so both appear and hide together.
            personalVideoToolbar.visibility = it
        }
    }

    private fun initVideoPlayer() {

        // Draws one time bar across all clips instead of one per clip, which showTimeLines then
        // marks at each clip boundary.
        personalVideoPlayer.setShowMultiWindowTimeBar(true)

        personalVideoPlayer?.requestFocus()

        videoHandler = Handler()
        // Must be set before composeVideo and tryPlayAudioPlayer, which both read it.
        mediaDataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, null))

        if (videoPlayer == null) {
            val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
            trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

            trackSelector?.let {
                // Forbids adaptive switches that would interrupt playback, lets tracks beyond the
                // device's reported capabilities be chosen if nothing else fits, and allows
                // switching across MIME types.
                it.parameters
                        .buildUpon()
                        .setAllowNonSeamlessAdaptiveness(false)
                        .setExceedRendererCapabilitiesIfNecessary(true)
                        .setAllowMixedMimeAdaptiveness(true)
                        .build().let { params -> it.setParameters(params) }
            }

            videoPlayer = ExoPlayerFactory.newSimpleInstance(this, DefaultRenderersFactory(this, null, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER), trackSelector!!)

            // Muted for good; sound comes only from the separate audio player.
            videoPlayer?.volume = 0f
            // Playback starts by itself as soon as composeVideo prepares the clips.
            videoPlayer?.playWhenReady = true
            videoPlayer?.addListener(this)

            personalVideoPlayer?.player = videoPlayer
        }
    }

    /**
     * Called on every transition to ready while playing; only the first call builds and prepares
     * the audio source, later calls only re-seek.
     */
    private fun tryPlayAudioPlayer() {

        if (audioSource == null) {

            val extractorsFactory = DefaultExtractorsFactory()
            audioHandler = Handler()
            val uri = Uri.parse("https://media.example/audio/audiotrack.mp3")
            // todo use media source creator
            audioSource = ExtractorMediaSource(uri, mediaDataSourceFactory, extractorsFactory, audioHandler, null)

            // resetPosition false keeps any seek position; resumeAudioPlayer then seeks to the
            // matching video position.
            audioPlayer?.prepare(audioSource, false, true)

            resumeAudioPlayer()
        } else {
            resumeAudioPlayer()
        }
    }

    private fun initAudioPlayer() {
        audioPlayer = ExoPlayerFactory.newSimpleInstance(
                this,
                DefaultRenderersFactory(this),
                DefaultTrackSelector(
                        AdaptiveTrackSelection.Factory(
                                DefaultBandwidthMeter())))

        // Restores the stored mute choice, so the mute button and the audio level agree from the
        // start.
        audioPlayer?.volume = if (PersonalVideoSettings.getMuteAudio(this)) 0f else 1f
        audioPlayer?.playWhenReady = true
    }

    /**
     * Rebuilds the audio position from the video timeline, adding the full duration of every clip
     * before the current one and the position within the current one. With clips of 10 s and 20 s
     * and the third clip playing from 0, the audio seeks to 30000 ms.
     */
    private fun resumeAudioPlayer() {
        val timeline = videoPlayer!!.currentTimeline
        val windowCount = timeline.windowCount
        var positionInMs = 0L
        val windowIndex = videoPlayer!!.currentWindowIndex
        // The loop sums clips 0 up to and including the current index, then stops; a negative
        // index leaves the position at 0.
        if (windowIndex >= 0) {
            var i = 0
            while (true) {
                val window = Timeline.Window()
                this.videoPlayer!!.currentTimeline.getWindow(i, window)
                // full duration of earlier windows, current position in the current one
                positionInMs += if (this.videoPlayer!!.currentWindowIndex != i) {
                    window.durationMs
                } else {
                    videoPlayer!!.currentPosition
                }

                if (i == windowIndex) {
                    break
                }

                i++
            }
        }

        Timber.d("Seeking audioplayer to position %s", positionInMs)

        // The seek comes before the prepare, and prepare with resetPosition false keeps the seeked
        // position instead of going back to the start.
        audioPlayer?.seekTo(positionInMs)
        audioPlayer?.playWhenReady = true
        audioPlayer?.prepare(audioSource, false, true)
    }

    private fun pauseAudioPlayer() {
        audioPlayer?.playWhenReady = false
        audioPlayer?.playbackState
    }

    /**
     * Setting both fields to null is what makes onResume rebuild the players; trackSelector goes
     * with the video player it was made for.
     */
    private fun releasePlayers() {
        if (videoPlayer != null) {
            videoPlayer!!.playWhenReady
            videoPlayer?.let { it.release() }
            videoPlayer = null
            trackSelector = null
        }

        if (audioPlayer != null) {
            audioPlayer!!.release()
            audioPlayer = null
        }
    }

    /**
     * Both players are released whenever the activity leaves the foreground, and made again with
     * the clips when it comes back.
     */
    override fun onPause() {
        super.onPause()
        releasePlayers()
    }

    override fun onResume() {
        super.onResume()
        // Runs only after onPause has released the players; initVideoPlayer must come first
        // because composeVideo needs its handler and data source factory.
        if (videoPlayer == null) {
            initVideoPlayer()
            initAudioPlayer()
            composeVideo()
        }
    }

    /**
     * Builds one DASH source per clip in list order, so a window index of the player equals a clip
     * index; an empty clip list yields an empty playlist.
     */
    private fun composeVideo() {
        val sources = arrayOfNulls<MediaSource>(participantVideoResponse!!.clips.size)
        for (i in participantVideoResponse!!.clips.indices) {
            sources[i] = SourceCreator().buildDashVideoSource(participantVideoResponse!!.clips[i].streamUrl, mediaDataSourceFactory, videoHandler, this)
        }

        // The first argument makes the concatenation atomic, so repeat and shuffle treat all clips
        // as one item.
        val videoSource = ConcatenatingMediaSource(true, *sources)
        videoPlayer?.prepare(videoSource)
    }

    /**
     * Does nothing when no registration was given; the caption shown is the one of the clip at the
     * video's current window.
     */
    private fun setOverlayInfo() {
        registration?.let {

            // chipcode/tag label
            if (registration!!.chipcode != null) {
                personalVideoOverlayChipcode.visibility = View.VISIBLE
                personalVideoOverlayChipcode.text = String.format("#%s", registration!!.chipcode)
            } else if (registration?.bibtag != null) {
                personalVideoOverlayChipcode.visibility = View.VISIBLE
                personalVideoOverlayChipcode.text = String.format("#%s", registration!!.bibtag)
            } else {
                personalVideoOverlayChipcode.visibility = View.GONE
            }

            // name label
            personalVideoOverlayName.text = registration!!.displayName ?: String.format("%s %s", registration!!.givenName, registration!!.familyName)

            // result label
            val currentWindowIndex = videoPlayer?.currentWindowIndex
            // Before the video player exists the index is null, so no clip is found and the result
            // label is hidden.
            val currentParticipantClip = currentWindowIndex?.let { participantVideoResponse?.clips?.get(it) }

            if (currentParticipantClip?.caption ?: null != null) {
                personalVideoOverlayParticipantResult.visibility = View.VISIBLE
                personalVideoOverlayParticipantResult.text = currentParticipantClip?.caption
            }
            else personalVideoOverlayParticipantResult.visibility = View.GONE
        }
    }

    /**
     * Polls every 250 ms and shows the whole seconds left until the clip's countdown target; with
     * a countdownToS of 12 and a position of 4500 ms it shows 12 - 4 = 8.
     */
    private fun setOverlayTimeStamp() {

        var shouldCheckTimeStamp = true

        // check timestamp
        Observable.interval(0, 250, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .takeWhile { shouldCheckTimeStamp }
                .map { videoPlayer!!.currentWindowIndex }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            val currentParticipantClip = participantVideoResponse?.clips?.get(it)

                            if (currentParticipantClip?.countdownToS != null) {
                                val timeToCheckPointInSeconds = currentParticipantClip.countdownToS.toLong() - videoPlayer!!.currentPosition / 1000

                                // Zero is still shown; once the position passes the target, the
                                // label is hidden and polling stops.
                                if (timeToCheckPointInSeconds >= 0) {
                                    personalVideoOverlayTimeStamp.text = String.format("%s", timeToCheckPointInSeconds)
                                    personalVideoOverlayTimeStamp.visibility = View.VISIBLE
                                }
                                else {
                                    personalVideoOverlayTimeStamp.visibility = View.GONE
                                    shouldCheckTimeStamp = false
                                }
                            } else {
                                // A clip without a countdown hides the label and stops polling at
                                // once.
                                personalVideoOverlayTimeStamp.visibility = View.GONE
                                shouldCheckTimeStamp = false
                            }
                        },
                        {
                            // An error also stops polling, and is logged.
                            shouldCheckTimeStamp = false
                            Timber.e(it)
                        })
    }

    /**
     * Computes where each clip boundary falls on the combined time bar, in milliseconds from the
     * start of the first clip.
     */
    private fun showTimeLines() {

        if (videoPlayer == null) return

        val numberOfFrames: LongArray = LongArray(videoPlayer?.currentTimeline?.windowCount!!)
        var positionOffsetInUs: Long = 0

        for (index in 0 until this.videoPlayer!!.currentTimeline.windowCount) {
            val window = Timeline.Window()
            this.videoPlayer!!.currentTimeline.getWindow(index, window)

            val timestamp = window.durationUs

            if (timestamp != C.TIME_UNSET) {
                // The first clip only adds its duration; later ones record the total so far at
                // index - 1. With clips of 10 s, 20 s and 30 s, entries 0 and 1 become 10000 and
                // 30000.
                if (index == 0) {
                    positionOffsetInUs += C.usToMs(window.durationUs)
                } else {
                    numberOfFrames[index - 1] = positionOffsetInUs
                    positionOffsetInUs += C.usToMs(window.durationUs)
                }
            } else {
                // Stops at the first clip with an unknown duration, leaving the entries for it and
                // later clips at zero.
                break
            }
        }

        exo_progress.setTimelineMarkerPositionsInMs(numberOfFrames)
    }

    /**
     * Playlist row i shows clip i - 1 because the header sits at child 0; while clip 2 plays,
     * child 3 gets the primary color.
     */
    private fun setContentTableIndexTextColor() {

        val currentWindowIndex = videoPlayer?.currentWindowIndex ?: return
        Timber.d("onPositionDiscontinuity, playing index number %s", currentWindowIndex)

        // Starts at 1 to skip the header; the last i equals childCount, where getChildAt returns
        // null and the safe call skips it.
        for (i in 1..contentLayout.childCount) {
            val textView = contentLayout.getChildAt(i) as TextView?
            textView?.setTextColor(if (i == currentWindowIndex + 1/* skip the header*/) resources.getColor(R.color.colorPrimary) else resources.getColor(R.color.text_primary_light))
        }
    }

    /**
     * Adds a header row, then one row per clip in clip order, which keeps each child index one
     * above its clip's window index.
     */
    private fun createAndShowContentTable() {
        // Captioned rows and the header share these params: 40 dp tall with 12 dp side margins.
        val thumbLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DpConverter.dpToPx(40f))
        thumbLayoutParams.setMargins(DpConverter.dpToPx(12f), 0, DpConverter.dpToPx(12f), 0)

        val contentList = participantVideoResponse?.clips

        if (contentList != null) {
            val header = TextView(this)
            header.setTextColor(header.resources.getColor(R.color.text_secondary_light))
            header.isAllCaps = true
            header.gravity = Gravity.CENTER_VERTICAL

            header.text = "Video contents"
            header.layoutParams = thumbLayoutParams

            contentLayout.addView(header)

            for (content in contentList) {
                val textView = TextView(this)
                textView.setTextColor(resources.getColor(R.color.text_primary_light))
                textView.text = content.caption ?: "" // todo: maybe show time stamp instead?
                textView.gravity = Gravity.CENTER_VERTICAL
                // Rows with an empty caption only wrap their content, so they take up little
                // space.
                textView.layoutParams = if (content.caption?.isNotEmpty() == true) thumbLayoutParams else LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.setOnClickListener { onContentTableTextClick(it as TextView) }

                contentLayout.addView(textView)
            }
        }

        contentLayout.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // The toolbar's up arrow behaves like the back button.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun onContentTableTextClick(view: TextView) {
        // The tapped row's child index minus the header gives the clip's window index; tapping row
        // 3 seeks to the start of clip 2.
        val tappedTextViewPosition = contentLayout.indexOfChild(view)
        Timber.d("clicked index #%s", tappedTextViewPosition - 1)

        videoPlayer?.seekTo(tappedTextViewPosition - 1 /* -1 to skip the header */, 0)
    }

    /**
     * The activity gets its data from these static fields instead of the intent; each newInstance
     * call overwrites them. composeVideo requires participantVideoResponse to be set, and onCreate
     * closes the screen without it.
     */
    companion object {
        private var registration: Registration? = null
        private var participantVideoResponse: ParticipantVideoResponse? = null

        /**
         * Stores the data in the companion fields before starting the activity; with a null
         * activity the fields are still overwritten but nothing is started.
         */
        fun newInstance(activity: BaseActivity?, registration: Registration?, participantVideoResponse: ParticipantVideoResponse?) {

            this.registration = registration
            this.participantVideoResponse = participantVideoResponse

            if (activity != null) {
                val i = Intent(activity, PersonalVideoActivity::class.java)
                activity.startActivity(i)
            }
        }
    }
}
