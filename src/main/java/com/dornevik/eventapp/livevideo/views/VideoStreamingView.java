/*
 * Shows a looping HLS stream in a frame that stacks a player surface, a branded placeholder image
 * and a centred spinner. Its size follows a 16:9 or video-derived aspect ratio. setVideoUrl is the
 * entry point: a new non-null URL goes through reinitPlayer, which releases any current player and
 * builds a fresh one in initPlayer, and that player's listener drives the spinner, volume, end and
 * error handling. play, pause, short taps and the optional control view all flip the same
 * playWhenReady flag, and stopAndRelease nulls the player so those calls do nothing until the next
 * URL arrives. Callers learn about the end of the stream and errors through
 * VideoStreamingEventListener.
 */
package com.dornevik.eventapp.livevideo.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livevideo.LiveVideoSettingsHelper;

import nl.sybelix.common.AnalyticsWrapper;

import timber.log.Timber;

public class VideoStreamingView extends FrameLayout  {
	/**
	 * Static, so one bandwidth estimate is shared by the adaptive track selection of every
	 * instance and every player rebuild.
	 */
	private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

	private ImageView imageView;
	private SimpleExoPlayerView playerView;
	private ProgressBar progressBar;
	private String videoUrl;
	private SimpleExoPlayer player;
	/**
	 * Read by onMeasure as {width, height}; when it is null onMeasure falls back to 16:9, and
	 * setVideoEnded resets it to null.
	 */
	private int[] videoSize;
	private SurfaceTexture surfaceTexture;
	/**
	 * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a longer press.
	 */
	private long lastTouchDown;
	/**
	 * Only used to log the previous state next to the new one.
	 */
	private int lastPlayerState;
	private VideoStreamingControlView controlView;
	private VideoStreamingEventListener listener;

	public VideoStreamingView(Context context) {
		this(context, null);
	}

	public VideoStreamingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoStreamingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	@TargetApi(21)
	public VideoStreamingView(Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	/**
	 * The order of the added children sets their z-order: the player surface at the bottom, the
	 * placeholder image covering it, and the spinner on top, hidden until loading starts. The
	 * built-in controller is switched off because taps and the external control view toggle
	 * playback instead.
	 */
	private void init() {
		// add SimpleExoPlayerView
		playerView = new SimpleExoPlayerView(getContext());
		playerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		playerView.setUseController(false);
		playerView.setControllerAutoShow(false);
		addView(playerView);

		// add imageview
		imageView = new ImageView(getContext());
		imageView.setId(R.id.video_streaming_image_view);
		imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundResource(R.drawable.live_video_brand_bg);
		imageView.setImageResource(R.drawable.icon_live_video);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		addView(imageView);

		// add progress bar
		progressBar = new ProgressBar(getContext());
		LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(layoutParams);
		progressBar.setVisibility(GONE);
		addView(progressBar);

		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Builds a new player for the URL and stores it in the player field, so any earlier player
	 * must be released first, as reinitPlayer does. The source is always read as HLS and wrapped
	 * in a LoopingMediaSource, so playback starts again from the beginning instead of ending.
	 * playWhenReady is set true here, but reinitPlayer overrides it right after.
	 */
	private void initPlayer(String videoUrl) {
		Timber.d("initPlayer() url = %s", videoUrl);

		// Switches back from the grey background that setVideoEnded puts in place.
		imageView.setBackgroundResource(R.drawable.live_video_brand_bg);

		if(progressBar != null) {
			progressBar.setVisibility(VISIBLE);
		}

		TrackSelection.Factory videoTrackSelectionFactory =
				new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);

		TrackSelector trackSelector =
				new DefaultTrackSelector(videoTrackSelectionFactory);

		player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);

		playerView.setPlayer(player);

		player.setPlayWhenReady(true);

		Uri mp4VideoUri =Uri.parse(videoUrl);

		DefaultDataSourceFactory dataSourceFactory =
				new DefaultDataSourceFactory(getContext(),
						"EventAppAndroid");
		MediaSource mainVideoSource;


		HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mp4VideoUri);
		mainVideoSource =
				new LoopingMediaSource(hlsMediaSource);

