package nl.jalnedex.core.settings;

/**
 * Marker interface with no members; implementing it adds no methods.
 */
public interface EventAppConfigProvider {
}
