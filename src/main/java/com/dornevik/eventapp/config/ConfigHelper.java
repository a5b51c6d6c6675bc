/*
 * Derives the name of the cached event configuration file by passing the configuration URL for the
 * config_event_id resource to CacheManager.generateMD5.
 */
package com.dornevik.eventapp.config;

import android.content.Context;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.critztybeerunfest.R;

import nl.sybelix.common.api.CacheManager;

class ConfigHelper {

    static String getCacheFileName() {
        Context context = EventApp.getApp().getContext();

        String configUrl = "https://api.example/event/configuration/" + context.getResources().getInteger(R.integer.config_event_id);
        return CacheManager.generateMD5(configUrl);
    }
}
