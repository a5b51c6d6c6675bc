/*
 * Shows a multisport race as a row of leg tiles with a row of transition tiles beneath it, filled
 * from live progress data. setLegs drives the work: getLayoutForRace decides how many tiles of
 * each kind to show, and makeLayout inflates them into the top and bottom containers. makeLayout
 * also records each tile in a map keyed by leg id, and bindLeg and bindTransition fill each tile
 * they find in that map. Every constructor runs init first, because makeLayout needs the two
 * containers it creates. Each setLegs call that gets past its early checks rebuilds all tiles.
 */
package com.dornevik.eventapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.EventRacesModel;
import com.dornevik.eventapp.livetracking.models.LegSummary;
import com.dornevik.eventapp.livetracking.models.LiveLegSummary;
import com.dornevik.eventapp.livetracking.models.SportType;
import com.dornevik.eventapp.livetracking.util.MultiSportUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.jalnedex.core.activity.RunDataFormatter;
import nl.sybelix.common.StringFormatter;
import nl.sybelix.common.converters.DpConverter;

public class MultiSportLegsView extends RelativeLayout {
    /**
     * Holds the tile plan: the counts say how many entries of each id list get a tile.
     * transitionsDisplayed can be 0 while transitionIds still holds ids, and the default instance
     * shows nothing.
     */
    private static class Layout {
        public int legsDisplayed;
        public int transitionsDisplayed;
        public List<Integer> legIds;
        public List<Integer> transitionIds;

        public Layout() {
            this(0, 0, new LinkedList<Integer>(), new LinkedList<Integer>());
        }

        public Layout(int legsDisplayed, int transitionsDisplayed, List<Integer> legIds, List<Integer> transitionIds) {
            this.legsDisplayed = legsDisplayed;
            this.transitionsDisplayed = transitionsDisplayed;
            this.legIds = legIds;
            this.transitionIds = transitionIds;
        }
    }

    private LinearLayout topContainer;
    private LinearLayout bottomContainer;

    /**
     * Null until the first makeLayout, so binding before then returns early. Ids without a tile,
     * such as suppressed transitions, also look up null here and are skipped.
     */
    private Map<Integer, ViewGroup> legsIdToViewsMap;

    private int greyColor;

    private Layout currentLayout = new Layout();

    public MultiSportLegsView(final Context context) {
        super(context);
        init();
    }

    public MultiSportLegsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiSportLegsView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MultiSportLegsView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void bindLeg(final LegSummary leg, final LiveLegSummary liveLeg) {
        if (legsIdToViewsMap == null) {
            return;
        }
        final ViewGroup legContainer = legsIdToViewsMap.get(leg.Id);

        if (legContainer == null) {
            return;
        }

        // Any percentage of 100 or more counts as finished, and 0 or below counts as not started.
        // A tile that is not started is drawn at half opacity.
        final boolean isFinished = liveLeg.percentageCompleted >= 100;
        final boolean isNotStarted = liveLeg.percentageCompleted <= 0;

        final float backgroundAlpha = 1f;
        legContainer.setAlpha(isNotStarted ? 0.5f : backgroundAlpha);

        final int sportImageViewResource = leg.sportType.getIconResId();
        final ImageView sportImageView = (ImageView)legContainer.findViewById(R.id.sport_image_view);

        // -1 marks a sport with no icon; INVISIBLE keeps the icon's space so tiles stay aligned.
        if (sportImageViewResource != -1) {
            sportImageView.setImageResource(sportImageViewResource);
            sportImageView.setVisibility(VISIBLE);
        }
        else {
            sportImageView.setVisibility(INVISIBLE);
        }

        final CheckableTextView distanceTextView = (CheckableTextView)legContainer.findViewById(R.id.distance_text_view);
        distanceTextView.setChecked(isFinished);

        // A running leg shows its current distance. Finished and unstarted legs both pass 0, so
        // formatDistance gets (0, totalDistanceInM); the checked state is what tells a finished
        // leg apart.
        final int distance = (isFinished || isNotStarted ) ? 0 : liveLeg.currentDistanceInM;

        distanceTextView.setText(leg.sportType.formatDistance(distance, leg.totalDistanceInM));

        // The dash appears only when the percentage is exactly 0. Any other value, including a
        // finished leg, shows the formatted duration.
        final String time = liveLeg.percentageCompleted == 0 ? "-" : RunDataFormatter.secondesToDisplay(liveLeg.durationInS, false);
        final TextView timeTextView = (TextView)legContainer.findViewById(R.id.time_text_view);

        timeTextView.setText(time);
    }

