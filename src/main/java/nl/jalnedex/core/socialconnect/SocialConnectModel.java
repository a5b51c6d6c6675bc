package nl.jalnedex.core.socialconnect;

import androidx.databinding.ObservableField;

/**
 * The Facebook and Twitter connection shown on the save screen. The states are 0 not connected,
 * 1 retry, 2 pending and 3 verified.
 */
public class SocialConnectModel {
    public final ObservableField<Integer> FacebookState = new ObservableField<>(0);
    public final ObservableField<Integer> TwitterState = new ObservableField<>(0);
    public final ObservableField<String> FacebookAccesToken = new ObservableField<>();
}
