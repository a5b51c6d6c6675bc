package com.dornevik.eventapp.config.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import nl.jalnedex.core.settings.Prefs;

/**
 * Applies the app's chosen language to a context. The choice is kept under the same preference keys
 * that BaseAppSettings reads, so both agree on it; without a choice the device's locale is used.
 */
public class LocaleManager {
    private static final String LANGUAGE_KEY = "settingsLocaleLanguage";
    private static final String COUNTRY_KEY = "settingsLocaleCountry";

    public static Context setLocale(Context context) {
        Locale device = Locale.getDefault();
        String language = Prefs.getString(LANGUAGE_KEY, device.getLanguage());
        String country = Prefs.getString(COUNTRY_KEY, device.getCountry());
        return updateResources(context, TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country));
    }

    public static Context setNewLocale(Context context, Locale locale) {
        Prefs.putString(LANGUAGE_KEY, locale.getLanguage());
        Prefs.putString(COUNTRY_KEY, locale.getCountry());
        return updateResources(context, locale);
    }

    public static Locale getLocale(Resources resources) {
        return resources.getConfiguration().getLocales().get(0);
    }

    private static Context updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
