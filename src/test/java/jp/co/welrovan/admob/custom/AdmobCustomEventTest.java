/*
 * Acts toward the app's custom events the way AdMob mediation would. It creates each event by
 * class name through reflection, requests banner or interstitial ads with a fixed
 * MediationAdRequest, shows them, and records every listener call into calls as a short string.
 * Recorder implements both listener interfaces, so one type serves banner and interstitial events,
 * and the tests compare whole lists, so order matters. The banner test reads the event's private
 * adView field to reach its WebView and finishes the page load by hand. The interstitial test
 * covers i-mobile through AdmobCustomEvent and SmaAD through SmaadCustomEvent, including pause,
 * destroy and two overlapping requests.
 */
package jp.co.welrovan.admob.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.co.imobile.sdkads.android.FailNotificationReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Plays AdMob mediation's part: loads the custom events by name, requests, shows, records the listener calls. */
@RunWith(RobolectricTestRunner.class)
public class AdmobCustomEventTest {
    private Activity activity;
    /**
     * Recorder appends to this list in call order. The interstitial test clears it between
     * sections so each assert starts at index 0.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * isTesting and the single keyword end up in the banner page's query as test=1 and
     * keywords=castle.
     */
    private final MediationAdRequest request = new MediationAdRequest() {
        public boolean isTesting() {
            return true;
        }

        public Set<String> getKeywords() {
            return Set.of("castle");
        }
    };

    private class Recorder implements CustomEventBannerListener, CustomEventInterstitialListener {
        /**
         * A banner load passes its view. Recording the simple class name lets the test check the
         * view's type without holding a reference to it.
         */
        public void onAdLoaded(View view) { calls.add("loaded " + view.getClass().getSimpleName()); }
        public void onAdLoaded() { calls.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { calls.add("failed " + errorCode); }
        public void onAdOpened() { calls.add("opened"); }
        public void onAdClicked() { calls.add("clicked"); }
        public void onAdClosed() { calls.add("closed"); }
        public void onAdLeftApplication() { calls.add("left"); }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Object event(String name) throws Exception {
        // Events are created from their class name and no-argument constructor, as mediation
        // creates them. These classes must therefore keep a no-argument constructor reachable from
        // this package.
        return Class.forName("jp.co.welrovan.admob.custom." + name).getDeclaredConstructor().newInstance();
    }

    @Test
    public void theBannerEventLoadsItsPageAndForwardsAClick() throws Exception {
        CustomEventBanner banner = (CustomEventBanner) event("AdmobCustomEvent");
        // The server parameter is the page address, and the request adds the test flag and the
        // keywords to its query.
        banner.requestBannerAd(activity, new Recorder(), "http://127.0.0.1:47811/house/banner.html", AdSize.BANNER, request, new Bundle());
        // No callback yet, because loaded is only reported once the page finishes.
        assertTrue(calls.isEmpty());
        // The private adView field is read by reflection, so renaming that field breaks this test.
        java.lang.reflect.Field field = AdmobCustomEvent.class.getDeclaredField("adView");
        field.setAccessible(true);
        WebView web = (WebView) ((AdmobCustomAdView) field.get(banner)).getChildAt(0);
        // the host loads no page: its end is reported by hand
        assertEquals("http://127.0.0.1:47811/house/banner.html?test=1&keywords=castle", shadowOf(web).getLastLoadedUrl());
        // Finishing the page reports loaded, with the AdmobCustomAdView as the banner's view.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of("loaded AdmobCustomAdView"), calls);
        // A store link opened from the page counts as a click and is reported as clicked, opened
        // and left, in that order.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=example.royal");
        assertEquals(List.of("loaded AdmobCustomAdView", "clicked", "opened", "left"), calls);
        banner.onDestroy();
    }

    @Test
    public void theInterstitialEventsShowThroughIMobileAndSmaad() throws Exception {
        CustomEventInterstitial imobile = (CustomEventInterstitial) event("AdmobCustomEvent");
        // For the interstitial, the same AdmobCustomEvent class takes three comma-separated ids as
        // its server parameter.
        imobile.requestInterstitialAd(activity, new Recorder(), "pub1,media1,spot1", request, new Bundle());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded"), calls);
        imobile.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "opened", "closed"), calls);
        // shown once, the spot has no ad until requested again
        imobile.showInterstitial();
        ShadowLooper.idleMainLooper();
        // The fourth call is a failure whose code is the ordinal of the i-mobile reason
        // AD_NOT_READY.
        assertEquals("failed " + FailNotificationReason.AD_NOT_READY.ordinal(), calls.get(3));

        calls.clear();
        CustomEventInterstitial smaad = (CustomEventInterstitial) event("SmaadCustomEvent");
        // One load and one show of the SmaAD event give loaded, opened and closed.
        smaad.requestInterstitialAd(activity, new Recorder(), "smaad_zone", request, new Bundle());
        ShadowLooper.idleMainLooper();
        smaad.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "opened", "closed"), calls);
        // After onPause a show fails, and SmaadCustomEvent reports that failure with the same
        // AD_NOT_READY ordinal.
        smaad.onPause();
        smaad.showInterstitial();
        assertEquals("failed " + FailNotificationReason.AD_NOT_READY.ordinal(), calls.get(3));

        // a newer request keeps its listener when AdMob destroys the earlier event
        calls.clear();
        smaad.onResume();
        CustomEventInterstitial newer = (CustomEventInterstitial) event("SmaadCustomEvent");
        newer.requestInterstitialAd(activity, new Recorder(), "smaad_zone", request, new Bundle());
        // Destroying the older event before the newer one's load arrives must not drop the newer
        // Recorder. The load, the show and the close all still reach it.
        smaad.onDestroy();
        ShadowLooper.idleMainLooper();
        newer.showInterstitial();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "opened", "closed"), calls);
        // shown after its own destroy with no video, it reports to no one
        newer.onDestroy();
        newer.onPause();
        newer.showInterstitial();
        // Still three calls, so after destroy nothing reaches the listener, not even a failure.
        assertEquals(3, calls.size());
    }
}
