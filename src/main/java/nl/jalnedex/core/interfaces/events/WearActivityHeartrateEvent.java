package nl.jalnedex.core.interfaces.events;

/**
 * A heart rate measured by the watch; -1 means no reading.
 */
public class WearActivityHeartrateEvent {
    public final float heartRate;

    public WearActivityHeartrateEvent(float heartRate) {
        this.heartRate = heartRate;
    }
}
