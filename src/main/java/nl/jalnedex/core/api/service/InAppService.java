/*
 * Declares no endpoints, so a Retrofit proxy of it offers no requests.
 */
package nl.jalnedex.core.api.service;

public interface InAppService {
}
