/*
 * Shows the screen where the user picks a view mode, then hands over to MainActivity. The layout
 * is data-bound to a new AppSelectionViewModel, and the activity registers itself as that model's
 * listener so the model can end the flow through finishActivity. On devices with soft navigation,
 * the skip button is raised so the bar does not cover it.
 */
package com.dornevik.eventapp.config.appviewselector.view

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.dornevik.eventapp.R.id
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.MainActivity
import com.dornevik.eventapp.config.appviewselector.viewmodel.AppSelectionViewModel
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.databinding.AppViewSelectionActivityBinding
import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.converters.DpConverter
import nl.sybelix.common.util.ScreenUtil

class AppViewSelectionActivity : BaseActivity(), AppSelectionViewModel.activityListener {
    /**
     * The view model calls this to close the screen and open MainActivity, so this screen is not
     * left in the back stack.
     */
    override fun finishActivity() {
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Let the layout extend beyond the screen decorations
        if (Build.VERSION.SDK_INT >= 19) {
            window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        val binding: AppViewSelectionActivityBinding = DataBindingUtil.setContentView(this, R.layout.app_view_selection_activity)
        binding.appSelectionViewModel = AppSelectionViewModel()
        // Registering the listener lets the view model call finishActivity on this activity.
        binding.appSelectionViewModel!!.setActivityListener(this)

        AnalyticsWrapper.reportStartScreen(this, "FeatureAppViewSelection")

        // Bottom navigation system
        if (ScreenUtil.hasSoftNavigation(this)) {
            val layoutParams = findViewById<TextView>(id.appViewSelectionSkipButton).layoutParams as ConstraintLayout.LayoutParams?
            layoutParams?.bottomMargin = DpConverter.dpToPx(50)
            // Assigning the params back is what applies the 50 dp bottom margin to the button.
            findViewById<TextView>(id.appViewSelectionSkipButton).layoutParams = layoutParams

        }

    }

}
