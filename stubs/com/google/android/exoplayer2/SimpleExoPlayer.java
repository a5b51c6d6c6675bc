// Stand-in for ExoPlayer 2's SimpleExoPlayer. There is no decoder or renderer here: preparing a
// source gives its timeline (one window per clip, duration unknown), goes to buffering and then,
// on the main thread, to ready; the position runs on the clock while ready and playing. Seeks,
// volume and play/pause are kept, and listeners hear each change, and the tracks of each window
// that comes to play.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Timeline timeline = Timeline.EMPTY;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private int windowIndex;
    private int tracksWindow = -1;
    private long positionMs;
    private long positionSetAt = SystemClock.elapsedRealtime();

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        prepare(source, true, true);
    }

    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        handler.removeCallbacksAndMessages(null);
        timeline = source.getInitialTimeline();
        tracksWindow = -1;
        if (resetPosition || windowIndex >= timeline.getWindowCount()) {
            windowIndex = 0;
            setPosition(0);
        }
        for (EventListener l : listeners) l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED);
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                announceTracks();
                setState(STATE_READY);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        setPosition(getCurrentPosition());
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        setPosition(getCurrentPosition());
        this.playWhenReady = playWhenReady;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    public long getCurrentPosition() {
        boolean playing = state == STATE_READY && playWhenReady;
        return positionMs + (playing ? SystemClock.elapsedRealtime() - positionSetAt : 0);
    }

    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    /** Throws IndexOutOfBoundsException for a window the timeline lacks, as ExoPlayer does. */
    public void seekTo(int windowIndex, long positionMs) {
        if (windowIndex < 0 || (timeline.getWindowCount() > 0 && windowIndex >= timeline.getWindowCount())) {
            throw new IndexOutOfBoundsException("window " + windowIndex);
        }
        this.windowIndex = windowIndex;
        setPosition(Math.max(0, positionMs));
        if (state == STATE_READY) announceTracks();
        for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    /** Listeners hear the tracks of the window that plays, once per window it comes to. */
    private void announceTracks() {
        if (tracksWindow == windowIndex) return;
        tracksWindow = windowIndex;
        for (EventListener l : listeners) l.onTracksChanged(new TrackGroupArray(), new TrackSelectionArray());
    }

    private void setPosition(long positionMs) {
        this.positionMs = positionMs;
        this.positionSetAt = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (this.state == state) return;
        setPosition(getCurrentPosition());
        this.state = state;
        for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    }
}
