/*
 * Checks that push registration tags follow app state. The test writes hub settings into the
 * served configuration and sets the tile view type to participant. Following a participant then
 * adds a participant tag beside role and event tags, and unfollowing removes that tag again. Tags
 * are read back from the shared preferences that the messaging library keeps per hub, so the
 * preference key depends on HUB. Server answers arrive on other threads, so waitFor polls the main
 * looper instead of asserting at once.
 */
package com.dornevik.eventapp.notifications;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.config.appviewselector.AppViewTypeSettings;
import com.dornevik.eventapp.config.models.EventTileViewType;
import com.dornevik.eventapp.livetracking.models.FollowRequest;
import com.dornevik.eventapp.livetracking.util.FollowRequestUtil;
import com.dornevik.eventapp.testutil.Screens;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hub registration's tags follow the user's role and the participants followed with push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationRegistrationTaskTest {
    /**
     * Used both as the hub name in the configuration and as the prefix of the preference key that
     * tags() reads, so the two stay in step.
     */
    private static final String HUB = "canalcity-hub";

    @Rule
    public final Screens.Server server = new Screens.Server();

    /** The hub settings of the configuration, which push registration needs. */
    public static void useNotificationHub(Screens.Server server) {
        // useConfig serves the changed configuration and also installs it in ConfigManager, so
        // registration sees the hub settings without a refresh.
        server.useConfig(config -> {
            JsonObject settings = Screens.settings(config);
            settings.addProperty("NotificationHubName", HUB);
            settings.addProperty("NotificationHubKey", "Endpoint=sb://canalcity.example/;SharedAccessKeyName=listen");
            settings.addProperty("AndroidMessagingSenderID", "402001");
        });
    }

    @Test
    public void tagsFollowTheRoleAndTheParticipantsFollowedWithPush() {
        useNotificationHub(server);
        Context context = RuntimeEnvironment.getApplication();
        // The role tag asserted below reads "participant", which follows from this saved tile view
        // type.
        AppViewTypeSettings.INSTANCE.saveEventTileViewType(context, EventTileViewType.Participant);
        // The first entry of the server's Participants array, converted to a Registration; its ids
        // make up the participant tag.
        JsonObject participant = server.get().data().get("Participants").getAsJsonArray().get(0).getAsJsonObject();
        Registration anna = new Gson().fromJson(participant, Registration.class);

        FollowRequestUtil.INSTANCE.followParticipant(context, anna, new FollowRequest(true), false);
        // The role and event tags are asserted only after the participant tag has appeared, since
        // all are written by the same asynchronous registration.
        Screens.waitFor(() -> tags().contains("participant:1001:ccr27-0101:"));
        assertTrue(tags().contains("role:1001:participant"));
        assertTrue(tags().contains("event:1001"));

        // After unfollowing, the participant tag must disappear; waitFor fails the test if it is
        // still there at the timeout.
        FollowRequestUtil.INSTANCE.unFollowParticipant(anna);
        Screens.waitFor(() -> !tags().contains("participant:1001:ccr27-0101:"));
    }

    /** The tags the hub (stand-in) holds for this device's registration. */
    public static Set<String> tags() {
        // Falls back to an empty set when nothing is stored, so the contains checks return false
        // instead of throwing.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.microsoft.windowsazure.messaging.NotificationHub", Context.MODE_PRIVATE)
                .getStringSet(HUB + ".tags", Collections.emptySet());
    }
}
