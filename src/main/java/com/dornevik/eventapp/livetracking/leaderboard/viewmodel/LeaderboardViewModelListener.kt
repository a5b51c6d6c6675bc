/*
 * Callbacks the leaderboard view model uses to reach its host: the title, participant details,
 * navigation mode and the login prompt.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.api.models.Registration

interface LeaderboardViewModelListener
{
	val leaderboardActivity: MainActivity?

	fun setTitle(name: String)

	fun startDetailFragment(registration: Registration)
	fun setNavigationMode(enabled: Boolean)

	fun onLoginButtonClick()
}
