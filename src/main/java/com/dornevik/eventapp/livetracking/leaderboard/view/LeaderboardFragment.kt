/*
 * Hosts the leaderboard screen. It inflates a data-bound layout, creates a LeaderboardViewModel
 * once per fragment instance and connects it to the activity through an anonymous
 * LeaderboardViewModelListener. The lifecycle drives refreshing: onResume starts the view model's
 * interval only for logged-in users, and onStop disposes its observable, so polling runs only
 * between those two calls. The onboarding login dialog can open from the view model's login button
 * or automatically on resume, and a matching login result fetches the definition again.
 */
package com.dornevik.eventapp.livetracking.leaderboard.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Spinner

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.databinding.LeaderboardFragmentBinding
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModel
import com.dornevik.eventapp.livetracking.leaderboard.viewmodel.LeaderboardViewModelListener
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment
import com.dornevik.eventapp.livetracking.settings.LiveTrackingAccountSettings
import com.dornevik.eventapp.onboarding.fragments.StartOnboardingFragment

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.R
import nl.sybelix.common.ui.SimpleDividerItemDecoration

import timber.log.Timber

class LeaderboardFragment : BaseFragment()
{

	/**
	 * Held by the fragment rather than the view, so a recreated view binds to the same view model
	 * and keeps its state; it is created lazily in onCreateView.
	 */
	private var viewModel: LeaderboardViewModel? = null

	override fun getToolbar(): Toolbar? = this.requireView().findViewById(com.dornevik.eventapp.R.id.leaderboardToolbar)

	override fun getActionBarTitle(): String
		{
            // In detailed mode the title is the selected team's name. It falls back to the generic
            // leaderboards text when that name is null, when detailed mode is off, or before the
            // view model exists.
            val s = viewModel?.showingDetailedPositions
            return if (s?.get() == true) {
                viewModel!!.detailedViewTeamName.get() ?: getString(R.string.leaderboards)
            }
            else {
                getString(R.string.leaderboards)
            }
		}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)

		// Only the login dialog's request combined with this exact result code reloads the
		// definition; any other request or code leaves the current data as it is.
		if (requestCode == StartOnboardingFragment.LOGIN_DIALOG_REQUEST_CODE && resultCode == 12)
		{
			viewModel?.fetchCurrentDefinition()
		}
    }

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)

		setTranslucentStatusBar(true)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
	{
		val binding = DataBindingUtil.inflate<LeaderboardFragmentBinding>(inflater, com.dornevik.eventapp.critztybeerunfest.R.layout.leaderboard_fragment, container, false)

		if (viewModel == null)
		{
			// The callbacks read activity and context when they are invoked, not when the view
			// model is built, so they use whichever host the fragment is attached to at that
			// moment.
			viewModel = LeaderboardViewModel(context!!, object : LeaderboardViewModelListener
			{
				override val leaderboardActivity: MainActivity?
					get() = activity as MainActivity?

				override fun setTitle(name: String)
				{
					activityListener.setTitle(name)
				}

				override fun startDetailFragment(registration: Registration)
				{
					AnalyticsWrapper.sendButtonPressEvent(context, getString(R.string.analytics_button_press_leaderboard_select_athlete))
					ParticipantDetailFragment.start(activity as BaseActivity, registration, true)
				}

				override fun setNavigationMode(enabled: Boolean)
				{
				}

				override fun onLoginButtonClick()
				{
					try
					{
						// The cast assumes the context is a BaseActivity. Any exception from the
						// cast or from showing the dialog is caught and only logged.
						val fragmentManager = (context as BaseActivity).supportFragmentManager
						val fragment = StartOnboardingFragment.newInstance(true)

						if (!fragment.isAdded)
						{
							fragment.show(fragmentManager, "")
						}
					}
					catch (exception: Exception)
					{
						Timber.e(exception)
					}

				}
			})
		}

		binding.viewModel = viewModel
		return binding.root
	}

	override fun onResume()
	{
		super.onResume()

		// This runs on every resume, before the account dialog check and before polling restarts.
		EventApp.getApp().liveTrackingManager.onStop()

		if (LiveTrackingAccountSettings.shouldShowAccountDialogLeaderboard())
		{
			showAccountDialog()
		}

		val app = EventApp.getApp()

		if (app.isLoggedIn)
		{
			// A logged-out user gets no polling here, and none starts until a later resume finds
			// the user logged in.
			viewModel?.startInterval()
		}
	}

	override fun onStop()
	{
		super.onStop()

		// This pairs with startInterval in onResume and ends the subscription while the screen is
		// stopped. It does nothing if the view model was never created.
		viewModel?.observable?.dispose()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		AnalyticsWrapper.reportStartScreen(activity, getString(R.string.analytics_screen_leaderboard))

		val headerContainer = this.requireView().findViewById<FrameLayout>(com.dornevik.eventapp.R.id.leaderboardHeaderContainer)
		// Tapping anywhere in the header opens the races spinner's dropdown, so the whole header
		// acts as the picker.
		headerContainer?.setOnClickListener {
			val spinner = this.requireView().findViewById<Spinner>(com.dornevik.eventapp.R.id.leaderboardRacesSpinner)
			spinner?.performClick()
		}

		val recyclerView = this.requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.leaderboardListView)
		recyclerView.layoutManager = LinearLayoutManager(context)

		val dividerItemDecoration = SimpleDividerItemDecoration(context)
		// One divider decoration is added each time a view is created. The lookup returns the same
		// RecyclerView as above.
		this.requireView().findViewById<RecyclerView>(com.dornevik.eventapp.R.id.leaderboardListView).addItemDecoration(dividerItemDecoration)

	}

	override fun onDestroyView()
	{

		super.onDestroyView()
	}

	private fun showAccountDialog()
	{
		try
		{
			val fragmentManager = activity?.supportFragmentManager
			val fragment = StartOnboardingFragment.newInstance(true)

			if (fragment.isAdded)
			{
				return
			}

			fragment.show(fragmentManager!!, "")

			// This is set only after show returns without throwing. If showing fails, the
			// exception is logged and the flag is left unchanged.
			LiveTrackingAccountSettings.leaderboardAsked = true
		}
		catch (e: Exception)
		{
			Timber.e(e)
		}

	}

}
