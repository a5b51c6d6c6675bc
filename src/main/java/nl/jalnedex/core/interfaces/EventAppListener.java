package nl.jalnedex.core.interfaces;

/**
 * What the core needs to know about the event the app runs for: the event id for requests and the
 * participant registration that live positions are posted for (null when none is claimed).
 */
public interface EventAppListener {
    Integer getEventId();

    String getRegistrationId();
}
