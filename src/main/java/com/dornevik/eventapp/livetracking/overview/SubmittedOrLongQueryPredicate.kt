/*
 * Passes a search event when the query is submitted or has at least three characters, so "ab" is
 * dropped unless submitted.
 */
package com.dornevik.eventapp.livetracking.overview

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent
import io.reactivex.functions.Predicate

object SubmittedOrLongQueryPredicate : Predicate<SearchViewQueryTextEvent> {

    override fun test(event: SearchViewQueryTextEvent): Boolean = event.isSubmitted || event.queryText().length >= 3

}
