/*
 * Wraps the SDK's reward video ad as a RewardAdBase. initAd only creates the ad object; the first
 * request starts with the first load() call. isReady requires the object, an unshown ad, the
 * loaded flag and an expiry at least one second away. show() sets showing and arms a 2000 ms
 * timeout, which onADShow or onError settle. onReward records the reward, and onADClose reports it
 * through onClose(rewarded), resets the flags and loads the next ad.
 */
package app.ad.tx;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.RewardedVideoADListener;
import com.zalvaza.ad.model.ADUnion;

import app.core.ad.base.RewardAdBase;

/**
 * 腾讯广点通激励视频广告类。
 */
public class TxRewardVideoAd extends RewardAdBase {

    /**
     * 广告控件实例。
     */
    public RewardVideoAD rewardVideoAd = null;

    /**
     * Set by onADLoad and cleared by onError, onADClose or the timeout; isReady also checks expiry
     * and whether the ad has been shown.
     */
    public boolean loaded = false;

    /**
     * Set by load() and cleared by onADLoad or onError, so only one loadAD is in flight.
     */
    public boolean loading = false;

    /**
     * True from show() until onADShow, onError or the timeout; only then is an error also reported
     * as showFail, or a show as showSuccess.
     */
    public boolean showing = false;

    public ADLoadListener loadListener;

    /**
     * Uses the Looper of the thread that constructs this object; the timeout runs there.
     */
    public Handler handler = new Handler();
    /**
     * Runs 2000 ms after show() unless onADShow or a show-time onError removed it. Clearing loaded
     * makes isReady false until a new load succeeds.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            loaded = false;
            showing = false;
            if (listener != null) {
                listener.showFail();
            }
        }
    };

    /**
     * Set by onReward during playback, passed to onClose, then reset for the next ad.
     */
    public boolean rewarded;

    public TxRewardVideoAd(Activity activity, String key, RewardedVideoADListener listener) {
        super(activity, key, listener);

        initAd();
    }

    public void initAd() {
        // SDK 未初始化时不创建广告
        if (!TxAdManager.getInstance().initialized) return;

        // Returning early leaves rewardVideoAd null, so isReady is false, load reports fail and
        // show reports showFail.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        rewardVideoAd = new RewardVideoAD(activity, adUnitId, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                loaded = true;
                loading = false;

                if (loadListener != null) {
                    loadListener.success();
                }

                if (listener != null) {
                    listener.onLoad();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // The timeout is cancelled on any show; showSuccess is reported only if a show()
                // is pending.
                handler.removeCallbacks(timeoutTask);

                if (showing) {
                    showing = false;
                    if (listener != null) {
                        listener.showSuccess();
                    }
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                rewarded = true;
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                if (listener != null) {
                    // The reward is reported before the flags are reset below.
                    listener.onClose(rewarded);
                }

                showing = false;
                rewarded = false;
                loaded = false;

                // isReady is now false, because loaded is cleared and the ad has been shown, so
                // this starts a new request unless one is in flight.
                load(null);
            }

            @Override
            public void onError(AdError error) {
                // Any error clears loaded, whether it came from a load or a show.
                loaded = false;

                // A load failure reaches loadListener only if a request started by load() was in
                // flight.
                if (loading) {
                    loading = false;
                    if (loadListener != null) {
                        loadListener.fail();
                    }
                }

                if (showing) {
                    showing = false;
                    if (listener != null) {
                        listener.showFail();
                    }
                    handler.removeCallbacks(timeoutTask);
                }
            }
        });
    }

    /**
     * 广告是否加载成功且在有效期。
     *
     * @return 已加载且在有效期内调用 show() 才有效。
     */
    @Override
    public boolean isReady() {
        // Each check rules the ad out, and the expiry comparison runs last, only for a loaded,
        // unshown ad.
        if (rewardVideoAd == null)
            return false;

        if (rewardVideoAd.hasShown())
            return false;

        if (!loaded)
            return false;

        // The ad is ready while elapsedRealtime is more than one second before the expiry; with an
        // expire timestamp of 100000 it is ready only below 99000. The two values are compared
        // directly, so they must use the same time base.
        return (SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - 1000));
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

    /**
     * 显示广告。请在 isReady 返回为 true 时调用。
     */
    @Override
    public void show() {
        if (isReady()) {
            showing = true;
            // The timeout is armed before showAD, so a callback delivered during showAD can still
            // remove it.
            handler.postDelayed(timeoutTask, 2000);

            rewardVideoAd.showAD();
        } else {
            if (listener != null) {
                listener.showFail();
            }
        }
    }

    @Override
    public void load(ADLoadListener listener) {
        loadListener = listener;

        if (rewardVideoAd == null) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        // An expired or shown ad fails isReady and falls through to a new request even if loaded
        // is still set.
        if (isReady()) {
            // 视频加载成功
            if (listener != null) {
                listener.success();
            }
            return;
        }

        // A call during an in-flight request only replaces loadListener.
        if (loading) return;

        loading = true;

        rewardVideoAd.loadAD();
    }
}
