/*
 * Runs the connect and verify flows for Facebook and Twitter publishing from one shared instance,
 * reporting progress through integer state fields on model: 2 while a request runs, 1 after a
 * failure or rejection, and 3 once verified. init must supply the hosting activity and event id
 * before the permission requests use them. The Facebook flow logs in with publish permissions,
 * sends the token to the server and then reruns doCheckFacebook, so the final state and access
 * token come from the server's answer. The Twitter flow opens a browser dialog and marks the
 * account verified when that dialog reports result code 12.
 */
package nl.jalnedex.core.socialconnect;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import nl.jalnedex.core.AccountManager;
import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.api.RetrofitApiClient;
import nl.sybelix.common.api.ApiCallback;
import nl.sybelix.common.api.models.FacebookConnectionModel;
import nl.sybelix.common.api.models.GenericModel;
import nl.sybelix.common.facebook.FacebookWrapper;
import nl.sybelix.common.fragments.BrowserDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SocialConnectViewModel {

    public SocialConnectModel model = new SocialConnectModel();
    /**
     * Null, with eventId 0, until init is called.
     */
    private FragmentActivity activity;

    private int eventId;
    private SocialConnectViewModel() {
    }

    /**
     * Holder idiom: the instance is created on the first call, and class initialization makes that
     * creation thread-safe.
     */
    public static SocialConnectViewModel getInstance() {
        return SocialConnectViewModel.LazyHolder.INSTANCE;
    }


    /**
     * Asks the server whether the stored Facebook connection is valid, setting the state to 2
     * until the answer arrives.
     */
    public void doCheckFacebook() {
        this.model.FacebookState.set(2);
        RetrofitApiClient.getAccountService().IsValidFacebookConnection().enqueue(new Callback<FacebookConnectionModel>() {
            @Override
            public void onResponse(Call<FacebookConnectionModel> call, Response<FacebookConnectionModel> response) {
                // A null body, as for an error status, leaves FacebookState at 2.
                FacebookConnectionModel model = response.body();
                if(model!=null){
                    if (model.IsOk) {
                        // The access token kept on the model is the one the server returns.
                        SocialConnectViewModel.this.model.FacebookAccesToken.set(model.AccessToken);
                        SocialConnectViewModel.this.model.FacebookState.set(3);
                        Timber.d("Facebook STATE_VERIFIED");
                    } else {
                        SocialConnectViewModel.this.model.FacebookState.set(1);
                        Timber.d("Facebook STATE_RETRY");

                    }

                }
            }

            @Override
            public void onFailure(Call<FacebookConnectionModel> call, Throwable t) {
                Timber.d("Facebook STATE_RETRY");
                SocialConnectViewModel.this.model.FacebookState.set(1);
            }
        });

    }

    /**
     * Same pattern as doCheckFacebook, but the server answer carries no token.
     */
    public void doCheckTwitter() {
        this.model.TwitterState.set(2);
        RetrofitApiClient.getAccountService().IsValidTwitterConnection().enqueue(new Callback<GenericModel>() {
            @Override
            public void onResponse(Call<GenericModel> call, Response<GenericModel> response) {
                GenericModel model = response.body();
                if(model!=null){
                    Timber.d("Twitter verified: " + model.IsOk);
                    if (model.IsOk) {
                        SocialConnectViewModel.this.model.TwitterState.set(3);
                    } else {
                        SocialConnectViewModel.this.model.TwitterState.set(1);
                    }

                }
            }

            @Override
            public void onFailure(Call<GenericModel> call, Throwable t) {
                SocialConnectViewModel.this.model.TwitterState.set(1);
            }
        });
    }

    /**
     * Success moves the state to 2 while the token syncs; cancel or error sets it to 1.
     */
    public void doRequestFacebookPublishPermissions() {
        FacebookWrapper.INSTANCE.logInWithPublishPermissions(activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                SocialConnectViewModel.this.model.FacebookState.set(2);
                AccountManager.syncPublishAccessTokenWithServer(loginResult.getAccessToken(), new ApiCallback<GenericModel>() {
                    @Override
                    public void onSuccess(GenericModel obj) {
                        // Rechecks with the server instead of setting 3 directly, so the access
                        // token on the model is refreshed too.
                        doCheckFacebook();
                    }

                    @Override
                    public void onFailure(Throwable ex) {
                        SocialConnectViewModel.this.model.FacebookState.set(1);
                    }
                });

            }

            @Override
            public void onCancel() {
                SocialConnectViewModel.this.model.FacebookState.set(1);

            }

            @Override
            public void onError(FacebookException exception) {
                SocialConnectViewModel.this.model.FacebookState.set(1);

            }
        });
    }

    public void doRequestTwitterPublishPermissions() {
        // The URL carries the application's user credentials and this view model's event id, so
        // init must have run first.
        String url = "https://live.events.example/twitter/starttwitterconnect" + BaseApplication.getBaseApp().getUrlUserCredentials() + "&eventid=" + eventId + "&inapp=true";
        final BrowserDialog twitterLoginDialogFragment = new BrowserDialog(activity, url);

        twitterLoginDialogFragment.setDialogResultListener(new BrowserDialog.DialogResultListener() {
            @Override
            public void onDialogResult(int resultCode, String errorMessage) {
                // Only result code 12 is handled; any other result leaves TwitterState unchanged,
                // and the dialog is dismissed only if it is still showing.
                if (resultCode == 12) {
                    if (twitterLoginDialogFragment.isShowing()) {
                        twitterLoginDialogFragment.dismiss();
                    }

                    SocialConnectViewModel.this.model.TwitterState.set(3);

                }
            }
        });


        // A failure to show is logged and swallowed, leaving TwitterState as it was.
        try {
            twitterLoginDialogFragment.show();
        } catch (Exception t) {
            Timber.e(t);
        }
    }

    public void init(FragmentActivity activity, int eventId) {
        this.activity = activity;
        this.eventId = eventId;
    }

    private static class LazyHolder {
        static final SocialConnectViewModel INSTANCE = new SocialConnectViewModel();
    }
}
