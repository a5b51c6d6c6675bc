/*
 * Loads elite registrations from the live API as row view models, keeping the full set in
 * unfilteredItems and the shown subset in items. Search, category choice and reset each rebuild
 * items from unfilteredItems and then notify binding id 20, so filters do not stack: choosing a
 * category replaces a text search. Row clicks go through clickHandler to the single registered
 * listener. Filtering and categories have nothing to work on until getElitesFromApi succeeds.
 */
package com.dornevik.eventapp.livetracking.elite.viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableList
import com.dornevik.eventapp.EventApp
import com.dornevik.eventapp.api.EventApiClient
import com.dornevik.eventapp.api.models.Registration
import com.dornevik.eventapp.config.ConfigManager
import com.dornevik.eventapp.critztybeerunfest.R
import com.dornevik.eventapp.util.databinding.recyclerview.ClickHandler
import com.dornevik.eventapp.util.databinding.recyclerview.ItemBinder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class EliteOverviewViewModel : BaseObservable() {
    /**
     * This is read from the event configuration on every access and is not stored.
     */
    val eventLogo : String?
        get() = ConfigManager.getEventConfigurationModel().configuration.menuPhotoUrl;
    val toolbarBackground : String?
        get() = ConfigManager.getEventConfigurationModel().configuration.topPhotoUrl;

    /**
     * True while the request is running; it is cleared on both success and error.
     */
    val showProgress = ObservableBoolean()

    private var listener: eliteViewModelListener? = null

    /**
     * This is the master list that every filter starts from; it is replaced on each successful
     * load.
     */
    private var unfilteredItems : List<EliteItemViewModel> = emptyList()
    /**
     * The same observable list instance is kept throughout, and only its contents change.
     */
    private var items: ObservableList<EliteItemViewModel> = ObservableArrayList()

    // Data binding id 20 refers to this list
    @Bindable
    fun getEliteItemViewModels(): List<EliteItemViewModel> {
        return items
    }

    val itemBinder: ItemBinder<EliteItemViewModel>
        get() = object : ItemBinder<EliteItemViewModel> {
            override fun getLayoutRes(model: EliteItemViewModel): Int {
                return R.layout.elite_overview_list_item
            }

            // Data binding variable id of the list item
            override fun getBindingVariable(model: EliteItemViewModel): Int {
                return 89
            }
        }

    fun getElitesFromApi() {
        showProgress.set(true)

        val apiService = EventApiClient.getLiveService()

        var eventId = EventApp.getApp().eventId

        val eliteApi = apiService.getEliteParticipants(eventId)
        eliteApi.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showProgress.set(false)

                    // Each registration is wrapped once, and the filtered views reuse these same
                    // objects.
                    unfilteredItems = it.Registrations.map {
                        EliteItemViewModel(it)
                    }

                    items.addAll(unfilteredItems)
                    notifyPropertyChanged(20)
                }, {
                    // On error the list keeps its previous contents and the throwable is only
                    // logged.
                    showProgress.set(false)
                    Timber.e(it)
                })
    }

    val clickHandler: ClickHandler<EliteItemViewModel>
        get() = object : ClickHandler<EliteItemViewModel> {
            override fun onClick(item: EliteItemViewModel) {
                listener?.onEliteClick(item.registration)
            }
        }

    fun filterList(query: String) {
        // A blank query, empty or whitespace only, shows every row. For example, the query "12"
        // keeps rows whose name contains "12" in any case, or whose bib contains "12" exactly.
        if (query.isBlank()) {
           resetFilters()
        } else {
            items.clear()
            items.addAll(unfilteredItems)

            // The rows to drop are collected and then removed. removeAll finds them because they
            // are the same objects that were just added from unfilteredItems.
            val removedItems = unfilteredItems.filter { model ->
                val nameIsCorrect = model.registration?.displayName?.toLowerCase()?.contains(query.toLowerCase()) ?: false
                // A null name or bib counts as no match.
                val bibTagContains = (model.registration?.bibtag?.contains(query) ?: false)
                !(nameIsCorrect || bibTagContains)

            }

            items.removeAll(removedItems)
            notifyPropertyChanged(20)
        }
    }

    fun filterByCategory(categoryName : String) {
        items.clear()
        items.addAll(unfilteredItems)

        // This is a case-insensitive exact match on categoryInRace; rows with a null category are
        // always removed.
        val removedItems = unfilteredItems.filter { model ->
            !(model.registration?.categoryInRace?.toLowerCase() == categoryName.toLowerCase())
        }

        items.removeAll(removedItems)
        notifyPropertyChanged(20)
    }

    val categories : ArrayList<String>
        get() {
            // Null categories are skipped, and distinct keeps first-seen order, for example
            // ["10K", "5K", "10K"] becomes ["10K", "5K"].
            val groupNames = unfilteredItems.mapNotNull { model -> model.registration?.categoryInRace }
            val distinctCategories = groupNames.distinct()

            return ArrayList(distinctCategories)
    }

    fun resetFilters() {
        items.clear()
        items.addAll(unfilteredItems)
        notifyPropertyChanged(20)
    }

    fun setListener(eliteOverviewActivity: EliteOverviewViewModel.eliteViewModelListener) {
        // Only one listener is held; a later call replaces the earlier one.
        listener = eliteOverviewActivity
    }

    interface eliteViewModelListener{
        fun onEliteClick(registration: Registration?)
    }
}