    private void bindTransition(final LegSummary leg, final LiveLegSummary liveLeg, final int ordinal) {
        if (legsIdToViewsMap == null) {
            return;
        }

        final ViewGroup transitionContainer = legsIdToViewsMap.get(leg.Id);

        if (transitionContainer == null) {
            return;
        }

        // ordinal comes from setLegs and counts transitions in race order from 1.
        final String transitionTitle = StringFormatter.fromResource(getContext(), R.string.event_timing_card_multisport_splits_transition_no_time)
            .with("number", ordinal)
            .format();

        final TextView transitionTitleTextView = (TextView)transitionContainer.findViewById(R.id.transition_title_text_view);
        final TextView transitionTimeTextView = (TextView)transitionContainer.findViewById(R.id.transition_time_text_view);

        // A zero duration means the transition has no time yet. It gets a dash, and both texts use
        // the secondary colour instead of the primary one.
        final String time = liveLeg.durationInS == 0 ? "-" : RunDataFormatter.secondesToDisplay(liveLeg.durationInS, false);

        transitionTitleTextView.setText(transitionTitle);
        transitionTimeTextView.setText(time);

        transitionTitleTextView.setTextColor(liveLeg.durationInS != 0
            ? getContext().getResources().getColor(nl.sybelix.common.R.color.text_primary_dark)
            : getContext().getResources().getColor(nl.sybelix.common.R.color.text_secondary_dark));

        transitionTimeTextView.setTextColor(liveLeg.durationInS != 0
            ? getContext().getResources().getColor(nl.sybelix.common.R.color.text_primary_dark)
            : getContext().getResources().getColor(nl.sybelix.common.R.color.text_secondary_dark));
    }

    /**
     * Splits the race's legs into sport legs and transitions, then picks a plan. With 3 legs and 2
     * transitions, or 2 legs and 1 transition, both rows are shown. With 3 legs and 1 transition,
     * only the 3 leg tiles are shown. With 4 or more legs, the plan is empty and nothing is drawn.
     */
    private Layout getLayoutForRace(final EventRacesModel.EventRaceSummary race) {
        if (!race.hasLegs()) {
            return new Layout();
        }

        final List<Integer> legIds = new LinkedList<>();
        final List<Integer> transitionIds = new LinkedList<>();

        int numberOfLegsDisplayed = 0;
        int numberOfTransitionsDisplayed = 0;

        for (final LegSummary legSummary : race.legs) {
            if (legSummary.sportType == SportType.TRANSITION) {
                transitionIds.add(legSummary.Id);
                numberOfTransitionsDisplayed++;
            } else {
                legIds.add(legSummary.Id);
                numberOfLegsDisplayed++;
            }
        }

        // Transitions are only shown for 3 legs with 2 transitions or 2 legs with 1 transition.
        if ((numberOfLegsDisplayed == 3 && numberOfTransitionsDisplayed == 2) ||
            (numberOfLegsDisplayed == 2 && numberOfTransitionsDisplayed == 1)) {
            return new Layout(numberOfLegsDisplayed, numberOfTransitionsDisplayed, legIds, transitionIds);
        }

        // Any other mix with at most 3 legs keeps the leg row and hides every transition.
        if (numberOfLegsDisplayed <= 3) {
            return new Layout(numberOfLegsDisplayed, 0, legIds, transitionIds);
        }

        // Too many legs to display.
        return new Layout();
    }

    /**
     * Creates the two horizontal rows. The bottom row is placed with a BELOW rule that points at
     * the top row's id, so that setId call is needed for the stacking.
     */
    private void init() {
        greyColor = getResources().getColor(nl.sybelix.common.R.color.sportHiveGreyLight);

        topContainer = new LinearLayout(getContext());
        topContainer.setId(R.id.legs_view_top_container);

        final LayoutParams topContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        topContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        addView(topContainer, topContainerLayoutParams);

        bottomContainer = new LinearLayout(getContext());

        final LayoutParams bottomContainerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomContainerLayoutParams.addRule(RelativeLayout.BELOW, R.id.legs_view_top_container);

        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        addView(bottomContainer, bottomContainerLayoutParams);
    }

