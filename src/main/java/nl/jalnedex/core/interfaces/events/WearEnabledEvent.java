package nl.jalnedex.core.interfaces.events;

/**
 * Posted when the watch link service starts (true) or stops (false).
 */
public class WearEnabledEvent {
    public final boolean Enabled;

    public WearEnabledEvent(boolean enabled) {
        this.Enabled = enabled;
    }
}
