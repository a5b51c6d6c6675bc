/*
 * Opens the system share chooser with a plain-text event link built from the event id, adding the
 * configured social hashtag when one is set.
 */
package com.dornevik.eventapp.util;

import android.app.Activity;
import android.content.Intent;

import com.dornevik.eventapp.config.ConfigManager;

import nl.sybelix.common.util.StringUtil;

public class SimpleShareWrapper {

	public static void share( Activity activity, int eventId, String subject ) {

        String socialHashtag = ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getSocialHashtag();
		
		Intent intent = new Intent( Intent.ACTION_SEND );
		intent.setType( "text/plain" );

		if( StringUtil.isNotNullOrEmpty( socialHashtag ) ) {
			if( !socialHashtag.startsWith("#") ) {
				// Adds a missing leading "#", e.g. "run" becomes "#run".
				socialHashtag = String.format( "%s%s", "#", socialHashtag );
			}
			
			// For event 42 the text is the event link containing 42, then a space and "#run".
			intent.putExtra( Intent.EXTRA_TEXT, String.format( "http://live.eventsite.example/event/%s/app %s", eventId, socialHashtag ) );
		} else {
			intent.putExtra( Intent.EXTRA_TEXT, String.format( "http://live.eventsite.example/event/%s/app", eventId ) );
		}
		
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);

	    activity.startActivity( Intent.createChooser( intent, "Share" ) );
	}
}
