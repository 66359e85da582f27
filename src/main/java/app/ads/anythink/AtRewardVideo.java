/*
 * Adapts an SDK rewarded video to the shared rewarded base. The constructor creates the ad and
 * attaches its listener but does not start a load, so the first request comes from a call to
 * load(). show() arms a two-second timeout and plays the ad, and play start or play failure
 * cancels the timeout. onReward sets rewarded; the close callback passes that flag to
 * listener.onClose(), resets it and reloads.
 */
package app.ads.anythink;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.RewardedVideoADListener;
import com.zalvaza.ad.model.ADUnion;

import app.ads.base.RewardAdBase;

public class AtRewardVideo extends RewardAdBase {

    public boolean loaded = false;
    public boolean loading = false;

    public ATRewardVideoAd rewardVideoAd;

    /**
     * Set by onReward during a play and read at close, where it is reset so a reward does not
     * carry into the next play.
     */
    public boolean rewarded;
    public Handler handler = new Handler();
    public ADLoadListener loadListener;
    // Reports a failed show when the video has not started two seconds after show().
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Marks the ad unusable, so isReady() turns false and the next load() sends a new
            // request.
            loaded = false;

            if (null != listener) {
                listener.showFail();
            }

        }
    };

    public AtRewardVideo(Activity activity, String pid, RewardedVideoADListener listener) {
        super(activity, pid, listener);
        initRewardVideo();
    }

    public void initRewardVideo() {

        if (!AtConfig.getInstance().enabled) return;

        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        rewardVideoAd = new ATRewardVideoAd(activity, unitId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                loaded = true;
                loading = false;

                if (null != loadListener) {
                    loadListener.success();
                }

                if (null != listener) {
                    listener.onLoad();
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {

                loaded = false;
                loading = false;

                if (null != loadListener) {
                    loadListener.fail();
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                handler.removeCallbacks(timeoutTask);
                if (null != listener) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                handler.removeCallbacks(timeoutTask);
                if (null != listener) {
                    listener.showFail();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {

                // The reward state is reported before it is cleared. Example: onReward then close
                // gives onClose(true); close without onReward gives onClose(false).
                if (null != listener) {
                    listener.onClose(rewarded);
                }
                rewarded = false;

                loaded = false;
                // loaded is cleared first, so this load() sends a new request instead of answering
                // success() for the old ad.
                load(null);
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                rewarded = true;
            }
        });
    }

    @Override
    public boolean isReady() {
        // Also false when init returned early, which keeps show() and load() away from a null
        // rewardVideoAd.
        if (null == rewardVideoAd) {
            return false;
        }
        return loaded;
    }

    @Override
    public ADUnion getUnion() {
        return ADUnion.AT;
    }

    @Override
    public void show() {
        if (isReady()) {
            handler.postDelayed(timeoutTask, 2 * 1000);
            rewardVideoAd.show(activity);
        } else {
            if(null != listener){
                listener.showFail();
            }
        }
    }


    @Override
    public void load(ADLoadListener loadListener) {
        this.loadListener = loadListener;
        if (null == rewardVideoAd) {
            if(null != loadListener){
                loadListener.fail();
            }
            return;
        }
        if (isReady()) {
            if (null != loadListener) {
                loadListener.success();
            }
            return;
        }

        // A call while loading only swaps in the new loadListener, which then gets the outstanding
        // request's result.
        if (!loading) {
            loading = true;
            rewardVideoAd.load();
        }
    }
}
