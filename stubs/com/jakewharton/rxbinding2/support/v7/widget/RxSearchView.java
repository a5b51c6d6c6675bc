// Stand-in for rxbinding2's RxSearchView, for the androidx SearchView: emits the current query on
// subscribe, then each change and submit from the view's query text listener (which it holds until
// disposed; a SearchView has one such listener).
package com.jakewharton.rxbinding2.support.v7.widget;

import androidx.appcompat.widget.SearchView;

import io.reactivex.Observable;

public final class RxSearchView {
    private RxSearchView() {
    }

    public static Observable<SearchViewQueryTextEvent> queryTextChangeEvents(final SearchView view) {
        return Observable.create(emitter -> {
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!emitter.isDisposed()) emitter.onNext(new SearchViewQueryTextEvent(newText, false));
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (!emitter.isDisposed()) emitter.onNext(new SearchViewQueryTextEvent(query, true));
                    return true;
                }
            });
            emitter.setCancellable(() -> view.setOnQueryTextListener(null));
            emitter.onNext(new SearchViewQueryTextEvent(view.getQuery(), false));
        });
    }

    public static Observable<CharSequence> queryTextChanges(SearchView view) {
        return queryTextChangeEvents(view).filter(event -> !event.isSubmitted()).map(SearchViewQueryTextEvent::queryText);
    }
}
