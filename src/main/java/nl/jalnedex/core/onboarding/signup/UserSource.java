package nl.jalnedex.core.onboarding.signup;

/**
 * Which app an account is created or connected from.
 */
public enum UserSource {
    Android, Event, Fundrunner, Sporthive
}
