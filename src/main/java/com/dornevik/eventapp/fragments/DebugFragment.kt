/*
 * A developer screen that exposes stored debug settings and test actions. onViewCreated drives it:
 * it loads the two flags from DebugSettings into checkboxes and writes them back on change, hooks
 * each button to a helper, then fills the two server spinners and the install-status label. The
 * spinners convert between list position and DebugSettings.Server through the integer value in
 * both directions. Every helper reaches widgets through requireView(), so none of them may run
 * before onCreateView has returned a view.
 */
package com.dornevik.eventapp.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.activities.WorkoutActivity
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.onboarding.OnboardingActivity
import com.dornevik.eventapp.util.PackageUtil

import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.geofence.GeoFenceManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import nl.jalnedex.core.util.DebugSettings

class DebugFragment : BaseFragment() {

    /**
     * The layout is inflated without attaching it, since the fragment framework adds the returned
     * view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.debug_activity, container, false)
    }

    override fun getToolbar(): Toolbar? = null

    override fun getActionBarTitle(): String? = null

    private fun goToLogin() {
        startActivity(Intent(context, OnboardingActivity::class.java))
    }

    /**
     * The setup runs on GlobalScope, so the click returns at once and the coroutine is not
     * cancelled when this fragment is destroyed.
     */
    private fun forceGeofenceRegistration() {
        GlobalScope.launch {
            GeoFenceManager.setupGeoFences(EventApp.getApp().context, ConfigManager.getEventConfigurationModel())
        }
    }

   fun showResults() {

    }

    fun onLeaderboardClick(){
    }

    fun onLiveTrackingClick(){

    }

    fun startWorkoutActivity() {
        startActivity(Intent(context, WorkoutActivity::class.java))
    }

    /**
     * setPackage limits the share intent to that single package, so the system hands the text
     * straight to it instead of offering other apps.
     */
    private fun sendWhatsappMessage() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.")
        intent.type = "text/plain"
        intent.setPackage("com.whatsapp")
        startActivity(intent)
    }

    /**
     * This only updates the label text; it reads install state once, when the view is created.
     */
    private fun setWhatsappText() {
        if (!PackageUtil.appInstalled(context!!, "com.whatsapp")) {
            requireView().findViewById<TextView>(R.id.debugSendWhatsappMessageText).text = "whatsapp not installed!"
        } else {
            requireView().findViewById<TextView>(R.id.debugSendWhatsappMessageText).text = "whatsapp is installed!"
        }
    }

    private fun setupSpinners() {
        // A label's index is the position given to Server.fromInt and matched against
        // getServer(...).value. For example, a stored value of 1 preselects "Staging", so this
        // order must match the Server values.
        val environments = arrayOf("Production", "Staging", "Host PC", "ngrok")
        val dataAdapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, environments)

        requireView().findViewById<Spinner>(R.id.debug_server_spinner).adapter = dataAdapter
        // The stored server is selected before the listener is set, so this call does not pass
        // through the handler below.
        requireView().findViewById<Spinner>(R.id.debug_server_spinner).setSelection(DebugSettings.getServer(context).value)
        requireView().findViewById<Spinner>(R.id.debug_server_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
               // Only the setting is stored here; unlike the live spinner, this handler does not
               // re-initialise the API client.
               DebugSettings.setServer(context, DebugSettings.Server.fromInt(position))
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // The live spinner gets its own adapter but uses the same labels, so the index mapping is
        // the same as above.
        val liveDataAdapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_dropdown_item, environments)

        requireView().findViewById<Spinner>(R.id.debug_live_server_spinner).adapter = liveDataAdapter
        requireView().findViewById<Spinner>(R.id.debug_live_server_spinner).setSelection(DebugSettings.getLiveServer(context).value)
        requireView().findViewById<Spinner>(R.id.debug_live_server_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                DebugSettings.setLiveServer(context, DebugSettings.Server.fromInt(position))
                // init is called after the new live server is stored, so anything it reads from
                // DebugSettings sees the new choice.
                EventApiClient.init(EventApp.getApp())
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The checked state is set before the listener is attached, so loading the stored flag
        // does not write it back.
        requireView().findViewById<CheckBox>(R.id.debugLiveRanking).isChecked = DebugSettings.getForceLiveRanking(context)
        requireView().findViewById<CheckBox>(R.id.debugLiveRanking).setOnCheckedChangeListener { _, isChecked -> DebugSettings.setForceLiveRanking(context, isChecked) }

        requireView().findViewById<CheckBox>(R.id.debugSocial).isChecked = DebugSettings.getForceSocial(context)
        requireView().findViewById<CheckBox>(R.id.debugSocial).setOnCheckedChangeListener { _, isChecked -> DebugSettings.setForceSocial(context, isChecked) }

        requireView().findViewById<Button>(R.id.debug_leaderboard).setOnClickListener{ onLeaderboardClick() }

        requireView().findViewById<Button>(R.id.debugLiveTracking).setOnClickListener{ onLiveTrackingClick() }

        requireView().findViewById<Button>(R.id.debugWorkoutActivity).setOnClickListener { startWorkoutActivity() }

        requireView().findViewById<Button>(R.id.debug_results).setOnClickListener { showResults() }

        requireView().findViewById<Button>(R.id.debugForceGeofenceRegistration).setOnClickListener { forceGeofenceRegistration() }

        requireView().findViewById<Button>(R.id.debugSendWhatsappMessage).setOnClickListener { sendWhatsappMessage() }

        requireView().findViewById<Button>(R.id.forceOnboarding).setOnClickListener { goToLogin() }

        // These calls come last because both rely on the inflated view returned by requireView().
        setupSpinners()
        setWhatsappText()

    }

}
