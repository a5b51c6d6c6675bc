/*
 * Binds a single overview row through ParticipantOverviewAdapter and reads its state text. The row
 * pairs a Registration with a LiveRacePosition that share a chip code. The position carries a
 * STARTED summary, an estimated finish 25 minutes ahead and an accuracy in seconds. The expected
 * string is built with the adapter's own shortTimeFormat, so the test does not hard-code a clock
 * time.
 */
package com.dornevik.eventapp.livetracking.overview.adapters;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.RecyclerView;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.models.LiveRacePosition;
import com.dornevik.eventapp.livetracking.models.OverviewItemViewModel;
import com.dornevik.eventapp.livetracking.models.ParticipantSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A followed runner's row tells when the runner is expected at the finish, and how sure that is. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantOverviewAdapterTest {
    @Test
    public void aRunnersRowShowsTheExpectedFinishWithItsMargin() {
        Date expected = new Date(System.currentTimeMillis() + 25 * 60 * 1000);
        // An accuracy of 150 s shows as ± 2 min, so the 2.5 minutes are not rounded up; an
        // accuracy of 0 drops the margin entirely.
        assertEquals("Expected at the finish at " + ParticipantOverviewAdapter.shortTimeFormat.format(expected) + " ± 2 min",
                stateOf(running(expected, 150)));
        assertEquals("Expected at the finish at " + ParticipantOverviewAdapter.shortTimeFormat.format(expected), stateOf(running(expected, 0)));
    }

    private static LiveRacePosition running(Date expectedFinish, int accuracyInS) {
        LiveRacePosition position = new LiveRacePosition();
        position.chipCode = "CC0101";
        position.position = new ParticipantSummary(ParticipantSummary.State.STARTED);
        position.position.estimatedFinishTimeUtc = expectedFinish;
        position.position.accuracyInS = accuracyInS;
        return position;
    }

    private static String stateOf(LiveRacePosition position) {
        Registration registration = new Registration();
        registration.setChipcode("CC0101");
        registration.setDisplayName("Anna de Vries");
        List<OverviewItemViewModel> items = new ArrayList<>(List.of(new OverviewItemViewModel(registration)));
        items.get(0).livePosition = position;
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // An item listener that does nothing is enough, since the test only binds and never
        // clicks.
        ParticipantOverviewAdapter adapter = new ParticipantOverviewAdapter(context, items, item -> { });
        // Creates and binds the holder as RecyclerView would, with a plain FrameLayout as parent
        // and view type 0, so no list or layout manager is needed.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return ((TextView) holder.itemView.findViewById(R.id.live_tracking_state)).getText().toString();
    }
}
