package nl.jalnedex.core.onboarding.login;

import androidx.databinding.BaseObservable;

import nl.jalnedex.core.BaseApplication;
import nl.jalnedex.core.R;
import nl.jalnedex.core.api.RetrofitApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Signs a user in with e-mail address and password against the account service. One instance
 * serves the login screen; init hands it the current screen's listener.
 */
public class LoginViewModel extends BaseObservable {
    private static final LoginViewModel INSTANCE = new LoginViewModel();

    public LoginModel dataModel = new LoginModel();
    private LoginListener listener;

    private LoginViewModel() {
    }

    public static LoginViewModel getInstance() {
        return INSTANCE;
    }

    public void init(LoginListener listener) {
        this.listener = listener;
        dataModel.validation.set(null);
        dataModel.showProgress.set(false);
    }

    /**
     * Empty fields are caught here and no request is made. On success the account is stored on the
     * application; a refused login shows its message and tells the listener with a non-zero code.
     */
    public void performLogin() {
        final BaseApplication app = BaseApplication.getBaseApp();
        String userName = dataModel.userName != null ? dataModel.userName.trim() : "";
        String password = dataModel.password != null ? dataModel.password : "";
        if (userName.isEmpty() || password.isEmpty()) {
            dataModel.validation.set(app.getString(R.string.core_onboarding_validation_fill_in_all));
            return;
        }

        dataModel.validation.set(null);
        dataModel.showProgress.set(true);
        RetrofitApiClient.getAccountService().Login(userName, password).enqueue(new Callback<nl.sybelix.common.api.models.LoginModel>() {
            @Override
            public void onResponse(Call<nl.sybelix.common.api.models.LoginModel> call, Response<nl.sybelix.common.api.models.LoginModel> response) {
                dataModel.showProgress.set(false);
                nl.sybelix.common.api.models.LoginModel result = response.body();
                if (result != null && result.IsOk) {
                    app.setUserGuid(result.UserGuid);
                    app.setUserNaam(result.Naam);
                    app.setUserName(result.UserName);
                    if (listener != null) {
                        listener.onLoginSuccess(result.IsNewUser);
                    }
                } else {
                    dataModel.validation.set(app.getString(R.string.core_onboarding_validation_wrong_login));
                    if (listener != null) {
                        listener.onLoginFailed(1);
                    }
                }
            }

            @Override
            public void onFailure(Call<nl.sybelix.common.api.models.LoginModel> call, Throwable t) {
                Timber.e(t);
                dataModel.showProgress.set(false);
                dataModel.validation.set(app.getString(R.string.core_onboarding_validation_no_connection));
                if (listener != null) {
                    listener.onLoginFailed(0);
                }
            }
        });
    }
}
