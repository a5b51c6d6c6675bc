/*
 * Singleton that sends app events to two backends: Google Analytics hits through a Tracker, and
 * Firebase Analytics events. init must run first, because it sets up Firebase, creates the
 * tracker, stores the event id, logs a start event and records the first launch. Most send helpers
 * only fix a category and action and delegate to sendEvent. sendEvent builds a hit with custom
 * dimension 1 set to the event id and dimension 3 set to the user role when one exists, sends it,
 * and logs the label as a Firebase event name. Calls made before init fail on tracker!! or the
 * uninitialized lateinit firebaseAnalytics.
 */
package nl.sybelix.common

import android.app.Activity
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import nl.sybelix.common.util.StringUtil
import timber.log.Timber

object AnalyticsWrapper {

    // Analytics event categories
    private val CATEGORY_UI_ACTION = "ui_action"
    /**
     * Used only by sendProfileEvent.
     */
    private val CATEGORY_UI_PROFILE = "profiel"
    private val CATEGORY_UI_APP = "app"

    // Analytics event actions
    private val ACTION_BUTTON_PRESS = "button_press"
    private val ACTION_EVENT = "event"
    private val ACTION_APP_STATE = "app_state"
    private val ACTION_SETTING_CHANGED = "setting_changed"
    private val ACTION_NOTIFICATIONS = "notifications"
    private val ACTION_ONBOARDING = "onboarding"
    private val ACTION_PREMIUM = "premium_flow"
    private val ACTION_BROWSER = "browser"
    private val ACTION_GEOFENCE = "geofence"

    // Preference key marking that the first start was logged
    private val FIRST_START_LOGGED = "firststartlogged"

    /** Tracks the first start of the application. */
    private fun tryLogFirstStart(context: Context) {
        // report first start if that happened for the first time since install
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // Check if we already logged
        if (prefs.getBoolean(FIRST_START_LOGGED, false)) {
            // The flag is stored in default shared preferences, so first_launch_android is sent
            // once until those preferences are cleared.
            return
        }

        // Log first start
        sendAppStateEvent(context, "first_launch_android")

        // Write that we did
        prefs.edit().putBoolean(FIRST_START_LOGGED, true).apply()
    }

    /**
     * Sent as custom dimension 1 on every hit; it stays 0 until init stores the caller's value.
     */
    private var mEventId: Int = 0
    /**
     * Null until init; the object reuses it once created.
     */
    private var tracker: Tracker? = null

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /** Initializes the analytics framework and creates the tracker from the configured tracker ID. */
    fun init(context: Context, mEventId: Int, appName: String) {
        // Firebase is initialized before getInstance asks for the analytics instance.
        FirebaseApp.initializeApp(context)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        val analytics = GoogleAnalytics.getInstance(context)

        // The parameter shadows the field, so the assignment is qualified with the object name.
        AnalyticsWrapper.mEventId = mEventId

        val code = context.getString(R.string.analytics_code)
        // This branch only logs; the tracker is still created below from whatever the resource
        // holds.
        if ("TODO" == code) {
            Timber.e("Define analytics tracker ID!!")
        } else {
            Timber.d("Analytics tracker ID = %s.", context.getString(R.string.analytics_code))
        }

        // On a repeated init the existing tracker is kept, and the settings below are applied to
        // it again.
        if (tracker == null) {
            tracker = analytics.newTracker(context.getString(R.string.analytics_code))
        }

        tracker!!.enableExceptionReporting(false)
        tracker!!.enableAdvertisingIdCollection(true)

        // With an empty appName the tracker keeps its own default name.
        if (StringUtil.isNotNullOrEmpty(appName)) {
            tracker!!.setAppName(appName)
        }

        // The label joins "android" with the SDK level, so SDK 29 gives "android29"; that label
        // also becomes a Firebase event name.
        sendEvent(context, CATEGORY_UI_APP, "start", "android" + android.os.Build.VERSION.SDK_INT)

        // Check if this is the first start
        tryLogFirstStart(context)
    }

    /**
     * Firebase gets the screen only when an activity is given, but the Google Analytics screen
     * view is always sent. The role dimension is added only with an activity.
     */
    fun reportStartScreen(activity: Activity?, screenName: String) {
        if (activity != null) {
            firebaseAnalytics.setCurrentScreen(activity, screenName, screenName)
        } else {
            Timber.e("Could not report startScreen, activity == null")
        }

        Timber.i(screenName)
        // The screen name stays set on the tracker, so later hits also carry it.
        tracker!!.setScreenName(screenName)
        val builder = HitBuilders.ScreenViewBuilder()
        builder.setCustomDimension(1, mEventId.toString())

        if (activity != null) {
            val role = AnalyticsSettings.getUserRole(activity)
            if (StringUtil.isNotNullOrEmpty(role)) {
                builder.setCustomDimension(3, role)
            }
        }

        tracker!!.send(builder.build())
    }

