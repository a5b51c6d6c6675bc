/*
 * Static data-binding adapters push leaderboard view-model values into a RecyclerView and a race
 * Spinner. Each RecyclerView binding reuses the attached LeaderboardAdapter or installs a new one.
 * Whichever attribute binds first therefore creates the adapter, and the others update that same
 * instance whatever their order. The spinner uses two-way binding: bindSpinnerData sets the
 * selection and installs a listener whose onChange makes data binding call captureSelectedValue to
 * read the chosen LeaderboardDefinition back.
 */
package com.dornevik.eventapp.livetracking.leaderboard.viewmodel

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView

import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import androidx.recyclerview.widget.RecyclerView

import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardAdapter
import com.dornevik.eventapp.livetracking.leaderboard.LeaderboardSpinnerAdapter
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardCustomCalculationMode
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardDefinition
import com.dornevik.eventapp.livetracking.leaderboard.models.LeaderboardPosition

class BindingAdapters
{
    companion object Factory {
		@BindingAdapter("customCalculationMode")
		@JvmStatic
		fun setOnCustomCalculationText(view: TextView?, mode: LeaderboardCustomCalculationMode?)
		{
			if (view == null) return

			// A null mode is shown the same as Sum, with the total label, while Maximum gets the
			// slowest text.
			val text = when (mode)
            {
                null -> view.context?.getString(R.string.total)
				LeaderboardCustomCalculationMode.Sum -> view.context?.getString(R.string.total)
                LeaderboardCustomCalculationMode.Average -> view.context?.getString(R.string.average)
				LeaderboardCustomCalculationMode.Maximum -> view.context?.getString(R.string.slowest)
            }

			view.text = text
		}

		@BindingAdapter("clickHandler")
		@JvmStatic
		fun setClickHandler(view: RecyclerView, listener: LeaderboardAdapter.leaderboardClickListener?)
		{
			// A null listener returns before any adapter is created, so an earlier listener stays
			// in place.
			if (listener == null) return

			var adapter = view.adapter as LeaderboardAdapter?
			if (adapter == null)
            {
                adapter = LeaderboardAdapter()
				view.adapter = adapter
            }

			adapter.setClickListener(listener)
		}

		@BindingAdapter("entries")
		@JvmStatic
		fun setEntries(view: RecyclerView, list: List<LeaderboardPosition>?)
		{
			// A null list is ignored, so the previous positions stay on screen instead of being
			// cleared.
			if (list == null) return

			var adapter = view.adapter as LeaderboardAdapter?
			if (adapter == null)
            {
                adapter = LeaderboardAdapter()
				view.adapter = adapter
            }

			adapter.setPositions(list)
		}

		@BindingAdapter("entries")
		@JvmStatic
		fun setEntries(view: Spinner, list: List<LeaderboardDefinition>?)
		{
			if (list == null) return

			// Each new list replaces the spinner's adapter, so position indexes afterwards refer
			// to the new list.
			val adapter = LeaderboardSpinnerAdapter(view.context, list)
			view.adapter = adapter
		}

		@BindingAdapter("spinnerValue")
		@JvmStatic
		fun bindSpinnerData(spinner: Spinner, definition: LeaderboardDefinition?, listener: InverseBindingListener?)
		{
			// The listener is replaced on every binding pass. Any selection change the spinner
			// reports then notifies the inverse binding listener.
			spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener
			{
				override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long)
				{
					listener?.onChange()
				}

				override fun onNothingSelected(parent: AdapterView<*>)
				{
				}
			}

			definition?.let {
				// The selection is applied only if the entries binding has already installed an
				// adapter; otherwise no definition is selected on this pass. The cast expects the
				// LeaderboardSpinnerAdapter that setEntries installs.
				spinner.adapter?.let { adapter ->
					val position = (adapter as LeaderboardSpinnerAdapter).getPositionOf(definition)
					spinner.setSelection(position, true)
				}
			}
		}

		@InverseBindingAdapter(attribute = "spinnerValue")
		@JvmStatic
		fun captureSelectedValue(spinner: Spinner): LeaderboardDefinition
		{
			// Data binding calls this after the listener fires, and it returns the item at the
			// spinner's current selection.
			return spinner.selectedItem as LeaderboardDefinition
		}

		@BindingAdapter("timeLineName")
		@JvmStatic
		fun setTimeLineName(view: RecyclerView, s: String?)
		{
			// Unlike the list and listener attributes, a null name is passed on to the adapter
			// instead of being ignored.
			var adapter = view.adapter as LeaderboardAdapter?
			if (adapter == null)
            {
                adapter = LeaderboardAdapter()
				view.adapter = adapter
            }

			adapter.setTimeLineName(s)
		}

		@BindingAdapter("displayMode")
		@JvmStatic
		fun setDisplayMode(view: RecyclerView, mode: Int)
		{
			var adapter = view.adapter as LeaderboardAdapter?
			if (adapter == null)
            {
                adapter = LeaderboardAdapter()
				view.adapter = adapter
            }

			adapter.setDisplayMode(mode)
		}

		/**
		 * This overload shares the name setClickHandler with the listener binding but serves the
		 * showingDetailedPositions attribute; a null value is passed on to the adapter.
		 */
		@BindingAdapter("showingDetailedPositions")
		@JvmStatic
		fun setClickHandler(view: RecyclerView, b: Boolean?)
		{
			var adapter = view.adapter as LeaderboardAdapter?
			if (adapter == null)
            {
                adapter = LeaderboardAdapter()
				view.adapter = adapter
            }

			adapter.setShowingDetailedPositions(b)
		}
    }
}
