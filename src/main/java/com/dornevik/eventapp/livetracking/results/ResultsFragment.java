/*
 * Shows event results as a list split into race sections and, after a search, as a second list of
 * matching participants. On resume it fetches the overall results once, then builds a
 * SeparatedResultsListAdapter with one ResultsAdapter per race. Once that adapter exists it asks
 * for the personal results of followed and currently tracked participants by external id and
 * inserts them into it. The search action view swaps the main list for the search list and runs a
 * name-or-bib query on each text change. onStop cancels all three network calls, and tapping a
 * participant row in either list opens its detail screen.
 */
package com.dornevik.eventapp.livetracking.results;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.BaseActivity;
import com.dornevik.eventapp.api.EventApiClient;
import com.dornevik.eventapp.api.EventLiveServiceApi;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.api.models.results.GetOverallResultsResponse;
import com.dornevik.eventapp.api.models.results.GetPersonalResultsResponse;
import com.dornevik.eventapp.api.models.results.GetSearchResultsResponse;
import com.dornevik.eventapp.api.models.results.ParticipantResult;
import com.dornevik.eventapp.api.models.results.RaceResults;
import com.dornevik.eventapp.config.ConfigManager;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.fragments.BaseFragment;
import com.dornevik.eventapp.livetracking.participant.view.ParticipantDetailFragment;
import com.dornevik.eventapp.livetracking.settings.LiveTrackingSettings;
import com.dornevik.eventapp.livetracking.settings.SaveableRegistration;
import com.dornevik.eventapp.onboarding.OnboardingActivity;
import com.dornevik.eventapp.ui.adapters.SeparatedResultsListAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.util.CustomTabWrapper;
import nl.sybelix.common.util.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives race header taps through HeaderClickListener, since it is passed as the listener
 * to each SeparatedResultsListAdapter it creates.
 */
public class ResultsFragment extends BaseFragment implements ResultsHeaderAdapter.HeaderClickListener {

    private LinearLayout mProgressContainer;
    private LinearLayout mResultListContainer;

    private LinearLayout mSearchHelpContainer;

    private ListView mListView;
    private MenuItem mSearchItem;
    private ListView mSearchListView;
    private Button seeAllResultsButton;

    /**
     * Cached body of the overall results call; null until a response arrives, and stays null after
     * a failed or cancelled call, so the next onResume fetches again.
     */
    private GetOverallResultsResponse mResultsOverallResponse;

    private Call getResultsCall;
    private View mNoResultsView;
    private SeparatedResultsListAdapter separatedSearchListAdapter;
    private SeparatedResultsListAdapter separatedListAdapter;

    private Call getResultsByExternalIdCall;
    private Call getResultsByNameOrBibCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View v = inflater.inflate(R.layout.results_fragment, container, false);
        setTranslucentStatusBar(false);

        // Report analytics screen start
        AnalyticsWrapper.INSTANCE.reportStartScreen(getActivity(), getString(nl.sybelix.common.R.string.analytics_screen_personal_results));

        mProgressContainer = (LinearLayout) v.findViewById(R.id.results_fragment_loading_container);
        mResultListContainer = (LinearLayout) v.findViewById(R.id.results_list_container);

        mListView = (ListView) v.findViewById(R.id.results_list);
        mSearchListView = (ListView) v.findViewById(R.id.results_search_list);
        seeAllResultsButton = (Button) v.findViewById(R.id.results_see_all_results_button);

        mSearchHelpContainer = (LinearLayout) v.findViewById(R.id.results_search_help);