    fun sendAppRatingCardEvent(context: Context, event: String) {
        sendEvent(context, CATEGORY_UI_ACTION, "apprating", event)
    }

    /** Send the passed application state event */
    fun sendAppStateEvent(context: Context, label: String) {
        sendEvent(context, CATEGORY_UI_APP, ACTION_APP_STATE, label)
    }

    fun sendBrowserUrl(context: Context, url: String) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_BROWSER, url)
    }

    /**
     * A null context drops the event without logging anything.
     */
    fun sendButtonPressEvent(context: Context?, event: String?) {
        if (context != null) {
            sendEvent(context, CATEGORY_UI_ACTION, ACTION_BUTTON_PRESS, event)
        }
    }

    /**
     * With a null label the hit has no label and nothing goes to Firebase. Firebase receives only
     * the label as the event name, not the category or action.
     */
    fun sendEvent(context: Context, category: String, action: String, label: String?) {
        Timber.d("Track event called. Category: $category, action: $action, label: $label")

        val builder = HitBuilders.EventBuilder()
        builder.setCategory(category)
        builder.setAction(action)
        builder.setLabel(label)
        builder.setCustomDimension(1, mEventId.toString())

        val role = AnalyticsSettings.getUserRole(context)
        // Dimension 3 is omitted when the role is null or empty.
        if (StringUtil.isNotNullOrEmpty(role)) {
            builder.setCustomDimension(3, role)
        }

        // Throws NullPointerException if init has not created the tracker.
        tracker!!.send(builder.build())

        if (label != null) {
            firebaseAnalytics.logEvent(label, null)
        }
    }

    fun sendGeofenceEvent(context: Context, event: String) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_GEOFENCE, event)
    }

    fun sendInAppPhotoEvent(context: Context, event: String) {
        sendEvent(context, CATEGORY_UI_ACTION, "inapp", event)
    }

    /** Sends a notification event in the app category. */
    fun sendNotificationEvent(context: Context, event: String) {
        sendEvent(context, CATEGORY_UI_APP, ACTION_NOTIFICATIONS, event)
    }

    /** Sends an on-boarding event. */
    fun sendOnboardingEvent(context: Context?, event: String) {
        if (context != null) {
            sendEvent(context, CATEGORY_UI_ACTION, ACTION_ONBOARDING, event)
        }
    }

    fun sendPremiumEvent(context: Context, event: String) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_PREMIUM, event)
    }

    fun sendProfileEvent(context: Context, label: String) {
        sendEvent(context, CATEGORY_UI_PROFILE, ACTION_EVENT, label)
    }

    /** Sends a setting changed event. */
    fun sendSettingChangedEvent(context: Context, label: String) {
        sendEvent(context, CATEGORY_UI_ACTION, ACTION_SETTING_CHANGED, label)
    }

    /**
     * Unlike sendEvent, this sends nothing to Firebase.
     */
    fun sendWorkoutEvent(context: Context, label: String, duration: Long?) {
        Timber.d("Track event called. Category: workout, action: save, label: $label, value: $duration")

        val builder = HitBuilders.EventBuilder()
        builder.setCategory("workout")
        builder.setAction("save")
        builder.setLabel(label)
        builder.setCustomDimension(1, mEventId.toString())
        // A null duration throws here, so callers must always pass a value.
        builder.setValue(duration!!)

        val role = AnalyticsSettings.getUserRole(context)
        if (StringUtil.isNotNullOrEmpty(role)) {
            builder.setCustomDimension(3, role)
        }

        tracker!!.send(builder.build())

    }

    /**
     * Goes to Firebase only; the tracker does not receive it.
     */
    fun setUserProperty(property: String, value: String) {
        firebaseAnalytics.setUserProperty(property, value)
    }

    /**
     * Like the overload that takes a nullable label, this one skips the event when the context
     * is null.
     */
    fun sendButtonPressEvent(context: Context?, label: String, extra: Long?) {
        if (context != null) {
            sendEvent(context, CATEGORY_UI_ACTION, ACTION_BUTTON_PRESS, label, extra)
        }
    }

    /**
     * Value-carrying variant behind the three-argument sendButtonPressEvent. The event label is
     * non-null, so every call also logs a Firebase event named after it.
     */
    private fun sendEvent(context: Context?, category: String, action: String, event: String, extra: Long?) {
        Timber.d("Track event called. Category: $category, action: $action, label: $event, value: $extra")

        val builder = HitBuilders.EventBuilder()
        builder.setCategory(category)
        builder.setAction(action)
        builder.setLabel(event)
        builder.setCustomDimension(1, mEventId.toString())
        // A null extra throws NullPointerException before anything is sent.
        builder.setValue(extra!!)

        // The context may be null here; the public caller filters null out before this call.
        val role = AnalyticsSettings.getUserRole(context)
        if (StringUtil.isNotNullOrEmpty(role)) {
            builder.setCustomDimension(3, role)
        }

        tracker!!.send(builder.build())

        // Additional send to firebase
        firebaseAnalytics.logEvent(event, null)
    }
}
