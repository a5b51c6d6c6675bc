package com.dornevik.eventapp.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar

import com.google.android.material.button.MaterialButton
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.models.FollowRequest
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil

/**
 * Shows a web page inside the app: the privacy policy from the menu (the nav graph's
 * browserActivity, whose arguments arrive as extras), event pages and elite athletes' bios. The
 * page of an athlete can offer to follow them.
 */
class BrowserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.browser_activity)

        val title = intent.getStringExtra(EXTRA_TITLE)
        val url = intent.getStringExtra(EXTRA_URL)
        val registration = intent.getParcelableExtra<Registration>(EXTRA_REGISTRATION)

        setSupportActionBar(findViewById<Toolbar>(R.id.browserToolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The burger leads back to the home screen's menu; otherwise the arrow just closes the page.
        if (intent.getBooleanExtra(EXTRA_ADD_BURGER, false)) {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_menu_24px)
        }
        setTitle(title)

        val progressBar = findViewById<ProgressBar>(R.id.browserProgressBar)
        val webView = findViewById<WebView>(R.id.browserWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
        if (url != null) {
            webView.loadUrl(url)
        }

        val followButton = findViewById<MaterialButton>(R.id.browserFollowButton)
        val canFollow = intent.getBooleanExtra(EXTRA_SHOW_FOLLOW_BUTTON, false) && registration != null
                && !EventApp.getApp().liveTrackingManager.isBeingTracked(registration.externalId)
        followButton.visibility = if (canFollow) View.VISIBLE else View.GONE
        followButton.setOnClickListener {
            FollowRequestUtil.followParticipant(this, registration, FollowRequest(true), true)
            followButton.visibility = View.GONE
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // Back steps through the pages opened in this screen before it closes it.
        val webView = findViewById<WebView>(R.id.browserWebView)
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        // The nav graph's argument names, which the navigation library passes on as extras.
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_ADD_BURGER = "addBurger"
        private const val EXTRA_SHOW_FOLLOW_BUTTON = "showFollowButton"
        private const val EXTRA_REGISTRATION = "Registration"

        fun start(context: Context, title: String?, url: String?, addBurger: Boolean) {
            val intent = Intent(context, BrowserActivity::class.java)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_ADD_BURGER, addBurger)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Opens the athlete's bio page, with a button to follow the athlete.
         */
        fun startEliteParticipant(activity: Activity, registration: Registration) {
            activity.startActivity(Intent(activity, BrowserActivity::class.java)
                    .putExtra(EXTRA_TITLE, registration.displayName)
                    .putExtra(EXTRA_URL, registration.athleteBioUrl)
                    .putExtra(EXTRA_SHOW_FOLLOW_BUTTON, true)
                    .putExtra(EXTRA_REGISTRATION, registration))
        }
    }
}
