/*
 * Wraps the SDK's unified banner view as a BannerAdBase. The constructor builds the view and then,
 * on the UI thread, a hidden FrameLayout added to the activity's content at the configured
 * margins, which holds the banner and starts the first load. SDK callbacks update the shared
 * loading, loaded and showing flags and forward results to two listeners: the one-shot
 * ADLoadListener from the latest load() and the long-lived BannerADListener. show() only reveals
 * the container once an ad has arrived, and the showing flag lets the next exposure report
 * showSuccess or the next no-ad report showFail.
 */
package app.ad.tx;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.BannerADListener;
import com.zalvaza.ad.model.ADUnion;

import app.core.ad.base.BannerAdBase;

/**
 * 腾讯广点通横幅广告。
 */
public class TxBannerAd extends BannerAdBase {

    /**
     * Banner 广告视图。
     */
    public UnifiedBannerView bannerView;

    /**
     * The container's margin params; setPosition changes and reapplies this same object rather
     * than making new ones.
     */
    public FrameLayout.LayoutParams containerParams;

    /**
     * Set while a loadAD request started by load() is in flight, so repeated load() calls start no
     * second request.
     */
    public boolean loading = false;
    /**
     * Set on the first onADReceive; nothing in this class clears it, so after one receive load()
     * answers success at once and isReady stays true.
     */
    public boolean loaded = false;
    /**
     * True only between show() and the first onNoAD, onADExposure or onADOpenOverlay; onNoAD
     * reports showFail and onADExposure showSuccess only while this is set.
     */
    public boolean showing = false;

    /**
     * Listener of the most recent load() call, replaced on every call, including with null by the
     * constructor's own load.
     */
    public ADLoadListener loadListener;

    public FrameLayout bannerContainer;

    /**
     * The base constructor is called first, so adUnitId, sizes, margins and refreshSeconds are
     * available to initBanner.
     */
    public TxBannerAd(Activity activity, String key, int width, int height, int marginLeft, int marginTop, int refreshSeconds, BannerADListener listener) {
        super(activity, key, width, height, marginLeft, marginTop, refreshSeconds, listener);

        initBanner();
    }

    /**
     * Returning early leaves bannerView and bannerContainer null: load then reports fail, show
     * reports showFail, and hide and setPosition do nothing.
     */
    public final void initBanner() {
        // SDK 未初始化时不创建广告
        if (!TxAdManager.getInstance().initialized) return;

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        bannerView = new UnifiedBannerView(activity, adUnitId, new UnifiedBannerADListener() {

            @Override
            public void onNoAD(AdError error) {
                // 只有展示不出来的时候才使用这个回调
                if (showing) {
                    showing = false;
                    if (listener != null) {
                        listener.showFail();
                    }
                }

                // Load failure goes to loadListener only while a load() request is pending; a
                // failed auto-refresh after the first load reports nothing here.
                if (loading && loadListener != null) {
                    loadListener.fail();
                }

                loading = false;
            }

            @Override
            public void onADReceive() {
                // Set before the listeners run, so a listener that calls isReady already sees
                // true.
                loaded = true;

                if (listener != null) {
                    listener.onLoad();
                }

                // Only a receive answering a pending load() reaches loadListener; auto-refresh
                // receives report only listener.onLoad().
                if (loading && loadListener != null) {
                    loadListener.success();
                }

                loading = false;
            }

            @Override
            public void onADOpenOverlay() {
                // Unlike onADExposure, this reports showSuccess whether or not a show() is
                // pending.
                showing = false;
                if (listener != null) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onADExposure() {
                if (showing) {
                    showing = false;
                    if (listener != null) {
                        listener.showSuccess();
                    }
                }
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });

        // The SDK refreshes the banner on its own every refreshSeconds, which is why onADReceive
        // and onNoAD can arrive without a load() call.
        bannerView.setRefresh(refreshSeconds);

        // The container is built on the UI thread, and the first load runs only after the banner
        // view is inside it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerContainer = new FrameLayout(activity);
                // Hidden until show().
                bannerContainer.setVisibility(View.GONE);
                containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                activity.addContentView(bannerContainer, containerParams);
                // Margins are written into the params after addContentView and then reapplied with
                // setLayoutParams so the container takes them.
                containerParams.leftMargin = leftMargin;
                containerParams.topMargin = topMargin;
                bannerContainer.setLayoutParams(containerParams);

                // The banner gets a fixed width by height inside a wrap_content container, so the
                // container takes the banner's size.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                bannerContainer.addView(bannerView, layoutParams);

                load(null);
            }
        });
    }

    /**
     * 加载广告。已加载或正在加载时不会重复加载。
     *
     * @param listener 广告加载事件监听。
     */
    @Override
    public void load(ADLoadListener listener) {
        // Stored before the early returns, so even a call that answers at once replaces the
        // previous listener.
        loadListener = listener;
        if (bannerView == null) {
            if (listener != null) {
                listener.fail();
            }
            return;
        }

        if (loaded) {
            if (listener != null) {
                listener.success();
            }
            return;
        }

        // A call while a request is in flight only swaps loadListener, so the pending result goes
        // to the newest listener.
        if (!loading && bannerView != null) {
            loading = true;
            bannerView.loadAD();
        }

    }

    @Override
    public boolean isReady() {
        return loaded;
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
        // If loaded is set but the UI-thread setup has not created the container yet, show() does
        // nothing and reports no result.
        if (loaded) {
            if (bannerContainer != null) {
                showing = true;
                bannerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (listener != null) {
                listener.showFail();
            }
        }
    }

    @Override
    public void hide() {
        // Hiding changes only visibility; loaded and showing keep their values.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPosition(int left, int top) {
        // Nothing to move until the UI-thread setup has created the container.
        if (bannerContainer == null) return;
        containerParams.leftMargin = left;
        containerParams.topMargin = top;
        bannerContainer.setLayoutParams(containerParams);
    }
}
