/*
 * Shows the elite participant list from EliteOverviewViewModel, with a toolbar search field and a
 * dialog that filters by group. onCreate binds the view model, registers this activity as its
 * click listener and starts the fetch. onPrepareOptionsMenu sends search text to filterList and
 * makes the filter item open a single-choice dialog that calls filterByCategory or resetFilters.
 * The searchItem field is shared with the home and back handling: while the search view is
 * expanded, both collapse it and restore the full list instead of leaving the screen. viewModel is
 * lateinit, so it must be assigned in onCreate before any menu callback uses it.
 */
package com.dornevik.eventapp.livetracking.elite.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.dornevik.eventapp.activities.BaseActivity
import com.dornevik.eventapp.activities.BrowserActivity
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.databinding.EliteOverviewActivityBinding
import com.dornevik.eventapp.livetracking.elite.viewmodel.EliteOverviewViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import nl.sybelix.common.ui.SimpleDividerItemDecoration
import timber.log.Timber

class EliteOverviewActivity : BaseActivity(), EliteOverviewViewModel.eliteViewModelListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<EliteOverviewActivityBinding>(this, R.layout.elite_overview_activity)

        // The view model is created directly rather than through a provider, so every onCreate,
        // including after rotation, gets a new instance and starts a new API call.
        viewModel = EliteOverviewViewModel()

        binding.eliteOverviewViewModel = viewModel
        // The listener is set before loading so that row clicks reach onEliteClick in this
        // activity.
        binding.eliteOverviewViewModel!!.setListener(this)
        binding.eliteOverviewViewModel!!.getElitesFromApi()
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.addItemDecoration(SimpleDividerItemDecoration(this))

        setSupportActionBar(findViewById(com.dornevik.eventapp.R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.elite_overview_menu, menu)

        return super.onCreateOptionsMenu(menu)

    }

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: EliteOverviewViewModel
    /**
     * Kept after the menu is prepared so that the home and back handlers can check whether the
     * search view is expanded.
     */
    private var searchItem: MenuItem? = null

    @SuppressLint("CheckResult")
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        searchItem = menu?.findItem(R.id.elite_overview_search)

        // The search menu item must have a SearchView as its action view, or this cast throws.
        val searchView = searchItem?.actionView as SearchView

        // Expanding the search collapses the app bar with animation, and closing the search
        // expands it again; returning true lets the expand or collapse go ahead.
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                val appBarLayout = findViewById<AppBarLayout>(com.dornevik.eventapp.R.id.appbar)
                appBarLayout.setExpanded(false, true)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                val appBarLayout = findViewById<AppBarLayout>(com.dornevik.eventapp.R.id.appbar)
                appBarLayout.setExpanded(true, true)
                return true
            }
        })

        // queryTextChanges also emits the current query when subscribed. Because that text is
        // empty at that point, the first call to filterList takes its reset path. Results are
        // handled on the main thread because they change the bound list.
        RxSearchView.queryTextChanges(searchView)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    viewModel.filterList(it.toString()) // This is where the actual search/filtering happens
                    Timber.d(it.toString())

                }, { Timber.e(it) })

        menu?.findItem(R.id.elite_overview_filter)?.setOnMenuItemClickListener {
            val categories = viewModel.categories

            // When no categories exist yet, for example before the data loads, the click is not
            // consumed and no dialog opens.
            if(categories.isEmpty())
                return@setOnMenuItemClickListener false

            // Choosing "All" resets the filters
            categories.add(("All"))
            // The categories getter returns a new list on each call, so adding "All" does not
            // change view model state. "All" is always last: for ["5K", "10K", "All"], which = 2
            // means All.
            val items = categories.toTypedArray()
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Select a Group Name")
            // A value of -1 means no row is preselected, so the dialog does not show the filter
            // currently in use.
            val checkedItem = -1
            builder.setSingleChoiceItems(items, checkedItem) { dialog, which ->
                val category = categories[which]

                // An empty category name does not change the filter; the dialog is still
                // dismissed.
                if(category.isNotEmpty()) {
                    if(category == "All") {
                        viewModel.resetFilters()
                    } else {
                        viewModel.filterByCategory(category) // This is where the actual filtering by category happens
                    }
                }

                dialog.dismiss()
            }

            val alert = builder.create()
            alert.show()

            return@setOnMenuItemClickListener true
        }

        return super.onPrepareOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The up arrow behaves like back here: an open search is closed before the screen
                // is left.
                if (searchItem?.isActionViewExpanded == true) {

                    collapseSearchView()
                } else {

                    onBackPressed()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The search is collapsed and the full list restored together, so the list is never left
     * filtered after the search closes.
     */
    private fun collapseSearchView() {
        searchItem?.collapseActionView()
        viewModel.resetFilters()

    }

    /**
     * Back closes an open search first, and only a second press leaves the activity.
     */
    override fun onBackPressed() {
        if (searchItem?.isActionViewExpanded == true) {
            collapseSearchView()
        } else {
            super.onBackPressed()
        }
    }


    override fun onEliteClick(registration: Registration?) {
        // A row without a registration opens nothing.
        if (registration != null)
            BrowserActivity.startEliteParticipant(this, registration)
    }
}
