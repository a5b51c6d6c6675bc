/*
 * Shared base for the app's activities. It applies the stored locale and, when enabled, dynamic
 * colors to the base context, and wraps resources in EventAppResources. While started, it is
 * registered with EventBus and marked true in activeActivities. Push notifications arrive either
 * from the launch intent's "notification" extra on each onResume or through EventBus. They are
 * routed into following a participant, opening a photo detail screen, switching to another event,
 * or showing a dialog. Fragment helpers replace content using the fragment's simple class name as
 * tag and back stack name.
 */
package com.dornevik.eventapp.activities

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventLiveServiceApi
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.locale.LocaleManager
import com.dornevik.eventapp.customizations.ThemeSwitch
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorContextWrapper
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColorUtils
import com.dornevik.eventapp.customizations.dynamiccolors.DynamicColors
import com.dornevik.eventapp.customizations.dynamiccolors.EventAppResources
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.personalphoto.PhotoDetailActivity
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil
import com.dornevik.eventapp.notifications.NotificationWrapper
import com.dornevik.eventapp.notifications.models.Notification
import com.dornevik.eventapp.notifications.models.NotificationType
import com.dornevik.eventapp.series.SeriesAppSettingsHelper
import com.dornevik.eventapp.ui.customfont.ActionbarFontHelper
import com.dornevik.eventapp.util.firebase.DeepLinkWrapper

import java.util.HashMap

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.facebook.FacebookWrapper
import nl.sybelix.common.util.ColorUtil
import nl.sybelix.common.util.CustomTabWrapper
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * The base android activity with shared implementation between activities.
 */
open class BaseActivity : AppCompatActivity(), ActivityListener {

    /**
     * Lazily created EventApp resources wrapping the default resources.
     */
    private var eventAppResources: Resources? = null

    /**
     * Holds the last value passed to setTranslucentStatusFlag; it starts as true before any call.
     */
    @JvmField
    var translucentStatusBar = true

    /**
     * The locale context is built first and then wrapped for dynamic colors, so both apply. The
     * early return keeps super.attachBaseContext from running twice, which a ContextWrapper
     * rejects.
     */
    override fun attachBaseContext(newBase: Context) {
        val locale = LocaleManager.setLocale(newBase)
        if (DynamicColors.shouldBeColorful()) {
            super.attachBaseContext(DynamicColorContextWrapper.wrap(locale))
            return
        }

        super.attachBaseContext(locale)
    }

