/*
 * Builds a LiveRankingCard on its own, gives it a registration and a rankings summary, and reads
 * back one line per tab. The registration is female, in category F35. The summary holds overall,
 * gender and category ranks, each with a total, plus a null last entry. The card must show three
 * tabs, labelled Overall, Female and F35, in that order.
 */
package com.dornevik.eventapp.livetracking.participant.view.cards;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankSummary;
import com.dornevik.eventapp.livetracking.liveranking.models.LiveRankingsSummary;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The provisional ranks: overall, the participant's gender and category, each out of how many. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankingCardTest {
    @Test
    public void eachRankingShowsItsNameRankAndTotal() {
        LiveRankingCard card = new LiveRankingCard(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        Registration registration = new Registration();
        registration.setMale(false);
        registration.setCategoryInRace("F35");
        // The registration is set before the summary, so the tab labels can take its gender and
        // category.
        card.setRegistration(registration);
        card.setLiverankingSummary(new LiveRankingsSummary(101, new LiveRankSummary(12, 250), new LiveRankSummary(5, 110), new LiveRankSummary(2, 30), null));

        assertEquals(List.of("Overall 12 of 250", "Female 5 of 110", "F35 2 of 30"), tabs(card));
    }

    private static List<String> tabs(LiveRankingCard card) {
        LinearLayout container = card.findViewById(R.id.liveRankingCardContainer);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Only LinearLayout children count as tabs; any other child of the container is
            // skipped.
            if (container.getChildAt(i) instanceof LinearLayout) {
                ViewGroup tab = (ViewGroup) container.getChildAt(i);
                // The three texts of a tab are joined with spaces, so the first tab reads Overall
                // 12 of 250 from the rank 12 and total 250 in the summary.
                tabs.add(text(tab, R.id.liveRankingTabText1) + " " + text(tab, R.id.liveRankingTabText2) + " " + text(tab, R.id.liveRankingTabText3));
            }
        }
        return tabs;
    }

    private static String text(ViewGroup tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }
}
