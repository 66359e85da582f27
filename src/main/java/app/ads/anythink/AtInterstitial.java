/*
 * Adapts an SDK interstitial to the shared interstitial base; the constructor creates the ad,
 * attaches a listener and preloads it. load() and the SDK callbacks keep the loading and loaded
 * flags, and report load results to the latest ADLoadListener and to the constructor's listener.
 * show() arms a two-second timeout on the handler and then shows the ad. The show and video-error
 * callbacks cancel the timeout; otherwise it reports showFail(). Closing the ad clears loaded and
 * starts the next load.
 */
package app.ads.anythink;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.InterstitialADListener;
import com.zalvaza.ad.model.ADUnion;

import app.ads.base.InterstitialAdBase;

public class AtInterstitial extends InterstitialAdBase {

    public ATInterstitial interstitial;

    public boolean loading = false;
    public boolean loaded = false;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    public Handler handler = new Handler();
    // Reports a failed show when the ad has not started two seconds after show().
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Clearing loaded makes the next show() fail at once and lets load() request a fresh
            // ad.
            loaded = false;

            if (null != listener) {
                listener.showFail();
            }

        }
    };
    /**
     * Replaced on every load(); initInterstitial and the close callback pass null.
     */
    public ADLoadListener loadListener;

    public AtInterstitial(Activity activity, String pid, InterstitialADListener listener) {
        super(activity, pid, listener);
        initInterstitial();
    }

    public final void initInterstitial() {
        if (!AtConfig.getInstance().enabled) return;
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        interstitial = new ATInterstitial(activity, unitId);
        interstitial.setAdListener(new ATInterstitialListener() {

            @Override
            public void onInterstitialAdLoaded() {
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
            public void onInterstitialAdLoadFail(AdError adError) {
                loaded = false;
                loading = false;
                if (null != loadListener) {
                    loadListener.fail();
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                // Cancelling here stops the timeout from also reporting showFail() after a
                // successful show.
                handler.removeCallbacks(timeoutTask);
                if (null != listener) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                loaded = false;
                if (null != listener) {
                    listener.onClose();
                }

                // With loaded just cleared and loading false, this call issues interstitial.load()
                // for the next show.
                load(null);
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                if (null != listener) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                handler.removeCallbacks(timeoutTask);
                loaded = false;
                if (null != listener) {
                    listener.showFail();
                }
            }
        });

        load(null);
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public ADUnion getUnion() {
        return ADUnion.AT;
    }

    @Override
    public void show() {
        if (loaded) {
            // The timeout is armed before show, so an ad that never reports a show becomes
            // showFail() after 2000 ms.
            handler.postDelayed(timeoutTask, 2 * 1000);
            interstitial.show(activity);
        } else {
            if (null != listener) {
                listener.showFail();
            }
        }
    }

    @Override
    public void load(ADLoadListener loadListener) {
        this.loadListener = loadListener;

        if (null == interstitial) {
            if (null != loadListener) {
                loadListener.fail();
            }
            return;
        }

        // There are three outcomes: an ad already loaded answers success() at once, an idle ad
        // starts a request, and a call during a request only replaces loadListener.
        if (!loaded) {
            if (!loading) {
                loading = true;
                loaded = false;
                interstitial.load();
            }
        } else {
            if (null != loadListener) {
                loadListener.success();
            }
        }
    }
}
