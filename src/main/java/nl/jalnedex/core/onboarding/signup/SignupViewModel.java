/*
 * Validates the sign-up form and sends it to the account service. On success it stores the new
 * account on the application and tells the current listener. The screen calls init with its
 * listener and then registerAccount. Progress and messages reach the form through the observable
 * fields of signupModel, which bound views watch.
 */
package nl.jalnedex.core.onboarding.signup;

import android.content.Context;
import android.util.Patterns;

import androidx.databinding.BaseObservable;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.onboarding.login.LoginListener;
import nl.sybelix.common.api.models.LoginModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Creates an account with name, e-mail address and password through the account service, and
 * signs the new user in. One instance serves the sign-up screen.
 */
public class SignupViewModel extends BaseObservable {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SignupViewModel instance;

    public SignupModel signupModel = new SignupModel();
    private final Context context;
    private LoginListener listener;

    private SignupViewModel(Context context) {
        // The application context is stored instead of the passed one, so the long-lived instance
        // does not hold on to the screen that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used. Later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized SignupViewModel getInstance(Context context) {
        if (instance == null) {
            instance = new SignupViewModel(context);
        }
        return instance;
    }

    /**
     * Replaces the previous screen's listener and clears any message and spinner left from an
     * earlier attempt. Call this each time the screen is shown.
     */
    public void init(LoginListener listener) {
        this.listener = listener;
        signupModel.ValidationMessage.set(null);
        signupModel.showProgress.set(false);
    }

    /**
     * The form is checked first (all fields filled, a valid e-mail address, the terms accepted);
     * nothing is sent while it fails. A refused sign-up shows a message and tells the listener.
     */
    public void registerAccount() {
        // E-mail and name are trimmed, but the password is not, so a password of only spaces still
        // counts as filled in.
        String email = signupModel.Email != null ? signupModel.Email.trim() : "";
        String name = signupModel.Name != null ? signupModel.Name.trim() : "";
        String password = signupModel.Password != null ? signupModel.Password : "";

        String validation = null;
        // Only the first failing check sets the message. For example, an empty name together with
        // a malformed e-mail address shows only the fill-in-all message.
        if (email.isEmpty() || name.isEmpty() || password.isEmpty()) {
            validation = context.getString(R.string.core_onboarding_validation_fill_in_all);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            validation = context.getString(R.string.core_onboarding_validation_email);
        } else if (!signupModel.TermsAndConditions) {
            validation = context.getString(R.string.core_onboarding_validation_terms);
        }
        // Set even when validation is null, so a message from an earlier attempt is cleared.
        signupModel.ValidationMessage.set(validation);
        if (validation != null) {
            return;
        }

        signupModel.showProgress.set(true);
        // The request runs asynchronously. This method returns at once and the outcome arrives in
        // one of the two callbacks below.
        RetrofitApiClient.getAccountService().Aanmelden(email, password, name, false, true, 0).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // The spinner is cleared before the result is looked at, so it stops on both
                // success and refusal.
                signupModel.showProgress.set(false);
                LoginModel result = response.body();
                // A null body, as for an HTTP error status, is handled as a refused sign-up.
                if (result != null && result.IsOk) {
                    BaseApplication app = BaseApplication.getBaseApp();
                    app.setUserGuid(result.UserGuid);
                    app.setUserNaam(result.Naam);
                    app.setUserName(result.UserName);
                    if (listener != null) {
                        // Always reports a new user, whatever the response says, because this path
                        // only runs after an account was created.
                        listener.onLoginSuccess(true);
                    }
                } else {
                    signupModel.ValidationMessage.set(context.getString(R.string.core_onboarding_validation_signup_failed));
                    if (listener != null) {
                        // Code 0 because the refusal message is already shown in
                        // ValidationMessage, so the host adds no error of its own.
                        listener.onLoginFailed(0);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Timber.e(t);
                signupModel.showProgress.set(false);
                // Network or parsing failure: no account is stored, and the no-connection message
                // replaces any earlier one.
                signupModel.ValidationMessage.set(context.getString(R.string.core_onboarding_validation_no_connection));
                if (listener != null) {
                    listener.onLoginFailed(0);
                }
            }
        });
    }
}
