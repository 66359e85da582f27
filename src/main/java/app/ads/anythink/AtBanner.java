/*
 * Wraps an SDK banner view for the shared banner base. The constructor builds the view, places it
 * in a hidden container over the activity's content and starts a load. The SDK listener updates
 * the loading and loaded flags. It sends results both to the one-shot loadListener given to load()
 * and to the long-lived listener given to the constructor. show() only makes a loaded container
 * visible and sets showPending, so the show result arrives later through onBannerShow or
 * onBannerFailed. If the config is disabled or the unit id is empty, no view exists and load()
 * reports failure at once.
 */
package app.ads.anythink;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.BannerADListener;
import com.zalvaza.ad.model.ADUnion;

import app.ads.base.BannerAdBase;

public class AtBanner extends BannerAdBase {

    /**
     * loading blocks a second loadAd() while a request is outstanding. loaded is set by
     * onBannerLoaded, cleared by a failed load or a failed auto-refresh, and returned by
     * isReady().
     */
    public boolean loading = false;
    public boolean loaded = false;
    /**
     * Set by show() and cleared by onBannerShow; while it is set, a load failure is also reported
     * to listener as showFail().
     */
    public boolean showPending = false;

    public ATBannerView bannerView;
    public FrameLayout bannerContainer;
    public FrameLayout.LayoutParams layoutParams;
    /**
     * Holds only the listener from the latest load() call; initBanner passes null, so the first
     * load's success reaches only listener.onLoad().
     */
    public ADLoadListener loadListener;

    public AtBanner(Activity activity, String pid, int viewId, int vl, int width, int height, int webViewId,BannerADListener listener) {
        super(activity,pid, viewId,vl, width, height, webViewId,listener);
        initBanner();
    }

    /**
     * Reads unitId, width, height and the margins from the base class, so it runs from the
     * constructor only after super().
     */
    public final void initBanner() {

        if (!AtConfig.getInstance().enabled) return;

        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        bannerView = new ATBannerView(activity);
        bannerView.setUnitId(unitId);
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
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
            public void onBannerFailed(AdError adError) {
                // A failure after show() means the requested show cannot happen, so the caller
                // gets showFail() before the load failure is recorded.
                if(showPending){
                    showPending = false;
                    if (null != listener) {
                        listener.showFail();
                    }
                }

                loaded = false;
                loading = false;
                if (null != loadListener) {
                    loadListener.fail();
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo adInfo) {

            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {

                showPending = false;

                if (null != listener) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {

            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {

            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

                // A failed refresh marks the banner not ready, so a later show() answers
                // showFail() and a later load() sends a new request.
                loaded = false;

            }
        });

        bannerContainer = new FrameLayout(activity);
        // Hidden until show(), so the banner appears and reports its show only when asked to.
        bannerContainer.setVisibility(View.GONE);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The container is added with wrap-content size; the margins are then written into the
        // same params object and set again so the container picks them up.
        activity.addContentView(bannerContainer, layoutParams);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        bannerContainer.setLayoutParams(layoutParams);

        // Only the banner view gets the fixed width and height, and the wrap-content container
        // takes that size from it.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(width, height);
        bannerContainer.addView(bannerView,bannerParams);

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

        // Example: if show() is called before onBannerLoaded, loaded is false and listener gets
        // showFail() at once without the container being touched.
        if (loaded) {
            if (null != bannerContainer) {
                showPending = true;
                bannerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != listener) {
                listener.showFail();
            }
        }
    }

    @Override
    public void hide() {
        // loaded is left as it is, so a later show() can make the same banner visible again
        // without reloading.
        if (null != bannerContainer) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMargins(int leftMargin, int topMargin) {
        // Nothing to move if init returned early.
        if (null == bannerContainer) {
            return;
        }
        // The shared layoutParams is edited in place and set again so the container lays out at
        // the new position.
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        bannerContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void load(ADLoadListener loadListener) {
        this.loadListener = loadListener;
        if(null == bannerView){
            if (null != loadListener) {
                loadListener.fail();
            }
            return;
        }

        // A banner that is already loaded is not requested again and answers success() at once.
        if(loaded){
            if (null != loadListener) {
                loadListener.success();
            }
            return;
        }

        // A call while a request is outstanding only replaces loadListener, so the pending result
        // goes to the newest listener.
        if (!loading && null != bannerView) {
            loading = true;
            bannerView.loadAd();
        }
    }
}
