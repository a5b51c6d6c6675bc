/*
 * Links a Facebook login to the user's account through the account web service, each call sending
 * one asynchronous Retrofit request and reporting to the caller's ApiCallback. The register path
 * records an analytics event, tags the request with a UserSource chosen from the application
 * variant, and on an ok reply copies the user's guid and names onto the application before calling
 * onSuccess. The publish path sends the token as a single profile field update. Results arrive
 * only through the callback, never as return values.
 */
package nl.jalnedex.core;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.List;

import nl.jalnedex.core.api.RetrofitApiClient;
import nl.jalnedex.core.onboarding.signup.UserSource;
import nl.sybelix.common.AnalyticsWrapper;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.api.models.LoginModel;
import nl.sybelix.common.api.models.UserProfileUpdate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Handles communication with the web service to sync the Facebook token with the user's account
 */
public class AccountManager {

    public static void syncFacebookAccesTokenOnRegister(final BaseApplication app, String facebookToken, final ApiCallback<LoginModel> onSyncSuccess) {

        AnalyticsWrapper.INSTANCE.sendProfileEvent(app.getBaseContext(), app.getString(R.string.analytics_account_facebook_connect));

        // Variant 103 maps to Sporthive, 102 to Event and 201 to Fundrunner; 101 and any other
        // value, e.g. 999, fall back to Android.
        UserSource userSource = app.getApplicationVariant() == 103 ? UserSource.Sporthive:
                app.getApplicationVariant() == 102 ? UserSource.Event:
                        app.getApplicationVariant() == 201 ? UserSource.Fundrunner:
                                app.getApplicationVariant() == 101 ? UserSource.Android: UserSource.Android;

        RetrofitApiClient.getAccountService().ConnectFacebook(facebookToken, userSource).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                // Retrofit leaves the body null for error statuses, so those responses also take
                // the null-body failure branch below.
                LoginModel loginModel = response.body();

                // A null body is reported as failure.
                if (loginModel == null) {
                    onSyncSuccess.onFailure(new Exception("Connect Facebook: no response body"));
                    return;
                }

                if (loginModel.IsOk) {
                    // Stored before onSuccess so the callback already sees the logged-in user on
                    // the application.
                    app.setUserGuid(loginModel.UserGuid);
                    app.setUserNaam(loginModel.Naam);
                    app.setUserName(loginModel.UserName);

                    onSyncSuccess.onSuccess(loginModel);
                } else {
                    // A body with IsOk false is reported as failure.
                    onSyncSuccess.onFailure(new Exception("Connect Facebook: not ok"));
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                // Reached for network or conversion errors, not for HTTP error statuses.
                Timber.d("Error: " + t.getMessage());
                onSyncSuccess.onFailure(t);
            }
        });
    }

    public static void syncPublishAccessTokenWithServer(AccessToken accessToken, final ApiCallback<GenericModel> onSyncSuccess) {
        final List<UserProfileUpdate> userProfileUpdates = new ArrayList<>();
        // A one-element list carrying only the access token string; accessToken must not be null.
        userProfileUpdates.add(new UserProfileUpdate(UserProfileUpdate.UserProfileField.FacebookAccessToken, accessToken.getToken()));

        RetrofitApiClient.getAccountService().UpdateUserProfile(userProfileUpdates).enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                // Retrofit calls this for any HTTP response, including error statuses, so those
                // are reported as failure.
                if (!response.isSuccessful()) {
                    onSyncSuccess.onFailure(new Exception("HTTP " + response.code()));
                    return;
                }
                onSyncSuccess.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                onSyncSuccess.onFailure(t);
            }
        });
    }
}
