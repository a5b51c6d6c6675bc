/*
 * Resolves a Firebase Dynamic Link from an incoming intent and, when its path carries an event id,
 * makes that event current and opens MainActivity. The id is first looked up among the sub-events
 * of the configuration ConfigManager already holds. If it is missing, a fresh configuration
 * download is forced and the check runs once more when that download succeeds. Link lookup
 * failures are logged, and download errors are ignored.
 */
package com.dornevik.eventapp.util.firebase

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.ConfigApi
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.EventConfigurationModel
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import timber.log.Timber

object DeepLinkWrapper {
    fun tryHandleDeepLink(activity: AppCompatActivity, intent: Intent) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener { pendingDynamicLinkData ->
                    if (pendingDynamicLinkData != null) {
                        val deepLink = pendingDynamicLinkData.link
                        if (deepLink != null) {
                            val paths = deepLink.pathSegments

                            // Only the second of exactly two segments is used, and the first is
                            // not checked: "/event/42" gives 42, while "/event/abc" or "/a/b/42"
                            // is skipped.
                            if (paths != null && paths.size == 2 && paths[1].toIntOrNull() != null) {
                                val eventId = paths[1].toInt()

                                if (ConfigManager.parentModel.subEvents.any { it.configuration.id == eventId }) {
                                    // The id is committed before MainActivity starts, so the new
                                    // screen reads the new event.
                                    SeriesAppSettingsHelper.setCurrentMultiEventId(activity.baseContext, eventId)
                                    activity.startActivity(Intent(activity, MainActivity::class.java))
                                } else {
                                    // Event ID not found in the current config, so download a fresh one and check again
                                    Timber.e("Series app config does not contain deeplinked eventID!")
                                    val configApi = ConfigApi(object: ConfigApi.ConfigApiListener{
                                        override fun onSuccess(model: EventConfigurationModel) {
                                            // After the fresh download, the app switches only if
                                            // the event now exists. Otherwise the link is silently
                                            // dropped. ConfigManager takes the fresh configuration
                                            // first, so the switch finds the event.
                                            if (model.subEvents?.any { it.configuration.id == eventId }!!) {
                                                ConfigManager.onSuccess(model)
                                                SeriesAppSettingsHelper.setCurrentMultiEventId(activity.baseContext, eventId)
                                                activity.startActivity(Intent(activity, MainActivity::class.java))
                                            }
                                        }

                                        // On a failed download nothing happens and the link is
                                        // dropped.
                                        override fun onError() {}
                                    })
                                    // The result arrives in the listener above, after this method
                                    // has returned.
                                    configApi.forceNewCacheDownload(activity.baseContext)
                                }
                            }

                            // The link is logged whether or not its path matched.
                            Timber.i(deepLink.toString())
                        }
                    }
                }
                .addOnFailureListener { e -> Timber.e(e) }
    }
}
