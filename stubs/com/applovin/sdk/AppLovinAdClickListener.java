/* Stand-in for the AppLovin SDK's listener (not the real SDK). */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
