/*
 * Abstract ad facade reached through the static Instance accessor. Constructing any subclass
 * registers it, replacing any earlier one, and Instance returns null until one is built. The two
 * init methods take the Application and the game activity; the rest load, show, hide or query
 * banner, rewarded, full screen and interstitial ads.
 */
package com.zalvaza.sdk.ad;

import android.app.Application;

import org.cocos2dx.lib.Cocos2dxActivity;

public abstract class IAdProxy {
    private static IAdProxy sIntance = null;

    public static IAdProxy Instance() {
        return sIntance;
    }

    /**
     * Registers this object as the global instance, so only the last constructed proxy is
     * reachable.
     */
    public IAdProxy() {
        sIntance = this;
    }

    public abstract void initInApplication(Application app);

    public abstract void initInActivity(Cocos2dxActivity activity);

    public abstract void loadBannerAd();

    public abstract void showBannerAd();

    public abstract void hideBannerAd();

    public abstract boolean isBannerLoading();    //是不是加载好了

    public abstract void loadRewardedVideo();

    public abstract boolean hasRewardedVideo();

    public abstract void showRewardedVideo();

    public abstract void loadFullScreenAD();

    public abstract void showFullScreenAD();

    public abstract boolean hasFullScreen();

    public abstract void loadInterstitialAD();

    public abstract void showInterstitialAD();

    public abstract boolean hasInterstitial();
}
