// Stand-in for rxbinding2's SearchViewQueryTextEvent: a query text change, or a submit.
package com.jakewharton.rxbinding2.support.v7.widget;

/**
 * Keeps no SearchView; rxbinding2's event also gives it as view().
 */
public final class SearchViewQueryTextEvent {
    private final CharSequence queryText;
    private final boolean submitted;

    SearchViewQueryTextEvent(CharSequence queryText, boolean submitted) {
        this.queryText = queryText;
        this.submitted = submitted;
    }

    public CharSequence queryText() {
        return queryText;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    @Override
    public String toString() {
        return "SearchViewQueryTextEvent{queryText=" + queryText + ", submitted=" + submitted + "}";
    }
}
