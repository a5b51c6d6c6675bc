package nl.jalnedex.core.onboarding.login;

/**
 * The onboarding screens' host, told how signing in or up ended.
 */
public interface LoginListener {
    /**
     * @param isNewUser true when the account was just created, so a welcome screen may follow
     */
    void onLoginSuccess(boolean isNewUser);

    /**
     * @param errorCode 0 when the failure is already shown (or was a cancel), otherwise the host
     *                  shows its wrong-login error
     */
    void onLoginFailed(int errorCode);

    void onSetupFinished();
}
