package com.veltanex.listener;

/**
 * Told when a zone gets or loses a playable ad.
 */
public interface VeltaNexAdAvailabilityListener {
    /**
     * Called with the zone and whether it now holds a playable ad.
     */
    void onVeltaNexAdAvailabilityChange(String zoneId, boolean isAdAvailable);
}
