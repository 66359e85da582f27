/*
 * Wraps the SDK's native express (template) ads as a NativeAdBase. initAd creates the ad object at
 * width and height converted by AdSizeUtil.toAdSize, adds a hidden container at the configured
 * margins to the activity content, and requests one ad. Readiness means adView is non-null: a
 * loaded view is placed alone in the container and rendered, while no-ad, render failure or a
 * closed overlay clear it. show() reveals the container and reports success at once. Hiding a
 * visible ad calls load(null), which requests a new ad only if the current one is no longer ready.
 */
package app.ad.tx;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.NativeADListener;
import com.zalvaza.ad.model.ADUnion;

import java.util.List;

import app.core.ad.base.NativeAdBase;
import app.core.common.util.AdSizeUtil;

/**
 * 腾讯广点通原生模板广告。
 */
public class TxNativeExpressAd extends NativeAdBase {

    /**
     * 腾讯原生模板广告实例。
     */
    public NativeExpressAD nativeExpressAd;

    /**
     * The single ad view placed in the container; null means no ready ad, and isReady checks only
     * this.
     */
    public NativeExpressADView adView;

    public FrameLayout.LayoutParams containerParams;

    /**
     * Set while nativeExpressAd.loadAD is in flight so load() starts no second request.
     */
    public boolean loading = false;

    /**
     * Listener of the most recent load() call; a call during an in-flight request replaces it, so
     * the result reaches the newest one.
     */
    public ADLoadListener loadListener;

    public FrameLayout container;

    public TxNativeExpressAd(Activity activity, String key, int width, int height, int marginLeft, int marginTop, NativeADListener listener) {
        super(activity, key, width, height, marginLeft, marginTop, listener);

        initAd();
    }

    /**
     * Returning early leaves nativeExpressAd and container null; load then starts nothing and
     * reports no result, show reports showFail, and hide and setPosition do nothing.
     */
    public final void initAd() {
        // SDK 未初始化时不创建广告
        if (!TxAdManager.getInstance().initialized) return;

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // The ad size comes from width and height passed through AdSizeUtil.toAdSize with the
        // activity.
        nativeExpressAd = new NativeExpressAD(activity, new ADSize(AdSizeUtil.toAdSize(activity, width), AdSizeUtil.toAdSize(activity, height)), adUnitId, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onNoAD(AdError error) {
                // Clears readiness, so show() reports showFail until a later load succeeds.
                adView = null;

                loading = false;
                if (loadListener != null) {
                    loadListener.fail();
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Only the first view is used; load asks for exactly one ad with loadAD(1).
                if (list != null && !list.isEmpty()) {
                    adView = list.get(0);

                    // 填充父容器，只留这一个广告
                    container.removeAllViews();
                    container.addView(adView);
                    // onLoad and success are reported right after render() is called, without
                    // waiting for the render result; a later onRenderFail clears adView.
                    adView.render();

                    if (listener != null) {
                        listener.onLoad();
                    }
                    if (loadListener != null) {
                        loadListener.success();
                    }
                } else {
                    // An empty or null list counts as a failed load.
                    adView = null;
                    if (loadListener != null) {
                        loadListener.fail();
                    }
                }

                // Cleared only after the listeners run, so a load() made from inside a fail()
                // callback starts no new request.
                loading = false;
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure marks the ad not ready and releases its view; the next load
                // takes it out of the container.
                adView = null;
                nativeExpressADView.destroy();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                // After the overlay closes, the ad is treated as used, released, and a new one is
                // requested.
                adView = null;
                // The view is destroyed, and since adView is now null, load(null) starts a new
                // request unless one is already in flight.
                nativeExpressADView.destroy();
                load(null);
            }
        });

        // Built directly on the calling thread and added with wrap_content params, so the
        // container takes the size of the ad view inside it.
        container = new FrameLayout(activity);
        // Hidden until show().
        container.setVisibility(View.GONE);
        containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(container, containerParams);
        // Margins are set on the params after addContentView and applied again with
        // setLayoutParams.
        containerParams.leftMargin = leftMargin;
        containerParams.topMargin = topMargin;
        container.setLayoutParams(containerParams);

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
    public boolean isReady() {
        return adView != null;
    }

    @Override
    public void load(ADLoadListener listener) {
        // A ready ad is kept and answers success() at once; otherwise the listener gets the
        // request's result.
        loadListener = listener;
        // A ready ad is kept; no request is made while adView is set.
        if (isReady()) {
            if (listener != null) {
                listener.success();
            }
            return;
        }

        if (!loading && nativeExpressAd != null) {
            loading = true;
            // adView is cleared before the request, so show() fails until onADLoaded delivers a
            // view.
            adView = null;
            nativeExpressAd.loadAD(1);
        }
    }

    @Override
    public void show() {
        // showSuccess is reported as soon as the container becomes visible, without waiting for an
        // exposure callback.
        if (isReady()) {
            container.setVisibility(View.VISIBLE);

            if (listener != null) {
                listener.showSuccess();
            }
        } else {
            if (listener != null) {
                listener.showFail();
            }
        }
    }

    @Override
    public void hide() {
        if (container != null) {
            // Only hiding an ad that was on screen triggers a load; hiding an already hidden
            // container does not.
            if (container.getVisibility() == View.VISIBLE) {
                // 预加载
                load(null);
            }

            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPosition(int left, int top) {
        // Nothing to move if initAd returned before creating the container.
        if (container == null) return;
        containerParams.leftMargin = left;
        containerParams.topMargin = top;
        container.setLayoutParams(containerParams);
    }
}
