/*
 * Reads whether live video audio is enabled from the private live_video_settings preferences, and
 * defaults to on when the setting has never been stored.
 */
package com.dornevik.eventapp.livevideo;

import android.content.Context;

public class LiveVideoSettingsHelper {
	
	public static boolean getAudioOn(Context context) {
		 return context.getSharedPreferences("live_video_settings", Context.MODE_PRIVATE).getBoolean("audio_key", true);
	}
	
}
