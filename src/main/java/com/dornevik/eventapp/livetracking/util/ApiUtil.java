package com.dornevik.eventapp.livetracking.util;

import com.dornevik.eventapp.EventApp;
import com.dornevik.eventapp.api.models.Registration;
import com.dornevik.eventapp.livetracking.privacy.PrivacySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chip codes the position request asks for. A participant whose PIN this device keeps is asked
 * for as "chipcode,pin", the form the server checks a protected participant's PIN in.
 */
public class ApiUtil {

    public static String[] getChipCode(Registration registration) {
        return getChipCodes(Collections.singletonList(registration));
    }

    /**
     * Registrations without a chip code are left out.
     */
    public static String[] getChipCodes(List<Registration> registrations) {
        List<String> chipCodes = new ArrayList<>();
        for (Registration registration : registrations) {
            if (registration == null || registration.getChipcode() == null) {
                continue;
            }
            String pin = registration.getExternalId() == null ? null : PrivacySettings.INSTANCE.getPin(EventApp.getApp(), registration.getExternalId());
            chipCodes.add(pin == null ? registration.getChipcode() : registration.getChipcode() + "," + pin);
        }
        return chipCodes.toArray(new String[0]);
    }
}
