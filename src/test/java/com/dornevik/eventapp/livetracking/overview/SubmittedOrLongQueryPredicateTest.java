/*
 * Feeds three query events into a SearchView and records those that SubmittedOrLongQueryPredicate
 * lets through, each tagged when it was submitted.
 */
package com.dornevik.eventapp.livetracking.overview;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search waits for three characters, or for a shorter query that is submitted. */
@RunWith(RobolectricTestRunner.class)
public class SubmittedOrLongQueryPredicateTest {
    @Test
    public void aShortQueryIsSearchedOnlyWhenSubmitted() {
        SearchView searchView = new SearchView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        List<String> searched = new ArrayList<>();
        RxSearchView.queryTextChangeEvents(searchView).filter(SubmittedOrLongQueryPredicate.INSTANCE)
                .subscribe(event -> searched.add(event.queryText() + (event.isSubmitted() ? " submitted" : "")));

        searchView.setQuery("an", false);
        searchView.setQuery("an", true);
        searchView.setQuery("ann", false);
        // The two-letter an, typed but not submitted, is dropped. The same text submitted passes
        // with its flag, and the three-letter ann passes without submitting. RxBinding also emits
        // the empty query on subscribe, and that event is absent from the list, so it was dropped
        // as well.
        assertEquals(List.of("an submitted", "ann"), searched);
    }
}
