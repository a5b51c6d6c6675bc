package com.dornevik.eventapp.livetracking.overview

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs each query that passed the filter and the debounce, just before it is searched.
 */
object QueryTextDoOnNext : Consumer<SearchViewQueryTextEvent> {
    override fun accept(event: SearchViewQueryTextEvent) {
        Timber.d("Searching participants for '%s'", event.queryText())
    }
}
