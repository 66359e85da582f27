/*
 * Wraps the SDK's unified interstitial ad as an InterstitialAdBase and preloads one ad when
 * constructed. load() keeps a single request in flight, tracked by the loading and loaded flags.
 * show() displays a loaded ad, sets showPending and arms a 2000 ms timeout on a Handler.
 * onADOpened cancels that timeout and reports showSuccess, while onNoAD or the timeout report
 * showFail. Closing clears loaded and requests the next ad, so the cycle runs load, show, close,
 * reload.
 */
package app.ad.tx;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.InterstitialADListener;
import com.zalvaza.ad.model.ADUnion;

import app.core.ad.base.InterstitialAdBase;

/**
 * 腾讯广点通全屏广告类。
 */
public class TxInterstitialAd extends InterstitialAdBase {

    /**
     * 广点通全屏广告控件实例。
     */
    public UnifiedInterstitialAD interstitialAd = null;

    /**
     * Guards against a second loadAD while one is in flight; cleared by onNoAD or onADReceive.
     */
    public boolean loading = false;

    /**
     * Set by onADReceive and cleared by onNoAD, onADClosed or the timeout; isReady returns it.
     */
    public boolean loaded = false;

    /**
     * True from show() until onNoAD, onADClosed or the timeout; it decides whether a load failure
     * is also reported as showFail, and an opening as showSuccess.
     */
    public boolean showPending = false;

    public ADLoadListener loadListener;

    /**
     * Created with no arguments, so it uses the Looper of the thread that constructs this object,
     * and the timeout runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Runs 2000 ms after show() if neither onADOpened nor onNoAD removed it first. It clears
     * loaded, so later show() calls fail until a load succeeds; it starts no new load itself.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            loaded = false;
            showPending = false;

            if (listener != null) {
                listener.showFail();
            }
        }
    };

    public TxInterstitialAd(Activity activity, String key, InterstitialADListener listener) {
        super(activity, key, listener);

        initAd();
    }

    /**
     * Returning early leaves interstitialAd null; load then reports fail and show reports showFail
     * because loaded stays false.
     */
    public final void initAd() {
        // SDK 未初始化时不创建广告
        if (!TxAdManager.getInstance().initialized) return;

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        interstitialAd = new UnifiedInterstitialAD(activity, adUnitId, new UnifiedInterstitialADListener() {

            @Override
            public void onNoAD(AdError error) {
                loading = false;
                loaded = false;

                // Unlike the success path, this reports failure to loadListener whether or not a
                // load() request was pending.
                if (loadListener != null) {
                    loadListener.fail();
                }

                // A failure during a pending show cancels the timeout. The timeout also clears
                // showPending, so showFail is reported by one of the two paths, never both.
                if (showPending) {
                    showPending = false;
                    handler.removeCallbacks(timeoutTask);
                    if (listener != null) {
                        listener.showFail();
                    }
                }
            }

            @Override
            public void onADReceive() {
                loaded = true;
                loading = false;

                if (loadListener != null) {
                    loadListener.success();
                }

                if (null != listener) {
                    listener.onLoad();
                }
            }

            @Override
            public void onADOpened() {
                // The timeout is cancelled on any opening, but showSuccess is reported only while
                // a show() is pending; showPending itself stays set until onADClosed.
                handler.removeCallbacks(timeoutTask);

                if (showPending && listener != null) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onADExposure() {
                if (loadListener != null) {
                    loadListener.success();
                }
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                // loaded is cleared before load(null), so that call starts a new request instead
                // of answering success for the ad just shown.
                loaded = false;
                showPending = false;

                if (listener != null) {
                    listener.onClose();
                }

                // 预加载新广告
                load(null);
            }

            @Override
            public void onVideoCached() {

            }
        });

        // 设置视频的相关参数，使用默认配置
        VideoOption videoOption = new VideoOption.Builder()
                .build();
        // Default video options are used.
        interstitialAd.setVideoOption(videoOption);

        // 视频播放策略
        interstitialAd.setVideoPlayPolicy(0);

        // 预加载
        load(null);
    }

    /**
     * 获取广告来自的广告联盟。
     *
     * @return 广告联盟类型。
     */
    @Override
    public ADUnion getAdUnion() {
        return ADUnion.TX;
    }

    @Override
    public void show() {
        if (loaded) {
            // The timeout is posted before interstitialAd.show(), so an onADOpened or onNoAD
            // delivered during show() still finds the task to remove.
            showPending = true;
            // 准备超时回调
            handler.postDelayed(timeoutTask, 2000);

            interstitialAd.show();
        } else {
            if (listener != null) {
                listener.showFail();
            }
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void load(ADLoadListener listener) {
        loadListener = listener;

        if (interstitialAd == null) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // An ad already loaded and not yet shown answers success at once without a new request.
        if (loaded) {
            if (listener != null) {
                listener.success();
            }
            return;
        }

        // A call while a request is in flight only swaps loadListener; the result goes to the
        // newest listener.
        if (!loading) {
            loading = true;
            loaded = false;
            interstitialAd.loadAD();
        }
    }

}
