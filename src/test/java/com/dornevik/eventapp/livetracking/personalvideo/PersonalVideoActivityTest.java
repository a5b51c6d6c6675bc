/*
 * Reaches the personal video screen as a user would: results list, then the participant's detail,
 * then its video card. It checks the overlay texts, how the video player and the separate audio
 * player stay together, the contents list and resuming. The ActivityController sits in a field so
 * @After can take the screen through pause, stop and destroy. The second test checks that a screen
 * built without its clips finishes at once.
 */
package com.dornevik.eventapp.livetracking.personalvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.livetracking.participant.view.cards.PersonalVideoCard;
import com.dornevik.eventapp.testutil.RaceDay;
import com.dornevik.eventapp.testutil.Screens;
import com.dornevik.eventapp.testutil.Views;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Chloe's finish video, opened from the video card of her result: her bib and name over the
 * clips, the caption and countdown of the clip that plays, and the contents in clip order, where a
 * tapped entry plays that clip.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalVideoActivityTest {
    @Rule
    public final Screens.Server server = new Screens.Server();
    /**
     * Stays null when a test never builds the screen through it, which the null check in close
     * allows for.
     */
    private ActivityController<PersonalVideoActivity> video;

    @After
    public void close() {
        if (video != null) {
            video.pause().stop().destroy();
        }
    }

    @Test
    public void theClipsPlayInOrderWithTheirCaptionsAndTheContentsJumpToOne() throws Exception {
        // A race started eight hours ago has finished, so the results list is filled.
        RaceDay.startedMinutesAgo(server, 8 * 60);
        MainActivity home = Screens.home();
        Screens.navigate(home, R.id.action_homeFragment_to_resultsFragment);
        ListView results = Screens.shown(home).requireView().findViewById(R.id.results_list);
        Screens.waitFor(() -> results.getAdapter() != null);
        // "10K Double Loop", "1 David Jansen", then "2 Chloe Martin"
        results.performItemClick(null, 5, 5);
        Screens.idle();
        PersonalVideoCard card = Views.find(Screens.shown(home).requireView(), PersonalVideoCard.class);
        // The card becomes visible only after the video data arrives.
        Screens.waitFor(() -> card.getVisibility() == View.VISIBLE);

        card.performClick();
        Intent intent = Screens.nextStarted();
        assertEquals(PersonalVideoActivity.class.getName(), intent.getComponent().getClassName());
        video = Robolectric.buildActivity(PersonalVideoActivity.class, intent).setup();
        Screens.idle();
        PersonalVideoActivity screen = video.get();
        assertEquals("#CC0201", text(screen, R.id.personalVideoOverlayChipcode));
        assertEquals("Chloe Martin", text(screen, R.id.personalVideoOverlayName));
        // The caption shows the clip that plays, and the first clip is the start.
        assertEquals("Start", text(screen, R.id.personalVideoOverlayParticipantResult));
        Screens.waitFor(() -> screen.findViewById(R.id.personalVideoOverlayTimeStamp).getVisibility() == View.VISIBLE);
        assertEquals("5", text(screen, R.id.personalVideoOverlayTimeStamp));

        // the player's pause holds the sound too, and playing on takes it up where the video is
        SimpleExoPlayer player = videoPlayer(screen);
        // Two seconds of main-looper time let playback run before pausing, so both players have a
        // real position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.setPlayWhenReady(false);
        // Pausing the video player alone must also pause the audio player.
        assertFalse(audio(screen).getPlayWhenReady());
        player.setPlayWhenReady(true);
        // After playing on, the audio position must lie within 100 ms of the video position.
        assertEquals(player.getCurrentPosition(), audio(screen).getCurrentPosition(), 100);

        screen.findViewById(R.id.videoControlPlayList).performClick();
        ViewGroup contents = screen.findViewById(R.id.contentLayout);
        // The contents list is a heading followed by one entry per clip in clip order, so child 3
        // is the finish clip.
        assertEquals(List.of("Video contents", "Start", "2.6 km in 0:13:45", "Finish in 0:55:00"), texts(contents));
        contents.getChildAt(3).performClick();
        Screens.idle();
        assertEquals("Finish in 0:55:00", text(screen, R.id.personalVideoOverlayParticipantResult));
        // The entry of the clip now playing is marked in the primary colour.
        assertEquals(screen.getResources().getColor(R.color.colorPrimary), ((TextView) contents.getChildAt(3)).getCurrentTextColor());
        // the finish clip counts down to nothing
        Screens.waitFor(() -> screen.findViewById(R.id.personalVideoOverlayTimeStamp).getVisibility() == View.GONE);

        // away from the screen a moment and back, the video plays again
        video.pause().resume();
        Screens.idle();
        // STATE_READY after resume shows the player was prepared again rather than left idle.
        assertEquals(Player.STATE_READY, videoPlayer(screen).getPlaybackState());
    }

    @Test
    public void withItsClipsLostWithTheProcessTheScreenClosesInsteadOfCrashing() {
        // All three arguments are null, as after a lost process. An activity created from a bare
        // intent then has to finish itself during create.
        PersonalVideoActivity.Companion.newInstance(null, null, null);
        assertTrue(Robolectric.buildActivity(PersonalVideoActivity.class).create().get().isFinishing());
    }

    /** The player that the screen's player view shows. */
    private static SimpleExoPlayer videoPlayer(PersonalVideoActivity screen) {
        return (SimpleExoPlayer) ((PlayerView) screen.findViewById(R.id.personalVideoPlayer)).getPlayer();
    }

    /** The separate sound track's player. */
    private static SimpleExoPlayer audio(PersonalVideoActivity screen) throws ReflectiveOperationException {
        // audioPlayer is private with no accessor, so it is read by reflection. Renaming the field
        // fails this helper with NoSuchFieldException.
        Field field = PersonalVideoActivity.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(screen);
    }

    private static String text(PersonalVideoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the contents layout is cast to TextView, so any other child type
            // fails with ClassCastException.
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
