package nl.jalnedex.core.interfaces.events;

/**
 * A text message between phone and watch. SendToOtherDevices is true for messages the phone sends,
 * false for messages that came from the watch.
 */
public class WearMessageEvent {
    public final String Message;
    public final boolean SendToOtherDevices;

    public WearMessageEvent(String message, boolean sendToOtherDevices) {
        this.Message = message;
        this.SendToOtherDevices = sendToOtherDevices;
    }
}
