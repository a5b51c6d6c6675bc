/*
 * Shows the event settings screen: it reports the screen start to analytics, inflates the
 * preference layout, installs its toolbar as the action bar and titles the screen with the
 * configured event name.
 */
package com.dornevik.eventapp.preferences

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.config.ConfigManager
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.R

class PreferenceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsWrapper.reportStartScreen(this, getString(R.string.analytics_screen_event_settings))
        setContentView(com.dornevik.eventapp.critztybeerunfest.R.layout.preference_activity)
        setSupportActionBar(findViewById<Toolbar>(com.dornevik.eventapp.R.id.preferenceToolbar))
        title = ConfigManager.getParentModel().configuration.name
    }
}
