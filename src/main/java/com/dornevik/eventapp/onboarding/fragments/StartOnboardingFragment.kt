/*
 * Shows the first onboarding screen, either full screen inside a hosting activity or as a dialog,
 * and sends the user to Facebook signup, registration, login or skipping. The show-as-dialog
 * argument is read in onCreateView and decides how each button behaves. In dialog mode,
 * registration and login run in OnboardingActivity, and its result comes back through
 * onActivityResult, which dismisses the dialog. In full-screen mode, the hosting activity's
 * listener swaps fragments or MainActivity is started. Facebook signup first asks the user to
 * accept the terms, then logs in with the SDK, syncs the token to the backend and ends in
 * onLoginSuccess.
 */
package com.dornevik.eventapp.onboarding.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.config.models.AccountMode
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.interfaces.ActivityListener
import com.dornevik.eventapp.notifications.NotificationWrapper
import com.dornevik.eventapp.onboarding.OnboardingActivity

import java.util.Locale

import nl.jalnedex.core.AccountManager
import nl.jalnedex.core.onboarding.login.LoginListener
import nl.jalnedex.core.settings.BaseAppSettings
import nl.jalnedex.core.settings.Prefs
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.DialogHelpers
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.LoginModel
import nl.sybelix.common.facebook.FacebookWrapper

import timber.log.Timber

class StartOnboardingFragment : DialogFragment(), LoginListener {

    /**
     * Set in onAttach only when the host activity implements ActivityListener; otherwise it stays
     * null and the full-screen navigation calls have no receiver.
     */
    private var activityListener: ActivityListener? = null
    /**
     * Filled from the arguments in onCreateView, so it holds its default of false until then. It
     * decides between launching an activity for a result and navigating within the hosting
     * activity.
     */
    private var shownAsDialog: Boolean = false
    /**
     * Only newInstance assigns it; every dismissal path in dialog mode calls it before closing.
     */
    private var dismissListener: DismissListener? = null

    companion object {
        /**
         * Request code used when this fragment starts OnboardingActivity; onActivityResult matches
         * on it.
         */
        val LOGIN_OR_REGISTER_REQUEST_CODE = 13124

        fun newInstance(showAsDialog: Boolean, listener: DismissListener? = null): StartOnboardingFragment {
            val args = Bundle()
            args.putBoolean(KEY_SHOW_AS_DIALOG, showAsDialog)
            val fragment = StartOnboardingFragment()
            fragment.arguments = args
            // Each instance keeps its own listener; it is not kept when the fragment is recreated.
            fragment.dismissListener = listener
            return fragment
        }

        private val KEY_SHOW_AS_DIALOG = "show_as_dialog"

        /**
         * Request code this fragment passes to its target fragment's onActivityResult after a
         * login in dialog mode, together with result code 12.
         */
        val LOGIN_DIALOG_REQUEST_CODE = 58314
    }

    interface DismissListener {
        fun onDismiss()
    }