		player.prepare(mainVideoSource);

		setPlayerListeners();
	}

	/**
	 * Must run after player has been assigned. The listener keeps the spinner in step with loading
	 * and buffering, reapplies the saved audio setting each time the player becomes ready, and
	 * turns the ENDED state into onVideoEnded.
	 */
	private void setPlayerListeners() {
		player.addListener(new Player.EventListener() {
			@Override
			public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

			@Override
			public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

			@Override
			public void onLoadingChanged(boolean isLoading) {
				progressBar.setVisibility(isLoading ? VISIBLE : GONE);
			}

			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int state) {
				Timber.d("() state = %s - prev state = %s", getStateString(state), getStateString(lastPlayerState));

				switch (state) {
					case Player.STATE_BUFFERING:
						progressBar.setVisibility(VISIBLE);
						break;
					case Player.STATE_ENDED:
						progressBar.setVisibility(GONE);
						onVideoEnded();
						break;
					case Player.STATE_IDLE:
						progressBar.setVisibility(GONE);
						break;
					case Player.STATE_READY:
						// Volume is applied on every READY, so a changed audio setting takes
						// effect after a rebuffer as well as at first start.
						setVolume(LiveVideoSettingsHelper.getAudioOn(getContext()));
						progressBar.setVisibility(GONE);
						break;
				}

				lastPlayerState = state;
			}

			@Override
			public void onRepeatModeChanged(int repeatMode) {}

			@Override
			public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

			@Override
			public void onPlayerError(ExoPlaybackException error) {
				Timber.d("onPlayerError()");

				// Posted, so the listener callback and the spinner change run from the view's
				// message queue.
				post(() -> {
					if(listener != null) {
						listener.onVideoStreamingError();
					}

					progressBar.setVisibility(GONE);
				});
			}

			@Override
			public void onPositionDiscontinuity(int reason) {}

			@Override
			public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

			@Override
			public void onSeekProcessed() {}
		});

		if(surfaceTexture != null && controlView != null) {
			controlView.set(!player.getPlayWhenReady());
		}

		// The placeholder image is hidden as soon as a player is attached, before any frame has
		// arrived.
		imageView.setVisibility(GONE);
	}

	/**
	 * Returns 0 when there is no player, otherwise the player's Player.STATE_ value.
	 */
	public int getState() {
		if(player == null) {
			return 0;
		}

		return player.getPlaybackState();
	}

	public int[] getVideoSize() {
		return videoSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float aspectRatio;
		if(videoSize != null) {
			aspectRatio = (float)videoSize[1] / videoSize[0];
		} else {
			aspectRatio = 9f / 16f;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = (int)(width * aspectRatio);
		if(height <= 0) {
			height = 1;
		}
		if(width <= 0) {
			width = 1;
		}
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
			MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * The UI switches to the ended look first, then the listener is told, and only then is the
	 * player released, so getState() still reports the player while the listener runs.
	 */
	public void onVideoEnded() {
		setVideoEnded();

		if(listener != null) {
			listener.onVideoStreamingEnded();
		}

		stopAndRelease();
	}

	/**
	 * The choice rests on playWhenReady rather than on the playback state, so a buffering stream
	 * counts as playing and a tap pauses it. Each branch also sends a button-press analytics
	 * event.
	 */
	private void togglePlay() {
		if(player == null) {
			return;
		}

		if(player.getPlayWhenReady()) {
			pause();

			AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), "live_video_pause");
		} else {
			play();

			AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), "live_video_play");
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Timber.d("onTouchEvent() ev = %s", ev.getAction());

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchDown = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_UP:
				// a short tap toggles playback
				if (System.currentTimeMillis() - lastTouchDown < 200) {
					togglePlay();
				}
				break;
		}

		return false;
	}

	public void pause() {
		// Keep-screen-on is cleared even when there is no player.
		setKeepScreenOn(false);

		if(player == null) {
			return;
		}

		player.setPlayWhenReady(false);

		if(controlView != null) {
			controlView.set(true);
		}
	}

	public void play() {
		Timber.d("play()");

		// Keep-screen-on is set even when there is no player to start.
		setKeepScreenOn(true);

		if(player == null) {
			return;
		}


		// The saved audio setting is read on each play, so the player starts at full or zero
		// volume according to the current setting.
		setVolume(LiveVideoSettingsHelper.getAudioOn(getContext()));

		player.setPlayWhenReady(true);

		if(controlView != null) {
			controlView.set(false);
		}

		// Each play starts again from position 0 of the current window rather than resuming where
		// pause left off.
		player.seekTo(0);

		imageView.setVisibility(GONE);
	}

	public void reinitPlayer(String videoUrl) {
		// Read before release so that the new player inherits the old one's play or pause intent.
		// On the first URL there is no player, so the stream is prepared but paused.
		boolean shouldPlay = player != null && player.getPlayWhenReady();

		stopAndRelease();

		initPlayer(videoUrl);

		// Overrides the true that initPlayer set.
		player.setPlayWhenReady(shouldPlay);

		if(controlView != null) {
			controlView.set(!shouldPlay);
		}
	}

	public void setControlView(VideoStreamingControlView controlView) {
		this.controlView = controlView;

		// Clicks on the control view toggle playback, just as a short tap on this view does.
		controlView.setOnClickListener((v) -> togglePlay());
	}

	public void setListener(VideoStreamingEventListener listener) {
		this.listener = listener;
	}

	public void setShowIcon(boolean showIcon) {
		imageView.setVisibility(showIcon ? VISIBLE : GONE);
	}

	/**
	 * Shows the placeholder on the grey background, hides the spinner and the control view, and
	 * drops the video size so that onMeasure falls back to 16:9.
	 */
	public void setVideoEnded() {
		imageView.setBackgroundResource(R.drawable.live_video_grey_bg);
		imageView.setVisibility(VISIBLE);
		progressBar.setVisibility(GONE);
		controlView.setVisibility(GONE);
		videoSize = null;
	}

	public void setVideoUrl(String videoUrl) {
		Timber.d("setVideoUrl(%s) videoUrl = %s", videoUrl, this.videoUrl);

		// A null URL only clears the stored value and never triggers a rebuild. Passing the same
		// URL twice, as in setVideoUrl(u) then setVideoUrl(u), rebuilds only the first time, and
		// each different non-null URL releases the current player.
		boolean urlChanged = videoUrl != null ? !videoUrl.equals(this.videoUrl) : this.videoUrl == null;
		this.videoUrl = videoUrl;

		if (urlChanged && videoUrl != null) {
			reinitPlayer(videoUrl);
		}
	}

	public void setVolume(boolean playAudio) {
		if (player == null) {
			return;
		}

		// Audio is either at full volume or muted, with no level in between.
		player.setVolume(playAudio ? 1f : 0f);
	}

	/**
	 * The control view is reset even when there is no player. Nulling the field makes play, pause,
	 * setVolume and togglePlay do nothing, and makes getState return 0, until initPlayer runs
	 * again.
	 */
	public void stopAndRelease() {
		if(controlView != null) {
			controlView.set(false);
		}

		if(player == null) {
			return;
		}

		player.stop();
		player.release();
		player = null;
	}

	/**
	 * Names states for debug logging only; any other value maps to a question mark.
	 */
	private String getStateString(int state) {
		switch(state) {
			case Player.STATE_BUFFERING:
				return "BUFFERING";
			case Player.STATE_ENDED:
				return "ENDED";
			case Player.STATE_IDLE:
				return "IDLE";
			case Player.STATE_READY:
				return "READY";
			default:
				return "?";
		}
	}

	/**
	 * The host implements this to react when the stream ends or fails; onVideoStreamingEnded is
	 * called before the player is released.
	 */
	public interface VideoStreamingEventListener {
		void onVideoStreamingEnded();
		void onVideoStreamingError();
	}
}
