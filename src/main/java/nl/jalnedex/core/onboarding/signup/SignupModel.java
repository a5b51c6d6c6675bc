package nl.jalnedex.core.onboarding.signup;

import androidx.databinding.ObservableField;

/**
 * The sign-up form: what the user entered, whether a request is running and the message to show.
 */
public class SignupModel {
    public String Email;
    public String Name;
    public String Password;
    public boolean TermsAndConditions;
    public final ObservableField<Boolean> showProgress = new ObservableField<>(false);
    /** Null when there is nothing to show. */
    public final ObservableField<String> ValidationMessage = new ObservableField<>();
}