    /**
     * Any exception from commit, such as committing after the state was saved, is logged, and the
     * transaction is dropped instead of crashing the activity.
     */
    private fun commitFragmentTransaction(fragmentTransaction: FragmentTransaction) {
        try {
            fragmentTransaction.commit()
        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    /**
     * Tags come from the simple class name, so every instance of one fragment class shares a tag.
     * startParticipantDetailFragment relies on this to find an existing detail fragment.
     */
    private fun getTagForFragment(c: Class<*>): String {
        return c.simpleName
    }

    /**
     * A participant already tracked locally is resolved without a network call, and the detail
     * screen opens only if showDetail is set. Otherwise the event's participants are searched with
     * the filter "id:<externalId>", and the first match is followed and shown.
     */
    fun followParticipantFromExternalId(externalId: String, showDetail: Boolean) {
        val application = EventApp.getApp()

        //Check if the participant is being followed.
        if (application.liveTrackingManager.isBeingTracked(externalId)) {
            // If the participant is tracked but no registration is found, control falls through to
            // the remote search below.
            val iFollowingRegistration = application.liveTrackingManager.getRegistrationByExternalId(externalId)
            if (iFollowingRegistration != null) {
                if (showDetail) startParticipantDetailFragment(iFollowingRegistration)
                return
            }

        }

        // Throws if the app has no current event id.
        val currentEventId = EventApp.getApp().eventId!!
        EventLiveServiceApi.FindParticipants(
			currentEventId,
            "id:$externalId",
            object : ApiCallback<FindParticipantsResponse>() {
                override fun onSuccess(response: FindParticipantsResponse?) {
                    // Only the first registration is used; a null or empty result does nothing.
                    if (response != null && response.Registrations.size != 0 && response.Registrations[0] != null) {

                        val registration = response.Registrations[0]

                        //Follow participant.
                        FollowRequestUtil.followParticipant(
                            this@BaseActivity,
                            registration,
                            FollowRequest(true),
                            true
                        )

                        startParticipantDetailFragment(registration)
                    }
                }

                // Lookup failures are ignored, so the user gets no feedback.
                override fun onFailure(error: Throwable) {
                    // Nothing to do here, the user cannot/will not see this error.
                }
            })
    }

    /**
     * Does nothing when a detail fragment is already attached, so repeated notifications do not
     * stack copies.
     */
    protected fun startParticipantDetailFragment(registration: Registration) {
        val fragment = supportFragmentManager
                .findFragmentByTag(getTagForFragment((ParticipantDetailFragment::class.java)))
        if (fragment != null && fragment is ParticipantDetailFragment) {
            return
        }
        if (this is MainActivity) {
            ParticipantDetailFragment.start(this, registration, true)
        } else {
            // Outside MainActivity, the registration is posted as a sticky EventBus event so a
            // subscriber registering later still receives it.
            Timber.d("We're not in MainActivity. How to start participantDetailFragment?")

            // Open MainActivity
            val mainActivityIntent = Intent(this, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK finishes every activity in the current task,
            // including this one, before MainActivity starts.
            mainActivityIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK
                    or Intent.FLAG_ACTIVITY_NEW_TASK)

            // Pass registration to MainActivity through EventBus. This goes via a sticky event since
            // MainActivity is not yet started.
            EventBus.getDefault().postSticky(registration)
            startActivity(mainActivityIntent)
        }

    }

    /**
     * The wrapper is created on the first call and then reused for the life of this activity
     * instance.
     */
    override fun getResources(): Resources {
        if (eventAppResources == null) {
            eventAppResources = EventAppResources(super.getResources())
        }
        return eventAppResources!!
    }

    /**
     * Results are forwarded to FacebookWrapper after the default handling, so login flows started
     * from any subclass complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pass result to FacebookWrapper
        FacebookWrapper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so each subclass gets the configured theme without its own call.
        ThemeSwitch.setCorrectTheme(this)

        // Warm up the Chrome Custom Tab Service
        CustomTabWrapper.getInstance().warmup(this)

    }

    /**
     * Runs on every resume. The notification extra is removed once handled, so returning to the
     * activity does not replay it.
     */
    override fun onResume() {
        super.onResume()
        // Handle a deep link passed to this activity
        DeepLinkWrapper.tryHandleDeepLink(this, intent)
        // Check if there was a push notification waiting to be opened
        tryDisplayPossibleNotification()
    }

    override fun onStart() {
        super.onStart()
        // EventBus registration holds only between onStart and onStop, so @Subscribe handlers such
        // as handleNotificationFromIntent fire only while the activity is visible.
        EventBus.getDefault().register(this)
        // Entries are keyed by hashCode and only switched to false in onStop, never removed, so
        // the map grows by one entry per activity instance.
        activeActivities[hashCode()] = true
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        activeActivities[hashCode()] = false
        // Release the Chrome Custom Tab Service
        CustomTabWrapper.getInstance().unbindCustomTabsService(this)
    }

    /**
     * Defaults to adding the fragment to the back stack with no animations.
     */
    override fun replaceFragment(viewId: Int, fragment: Fragment) {
        replaceFragment(viewId, fragment, true)
    }

    override fun replaceFragment(viewId: Int, fragment: Fragment, addToBackStack: Boolean) {
        replaceFragment(viewId, fragment, 0, 0, 0, 0, addToBackStack)
    }

    /**
     * Custom animations are applied only when both enter and exit are non-zero. For example,
     * (R.anim.a, 0, …) sets no animation at all. The pop animations are passed through unchanged.
     */
    open fun replaceFragment(viewId: Int, fragment: Fragment, enterAnimation: Int, exitAnimation: Int, popEnterAnimation: Int, popExitAnimation: Int, addToBackStack: Boolean) {
        Timber.d("replaceFragment %s", getTagForFragment(fragment::class.java))
        val manager = supportFragmentManager
        val transaction = manager.beginTransaction()

        val simpleName = getTagForFragment(fragment::class.java)

        // The back stack entry is named after the fragment class, matching the fragment's tag.
        if (addToBackStack) transaction.addToBackStack(simpleName)

        if (enterAnimation != 0 && exitAnimation != 0) {
            transaction.setCustomAnimations(
                enterAnimation,
                exitAnimation,
                popEnterAnimation,
                popExitAnimation
            )
        }

        transaction.replace(viewId, fragment, simpleName)

        commitFragmentTransaction(transaction)
    }

    /**
     * Using the actionbar font helper to instill our custom font.
     */
    override fun setTitle(title: String?) {
        // When there is no support action bar, the title is dropped because super.setTitle is not
        // called.
        if (supportActionBar != null) {
            ActionbarFontHelper.setSupportActionbarTitle(this@BaseActivity, supportActionBar, title)
        }
    }

    override fun setTranslucentStatusFlag(translucentStatus: Boolean) {
        val window = window
        // On KitKat and newer, only the translucent status bit is set or cleared; the other window
        // flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val winParams = window.attributes
            if (translucentStatus) {
                winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            } else {
                winParams.flags = winParams.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv()
            }
            window.attributes = winParams
        }
        // On Lollipop and newer, the status bar is transparent when translucent. Otherwise it is a
        // darkened primary color, taken from the dynamic colors when they are enabled and from the
        // theme when they are not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (DynamicColors.shouldBeColorful()) {
                window.statusBarColor = if (translucentStatus) Color.TRANSPARENT else ColorUtil.darken(DynamicColorUtils.getPrimaryColor(this))
            } else {
                window.statusBarColor = if (translucentStatus) Color.TRANSPARENT else ColorUtil.darken(ColorUtil.getThemePrimaryColor(this))
            }
        }
        translucentStatusBar = translucentStatus
    }

    override fun startCustomTab(url: String?) {
        // Tabs are tinted with the dynamic primary color.
        CustomTabWrapper.getInstance().openTab(this, url, DynamicColorUtils.getPrimaryColor(this))
    }

    /**
     * On resume of this activity, check if we were launched with a participant notification.
     */
    private fun tryDisplayPossibleNotification() {
        // The extra is read afresh on each resume. Without an event id the notification is ignored
        // and no analytics event is sent.
        val notification = intent?.extras?.getParcelable<Notification>("notification")
        if (notification?.eventId == null)
            return

        AnalyticsWrapper.sendNotificationEvent(this, "notification_clicked")

        handleNotificationFromIntent(notification)
        intent.removeExtra("notification")
    }

	/**
	 * Follows the same local-then-remote lookup as followParticipantFromExternalId, but it ends in
	 * PhotoDetailActivity and always opens it when a registration is found.
	 */
	fun getRegistrationFromPhotoNotification(event: Notification) {
		val application = EventApp.getApp()

		//Check if the participant is being followed.
		if (application.liveTrackingManager.isBeingTracked(event.externalId)) {
			val iFollowingRegistration = application.liveTrackingManager.getRegistrationByExternalId(event.externalId)
			if (iFollowingRegistration != null) {
				startPhotoDetailActivityFromNotification(iFollowingRegistration)
				return
			}
		}

		// Throws if the app has no current event id.
		val currentEventId = EventApp.getApp().eventId!!
		EventLiveServiceApi.FindParticipants(
			currentEventId,
			"id:${event.externalId}",
			object : ApiCallback<FindParticipantsResponse>() {
				override fun onSuccess(response: FindParticipantsResponse?) {
					// Only the first returned registration is followed and opened.
					if (response != null && response.Registrations.size != 0 && response.Registrations[0] != null) {

						val registration = response.Registrations[0]

						//Follow participant.
						FollowRequestUtil.followParticipant(
							this@BaseActivity,
							registration,
							FollowRequest(true),
							true
						)

						startPhotoDetailActivityFromNotification(registration)
					}
				}

				override fun onFailure(error: Throwable) {
					// Nothing to do here, the user cannot/will not see this error.
				}
			})
	}

	private fun startPhotoDetailActivityFromNotification(
		registration: Registration
	) {
		PhotoDetailActivity.startActivity(this,
			registration,
			null,
			null,
			true)
	}

	companion object {
        /**
         * List of all the active activities in the eventApp.
         * Value false = activity stopped | Value true = activity started.
         */
        val activeActivities = HashMap<Int, Boolean>()

        /**
         * Checks the association in [BaseActivity.activeActivities] to see if an activity is started.
         *
         * @return boolean that specifies if the EventApp is open.
         */
        fun appHasActiveActivity(): Boolean {
            // True as soon as any entry is true. An empty map, before any activity has started,
            // gives false.
            for (started in activeActivities.values) {
                if (started) {
                    return true
                }
            }
            return false
        }
    }

	/**
	 * Handles a push notification, delivered through EventBus or from the launch intent.
	 *
	 * @param event [Notification] object sent by the push notification
	 */
	@Subscribe
	fun handleNotificationFromIntent(event: Notification) {
		// Only handle notifications with a valid event id and a message
		val isValid = (event.eventId == null || event.eventId != 0) && !StringUtil.isNullOrEmpty(event.message)
		// A notification counts as valid when its event id is null or non-zero and its message is
		// non-empty. For example, an event id of 0 or an empty message drops it.
		if (!isValid) {
			return
		}

		// Another event is one with an event id matching neither the current event configuration
		// nor the parent configuration.
		val isOtherEvent = event.eventId != null && event.eventId != ConfigManager.getEventConfigurationModel().configuration.id &&
                event.eventId != ConfigManager.getParentModel().configuration.id

        // Set when a dialog has already been shown for this notification
        var notificationShown = false

        // Look up the name of the event the notification belongs to
        var eventName = ConfigManager.getEventConfigurationModel().configuration.name
        // isOtherEvent is true only for a non-null id matching neither the current nor the parent
        // configuration. For example, id 42 with current id 7 and parent id 1 is another event.
        // Its display name is taken from the parent's sub-event with that id, and stays the
        // current event's name if none matches.
        if (isOtherEvent) {
            for (conf in ConfigManager.getParentModel().subEvents) {
                if (conf.configuration.id == event.eventId) {
                    eventName = conf.configuration.name
                    break
                }
            }
        }

        // Switch to the event the notification belongs to
        if (isOtherEvent) {
            // With showDialog, switching waits for the dialog callback, and notificationShown
            // keeps the later branch from opening a second dialog.
            if (event.showDialog) {
                NotificationWrapper.getInstance().showNotificationDialog(this, eventName, event, { dialog, which ->
                    SeriesAppSettingsHelper.setCurrentMultiEventId(this, event.eventId!!)
                    val eventStartIntent = Intent(this, MainActivity::class.java)
                    val bundle = Bundle()
                    bundle.putParcelable("notification", event)
                    eventStartIntent.putExtras(bundle)
                    startActivity(eventStartIntent)
                })
                notificationShown = true
            } else {
                // Without a dialog, the current event is switched immediately and MainActivity
                // restarts carrying the same notification.
                SeriesAppSettingsHelper.setCurrentMultiEventId(this, event.eventId!!)
                val eventStartIntent = Intent(this, MainActivity::class.java)
                // Pass on the created event object.
                val bundle = Bundle()
                bundle.putParcelable("notification", event)
                eventStartIntent.putExtras(bundle)
                startActivity(eventStartIntent)
            }
        }

        // If it's a notification that wants us to switch to another participant, do that
        if ((event.type == NotificationType.LiveTracking || event.type == NotificationType.LivePhoto) && !event.showDialog) {

            // This participant handling runs even when the notification also triggered an event
            // switch above.
            if (event.type == NotificationType.LivePhoto) {
                getRegistrationFromPhotoNotification(event)
            } else {
                // LiveTracking notifications must carry an external id; a null one throws here.
                val externalId = event.externalId!!

                // The participant is followed and its detail screen is opened.
                followParticipantFromExternalId(externalId, true)
            }
        } else if (event.showDialog && !notificationShown) {
            // Show the notification dialog
            NotificationWrapper.getInstance().showNotificationDialog(this, eventName, event, null)
        }
    }
}
