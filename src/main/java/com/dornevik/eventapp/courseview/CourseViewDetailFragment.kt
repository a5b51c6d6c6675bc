/*
 * Detail screen for one course point of interest that arrives in the navigation arguments. In
 * onViewCreated, its name becomes the collapsing-toolbar title and the action bar title, and its
 * description fills the text view. Glide loads its image into the backdrop, or the event
 * configuration's top photo when it has no image URL. The options menu is enabled but cleared, so
 * the screen shows no menu actions.
 */
package com.dornevik.eventapp.courseview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.fragments.BaseFragment
import com.dornevik.eventapp.ui.customfont.ActionbarFontHelper

import nl.sybelix.common.AnalyticsWrapper
import nl.sybelix.common.util.StringUtil

class CourseViewDetailFragment : BaseFragment() {

    /**
     * Set from the point's name in onViewCreated, so getActionBarTitle returns null until the view
     * has been created.
     */
    private var mTitle: String? = null

    override fun getActionBarTitle(): String? {
        return mTitle
    }

    override fun getToolbar(): Toolbar? {

        var toolbar: Toolbar? = null

        // Before a view is created, or after it is destroyed, this returns null instead of looking
        // up the toolbar.
        if (view != null) {
            toolbar = view!!.findViewById(R.id.toolbar) as Toolbar
        }

        return toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatusBar(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after the super call removes every item added by the base class, leaving this
        // screen with an empty menu.
        menu.clear()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.course_view_detail_fragment, container, false)
        // Reported on each view creation, so returning to this screen reports it again.
        AnalyticsWrapper.reportStartScreen(activity, getString(nl.sybelix.common.R.string.analytics_screen_event_course_view_detail))
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was created without arguments; the point summary is read from the
        // argument bundle.
        val args = CourseViewDetailFragmentArgs.fromBundle(arguments!!)
        val poiSummary = args.poiSummary
        mTitle  = poiSummary.name
        val text = poiSummary.description
        val imageUrl = poiSummary.imageUrl

        ActionbarFontHelper.setCollapsibleBarTitle(context, view.findViewById<CollapsingToolbarLayout>(R.id.courseViewDetailCollapsingToolbarLayout), mTitle)

        // A null or empty image URL falls back to the configured top photo, so the backdrop always
        // gets an image request.
        if (StringUtil.isNotNullOrEmpty(imageUrl)) {
            Glide.with(context!!).load(imageUrl).into(view.findViewById<ImageView>(R.id.courseViewDetailBackdrop))
        } else {
            Glide.with(context!!).load(ConfigManager.getEventConfigurationModel().configuration.topPhotoUrl).into(view.findViewById<ImageView>(R.id.courseViewDetailBackdrop))
        }

        val courseViewText = view.findViewById<TextView>(R.id.courseViewDetailText)
        courseViewText.text = text

        // Enabling the menu makes onCreateOptionsMenu run, and that method clears the menu.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
