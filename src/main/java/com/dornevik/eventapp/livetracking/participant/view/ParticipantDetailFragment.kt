/*
 * Shows the detail screen for one tracked participant and binds a participant view model and a
 * social view model to a data-bound layout. Navigation arguments fill both models in onCreate.
 * Each onResume may fetch a fresh position, then restores a missing registration and resumes live
 * tracking and the social model. Between onStart and onStop the fragment is registered on the
 * default EventBus, so position and participant-lookup events can update the bound registration.
 * onPause saves the participant's external id, stops tracking and hides the comment box and
 * keyboard.
 */
package com.dornevik.eventapp.livetracking.participant.view

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.navigation.Navigation

import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.R as EventAppR
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.BrowserActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.api.models.results.ParticipantResult
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.databinding.ParticipantDetailFragmentBinding
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimActivity
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimSettings
import com.dornevik.eventapp.livetracking.bibclaim.BibClaimStep
import com.dornevik.eventapp.livetracking.liveranking.LiveRankingFragment
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary
import com.dornevik.eventapp.livetracking.models.FindParticipantsResponse
import com.dornevik.eventapp.livetracking.models.GetPositionResponse
import com.dornevik.eventapp.livetracking.participant.view.cards.BibClaimPrivacyCard
import com.dornevik.eventapp.livetracking.participant.view.cards.SocialCard
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantSocialViewModel
import com.dornevik.eventapp.livetracking.participant.viewmodel.ParticipantViewModel
import com.dornevik.eventapp.livetracking.personalphoto.PersonalPhotoApiService
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment
import com.dornevik.eventapp.selfies.SelfieActivity
import com.dornevik.eventapp.ui.customfont.ActionbarFontHelper
import com.dornevik.eventapp.util.KeyboardUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.StringFormatter
import nl.sybelix.common.api.ApiCallback
import nl.sybelix.common.api.models.GenericModel
import nl.sybelix.common.ui.AspectRatioImageView
import nl.sybelix.common.util.StringUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Acts as the participant view model's listener, so that model calls back here for navigation (bib
 * claim, live ranking, map, selfie, browser), the toolbar, the host activity and closing the
 * screen.
 */
class ParticipantDetailFragment : BaseFragment(), ParticipantViewModel.participantDetailFragmentListener {
    /**
     * Bound to the layout in onCreateView, then reset and filled from the arguments in getArgs; it
     * must stay the same instance after binding.
     */
    internal var participantViewModel = ParticipantViewModel()
    private var socialViewModel = ParticipantSocialViewModel()
    /**
     * Stays null when the host context does not implement ParticipantDetailListener; stopFollowing
     * then does nothing.
     */
    private var listener: ParticipantDetailListener? = null
    /**
     * Created and enabled in onViewCreated and disabled in onStop; it is null until the view
     * exists, so every call uses a safe call.
     */
    private var keyboardUtil: KeyboardUtil? = null
    /**
     * Comes from the navigation arguments and is never cleared here, so every onResume of this
     * instance fetches the position again while it is true.
     */
    private var forceUpdate: Boolean = false

    interface ParticipantDetailListener {
        fun stoppedFollowing(registration: Registration?)
    }

    /**
     * Needs an arguments bundle, because arguments!! throws without one; reset() runs before the
     * setters so they apply to a freshly reset model.
     */
    private fun getArgs() {
        val args = ParticipantDetailFragmentArgs.fromBundle(arguments!!)
        val registration = args.registration
        val participantResult = args.participantResult
        forceUpdate = args.forceUpdate

        participantViewModel.reset()
        participantViewModel.setRegistration(registration)
        participantViewModel.setParticipantResult(participantResult)
        socialViewModel.setRegistration(registration)
    }

    /**
     * getLocalVisibleRect overwrites rect with the social card's visible part and returns false
     * when none of the card is on screen; a missing card also gives false.
     */
    private val isSocialCardVisible: Boolean
        get() {
            val rect = Rect()
            requireView().findViewById<NestedScrollView>(EventAppR.id.participantScrollView)?.getHitRect(rect)
            return requireView().findViewById<SocialCard>(EventAppR.id.socialCard)?.getLocalVisibleRect(rect) ?: false
        }

