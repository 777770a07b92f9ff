package com.veltanex.listener;

/**
 * Playback events of a billboard ad, with its sound switch.
 */
public interface GlosssomAdsBillboardAdListener extends VeltaNexAdListener {
    /**
     * Called with the billboard's zone each time its sound is switched on or off.
     */
    void onGlosssomAdsBillboardAdSoundOn(String zoneId);

    void onGlosssomAdsBillboardAdSoundOff(String zoneId);
}
