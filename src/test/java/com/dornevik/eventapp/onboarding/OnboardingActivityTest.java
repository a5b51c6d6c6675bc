/*
 * Drives OnboardingActivity through sign in, sign up, Facebook sign in and the skip button,
 * against the accounts in the test server's data. click() idles the main looper after each tap, so
 * validation messages shown without a server call can be asserted at once. Outcomes that depend on
 * the server are awaited with Screens.waitFor. Results are checked through the app's stored user
 * GUID, the next started activity and the server's Accounts array, which account() searches.
 */
package com.dornevik.eventapp.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.activities.MainActivity;
import com.dornevik.eventapp.critztybeerunfest.R;
import com.dornevik.eventapp.testutil.Screens;
import com.facebook.AccessToken;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Sign in, sign up, Facebook and skip, against the server stand-in's accounts. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    /**
     * Starts a fresh server for each test and puts back the default configuration afterwards.
     */
    @Rule
    public final Screens.Server server = new Screens.Server();

    @After
    public void signOutOfFacebook() {
        // The current access token is static state; clearing it keeps the token set in the
        // Facebook test out of later tests.
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void signInCatchesAnEmptyFieldAndAWrongPasswordThenSignsIn() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        click(onboarding, R.id.onboardingStartLoginButton);
        type(onboarding, R.id.login_username, "anna@runner.example");
        // Only the user name is filled in, so validation shows the fill-in-all message; no server
        // call is needed, so it is asserted directly.
        click(onboarding, R.id.mmtFragmentLoginButton);
        assertEquals(onboarding.getString(nl.jalnedex.core.R.string.core_onboarding_validation_fill_in_all), text(onboarding, R.id.loginMessage));

        type(onboarding, R.id.loginPassword, "wrong");
        click(onboarding, R.id.mmtFragmentLoginButton);
        // A wrong password is only rejected once the server answers, so the message is awaited,
        // and a dialog is showing as well.
        Screens.waitFor(() -> onboarding.getString(nl.jalnedex.core.R.string.core_onboarding_validation_wrong_login).equals(text(onboarding, R.id.loginMessage)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        type(onboarding, R.id.loginPassword, "canal-run-27");
        click(onboarding, R.id.mmtFragmentLoginButton);
        // The activity finishing marks a successful sign in; after that the app holds the user's
        // GUID and has started MainActivity.
        Screens.waitFor(onboarding::isFinishing);
        assertEquals("6f1c2a9e-3b7d-4c21-9a55-0d3e8b7f4a10", EventApp.getApp().getUserGuid());
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signUpCatchesAnEmptyFieldThenWelcomesTheNewUserAndSendsTheProfile() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        click(onboarding, R.id.onboardingStartSignupButton);
        type(onboarding, R.id.signUpFullName, "Ben Bakker");
        type(onboarding, R.id.signUpEmailAddress, "ben@runner.example");
        // The password is still empty here, so the same fill-in-all message appears, this time in
        // the sign-up message view.
        click(onboarding, R.id.onboardingRegisterButtonSubmit);
        assertEquals(onboarding.getString(nl.jalnedex.core.R.string.core_onboarding_validation_fill_in_all), text(onboarding, R.id.signupMessage));

        type(onboarding, R.id.signUpPassword, "bridges");
        ((CheckBox) onboarding.findViewById(R.id.checkbox_terms_privacy)).setChecked(true);
        click(onboarding, R.id.onboardingRegisterButtonSubmit);
        // After the server creates the account, a screen with an accept-terms button appears;
        // waiting for that button shows the sign-up reached the welcome step.
        Screens.waitFor(() -> onboarding.findViewById(R.id.accept_terms_button) != null);

        click(onboarding, R.id.accept_terms_button);
        Screens.waitFor(onboarding::isFinishing);
        // The new account is found in the server data by its email. Its GUID must match the app's,
        // and SpeedKind "2" in its profile shows the profile was sent after the terms were
        // accepted.
        JsonObject account = account("Email", "ben@runner.example");
        assertEquals(account.get("UserGuid").getAsString(), EventApp.getApp().getUserGuid());
        assertEquals("2", account.getAsJsonObject("Profile").get("SpeedKind").getAsString());
    }

    @Test
    public void facebookSignInConnectsAnAccountAndWelcomesTheNewUser() {
        // A token is set before the activity is built; the tap then opens a dialog, and the test
        // confirms it with the positive button.
        AccessToken.setCurrentAccessToken(new AccessToken("facebook-token-1", "facebook-user-1"));
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        click(onboarding, R.id.onboardingStartFacebookButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Screens.waitFor(() -> onboarding.findViewById(R.id.accept_terms_button) != null);
        // The account holding this token on the server must be the one the app signed in as.
        assertEquals(account("FacebookAccessToken", "facebook-token-1").get("UserGuid").getAsString(), EventApp.getApp().getUserGuid());
    }

    @Test
    public void skipIsHiddenWhenAnAccountIsRequired() {
        // The required account mode is installed before the activity is built, so the start screen
        // already reads it when it lays out.
        server.useConfig(config -> Screens.settings(config).addProperty("FeatureAccountMode", "Required"));
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertEquals(View.GONE, onboarding.findViewById(R.id.onboardingStartSkipButton).getVisibility());
    }

    /**
     * Returns the first account whose field, read as a string, equals value. Accounts without that
     * field are skipped, and no match fails the test.
     */
    private JsonObject account(String field, String value) {
        for (JsonElement account : server.get().data().get("Accounts").getAsJsonArray()) {
            JsonElement stored = account.getAsJsonObject().get(field);
            if (stored != null && value.equals(stored.getAsString())) {
                return account.getAsJsonObject();
            }
        }
        throw new AssertionError("No account with " + field + " " + value);
    }

    private static void click(OnboardingActivity onboarding, int id) {
        View view = onboarding.findViewById(id);
        // Fails with an assertion if the id is not in the current layout, instead of a
        // NullPointerException on the click.
        assertNotNull(view);
        view.performClick();
        // Idling runs work posted by the click, such as fragment changes, so the next step sees
        // the resulting screen.
        Screens.idle();
    }

    private static void type(OnboardingActivity onboarding, int id, String text) {
        ((EditText) onboarding.findViewById(id)).setText(text);
    }

    private static String text(OnboardingActivity onboarding, int id) {
        // String.valueOf gives "null" for a null text rather than throwing.
        return String.valueOf(((TextView) onboarding.findViewById(id)).getText());
    }
}
