package nl.jalnedex.core.onboarding.login;

import androidx.databinding.ObservableField;

/**
 * The sign-in form: what the user typed, whether a request is running and the message to show.
 */
public class LoginModel {
    public String userName;
    public String password;
    public final ObservableField<Boolean> showProgress = new ObservableField<>(false);
    /** Null when there is nothing to show. */
    public final ObservableField<String> validation = new ObservableField<>();
}
