/*
 * Drives the banner and rectangle ad helpers inside a Robolectric activity and checks what they do
 * to the views they are given. Each test builds its layouts by inflating a resource into the
 * activity's content and then looking up that layout's root RelativeLayout. The helpers' results
 * only appear after the main looper is idled, so the tests idle it before they check visibility,
 * children or log lines. The AdGeneration tests cover showing, hiding, moving one location's ad
 * between layouts, a mediated native layout and two failure paths. The other tests cover the AdMob
 * interstitial and rectangle helpers and the AppLovin rectangle.
 */
package jp.co.welrovan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.facebook.ads.AdIconView;
import com.google.android.gms.ads.AdView;
import com.socdm.d.adgeneration.ADG;

import jp.co.welrovan.adv.slg.royalfamily.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs under Robolectric, so views, the main looper and system services behave like a device's
 * without one.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerHelpersTest {
    /**
     * setUp rebuilds it before each test, so content views added by one test never reach the next.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can take content
        // views and start other activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call adds another full-size copy of the layout on top of the content. findViewById
     * returns the first view with that id, so each test inflates a given layout at most once per
     * activity.
     */
    private RelativeLayout layout(int layoutId, int id) {
        activity.addContentView(View.inflate(activity, layoutId, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return (RelativeLayout) activity.findViewById(id);
    }

    /**
     * The log lines under this tag are the only sign of a failed load here, so the failure test
     * matches a substring. The expected text joins the listener method, the location id and the
     * number the test passed to init.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("AdGenerationHelper").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void adGenerationStartsHiddenShowsItsAdAndAMediatedNativeAd() {
        AdGenerationHelper adg = new AdGenerationHelper(activity);
        RelativeLayout rect = layout(R.layout.adg_rect, R.id.adg_rect);
        // After init the rectangle is GONE. It becomes visible only once show is called and the
        // main looper has delivered the ad.
        adg.initRectangle("10004", rect, 1);
        assertEquals(View.GONE, rect.getVisibility());
        adg.showRectangle(true, "10004", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, rect.getVisibility());
        // The helper wraps its ADG view in a LinearLayout tagged adg_container inside the given
        // layout. The ADG's first child holds the ad's text.
        LinearLayout container = (LinearLayout) rect.findViewWithTag("adg_container");
        ADG own = (ADG) container.getChildAt(0);
        assertEquals("AdGeneration 10004", ((TextView) own.getChildAt(0)).getText().toString());
        // Hiding needs no idle, because the visibility change takes effect at once.
        adg.showRectangle(false, "10004", 1);
        assertEquals(View.GONE, rect.getVisibility());

        // one location in two layouts: its ad moves to the one shown last
        RelativeLayout two = layout(R.layout.adg_interstitial_two, R.id.adg_inter_two);
        // The same location id is registered under a second number with a second layout. Showing
        // number 1 and then 3 must leave the very same ADG instance inside the second layout's
        // container, so the view is moved and not rebuilt.
        adg.initRectangle("10004", two, 3);
        adg.showRectangle(true, "10004", 1);
        adg.showRectangle(true, "10004", 3);
        assertEquals(own, ((LinearLayout) two.findViewWithTag("adg_container")).getChildAt(0));

        // a location mediated to Audience Network shows its native layout
        RelativeLayout inter = layout(R.layout.adg_interstitial_one, R.id.adg_inter_one);
        // This location answers with a native ad through Audience Network mediation. The ad is
        // rendered in the native layout's title, body, action button and AdIconView.
        adg.initRectangle("10003", inter, 2);
        adg.showRectangle(true, "10003", 2);
        ShadowLooper.idleMainLooper();
        ADG mediated = (ADG) ((LinearLayout) inter.findViewWithTag("adg_container")).getChildAt(0);
        assertEquals("Royal Garden S...", ((TextView) mediated.findViewById(R.id.native_title)).getText().toString());
        assertEquals("Grow the castle garden and mee...", ((TextView) mediated.findViewById(R.id.native_ad_body)).getText().toString());
        Button action = (Button) mediated.findViewById(R.id.native_action_btn);
        assertEquals("Install Now", action.getText().toString());
        assertTrue(mediated.findViewById(R.id.native_icon) instanceof AdIconView);
        // Clicking the action button must start an activity whose data is the ad's store link. The
        // shadow application records that start instead of opening anything.
        action.performClick();
        assertEquals("market://details?id=example.royal.garden", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void adGenerationFailuresFollowTheHelpersBranches() {
        AdGenerationHelper adg = new AdGenerationHelper(activity);
        // the footer location gives one ad: the next load exceeds its limit
        adg.initBannerFooter("10002", layout(R.layout.adg_footer, R.id.adg_footer), 5);
        // The first load fills. Pausing and resuming then triggers another load, which this
        // location refuses, so the listener logs the failure with location 10002 and the number 5.
        ShadowLooper.idleMainLooper();
        adg.pause();
        adg.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(logged("BannerAdListener:onFailedToReceiveAd:10002:tag:5"));

        // With the active network reported as disconnected, the header's first load fails. The
        // same listener line then appears for location 10001 and the number 4.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        adg.initBannerHeader("10001", layout(R.layout.adg_header, R.id.adg_header), 4);
        ShadowLooper.idleMainLooper();
        assertTrue(logged("BannerAdListener:onFailedToReceiveAd:10001:tag:4"));
    }

    @Test
    public void admobInterstitialLoadsShowsAndReloads() {
        AdmobInterstitialHelper admob = new AdmobInterstitialHelper(activity);
        // Nothing is ready before init.
        assertFalse(admob.isReadyAdmobInterstatial());
        admob.initAdmobInterstatial("admob-inter");
        ShadowLooper.idleMainLooper();
        assertTrue(admob.isReadyAdmobInterstatial());
        // The helper reports ready again after a show and after a forced reload, in each case once
        // the main looper has run.
        admob.showAdmobInterstatial();
        ShadowLooper.idleMainLooper();
        assertTrue(admob.isReadyAdmobInterstatial());
        admob.forceReloadAdmobInterstatial();
        ShadowLooper.idleMainLooper();
        assertTrue(admob.isReadyAdmobInterstatial());
    }

    @Test
    public void rectanglesOfAdmobAndAppLovinShowAndHide() {
        LinearLayout admobRoot = new LinearLayout(activity);
        AdmobNativeHelper admob = new AdmobNativeHelper(activity);
        // The AdMob rectangle stays GONE after its ad loads, until show is called. The AdView is
        // the root's first child, and its first child carries the ad text.
        admob.init("admob-rect", admobRoot);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, admobRoot.getVisibility());
        admob.show();
        assertEquals(View.VISIBLE, admobRoot.getVisibility());
        assertEquals("AdMob admob-rect", ((TextView) ((AdView) admobRoot.getChildAt(0)).getChildAt(0)).getText().toString());
        // pause and resume run between show and hide. The test only checks that hide still sets
        // GONE afterwards.
        admob.pause();
        admob.resume();
        admob.hide();
        assertEquals(View.GONE, admobRoot.getVisibility());

        LinearLayout applovinRoot = new LinearLayout(activity);
        AppLovinNativeHelper applovin = new AppLovinNativeHelper(activity);
        // init adds an AppLovinAdView to the root. Because it is paused before the looper runs,
        // that view receives no ad and its child count stays 0.
        applovin.init(applovinRoot);
        applovin.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((AppLovinAdView) applovinRoot.getChildAt(0)).getChildCount());
        applovin.resume();
        // A second init after resume adds another AppLovinAdView at index 1. Only this second view
        // gets the ad, which is why the check reads child 1 and not child 0.
        applovin.init(applovinRoot);
        ShadowLooper.idleMainLooper();
        applovin.show();
        assertEquals(View.VISIBLE, applovinRoot.getVisibility());
        assertEquals(1, ((AppLovinAdView) applovinRoot.getChildAt(1)).getChildCount());
    }
}
