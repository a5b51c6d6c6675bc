package nl.jalnedex.core.audio;

import android.media.AudioManager;

/**
 * Lowers other apps' audio (music) while the coach speaks, by holding transient audio focus that
 * allows ducking, and gives the focus back afterwards.
 */
public class AudioDuckHelper {
    private static final AudioManager.OnAudioFocusChangeListener FOCUS_LISTENER = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static boolean duck(AudioManager audioManager, int streamType) {
        return audioManager != null && audioManager.requestAudioFocus(FOCUS_LISTENER, streamType,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void unduck(AudioManager audioManager) {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(FOCUS_LISTENER);
        }
    }
}
