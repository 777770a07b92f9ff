/*
 * Robolectric tests that drive MainActivity's static ad entry points the way the game would, then
 * check what reaches the game or the views. Each test starts the game with Game.start(), registers
 * or caches ads, and lets queued work run. It then asserts readiness and state values, and checks
 * the callbacks the game should receive, each carrying the index passed to the matching show call.
 * Private members are reached by reflection, through the call helper or by field name, so renaming
 * them in MainActivity breaks these tests at run time, not at compile time.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.applovin.adview.AppLovinAdView;
import com.google.android.gms.ads.AdView;
import com.veltanex.VeltaNexTesting;
import com.veltanex.sdk.VeltaNexFullScreen;
import com.veltanex.view.SugarWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import jp.co.welrovan.ad.MaioHelper;
import jp.co.welrovan.adv.slg.royalfamily.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.Waits;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class MainActivityAdsTest {

    /**
     * Invokes a method of MainActivity by name, matching only on the parameter count, so that
     * private members can be tested without widening their access. If two overloads share a name
     * and a count, the first one getDeclaredMethods returns wins, and that order is not defined.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method method : MainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // The null receiver means only static methods can be called this way; an instance
                // method would make invoke throw. Primitive parameters are filled by unboxing, so
                // passing 4 works for an int parameter.
                return method.invoke(null, args);
            }
        }
        // Reached when no declared method has that name with that many parameters.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void rewardMoviesOfTheDirectNetworksPlayToTheirNatives() throws Exception {
        MainActivity activity = Game.start().get();
        // Each registration differs in its second argument; the third and fourth arguments are
        // only filled for the fifth network set up here.
        MainActivity.initMovieAd(0, 2, "", 0);
        MainActivity.initMovieAd(0, 3, "", 0);
        MainActivity.initMovieAd(0, 5, "admob-reward", 30);
        MainActivity.initMovieAd(0, 6, "", 0);
        // Readiness is only asserted after the queued setup work has run.
        Game.idle();
        assertEquals(0, MainActivity.getVungleState());
        // Each show is given a distinct index (1 to 4), so every expected callback proves which
        // request it answers.
        MainActivity.showVungle(1);
        Game.expect("onVungleAdFinished(true, 1)");
        assertTrue(MainActivity.isReadySmaad(0));
        MainActivity.showSmaad(2);
        Game.expect("onSmaadAdFinished(true, 2)");
        Game.expect("onSmaadCloseEndCard()");
        assertTrue(MainActivity.isReadyAdmobRewardVideo());
        MainActivity.showAdmobRewardVideo(3);
        Game.expect("onAdmobRewardVideoFinished(true, 3)");
        assertEquals(0, MainActivity.getAppLovinRewardVideoState());
        MainActivity.showAppLovinRewardVideo(4);
        Game.expect("onAppLovinRewardVideoFinished(true, 4)");
    }

    @Test
    public void maioPrefersTheHighPriorityZoneAndReportsBothInItsState() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.initMovieAd(0, 1, "", 0);
        Game.idle();
        assertEquals(0, MainActivity.getMaioState(0));
        // The helper is an instance field, so it is read from the activity and not with a null
        // receiver.
        Field field = MainActivity.class.getDeclaredField("maioHelper");
        field.setAccessible(true);
        MaioHelper maio = (MaioHelper) field.get(activity);
        // the SDK reports the high-priority ticket zone loading again
        maio.m_maioAdsListener.onChangedCanShow("maio_priority_zone_ticket", false);
        // The asserted values encode which zones can show. Both ready gives 0, only the normal
        // zone gives 2, neither gives 1, and only the priority zone gives 3. isReadyMaio stays
        // true while one zone can still show.
        assertEquals(2, MainActivity.getMaioState(0));
        assertTrue(MainActivity.isReadyMaio(0));
        maio.m_maioAdsListener.onChangedCanShow("maio_zone_ticket", false);
        assertEquals(1, MainActivity.getMaioState(0));
        maio.m_maioAdsListener.onChangedCanShow("maio_priority_zone_ticket", true);
        assertEquals(3, MainActivity.getMaioState(0));
        MainActivity.showMaio(0);
        Game.expect("onMaioAdFinished(true, 0)");
        assertEquals(0, MainActivity.getMaioState(1));
    }

    @Test
    public void theVideoAdAndTheMediationPlayThroughTheGame() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.initMovieAd(0, 0, "", 0);
        MainActivity.initMovieAd(1, 0, "", 0);
        // Both ads load asynchronously, so the test waits for both to be ready instead of idling
        // once.
        Game.until(() -> MainActivity.isReadyAdColony(0) && MainActivity.isReadyAdfurikun());
        assertEquals(0, MainActivity.getAdColonyState(0));
        assertEquals(0, MainActivity.getAdfurikunState());
        MainActivity.showAdfurikun(5);
        Game.expect("onAdfurikunAdFinished(true, 5)");

        MainActivity.showAdColony(0);
        // Showing this ad starts a separate full-screen activity; the test opens the intent it
        // started so that screen actually runs.
        ActivityController<VeltaNexFullScreen> screen = VeltaNexTesting.open(shadowOf(activity).getNextStartedActivity());
        // The first condition is checked before get(0), so the lookup never runs on an empty list
        // while the page is still being added.
        Game.until(() -> !VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarWebView.class).isEmpty()
                && shadowOf(VeltaNexTesting.views(screen.get().getWindow().getDecorView(), SugarWebView.class).get(0)).getLastLoadedUrl() != null);
        VeltaNexTesting.pageLoaded(screen.get(), SugarWebView.ViewType.END_CARD);
        // The pause covers the whole video length plus a 500 ms margin, so the close below happens
        // after playback has ended.
        Waits.pause(VeltaNexTesting.VIDEO_MS + 500);
        VeltaNexTesting.closeCard(screen.get());
        Game.expect("onAdColonyAdFinished(true, 0)");
    }

    @Test
    public void chartboostPlaysItsMovieAndItsInterstitialsSwitchTheMusic() throws Exception {
        Game.start();
        Game.idle();
        MainActivity.cacheCBMovie();
        // These two caches are private, hence the reflective call.
        call("cacheCBInterstitial");
        call("cacheCBStoryEndInterstitial");
        Game.idle();
        assertTrue(MainActivity.isReadyCBMovie(0));
        assertEquals(0, MainActivity.getCBMovieState(0));
        MainActivity.showCBMovie(6);
        Game.expect("onCBAdFinished(true, 6)");
        Game.expect("onCBCloseEndCard()");

        assertTrue(MainActivity.isReadyCBInterstitial());
        assertEquals(0, (int) call("getCBInterstitialState"));
        // Cleared so that index 0 below is the first call recorded after the interstitial is
        // shown.
        ShadowMainActivity.CALLS.clear();
        MainActivity.showCBInterstitial();
        Game.idle();
        // Music must be turned off first, and turned back on by the time the interstitial closes.
        assertEquals("enableBGMSound(false)", ShadowMainActivity.CALLS.get(0));
        assertTrue(ShadowMainActivity.CALLS.contains("enableBGMSound(true)"));
        assertTrue(MainActivity.isReadyCBStoryEndInterstitial());
        MainActivity.showCBStoryEndInterstitial();
        Game.idle();
        // the played movie was not cached again: showing it fails, then it is refused at once
        MainActivity.showCBMovie(7);
        Game.idle();
        // The first show after the movie has played is only recorded as the -1 state; the game
        // hears nothing until the second show below.
        assertEquals(-1, MainActivity.getCBMovieState(0));
        MainActivity.showCBMovie(8);
        Game.expect("onCBAdFinished(false, 8)");
    }

    /**
     * Searches direct children only and returns the first match, or null if none is of the type.
     */
    private static View child(ViewGroup root, Class<?> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) return root.getChildAt(i);
        }
        return null;
    }

    @Test
    public void bannersRectanglesAndTheIconAdShowAndHide() throws Exception {
        MainActivity activity = Game.start().get();
        MainActivity.showAdmobHeader("admob-header");
        Game.idle();
        Field header = MainActivity.class.getDeclaredField("mAdmobHeaderView");
        header.setAccessible(true);
        // get(null) works because the header view is held in a static field.
        AdView headerView = (AdView) header.get(null);
        assertEquals("AdMob admob-header", ((TextView) headerView.getChildAt(0)).getText().toString());
        call("hideAdmobHeader");
        // Hiding leaves the header laid out but invisible, unlike the rectangles below, which are
        // removed from layout.
        assertEquals(View.INVISIBLE, headerView.getVisibility());

        MainActivity.initAdmobInterstatial("admob-inter");
        Game.idle();
        assertTrue(MainActivity.isReadyAdmobInterstatial());
        MainActivity.showAdmobInterstatial();
        // After a show, the forced reload must make the interstitial ready again without another
        // init.
        MainActivity.forceReloadAdmobInterstatial();
        Game.idle();
        assertTrue(MainActivity.isReadyAdmobInterstatial());

        MainActivity.initAdmobNativeAd("admob-rect");
        MainActivity.initAppLovinRect();
        Game.idle();
        MainActivity.showAdmobNativeAd();
        MainActivity.showAppLovinRect(true);
        Field admobRoot = MainActivity.class.getDeclaredField("mAdmobRectViewRoot");
        admobRoot.setAccessible(true);
        ViewGroup admobRect = (ViewGroup) admobRoot.get(null);
        assertEquals(View.VISIBLE, admobRect.getVisibility());
        Field applovinRoot = MainActivity.class.getDeclaredField("mAppLovinRectViewRoot");
        applovinRoot.setAccessible(true);
        ViewGroup applovinRect = (ViewGroup) applovinRoot.get(null);
        // The ad view is found among the rectangle root's children and must hold exactly one
        // loaded ad.
        assertEquals(1, ((AppLovinAdView) child(applovinRect, AppLovinAdView.class)).getChildCount());
        MainActivity.hideAdmobNativeAd();
        MainActivity.showAppLovinRect(false);
        assertEquals(View.GONE, admobRect.getVisibility());
        assertEquals(View.GONE, applovinRect.getVisibility());

        // This first show comes before the rectangle is set up; the header is only checked after
        // initAdgRect and a second show.
        MainActivity.showAdgenerationHeader();
        Game.idle();
        call("initAdgRect", activity.getString(R.string.adg_banner_header_adid), 4);
        MainActivity.showAdgenerationHeader();
        Game.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adg_header).getVisibility());
        MainActivity.hideAdgenerationHeader();
        assertEquals(View.GONE, activity.findViewById(R.id.adg_header).getVisibility());

        call("setupAmoad");
        MainActivity.setVisibleAmoadIcon(true, 10, 20);
        Field amoad = MainActivity.class.getDeclaredField("amoadWebView");
        amoad.setAccessible(true);
        WebView icon = (WebView) amoad.get(null);
        assertEquals(activity.getString(R.string.amoad_icon_url), shadowOf(icon).getLastLoadedUrl());
        assertEquals(View.VISIBLE, ((View) icon.getParent()).getVisibility());
        // Returning true means the click is handled by the app and is not loaded inside the icon's
        // own web view.
        assertTrue(shadowOf(icon).getWebViewClient().shouldOverrideUrlLoading(icon, "https://ad.example/click"));
        MainActivity.setVisibleAmoadIcon(false, 0, 0);
        // Hiding detaches the icon web view from its parent instead of only changing its
        // visibility.
        assertEquals(null, icon.getParent());
    }
}
