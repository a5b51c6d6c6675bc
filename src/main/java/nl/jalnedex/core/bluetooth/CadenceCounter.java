package nl.jalnedex.core.bluetooth;

/**
 * Turns a running total of events (crank revolutions, steps) into events per minute, measured
 * between two successive readings.
 */
public class CadenceCounter {
    private long lastEvents = -1;
    private long lastTimeMs;
    private int lastRate;

    /**
     * @param events the running event total
     * @param timeMs the time of that total, in milliseconds
     * @return events per minute since the previous reading: 0 for the first reading, and the
     * previous rate when no time has passed
     */
    public int getEventsPerMinute(int events, long timeMs) {
        if (lastEvents < 0 || events < lastEvents || timeMs < lastTimeMs) {
            lastRate = 0;
        } else if (timeMs > lastTimeMs) {
            lastRate = (int) Math.round((events - lastEvents) * 60000.0 / (timeMs - lastTimeMs));
        }
        lastEvents = events;
        lastTimeMs = timeMs;
        return lastRate;
    }
}
