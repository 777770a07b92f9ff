/* Stand-in for the AdGeneration SDK's listener class (not the real SDK): callbacks do nothing until overridden. */
package com.socdm.d.adgeneration;

public class ADGListener {
    public void onReceiveAd() {
    }

    public void onReceiveAd(Object mediationNativeAd) {
    }

    public void onFailedToReceiveAd(ADGConsts.ADGErrorCode code) {
    }

    public void onOpenUrl() {
    }
}
