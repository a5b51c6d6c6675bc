/*
 * Plays a list of asset sounds as one combined MP3 through a single shared MediaPlayer on a worker
 * thread. playInBackground uses static state (isPlaying, currentPriority, lastStartTime) to decide
 * whether a new request may start. The worker gets the singleton, which releases any earlier
 * player, and then play() merges the assets with Mp3Combiner, prepares the player, ducks other
 * audio and starts playback. When playback ends, stopPlaying releases the player, unducks,
 * restores the audio routing and deletes the merged temp file.
 */
package nl.jalnedex.core.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

import nl.jalnedex.core.BaseApplication;

import timber.log.Timber;

public class BackgroundMediaPlayer {
	
	private static BackgroundMediaPlayer _instance;
	private MediaPlayer player;
	private AudioManager audioManager;
	private FileInputStream fileStream;
	
	private String fileName;
	private Context context;
	
	private static boolean isPlaying = false;
	private static Calendar lastStartTime = null;
	private static int currentPriority = 0;

	private void duckSound() {
      AudioDuckHelper.duck(audioManager, getStreamType());
	}
	
	/**
	 * Geeft de singleton terug, en on-demand.
	 */
	public synchronized static BackgroundMediaPlayer getInstance(Context context) {
		// Each call on an existing instance releases its current player and stream, so a newer
		// request cuts off a sound that is still playing; the context is only used when the
		// instance is first created.
		if (_instance != null)
			_instance.release();
		else {
			_instance = new BackgroundMediaPlayer();
			_instance.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return _instance;
	}

	private int getStreamType() {
		boolean headset = isHeadSetAttached();
		if (headset)
			return AudioManager.STREAM_MUSIC;
		else
			return AudioManager.STREAM_MUSIC;
	}

	private boolean isHeadSetAttached() {
		return ((BaseApplication) context.getApplicationContext()).isHeadsetPluggedIn();
	}
	
	private void playCurrent() {
		if (player == null) {
			Timber.w("Mediaplayer niet gevonden!");
			return;
		}

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlaying();
			}
		});
		// Returning false means MediaPlayer then calls the completion listener, so an error also
		// leads to stopPlaying and cleanup.
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Timber.e("Error in MediaPlayer: (" + what + ") with extra (" + extra+ ")");
				return false;
			}
		});
		Timber.i("Playing sound with prio " + currentPriority+ ".");
		player.start();
	}

	public static void playInBackground(BaseApplication application, final Context context, final String[] sounds, int priority) {
		// Mechanisme om hoge prioriteit te geven aan bepaalde geluiden.
		boolean isntCurrentlyPlaying = !isPlaying;
		// A request passes if any one check holds: nothing is playing, its priority is at least
		// the current one, or the last start was over 50 seconds ago. Example: priority 2 started
		// 20 s ago, so a priority 1 request is skipped; 55 s after that start it would play.
		boolean prioritiesDontBlock = priority >= currentPriority;
		Calendar fiftySecondsAgo = Calendar.getInstance();
		fiftySecondsAgo.add(Calendar.SECOND, -50);
		boolean takesTooLong = lastStartTime == null || lastStartTime.before(fiftySecondsAgo);

		if (isntCurrentlyPlaying || prioritiesDontBlock || takesTooLong) {
			currentPriority = priority;
			lastStartTime = Calendar.getInstance();
			// Merging files and prepare() block, so they run on a new thread instead of the
			// caller's.
			new Thread() {
				@Override
				public void run() {
					try {
						getInstance(context).play(context, sounds);
					} catch (Exception e) {
						Timber.e(e);
					}
				}
			}.start();
		} else {
			Timber.d("Prio " + priority + " is lower than current " + currentPriority+ ", so skipping.");
		}

	}
	
	private void prepareMediaPlayer() {
		player = new MediaPlayer();
		
		File file = new File(fileName);
		if (!file.exists()) {
			Timber.d("Combined sound file NOT FOUND");
		} else {
			try {
				boolean headSetAttached = isHeadSetAttached();
				Timber.i("Headset: " + headSetAttached);

				// The stream stays open in a field because the player reads through its
				// descriptor; releaseFileStream closes it.
				fileStream = new FileInputStream(file);
				player.setDataSource(fileStream.getFD());
				player.setAudioStreamType(getStreamType());
				player.setVolume(audioManager.getStreamMaxVolume(getStreamType()),
						audioManager.getStreamMaxVolume(getStreamType()));
				// Any failure here is only logged, so play() still goes on to playCurrent.
				player.prepare();
			} catch (IllegalArgumentException e) {
				Timber.e(e);
			} catch (IllegalStateException e) {
				Timber.e(e);
			} catch (IOException e) {
				Timber.e(e);
			} catch (Exception e) {
				Timber.e(e);
			}
		}
	}
	
	private void releaseFileStream() {
		if (fileStream != null) {
			try {
				fileStream.close();
			} catch (IOException e) {
				Timber.e(e);
			}
			fileStream = null;
		}
	}
	
	private void releaseMediaPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			releaseFileStream();
			try {
				player.reset();
				player.release();
			} catch (Throwable t) {
			}
			player = null;
		}
	}
	
	/**
	 * Clears the static gate, so the next playInBackground request plays whatever its priority.
	 */
	public static void resetState() {
		isPlaying = false;
		lastStartTime = null;
		currentPriority = 0;
	}
	
	private void stopPlaying() {
		isPlaying = false;
		release();
		unduckSound();
		// Terug te zetten naar standaard speaker Mode (normale audio naar luidspreker).
		if (isHeadSetAttached())
			audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(false);
		if (fileName != null)
			Mp3Combiner.clearTempFile(context, fileName);
	}

	private void unduckSound() {
      AudioDuckHelper.unduck(audioManager);
	}

	public void play(Context context, String[] sounds) {
		this.context = context;
		fileName = Mp3Combiner.combine(context, sounds);
		// A null name means none of the assets could be opened; nothing is prepared or ducked
		// then.
		if (fileName == null) {
			return;
		}
		prepareMediaPlayer();
		duckSound();
		// Without a headset, the sound is routed to the speakerphone.
		if (isHeadSetAttached()) {
			audioManager.setSpeakerphoneOn(false);
		} else {
			audioManager.setSpeakerphoneOn(true);
		}
		try {
			// Set before start so that requests arriving meanwhile see that playback is active.
			isPlaying = true;
			playCurrent();
		} catch (Exception e) {
			stopPlaying();
		}
	}

	public void release() {
		releaseMediaPlayer();
		releaseFileStream();
		isPlaying = false;
	}
}