    private void makeLayout(final Layout layout) {
        currentLayout = layout;
        // A fresh map drops ids from an earlier race, so they no longer find tiles that are about
        // to be removed.
        legsIdToViewsMap = new HashMap<>();

        topContainer.removeAllViews();
        bottomContainer.removeAllViews();

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < currentLayout.legsDisplayed; i++) {
            final ViewGroup legLayout = (ViewGroup)inflater.inflate(R.layout.multisport_legs_view_leg, topContainer, false);

            // Index i is in range because legsDisplayed equals legIds.size() whenever it is
            // non-zero.
            legsIdToViewsMap.put(currentLayout.legIds.get(i), legLayout);
            topContainer.addView(legLayout);
        }

        for (int i = 0; i < currentLayout.transitionsDisplayed; i++) {
            final ViewGroup transitionLayout = (ViewGroup)inflater.inflate(R.layout.multisport_legs_view_transition, bottomContainer, false);
            legsIdToViewsMap.put(currentLayout.transitionIds.get(i), transitionLayout);
            transitionLayout.setBackgroundColor(greyColor);
            bottomContainer.addView(transitionLayout);
        }

        // A single transition is centred in its tile. The cast to RelativeLayout.LayoutParams
        // assumes the root of the inflated transition layout is a RelativeLayout.
        if (currentLayout.transitionsDisplayed == 1) {
            final ViewGroup layout0 = (ViewGroup)bottomContainer.getChildAt(0);
            final View transition = layout0.getChildAt(0);

            final RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams)transition.getLayoutParams();
            layoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);

            transition.setLayoutParams(layoutParams0);
        }
        else if (currentLayout.transitionsDisplayed == 2) {
            final ViewGroup layout0 = (ViewGroup)bottomContainer.getChildAt(0);
            final View transition0 = layout0.getChildAt(0);

            final ViewGroup layout1 = (ViewGroup)bottomContainer.getChildAt(1);
            final View transition1 = layout1.getChildAt(0);

            // With two transitions, the first is pushed to the right edge of its tile and the
            // second to the left edge of its own. Each sits 12 dp from the shared seam, so the
            // pair sits close together around the middle.
            final int centerMargin = 12;

            final RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams)transition0.getLayoutParams();
            layoutParams0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams0.rightMargin = DpConverter.dpToPx(centerMargin);

            transition0.setLayoutParams(layoutParams0);

            final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)transition1.getLayoutParams();
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams1.leftMargin = DpConverter.dpToPx(centerMargin);

            transition1.setLayoutParams(layoutParams1);
        }
    }

    /**
     * An empty live list, or a race without legs, returns before makeLayout, so the tiles from the
     * previous call stay on screen. A null list is not stopped here and is passed on to
     * MultiSportUtil.getLegById.
     */
    public void setLegs(final EventRacesModel.EventRaceSummary race, final List<LiveLegSummary> legs) {
        if (legs != null && legs.isEmpty()) {
            return;
        }

        if (!race.hasLegs()) {
            return;
        }

        final Layout layout = getLayoutForRace(race);

        makeLayout(layout);

        int transitionOrdinal = 1;

        for (final LegSummary legSummary : race.legs) {
            // Live data is matched to each race leg by id. A leg with no match keeps its freshly
            // inflated, unbound tile.
            final LiveLegSummary legCounter = MultiSportUtil.getLegById(legs, legSummary.Id);
            if (legCounter == null) {
                continue;
            }

            // The ordinal advances only for transitions that have live data, because unmatched
            // legs skip this step through continue.
            if (legSummary.sportType == SportType.TRANSITION) {
                bindTransition(legSummary, legCounter, transitionOrdinal);
                transitionOrdinal++;
            }
            else {
                // Legs that have no tile in the current plan, for example in a race with more than
                // 3 legs, are dropped inside bindLeg by its map lookup.
                bindLeg(legSummary, legCounter);
            }
        }
    }
}
