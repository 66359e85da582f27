/*
 * Checks the start path from the manifest. The application class initialises the ad SDK before any
 * activity exists, and the proxy singleton is the TT proxy. Launching the activity then logs the
 * page start and preloads each ad type.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvaza.sdk.ad.IAdProxy;
import com.zalvaza.sdk.ad.TTAdProxy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host; the README's start command runs it with the log printed.
 */
public class AppStartTest extends GameTest {

    @Test
    public void startsTheAppAndPreloadsEveryAd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        // The first entry under this tag must be the init line, so the SDK was started with these
        // settings before the activity was launched.
        assertEquals("init appId=5000001 appName=Game", ShadowLog.getLogsForTag("TTAdSdk").get(0).msg);
        IAdProxy ads = IAdProxy.Instance();
        assertTrue(ads instanceof TTAdProxy);

        AppActivity activity = launch();

        assertEquals("page start: " + AppActivity.class.getName(), ShadowLog.getLogsForTag("StatService").get(0).msg);
        assertTrue(ads.isBannerLoading());
        assertEquals(1, bannerContainer(activity).getChildCount());
        assertTrue(ads.hasRewardedVideo());
        assertTrue(ads.hasFullScreen());
        assertTrue(ads.hasInterstitial());
    }
}
