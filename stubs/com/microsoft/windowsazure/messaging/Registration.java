// Stand-in for the Azure Notification Hubs registration: the id the hub gave this device.
package com.microsoft.windowsazure.messaging;

public final class Registration {
    private final String registrationId;

    Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