    /**
     * Shows a terms and privacy confirmation with links; only the positive button continues to
     * Facebook signup.
     */
    private fun askForFacebookTCPPConfirm() {

        // One listener serves both buttons. Cancel notifies the dismiss listener and closes the
        // alert. Accept starts signup and then closes the alert, while the signup callbacks keep
        // running.
        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_NEGATIVE -> {
                    dismissListener?.onDismiss()
                    dialog.dismiss()
                }
                DialogInterface.BUTTON_POSITIVE -> {
                    performFacebookSignup()
                    dialog.dismiss()
                }
            }
        }

        // Inflated with no parent, because the AlertDialog supplies the container through setView.
        val dialogLayout = LayoutInflater.from(context).inflate(R.layout.facebook_confirm_dialog_fragment, null).apply {
            val textTCPP = this.findViewById<TextView>(R.id.facebook_confirm_tcpp_textview)
            // A Japanese app locale selects one pair of document addresses; every other language
            // gets the other pair. The first element is the terms and the second is the privacy
            // policy.
            val url = if (EventApp.getApp().locale.language == Locale.JAPANESE.language) {
                "https://docs.example/conditions-of-use.pdf" to "https://docs.example/privacy-policy.pdf"
            } else {
                "https://events.example/termsandconditions" to "https://events.example/privacypolicy"
            }

            // The template's "terms" and "policy" slots are filled with anchor tags around the
            // localized labels, giving an HTML string for the text view.
            val message = StringFormatter.from(getString(R.string.onboarding_accept_terms_template))
                    .with("terms", "<a href=${url.first}>" + getString(R.string.onboarding_accept_terms_terms) + "</a>")
                    .with("policy", "<a href=${url.second}>" + getString(R.string.onboarding_accept_terms_privacy) + "</a>")
                    .toString()

            // API 24 and above use the flag-based fromHtml. Older versions fall back to the
            // single-argument overload that the newer one replaced.
            textTCPP.text = if (Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(message)
            }
            // Without a LinkMovementMethod the anchors render as styled text but taps do not open
            // them.
            textTCPP.movementMethod = LinkMovementMethod.getInstance()
        }

        val alertDialog = AlertDialog.Builder(context!!).apply {
            setView(dialogLayout)
            setPositiveButton(R.string.accept_and_continue, onClickListener)
            setNegativeButton(nl.sybelix.common.R.string.cancel, onClickListener)
        }.show()
        // AlertDialog creates its buttons only when shown, so the colour is applied after show()
        // rather than on the builder.
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ResourcesCompat.getColor(resources, R.color.sportHiveGrey, null))
    }

    /**
     * Shows progress, runs the Facebook login and, on success, exchanges the access token for an
     * app account. Every outcome hides the progress indicator again.
     */
    private fun performFacebookSignup() {
        showProgress(true)
        FacebookWrapper.logInWithReadPermissions(activity, object : FacebookCallback<LoginResult> {
            override fun onCancel() {
                showProgress(false)
                // Passing 0 means onLoginFailed shows no error dialog, so cancelling only hides
                // the progress indicator.
                onLoginFailed(0)
            }

            override fun onError(exception: FacebookException) {
                showProgress(false)
                onLoginFailed(0)
            }

            override fun onSuccess(result: LoginResult) {
                // The profile picture address arrives through its own callback and is stored in
                // Prefs under "facebookProfilePic". This is independent of the account sync below.
                FacebookWrapper.getFacebookProfilePictureAfterSigning(result) { s ->
                    Timber.d(s)
                    Prefs.putString("facebookProfilePic", s)
                }
                AccountManager.syncFacebookAccesTokenOnRegister(EventApp.getApp(), result.accessToken.token, object : ApiCallback<LoginModel>() {
                    override fun onSuccess(response: LoginModel) {
                        EventApp.getApp().userGuid = response.UserGuid
                        EventApp.getApp().userName = response.UserName

                        val accountStatus = response.AccountStatus
                        // If AccountStatus is null, the safe call yields null and isNullOrEmpty is
                        // true, so the non-null access on the next lines runs only with a present,
                        // non-empty PasfotoUrl.
                        if (accountStatus?.PasfotoUrl.isNullOrEmpty().not()) {
                            val appSettings = BaseAppSettings.get()
                            appSettings.setPasFotoUrl(response.AccountStatus.PasfotoUrl)
                        }
                        showProgress(false)
                        // IsNewUser decides in onLoginSuccess whether a new user sees
                        // WelcomeFragment or goes straight to MainActivity.
                        onLoginSuccess(response.IsNewUser)
                    }

                    override fun onFailure(throwable: Throwable) {
                        showProgress(false)
                        onLoginFailed(0)
                    }
                })
            }
        })
    }

    private fun setButtonClickListeners() {
        requireView().apply {
            findViewById<LinearLayout>(R.id.onboardingStartFacebookButton)?.setOnClickListener {
                AnalyticsWrapper.sendButtonPressEvent(this@StartOnboardingFragment.context, getString(nl.sybelix.common.R.string.analytics_button_press_signup_facebook))
                askForFacebookTCPPConfirm()
            }

            // In dialog mode registration runs in OnboardingActivity with "start_register" set,
            // and its result returns to onActivityResult. Full screen swaps RegisterFragment into
            // the login container.
            findViewById<LinearLayout>(R.id.onboardingStartSignupButton).setOnClickListener {
                if (shownAsDialog) {
                    this@StartOnboardingFragment.startActivityForResult(Intent(this@StartOnboardingFragment.context, OnboardingActivity::class.java).apply {
                        putExtra("start_register", true)
                    }, LOGIN_OR_REGISTER_REQUEST_CODE)
                } else {
                    activityListener?.replaceFragment(R.id.login_activity_container, RegisterFragment())
                }
            }

            findViewById<LinearLayout>(R.id.onboardingStartLoginButton).setOnClickListener {
                AnalyticsWrapper.sendButtonPressEvent(this@StartOnboardingFragment.context, getString(nl.sybelix.common.R.string.analytics_button_press_onboarding_login))
                if (shownAsDialog) {
                    this@StartOnboardingFragment.startActivityForResult(Intent(this@StartOnboardingFragment.context, OnboardingActivity::class.java).apply {
                        putExtra("start_login", true)
                    }, LOGIN_OR_REGISTER_REQUEST_CODE)
                } else {
                    activityListener!!.replaceFragment(R.id.login_activity_container, LoginFragment())
                }
            }

            findViewById<MaterialButton>(R.id.onboardingStartSkipButton).setOnClickListener {
                AnalyticsWrapper.sendButtonPressEvent(this@StartOnboardingFragment.context, getString(nl.sybelix.common.R.string.analytics_button_press_skip_login))
                // Runs before either dismissing or starting MainActivity, so accountless mode is
                // attempted on both paths.
                EventApp.getApp().trySetAccountless()

                if (shownAsDialog) {
                    dismissListener?.onDismiss()
                    dismiss()
                } else {
                    startMainActivity()
                }
            }
        }
    }

    /**
     * Adjusts the layout for the mode: the logo shows only full screen, the live-tracking header
     * only in the dialog, and text colours differ. The skip button is hidden when the account mode
     * is Required. It is labelled as skip for Default and as cancel for any other mode.
     */
    private fun setupDialogViews() {
        requireView().apply {
            findViewById<ImageView>(R.id.onboardingStartFragmentLogo)?.visibility = if (shownAsDialog) View.GONE else View.VISIBLE
            findViewById<LinearLayout>(R.id.onboardingStartLiveTrackingHeader)?.visibility = if (shownAsDialog) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.onboardingStartProgressText)?.setTextColor(ContextCompat.getColor(this@StartOnboardingFragment.context!!, if (shownAsDialog) nl.sybelix.common.R.color.text_secondary_dark else nl.sybelix.common.R.color.text_secondary_light))
            findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.visibility = if (ConfigManager.eventConfigurationModel.configuration.featureAccountMode == AccountMode.Required) View.GONE else View.VISIBLE
            findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.text = getString(if (ConfigManager.eventConfigurationModel.configuration.featureAccountMode == AccountMode.Default) R.string.role_select_skip else (nl.sybelix.common.R.string.cancel))
            findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.setTextColor(ContextCompat.getColor(this@StartOnboardingFragment.context!!, if (shownAsDialog) nl.sybelix.common.R.color.text_primary_dark else nl.sybelix.common.R.color.text_primary_light))

            // Full screen loads the configured menu photo into the logo with Glide, if the layout
            // has that view. Dialog mode instead turns off the title and makes the dialog
            // cancelable.
            if (!shownAsDialog) {
                if (findViewById<ImageView>(R.id.onboardingStartFragmentLogo) != null) {
                    Glide.with(this@StartOnboardingFragment.context!!)
                            .load(ConfigManager.eventConfigurationModel.configuration.menuPhotoUrl)
                            .into(findViewById<ImageView>(R.id.onboardingStartFragmentLogo))
                    findViewById<ImageView>(R.id.onboardingStartFragmentLogo).visibility = View.VISIBLE
                }
            } else {
                setStyle(STYLE_NO_TITLE, 0)
                isCancelable = true
                dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
                dialog?.setCancelable(true)
            }
        }
    }

    /**
     * Returns early when the fragment is detached, since the Intent needs a context. The two flags
     * clear the existing task, so Back cannot return to onboarding.
     */
    private fun startMainActivity() {
        if (!isAdded) return
        val mainIntent = Intent(context, MainActivity::class.java)
        mainIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(mainIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            LOGIN_OR_REGISTER_REQUEST_CODE -> {
                // Only result code 1337 from OnboardingActivity is forwarded to the target
                // fragment. Any other result still closes the dialog.
                if (resultCode == 1337) {
                    targetFragment?.onActivityResult(LOGIN_DIALOG_REQUEST_CODE, 12, null)
                }
                dismissListener?.onDismiss()
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The result stays null when the activity does not implement ActivityListener.
        activity.let { it as AppCompatActivity? }
                ?.let { it as? ActivityListener }
                ?.let { activityListener = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.onboarding_start_fragment, container, false)
        AnalyticsWrapper.reportStartScreen(activity, getString(nl.sybelix.common.R.string.analytics_screen_onboarding_login_options))

        // With no arguments, as when created without newInstance, the fragment behaves as full
        // screen.
        shownAsDialog = arguments?.getBoolean(KEY_SHOW_AS_DIALOG) ?: false

        return view
    }

    /**
     * Only nonzero error codes show the wrong-credentials dialog. Every call inside this fragment
     * passes 0 and so fails silently.
     */
    override fun onLoginFailed(loginError: Int) {
        if (loginError != 0) {
            DialogHelpers.showFoutMelding(context, getString(nl.sybelix.common.R.string.error), getString(R.string.onboarding_log_in_error_dialog_wrong))
        }
    }

    /**
     * Notification setup runs before any navigation. In dialog mode new and returning users are
     * handled the same: the target fragment is told, then the dialog closes. Full screen sends new
     * users to WelcomeFragment and returning users to MainActivity.
     */
    override fun onLoginSuccess(isNewUser: Boolean) {
        NotificationWrapper.getInstance().setupNotifications(true)
        if (isNewUser) {
            if (shownAsDialog) {
                targetFragment?.onActivityResult(LOGIN_DIALOG_REQUEST_CODE, 12, null)
                try {
                    // The login callback can arrive after the state has been saved;
                    // dismissAllowingStateLoss avoids the exception a normal dismiss raises then,
                    // and anything else thrown is only logged.
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                activityListener!!.replaceFragment(R.id.login_activity_container, WelcomeFragment.newInstance())
            }
        } else {
            if (shownAsDialog) {
                targetFragment?.onActivityResult(LOGIN_DIALOG_REQUEST_CODE, 12, null)
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Timber.e(e)
                }
            } else {
                startMainActivity()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A fixed key and value are written before the superclass saves its own state, so the
        // bundle is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    /**
     * Finishing setup always leads to MainActivity, in either mode.
     */
    override fun onSetupFinished() {
        startMainActivity()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps read shownAsDialog, which onCreateView has already set, and both need the
        // inflated view from requireView().
        setupDialogViews()
        setButtonClickListeners()

        requireView().findViewById<MaterialButton>(R.id.onboardingStartSkipButton)?.visibility = if (ConfigManager.eventConfigurationModel.configuration.featureAccountMode == AccountMode.Required) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing when the view no longer exists.
     */
    fun showProgress(show: Boolean) {
        view?.apply {
            // Also does nothing when the layout has no progress container.
            findViewById<LinearLayout>(R.id.onboardingStartProgressContainer)?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
