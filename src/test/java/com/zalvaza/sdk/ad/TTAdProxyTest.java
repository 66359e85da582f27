/*
 * Robolectric tests of the TT ad proxy running against the ad SDK stub, whose loads and shows all
 * answer on the main looper. Each test launches the game activity, which preloads banner,
 * rewarded, full-screen and interstitial ads. It then shows an ad, drains the looper with idle(),
 * and checks the proxy's has-ad flags and the scripts sent through the game's JavaScript bridge.
 */
package com.zalvaza.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameTest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class TTAdProxyTest extends GameTest {

    @Test
    public void bannerIsShownAndHiddenOnceRendered() {
        AppActivity activity = launch();
        IAdProxy ads = IAdProxy.Instance();
        // Launching drained the looper, so the banner has loaded and its view already sits in the
        // container, still hidden.
        assertTrue(ads.isBannerLoading());
        View banner = bannerContainer(activity).getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());

        ads.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        ads.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardedVideoTellsTheGameItsShowAndResultThenReloads() {
        launch();
        IAdProxy ads = IAdProxy.Instance();
        assertTrue(ads.hasRewardedVideo());

        ads.showRewardedVideo();
        // Showing an ad uses it up at once; the reloaded ad arrives only after idle() runs the
        // posted callbacks.
        assertFalse(ads.hasRewardedVideo());
        idle();

        // adRecord is sent when the stub reports the show, then openVideoResult with 1 when the
        // stub closes the video.
        assertEquals(Arrays.asList("window.CMS.android.adRecord({type:2})",
                "window.CMS.android.openVideoResult({result:1})"), scripts());
        assertTrue(ads.hasRewardedVideo());
    }

    @Test
    public void rewardedShowAgainBeforeTheReloadGivesTheGameResultZero() {
        launch();
        IAdProxy ads = IAdProxy.Instance();
        ads.showRewardedVideo();

        // This second show comes before any reload, so with no ad ready it answers result 0 at
        // once. That answer comes ahead of the first show's posted callbacks.
        ads.showRewardedVideo();
        idle();

        assertEquals(Arrays.asList("window.CMS.android.openVideoResult({result:0})",
                "window.CMS.android.adRecord({type:2})",
                "window.CMS.android.openVideoResult({result:1})"), scripts());
    }

    @Test
    public void fullScreenVideoTellsTheGameItsShowThenReloads() {
        launch();
        IAdProxy ads = IAdProxy.Instance();
        assertTrue(ads.hasFullScreen());

        ads.showFullScreenAD();
        assertFalse(ads.hasFullScreen());
        idle();

        assertEquals(Collections.singletonList("window.CMS.android.adRecord({type:4})"), scripts());
        assertTrue(ads.hasFullScreen());
    }

    @Test
    public void interstitialIsShownOnlyOnceRenderedThenReloads() {
        launch();
        IAdProxy ads = IAdProxy.Instance();
        assertTrue(ads.hasInterstitial());

        ads.showInterstitialAD();
        assertFalse(ads.hasInterstitial());
        idle();

        assertEquals(Collections.singletonList("window.CMS.android.adRecord({type:8})"), scripts());
        assertTrue(ads.hasInterstitial());
    }

    @Test
    public void showsBeforeAnyAdArrivedOnlyAskForLoads() {
        // create() without setup() or idle() leaves the stub's load answers queued, so no ad has
        // arrived yet.
        Robolectric.buildActivity(AppActivity.class).create();
        IAdProxy ads = IAdProxy.Instance();
        assertFalse(ads.hasInterstitial());

        ads.showRewardedVideo();
        // Only the rewarded show answers the game when no ad is ready; the full-screen and
        // interstitial shows send no script.
        assertEquals(Collections.singletonList("window.CMS.android.openVideoResult({result:0})"), scripts());
        ads.showFullScreenAD();
        ads.showInterstitialAD();
        idle();

        // Still just the one early script; idle() delivers the pending loads, so every ad type is
        // ready afterwards.
        assertEquals(1, scripts().size());
        assertTrue(ads.hasRewardedVideo());
        assertTrue(ads.hasFullScreen());
        assertTrue(ads.hasInterstitial());
    }
}
