package nl.jalnedex.core.settings;

import nl.jalnedex.core.interfaces.EventAppListener;

/**
 * Implemented by BaseApplication: every application gives the core its event through the
 * EventAppListener members.
 */
public interface EventAppConfigProvider extends EventAppListener {
}
