/*
 * Connects the Cocos game to the ad SDK. initInApplication reads the app and ad unit ids from
 * manifest meta-data and initializes the SDK. initInActivity then adds a bottom-centered
 * container, creates the ad loader and preloads banner, rewarded, full screen and interstitial
 * ads. All state is static and shared. Each non-banner kind keeps a loaded flag that its show call
 * clears; a close callback reloads it, or the show callback for interstitials. Clicks, impressions
 * and reward results reach the game's JavaScript on the GL thread through adRecordToCocos and
 * videoCompleteToCocos, which both need initInActivity to have run.
 */
package com.zalvaza.sdk.ad;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.mta.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TTAdProxy extends IAdProxy {
    /**
     * Set by initInActivity; the show calls and both callbacks to the game dereference it.
     */
    private static Cocos2dxActivity mActivity;
    private static TTAdNative mTTAdNative;
    /**
     * Bottom-centered overlay that holds at most one banner view at a time.
     */
    private static FrameLayout mExpressContainer;

    /**
     * Current banner ad; each successful load destroys the previous one before replacing it.
     */
    private static TTNativeExpressAd mTTAd;

    private static TTRewardVideoAd mRewardVideoAd;
    private static TTFullScreenVideoAd mFullScreenVideoAd;
    private static TTNativeExpressAd mInterstitialAd;

    //广告加载的凭证，只有加载完才可以显示
    private static boolean isVideoAdLoaded;
    /**
     * Set when a full screen video has loaded and cleared when it is shown, so hasFullScreen
     * reports an ad ready to play.
     */
    private static boolean isFullScreenAdLoaded;
    private static boolean isInterstitialAdLoaded;//插屏广告的凭证很特殊，显示完后，需要重新加载

    private static String mAppId;
    private static String mBannerId;
    private static String mVedioId;
    private static String mFullScreenId;
    private static String mInterstitialId;
    private static View mBannerView;

    private static final String TAG = "TTAdProxy";
    private boolean mInitialized;

    @Override
    public void initInApplication(Application application) {
        // Each meta-data lookup throws if its key is missing, and the catch then skips every later
        // step. Without AD_VIDEOID, for example, the full screen and interstitial ids stay null
        // and TTAdSdk.init never runs, so those load methods return at their null checks.
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            mAppId = info.metaData.get("AD_APPID").toString();
            mBannerId = info.metaData.get("AD_BANNERID").toString();
            mVedioId = info.metaData.get("AD_VIDEOID").toString();
            mFullScreenId = info.metaData.get("AD_FULLSCREENID").toString();
            mInterstitialId = info.metaData.get("AD_INTERSTITIAL").toString();

            TTAdSdk.init(application, new TTAdConfig.Builder()
                    .appId(mAppId)
                    .useTextureView(true)
                    .appName(application.getResources().getString(R.string.app_name))
                    .titleBarTheme(1)
                    .allowShowNotify(false)
                    .allowShowPageWhenScreenLock(false)
                    .debug(false)
                    .directDownloadNetworkType(4, 3)
                    .supportMultiProcess(false)
                    .build());
            mInitialized = true;

            // 按需申请 SDK 所需权限
            TTAdSdk.getAdManager().requestPermissionIfNecessary(application);
        } catch (Exception e) {
            Log.e(TAG, "initSdk: " + e.toString());
        }
    }


    @Override
    public void initInActivity(Cocos2dxActivity activity) {
        // Must run after initInApplication, since every load method returns early while its ad
        // unit id is null.
        mActivity = activity;
        mExpressContainer = new FrameLayout(mActivity);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // addContentView lays the container over the existing game view instead of replacing it.
        mActivity.addContentView(mExpressContainer, flp);

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Preloading happens only when the SDK returns a loader; otherwise every later load call
        // returns at its null check.
        if (mTTAdNative != null) {
            loadBannerAd();
            loadRewardedVideo();
            loadFullScreenAD();
            loadInterstitialAD();
        }

    }


    // --------------------------------------------------------Banner Ad--------------------------------------------------------

    private int getScreenWidth() {
        // Width in dp, found by dividing pixels by density and truncating: 1080 px at density 3.0
        // gives 360, which sizes the banner and interstitial express views.
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.widthPixels / displayMetrics.density);
    }

    private int getScreenHeight() {
        WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.heightPixels / displayMetrics.density);
    }

    @Override
    public void loadBannerAd() {
        if (mTTAdNative == null || mBannerId == null) {
            return;
        }
        // Asks for one express banner as wide as the screen in dp and 120 dp tall.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mBannerId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(getScreenWidth(), 120)
                .setImageAcceptedSize(600, 260)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result keeps any earlier banner in place.
                if (ads == null || ads.size() == 0) return;
                if (mTTAd != null) mTTAd.destroy();
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);  //广告的刷新间隔
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.v("toutiao", "广告被点击");
                        // Codes 5 and 6 report banner clicks and impressions to the game.
                        adRecordToCocos(5);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.v("toutiao", "广告展示");
                        adRecordToCocos(6);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("toutiao", msg + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        // Only a rendered view is kept; initBanner then moves it into the
                        // container, hidden.
                        if (view == null) return;
                        mBannerView = view;
                        initBanner();
                    }
                });
                // The view reaches the container only through onRenderSuccess, after this render
                // call.
                mTTAd.render();
            }
        });
    }

    /**
     * Clears the container first so a refreshed banner replaces the old one. The banner is added
     * as GONE, so one that renders after showBannerAd stays hidden until showBannerAd is called
     * again.
     */
    private void initBanner() {
        if (mBannerView != null) {
            mExpressContainer.removeAllViews();
            mExpressContainer.addView(mBannerView);
            mBannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBannerAd() {
        if (mBannerView != null) {
            // mTTAd is non-null here because mBannerView is set only from the render callback of
            // that ad.
            mTTAd.setSlideIntervalTime(30 * 1000);
            mBannerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBannerAd() {
        if (mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isBannerLoading() {
        // True once any banner has rendered, even while it is hidden.
        return mBannerView != null;
    }


    // --------------------------------------------------------Reward Ad--------------------------------------------------------

    @Override
    public void loadRewardedVideo() {
        // A ready, unshown ad blocks new requests; showRewardedVideo clears the flag, which lets
        // the reload in onAdClose go through.
        if (mTTAdNative == null || mVedioId == null || isVideoAdLoaded) return;
        isVideoAdLoaded = false;
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mVedioId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("rewardname") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("userid")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(1) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On failure the flag stays false, so hasRewardedVideo reports no ad until a later
                // load succeeds.
                Log.v("toutiao", "激励广告加载失败" + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.v("toutiao", "激励广告加载成功");
                mRewardVideoAd = ad;
                isVideoAdLoaded = true;
                mRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.v("toutiao", "激励广告展示");
                        // Codes 2 and 1 report rewarded impressions and clicks.
                        adRecordToCocos(2);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.v("toutiao", "激励广告被点击");
                        adRecordToCocos(1);
                    }

                    @Override
                    public void onAdClose() {
                        // Closing sends result 1 to the game; the reload that follows passes its
                        // guard because showRewardedVideo has already cleared the flag.
                        videoCompleteToCocos(true);
                        //走完之后要立即重新加载
                        loadRewardedVideo();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * The JavaScript call is posted to the Cocos GL thread; true becomes
     * openVideoResult({result:1}) and false becomes result 0.
     */
    public static void videoCompleteToCocos(final boolean isEnded) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.CMS.android.openVideoResult({result:" + (isEnded ? 1 : 0) + "})");
            }
        });
    }

    @Override
    public boolean hasRewardedVideo() {
        return isVideoAdLoaded;
    }

    @Override
    public void showRewardedVideo() {
        // Without a loaded, unshown ad, the game gets result 0 right away and a load is requested.
        if (mRewardVideoAd != null && isVideoAdLoaded) {
            // Clearing the flag right after showing stops hasRewardedVideo and a second show from
            // reusing the same ad.
            mRewardVideoAd.showRewardVideoAd(mActivity);
            isVideoAdLoaded = false;
        } else {
            videoCompleteToCocos(false);
            loadRewardedVideo();
        }
    }


    // --------------------------------------------------------Full Screen Ad--------------------------------------------------------

    @Override
    public void loadFullScreenAD() {
        // Same guard as the rewarded ad: no new request while a loaded full screen ad waits to be
        // shown.
        if (mTTAdNative == null || mFullScreenId == null || isFullScreenAdLoaded) return;
        isFullScreenAdLoaded = false;
        //创建全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mFullScreenId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.v("toutiao", "全屏广告加载成功");
                mFullScreenVideoAd = ad;
                isFullScreenAdLoaded = true;
                mFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.v("toutiao", "全屏广告展示");
                        // Codes 4 and 3 report full screen impressions and clicks.
                        adRecordToCocos(4);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.v("toutiao", "全屏广告被点击");
                        adRecordToCocos(3);
                    }

                    @Override
                    public void onAdClose() {
                        //走完之后要立即重新加载
                        loadFullScreenAD();
                    }

                    @Override
                    public void onVideoComplete() {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    @Override
    public void showFullScreenAD() {
        // Unlike the rewarded ad, a miss here tells the game nothing and only requests a new load.
        if (mFullScreenVideoAd != null && isFullScreenAdLoaded){
            mFullScreenVideoAd.showFullScreenVideoAd(mActivity);
            isFullScreenAdLoaded = false;
        }else {
            loadFullScreenAD();
        }
    }

    @Override
    public boolean hasFullScreen() {
        return isFullScreenAdLoaded;
    }


    // --------------------------------------------------------Interstitial_Ad--------------------------------------------------------

    @Override
    public void loadInterstitialAD() {
        // The guard blocks requests only once a rendered interstitial is waiting.
        if (mTTAdNative == null || mInterstitialId == null || isInterstitialAdLoaded) return;
        isInterstitialAdLoaded = false;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(mInterstitialId) //广告id
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(getScreenWidth(), 0) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 600)//这个参数设置即可，不影响模板广告的size
                .build();
        mTTAdNative.loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) return;
                // Each load replaces the held ad, and the flag turns true only when this ad
                // finishes rendering, not when it loads.
                mInterstitialAd = ads.get(0);
                mInterstitialAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.v("toutiao", "插屏广告被点击");
                        adRecordToCocos(7);
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        //广告显示后就需要立即重新加载一个广告。
                        loadInterstitialAD();
                        Log.v("toutiao", "插屏广告展示");
                        // Codes 8 and 7 report interstitial impressions and clicks.
                        adRecordToCocos(8);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float v, float v1) {
                        //成功渲染广告后的回调
                        isInterstitialAdLoaded = true;
                    }
                });
                mInterstitialAd.render();
            }
        });
    }

    @Override
    public void showInterstitialAD() {
        if (mInterstitialAd != null && isInterstitialAdLoaded){
            mInterstitialAd.showInteractionExpressAd(mActivity);
            // Clearing the flag marks the held ad as used, so hasInterstitial reports false until
            // a new ad renders.
            isInterstitialAdLoaded = false;
        }else {
            loadInterstitialAD();
        }
    }

    @Override
    public boolean hasInterstitial() {
        return isInterstitialAdLoaded;
    }


    /**
     * Posts adRecord to the game's JavaScript on the GL thread. The codes in use are 1 and 2 for
     * rewarded click and show, 3 and 4 for full screen, 5 and 6 for banner, and 7 and 8 for
     * interstitial.
     */
    public static void adRecordToCocos(int type) {
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.CMS.android.adRecord({type:" + type + "})");
            }
        });
    }

}