    override fun getToolbar(): Toolbar? = requireView().findViewById(EventAppR.id.participantToolbar)

    override fun getParticipantActivity(): BaseActivity = activity as BaseActivity

    /**
     * Falls back to Unit when there is no activity, so both branches match the interface's Unit
     * return type.
     */
    override fun forceCloseDetailFragment() = activity?.onBackPressed() ?: Unit

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves listener null for hosts that do not implement the interface, where
        // a plain cast would throw.
        listener = context as? ParticipantDetailListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before onCreateView, so the binding receives view models that already hold the
        // argument data.
        getArgs()
        participantViewModel.setListener(this)
        socialViewModel.setListener(object : ParticipantSocialViewModel.listener {
            override fun closeKeyboard() {
                // Hides the keyboard for the message field, then clears the field's focus so it
                // does not keep the caret.
                KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<AppCompatEditText>(EventAppR.id.messageEditText))
                requireView().findViewById<AppCompatEditText>(EventAppR.id.messageEditText).clearFocus()
            }

            override fun showCommentUi() {
                // Only a logged-in, non-guest user gets the comment box and keyboard; anyone else
                // gets the onboarding dialog.
                if (EventApp.getApp().isLoggedIn && !EventApp.getApp().isGuestUser) {
                    expandCommentBox()
                    KeyboardUtil.openKeyboard(requireView().findViewById<AppCompatEditText>(EventAppR.id.messageEditText))
                } else {
                    showAccountDialog()
                }
            }

            override fun showLoginUi() {
                showAccountDialog()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // This share menu only appears once setHasOptionsMenu(true) has been called in onResume.
        inflater.inflate(R.menu.shared_share_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout's binding expressions read both view models, so they are set here before the
        // root view is returned.
        setTranslucentStatusBar(true)
        val binding = DataBindingUtil.inflate<ParticipantDetailFragmentBinding>(inflater, R.layout.participant_detail_fragment, container, false)

        binding.setParticipantViewModel(participantViewModel)//NOSONAR false positive
        binding.setSocialViewModel(socialViewModel)//NOSONAR false positive

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Opens the bib claim screen at the given step.
     */
    override fun startBibClaimActivity(step: BibClaimStep) = BibClaimActivity.startActivity(getActivity() as BaseActivity?, step, participantViewModel.getRegistration()!!, true)

    /**
     * Opens the live ranking screen for the given registration.
     */
    override fun startLiveRankingFragment(registration: Registration?, summary: LiveRankingsSummary?) {
        // Does nothing when the fragment has no activity or the registration is null.
        if (activity != null && registration != null) {
            LiveRankingFragment.start(activity!!, registration, summary)
        }
    }

    override fun startEliteDetailActivity(registration: Registration?) {
        if (getParticipantActivity() != null && registration != null) {
            BrowserActivity.startEliteParticipant(getParticipantActivity()!!, registration)
        }
    }

    /**
     * Passes the current registration's external id to the selfie screen.
     */
    override fun startSelfieActivity() = SelfieActivity.start(context, participantViewModel.getExternalId())

    override fun startMapFragment() {
        val registration = participantViewModel.getRegistration()

        // The chip code is null when there is no registration, and it is passed to the map
        // destination as it is.
        val action = ParticipantDetailFragmentDirections.actionParticipantDetailFragmentToLiveTrackingMapFragment(registration?.chipcode)
        Navigation.findNavController(activity!!, R.id.nav_host).navigate(action)
    }

    override fun showProfilePhotoBottomsheet() {
        // Offers two actions: change photo reopens the bib claim flow at the ProfilePhoto step,
        // and delete clears the photo both locally and on the server.
        val bottomSheetDialog = BottomSheetDialog(context!!)
        bottomSheetDialog.setContentView(layoutInflater.inflate(R.layout.participant_detail_bottomsheet, null))
        bottomSheetDialog.findViewById<TextView>(R.id.profilePhotoChange)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "change_photo")
            BibClaimActivity.startActivity(activity as BaseActivity?, BibClaimStep.ProfilePhoto, participantViewModel.getRegistration()!!, true)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.findViewById<TextView>(R.id.profilePhotoDelete)?.setOnClickListener {
            AnalyticsWrapper.sendButtonPressEvent(context, "remove_photo")
            // The locally saved photo URI is cleared at once, before the server request is sent.
            BibClaimSettings.savePhotoUri(null)

            // The delete request runs on the io scheduler and its result arrives on the main
            // thread; a failure is only logged, and the local URI stays cleared.
            EventApiClient.getLiveService()
                    .deleteProfilePicture(EventApp.getApp().eventId, participantViewModel.getExternalId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<GenericModel> {
                        // firstOrNull leaves registration null when the manager is not tracking
                        // this participant, so nothing is cleared then.
                        val registration = EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants.firstOrNull {
                            it.externalId == participantViewModel.getExternalId()
                        }
                        registration?.profilePic = null
                        // Refresh the bound profile photo properties
                        participantViewModel.notifyPropertyChanged(33)
                        participantViewModel.notifyPropertyChanged(19)
                    }, Consumer<Throwable> { Timber.e(it) })
            // These notifications fire at once, before the request finishes, so bound views pick
            // up the cleared local URI; the success callback fires the same two again.
            participantViewModel.notifyPropertyChanged(33)
            participantViewModel.notifyPropertyChanged(19)

            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    override fun onResume() {
        super.onResume()

        // Refetches the position and refreshes the privacy card's text on each resume while the
        // argument flag is set.
        if (forceUpdate) {
            forceUpdate()
            requireView().findViewById<BibClaimPrivacyCard>(EventAppR.id.privacyCard)?.updatePrivacyText()
        }

        setHasOptionsMenu(true)
        resume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is consumed here with no further action.
        if (item.itemId == android.R.id.home) {
            return true
        }

        if (item.itemId == R.id.action_share) {
            // With no registration there is nothing to share, so the item goes to the default
            // handling.
            if (participantViewModel.getRegistration() == null) return super.onOptionsItemSelected(item)

            // Fills the eventId and chipcode placeholders of the URL template; eventId!! throws if
            // the app has no event id.
            val url = StringFormatter.fromResource(context, R.string.social_share_url_live_tracking)
                    .with("eventId", EventApp.getApp().eventId!!.toString())
                    .with("chipcode", participantViewModel.getRegistration()!!.chipcode)
                    .toString()

            var message = StringFormatter.fromResource(context, R.string.social_share_description_live_tracking)
                    .with("name", participantViewModel.getRegistration()?.displayName)
                    .with("eventName", ConfigManager.eventConfigurationModel.configuration.name)
                    .toString()

            var hashTag = ConfigManager.eventConfigurationModel.configuration?.socialHashtag
            if (StringUtil.isNotNullOrEmpty(hashTag)) {
                // A hashtag "fest" becomes "#fest" while "#fest" stays as it is, and the message
                // then ends with " #fest".
                hashTag = if (hashTag!!.startsWith("#")) hashTag else String.format("%s%s", "#", hashTag)
                message = "$message $hashTag"
            }

            AnalyticsWrapper.sendButtonPressEvent(context, "participant_share_other")
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            // The description goes into the subject and the link into the text body of the share
            // intent.
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, message)
            shareIntent.putExtra(Intent.EXTRA_TEXT, url)
            startActivity(Intent.createChooser(shareIntent, "Share"))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Stores the external id so that restoreRegistration can look the participant up on a
        // later resume if the view model has lost its registration.
        if (!participantViewModel.getRegistration()?.externalId.isNullOrEmpty()) {
            LiveTrackingSettings.setCurrentParticipantDetailExternalId(context, participantViewModel.getRegistration()?.externalId)
        }

        hideCommentBox()
        KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<AppCompatEditText>(EventAppR.id.messageEditText))
        keyboardUtil?.adaptScreenToKeyboard()

        // Live tracking and the personal photo service stop on every pause; resume() restarts
        // tracking only for display state 1.
        EventApp.getApp().liveTrackingManager.onPause()
        PersonalPhotoApiService.getInstance().stop()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so the @Subscribe methods receive events only
        // while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
        // The social model stops here and is resumed again in resume().
        socialViewModel.stop()

        keyboardUtil?.disable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The expanded toolbar title uses the InvisibleHeaderText style, and the title itself is
        // set in getActionBarTitle.
        requireView().findViewById<CollapsingToolbarLayout>(EventAppR.id.participantCollapsingToolbar)?.setExpandedTitleTextAppearance(R.style.InvisibleHeaderText)

        setupBannerView()

        //When scrolling up, hide the keyboard
        requireView().findViewById<NestedScrollView>(EventAppR.id.participantScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            Timber.d("ScrollY : %s, oldScrollY: %s", scrollY, oldScrollY)

            // A smaller scrollY than before means the content moved toward the top, and that is
            // when the keyboard is hidden.
            if (scrollY < oldScrollY) {
                KeyboardUtil.hideKeyboardFromFragment(context, requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout))
            }
        })

        //Only show the comment UI after you've seen the social card
        if (ConfigManager.eventConfigurationModel.configuration.featureSocialLikeComments) {
            // After 1400 ms, if the screen still has its view, the card's visibility is checked once; if it is not on screen then,
            // the comment input is not revealed by this call.
            Handler().postDelayed(object : Runnable {
                override fun run() {
                    // The view check matters because the runnable may run after the view is
                    // destroyed, and requireView() would throw then.
                    if (this@ParticipantDetailFragment.view != null && isSocialCardVisible) {
                        AnalyticsWrapper.reportStartScreen(activity, "Event - livetracking detail comment input")
                        // Places the input one full height below its position and slides it up to
                        // 0 over 200 ms; a height of 120 px starts it at translationY 120.
                        requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout).translationY = requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout).height.toFloat()
                        requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout).visibility = View.VISIBLE
                        requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout).animate().translationY(0f).setDuration(200).start()
                    }
                }
            }, 1400)
        }

        // Created only after the view exists, because it takes the comment input layout from that
        // view.
        keyboardUtil = KeyboardUtil(activity, requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout))
        keyboardUtil?.enable()
    }

    private fun setupBannerView() {
        val logo = ConfigManager.eventConfigurationModel.configuration.liveTrackingSponsorLogoUrl
        // With no sponsor logo URL the banner is hidden and no image load or click handler is set
        // up.
        requireView().findViewById<AspectRatioImageView>(EventAppR.id.participantFooterBanner)?.visibility = if (logo.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!logo.isNullOrEmpty()) {
            Glide.with(context!!).load(logo).into(requireView().findViewById<AspectRatioImageView>(EventAppR.id.participantFooterBanner))
            requireView().findViewById<AspectRatioImageView>(EventAppR.id.participantFooterBanner)?.setOnClickListener {
                // A click opens the sponsor URL with ACTION_VIEW only when one is configured;
                // otherwise the click does nothing.
                if (!ConfigManager.eventConfigurationModel.configuration.liveTrackingSponsorNavigateUrl.isNullOrEmpty()) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.eventConfigurationModel.configuration.liveTrackingSponsorNavigateUrl)))
                }
            }
        }
    }

    private fun resume() {
        activity?.let {
            // Acts as a one-shot flag: when it is true it is set back to false and a position
            // update is forced, so one wizard return triggers one fetch.
            val preference = it.getSharedPreferences("comingFromWizard", Context.MODE_PRIVATE)
            if (preference != null && preference.getBoolean("comingFromWizard", false)) {
                activity?.getSharedPreferences("comingFromWizard", Context.MODE_PRIVATE)?.edit()?.putBoolean("comingFromWizard", false)?.apply()
                forceUpdate()
            }
        }

        // Resume LiveTracking
        if (participantViewModel.getCurrentDisplayState() == 1) {
            // Tracking that onPause stopped restarts only when the display state is 1; any other
            // state leaves it stopped.
            EventApp.getApp().liveTrackingManager.onResume()
        }

        // Runs on every resume but does nothing while the view model still has a registration.
        restoreRegistration()
        socialViewModel.resume()
    }

    /**
     * Sets the collapsing toolbar title through the font helper and returns the same name, or an
     * empty string when there is no registration.
     */
    override fun getActionBarTitle(): String {
        requireView().findViewById<CollapsingToolbarLayout>(EventAppR.id.participantCollapsingToolbar).let {
            ActionbarFontHelper.setCollapsibleBarTitle(context, it, participantViewModel.getRegistration()?.displayName ?: "")
        }

        return participantViewModel.getRegistration()?.displayName ?: ""
    }

    /**
     * If there is no registration object, restore it from the stored external id, either from
     * the live tracking manager or from the API. If that fails, go back.
     */
    private fun restoreRegistration() {
        if (participantViewModel.getRegistration() == null) {
            val externalId = LiveTrackingSettings.getCurrentParticipantDetailExternalId(context)

            // With no stored id there is nothing to restore, so the case is logged to Crashlytics
            // and the screen is closed.
            if (externalId == null) {
                Crashlytics.log("externalId is null in ParticipantDetailFragment.resume()!")
                activity?.onBackPressed()
                return
            }

            // The tracking manager's registrations are checked first, and the API is called only
            // when no local match exists.
            var registration: Registration? = EventApp.getApp().liveTrackingManager.getRegistrationByExternalId(externalId)
            if (registration != null) {
                participantViewModel.setRegistration(registration)
                socialViewModel.setRegistration(registration)
            } else {
                // The request is enqueued asynchronously, so the screen briefly has no
                // registration until onResponse sets one or a failure closes it.
                EventApiClient.getLiveService()
                        .FindParticipantsByExternalId(EventApp.getApp().eventId, listOf(externalId))
                        .enqueue(object : Callback<FindParticipantsResponse> {
                            override fun onFailure(call: Call<FindParticipantsResponse>, t: Throwable) {
                                Timber.e("Could not restore participant in ParticipantDetailFragment!")
                                activity?.onBackPressed()
                            }

                            override fun onResponse(call: Call<FindParticipantsResponse>, response: Response<FindParticipantsResponse>) {
                                if (response.body() == null) {
                                    Timber.e("Could not restore participant in ParticipantDetailFragment! ResponseBody is null.")
                                    activity?.onBackPressed()
                                    return
                                }

                                // singleOrNull gives null for zero matches and also for two or
                                // more matches, so duplicate external ids close the screen too.
                                val registration = response.body()!!.Registrations?.singleOrNull { it.externalId == externalId }
                                if (registration == null) {
                                    Timber.e("Could not restore participant in ParticipantDetailFragment! No registration found on API.")
                                    activity?.onBackPressed()
                                    return
                                }

                                participantViewModel.setRegistration(registration)
                                socialViewModel.setRegistration(registration)
                            }
                        })
            }
        }
    }

    @Subscribe
    fun onEvent(response: GetPositionResponse) {
        // Position events are ignored while the display state is 2.
        if (participantViewModel.getCurrentDisplayState() == 2) {
            return
        }

        // Matches by chip code, so responses that only hold other participants' positions leave
        // the current position unchanged.
        val liveRacePosition = response.LiveRacePositions.firstOrNull { it.chipCode == participantViewModel.getRegistration()?.chipcode }
        if (liveRacePosition != null) {
            participantViewModel.setLiveRacePosition(liveRacePosition)
        }
    }

    /**
     * Replaces the current registration with the matching one from the posted response.
     */
    @Subscribe
    fun updateRegistration(response: FindParticipantsResponse?) {
        // Returns early when there is no response or no current registration to compare against.
        if (response == null || participantViewModel.getRegistration() == null) {
            return
        }

        if (participantViewModel.getRegistration()?.externalId.isNullOrEmpty()) {
            return
        }

        // The first registration with the same external id replaces the current one in both
        // models; if none matches, the loop ends and the throw below raises NoSuchElementException
        // in the event delivery.
        response.Registrations.forEach {
            if (it.externalId == participantViewModel.getRegistration()?.externalId) {
                participantViewModel.setRegistration(it)
                socialViewModel.setRegistration(it)

                // Runs resume() again only while a view exists, repeating the wizard-flag check,
                // the tracking resume, the restore and the social resume.
                if (view != null) {
                    resume()
                }

                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    /**
     * Forces an update of the participant's current position.
     */
    private fun forceUpdate() {
        // Needs both a registration and its chip code; otherwise no request is made.
        if (participantViewModel.getRegistration() != null && participantViewModel.getRegistration()?.chipcode != null) {
            val app = EventApp.getApp()
            app.liveTrackingManager.getLivePosition(participantViewModel.getRegistration(), object : ApiCallback<GetPositionResponse>() {
                override fun onSuccess(response: GetPositionResponse?) {
                    // Uses only the first position in the response; a null or empty list keeps the
                    // previous position.
                    if (response?.LiveRacePositions != null && !response.LiveRacePositions.isEmpty()) {
                        participantViewModel.setLiveRacePosition(response.LiveRacePositions[0])
                    }
                }

                // A failure is ignored, so the screen keeps whatever position it already shows.
                override fun onFailure(error: Throwable) {
                    //no position for user
                }
            })
        }
    }

    override fun stopFollowing() {
        if (null != listener) {
            // Hands the current registration, which may be null, to the host listener.
            listener!!.stoppedFollowing(participantViewModel.getRegistration())
        }
    }

    /**
     *  Expands comment box
     */
    private fun expandCommentBox() {
        // The box is shown through the layout's CommentScrollBehavior; a null behavior leaves the
        // box unchanged.
        val layoutParams = requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout).layoutParams as CoordinatorLayout.LayoutParams?
        val behavior = layoutParams?.behavior as CommentScrollBehavior?
        behavior?.show(requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout))
    }

    /**
     *  Hides comment box
     */
    private fun hideCommentBox() {
        // Mirrors expandCommentBox and is called from onPause, so the box is collapsed whenever
        // the screen pauses.
        val layoutParams = requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout).layoutParams as CoordinatorLayout.LayoutParams?
        val behavior = layoutParams?.behavior as CommentScrollBehavior?
        behavior?.hide(requireView().findViewById<ConstraintLayout>(EventAppR.id.commentInputLayout))
    }

    private fun showAccountDialog() {
        try {
            // Creates a new dialog on each call, so isAdded is false for that instance when it is
            // checked.
            val dialog = StartOnboardingFragment.newInstance(true)
            if (!dialog.isAdded) {
                dialog.show(childFragmentManager, "")
            }
        } catch (ex: java.lang.Exception) {
            // Any exception from showing the dialog, such as one raised after state has been
            // saved, is logged and not rethrown.
            Timber.e(ex)
        }
    }

    companion object {

        /**
         * Navigates to the profile of the given participant.
         *
         * @param activity    Activity that hosts the navigation
         * @param registration Registration to use
         * @param result       Optional, an object that can be used to show the participant's
         * performance
         */
        fun start(activity: BaseActivity, registration: Registration, forceUpdate: Boolean = false, result: ParticipantResult? = null) {
            // Uses the global navigation action, so it works from any destination in the nav_host
            // graph; forceUpdate defaults to false and result defaults to null.
            val action = ParticipantDetailFragmentDirections.actionGlobalParticipantDetailFragment(registration)

            action.setForceUpdate(forceUpdate)
            action.setParticipantResult(result)

            Navigation.findNavController(activity, R.id.nav_host).navigate(action)
        }
    }
}