        mNoResultsView = v.findViewById(R.id.results_loading_or_error_text);
        // Shared by both lists; rows that are not a ParticipantResult, such as race headers, are
        // ignored.
        AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
            SeparatedResultsListAdapter resultsAdapter = (SeparatedResultsListAdapter) parent.getAdapter();
            Object result = resultsAdapter.getItem(position);
            if (result instanceof ParticipantResult) {
                showParticipantDetail((ParticipantResult) result);
            }
        };
        mSearchListView.setOnItemClickListener(listener);
        mListView.setOnItemClickListener(listener);
        return v;
    }

    private void setResultsUi() {
        // A null body, null race list or empty race list shows the no-results view and leaves the
        // list unset.
        if (mResultsOverallResponse == null || mResultsOverallResponse.getRaceResults() == null || mResultsOverallResponse.getRaceResults().size() == 0) {
            mNoResultsView.setVisibility(View.VISIBLE);
            return;
        }

        mNoResultsView.setVisibility(View.INVISIBLE);

        if (StringUtil.isNullOrEmpty(mResultsOverallResponse.getResultsUrl())) {
            seeAllResultsButton.setVisibility(View.INVISIBLE);
        } else {
            seeAllResultsButton.setVisibility(View.VISIBLE);
            // The URL is read from the field when the button is tapped, not when the listener is
            // set.
            seeAllResultsButton.setOnClickListener(v -> CustomTabWrapper.getInstance().openTab(getActivity(), mResultsOverallResponse.getResultsUrl(), getResources()
                    .getColor(R.color.colorPrimary)));
        }

        // A new adapter is built on every call, so a repeated onResume rebuilds the list from the
        // cached response and inserts the personal results again into the fresh adapter.
        separatedListAdapter = new SeparatedResultsListAdapter(this);
        for (RaceResults raceResult : mResultsOverallResponse.getRaceResults()) {
            separatedListAdapter.addSection(raceResult, new ResultsAdapter(getContext(), raceResult));
        }

        mListView.setAdapter(separatedListAdapter);

        // Must run after separatedListAdapter is assigned, because its success callback inserts
        // into that adapter.
        getLiveTrackingParticipantsResults();

        if (mResultsOverallResponse.getRaceResults() == null && mResultsOverallResponse.getRaceResults().isEmpty()) {
            mNoResultsView.setVisibility(View.VISIBLE);
        }

    }

    private void getLiveTrackingParticipantsResults() {
        List<SaveableRegistration> registrations = LiveTrackingSettings.getFollowingRegistrations(EventApp.getApp().getEventId().intValue());

        // Without a followed list the method stops here, so currently tracked participants are not
        // requested either.
        if (registrations == null) return;

        // A set, so a participant who is both followed and tracked is requested once.
        final Set<String> externalIds = new HashSet<>();

        for (SaveableRegistration reg : registrations) {
            externalIds.add(reg.externalId);
        }

        List<Registration> trackingRegistrations = EventApp.getApp().getLiveTrackingManager().mCurrentlyTrackingParticipants;

        for (Registration reg : trackingRegistrations) {
            externalIds.add(reg.getExternalId());
        }

        // With no ids at all no request is sent.
        if (externalIds.size() == 0) {
            return;
        }

        getResultsByExternalIdCall = EventLiveServiceApi.getResultsByExternalId(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId(), externalIds, new ApiCallback<GetPersonalResultsResponse>() {
            @Override
            public void onSuccess(GetPersonalResultsResponse response) {
                for (ParticipantResult result : response.getResults()) {
                    // Each result goes to the adapter current when the response arrives; within a
                    // ResultsAdapter, bib tags already listed are skipped.
                    separatedListAdapter.insert(result);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    private void getResultsList() {
        showProgress(true);
        getResultsCall = EventApiClient.getLiveService().getResults(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId());
        getResultsCall.enqueue(new Callback<GetOverallResultsResponse>() {
            @Override
            public void onResponse(Call<GetOverallResultsResponse> call, Response<GetOverallResultsResponse> response) {
                showProgress(false);
                // Retrofit gives a null body for an unsuccessful HTTP response, which setResultsUi
                // then treats as no results.
                mResultsOverallResponse = response.body();

                setResultsUi();
            }

            @Override
            public void onFailure(Call<GetOverallResultsResponse> call, Throwable t) {
                showProgress(false);
                mNoResultsView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showParticipantDetail(ParticipantResult result) {
        if (result != null) {
            // The host activity must be a BaseActivity, or this cast fails.
            ParticipantDetailFragment.Companion.start((BaseActivity) getActivity(), result.getRegistration(), false, result);
        }
    }

    private void showProgress(boolean show) {
        mProgressContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the search help text until a search returns; the main list container is hidden rather
     * than removed, so hideSearch can bring it back unchanged.
     */
    private void showSearch() {
        showSearchHelp();
        mResultListContainer.setVisibility(View.INVISIBLE);
        mSearchListView.setVisibility(View.VISIBLE);

        // Report analytics search button press
        AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), getString(nl.sybelix.common.R.string.analytics_button_press_personal_results_search));
    }

    private void showSearchHelp() {
        mSearchHelpContainer.setVisibility(View.VISIBLE);
        TextView lblSearchText = (TextView) mSearchHelpContainer.findViewById(R.id.results_search_header_text);
        lblSearchText.setText(getString(R.string.event_timing_live_tracking_search_header));
    }

    private void hideSearch() {
        mResultListContainer.setVisibility(View.VISIBLE);
        mSearchListView.setVisibility(View.INVISIBLE);
        mSearchHelpContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Fill data in search adapter.
     */
    private void performSearch(String query) {
        // An empty or cleared query sends nothing, so the last search results stay in the list.
        if (StringUtil.isNullOrEmpty(query)) {
            return;
        }

        showProgress(true);
        // Typing sends a request per change; cancelling the previous one keeps only the latest
        // query's results on screen.
        if (getResultsByNameOrBibCall != null) {
            getResultsByNameOrBibCall.cancel();
        }
        getResultsByNameOrBibCall = EventLiveServiceApi.getResultsByNameOrBib(ConfigManager.INSTANCE.getEventConfigurationModel().getConfiguration().getId(), query, new ApiCallback<GetSearchResultsResponse>() {
            @Override
            public void onSuccess(GetSearchResultsResponse response) {
                // The response can arrive after the fragment is detached, when views and
                // getContext are no longer usable.
                if (!isAdded()) {
                    return;
                }
                mSearchHelpContainer.setVisibility(View.INVISIBLE);
                showProgress(false);
                // Each response replaces the search list's adapter instead of adding to the
                // previous one.
                separatedSearchListAdapter = new SeparatedResultsListAdapter(ResultsFragment.this);
                for (RaceResults raceResult : response.getRaceResults()) {
                    separatedSearchListAdapter.addSection(raceResult, new ResultsAdapter(getContext(), raceResult));
                }

                mSearchListView.setAdapter(separatedSearchListAdapter);
            }

            @Override
            public void onFailure(Call<GetSearchResultsResponse> call, Throwable t) {
                // A search that a newer one cancelled reports nothing.
                if (call != getResultsByNameOrBibCall) {
                    return;
                }
                // Otherwise the failure goes through the ApiCallback base handling.
                super.onFailure(call, t);
            }

            @Override
            public void onFailure(Throwable t) {
                showProgress(false);
                showNoSearchResults();
            }
        });
    }

    private void showNoSearchResults() {
        // Guards against updating views after the fragment has left its activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        mSearchHelpContainer.setVisibility(View.VISIBLE);
        TextView lblSearchText = (TextView) mSearchHelpContainer.findViewById(R.id.results_search_header_text);
        lblSearchText.setText(getString(R.string.event_timing_live_tracking_no_search_results));
    }

    @Override
    public void onResume() {
        super.onResume();

        setHasOptionsMenu(true);

        // The first resume fetches the overall results; later ones reuse the cached response.
        if (mResultsOverallResponse == null) {
            getResultsList();
        } else {
            setResultsUi();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        if (getResultsByExternalIdCall != null) {
            getResultsByExternalIdCall.cancel();
        }

        if (getResultsCall != null) {
            getResultsCall.cancel();
        }

        if (getResultsByNameOrBibCall != null) {
            getResultsByNameOrBibCall.cancel();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left in the menu before inflating this fragment's own menu.
        menu.clear();
        inflater.inflate(R.menu.results_fragment_menu, menu);
        mSearchItem = menu.findItem(R.id.search_results);
        // Get the SearchView and set up its query listener
        SearchView searchView = (SearchView) mSearchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                performSearch(s);
                // Returning false leaves SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                performSearch(newText);
                return false;
            }
        });
        searchView.setQueryHint(getString(nl.sybelix.common.R.string.search));

        mSearchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Only signed-in users can search; otherwise onboarding opens and returning false
                // keeps the search view collapsed.
                if(EventApp.getApp().isLoggedIn()) {
                    activityListener.setTitle("");
                    AnalyticsWrapper.INSTANCE.sendButtonPressEvent(getContext(), getString(nl.sybelix.common.R.string.analytics_screen_personal_results_search));
                    showSearch();
                    return true;
                } else {
                    final Intent intent = new Intent(getContext(), OnboardingActivity.class);
                    startActivity(intent);
                    return false;
                }

            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Restores the title that expanding the search cleared.
                activityListener.setTitle(getActionBarTitle());
                hideSearch();
                return true;
            }
        });
    }

    @Override
    public String getActionBarTitle() {
        return getString(nl.sybelix.common.R.string.results);
    }

    @Override
    public Toolbar getToolbar() {
        // Before the view exists or after it is destroyed there is no toolbar to return.
        View v = getView();
        if (v != null) {
            return v.findViewById(R.id.shared_toolbar);
        }
        return null;
    }

    @Override
    public void onClick(final String resultsUrl) {
        if (StringUtil.isNotNullOrEmpty(resultsUrl)) {
            CustomTabWrapper.getInstance().openTab(getActivity(), resultsUrl, getResources().getColor(R.color.colorPrimary));
        }
    }
}
