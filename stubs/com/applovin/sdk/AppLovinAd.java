/* Stand-in for the AppLovin SDK's ad (not the real SDK). */
package com.applovin.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();
}
