/*
 * Loads an SDK native ad and draws it into a container placed over the activity's content at the
 * base class's margins. The constructor builds the container and the ATNative loader, then
 * preloads. load() passes width and height as local extras before each request. show() takes the
 * loaded NativeAd, renders it through the inner NativeRenderer, which moves the ad's media view
 * into the container, and reports showSuccess(). hide() on a visible container clears loaded and
 * requests a new ad, so each ad that has been shown is replaced.
 */
package app.ads.anythink;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.NativeADListener;
import com.zalvaza.ad.model.ADUnion;

import java.util.HashMap;
import java.util.Map;

import app.ads.base.NativeAdBase;

public class AtNative extends NativeAdBase {

    public boolean loading = false;
    public boolean loaded = false;

    public ATNative atNative;
    /**
     * Latest load() listener; the load callbacks report to it and also to the constructor's
     * listener.
     */
    public ADLoadListener loadListener = null;
    public FrameLayout container;
    public FrameLayout.LayoutParams layoutParams;

    public AtNative(Activity activity, String pid,  int viewId, int vl, int width, int height, NativeADListener listener) {
        super(activity, pid, viewId,vl,width, height, listener);
        initNative();
    }

    public final void initNative() {
        if (!AtConfig.getInstance().enabled) return;
        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        // An early return leaves container, layoutParams and atNative null, so no ad is ever
        // loaded and setMargins() has nothing to move.
        container = new FrameLayout(activity);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(container, layoutParams);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        container.setLayoutParams(layoutParams);

        // The load callbacks only change the flags and notify; show() fetches the ad object later.
        atNative = new ATNative(activity, unitId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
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
            public void onNativeAdLoadFail(AdError adError) {
                loaded = false;
                loading = false;
                if (loadListener != null) {
                    loadListener.fail();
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
            container.setVisibility(View.VISIBLE);
            // getNativeAd() may return null; then nothing is rendered, but showSuccess() is still
            // reported below.
            NativeAd nativeAd = atNative.getNativeAd();
            if (nativeAd != null) {
                ATNativeAdView anyThinkNativeAdView = new ATNativeAdView(activity);
                // The event adapter is attached before rendering; its callbacks do nothing.
                nativeAd.setNativeEventListener(new NativeEventAdapter(this));
                // NativeRenderer supplies the view and the rendering step that fills container.
                nativeAd.renderAdView(anyThinkNativeAdView, new NativeRenderer());
                nativeAd.prepare(anyThinkNativeAdView);
            }

            if(null != listener){
                listener.showSuccess();
            }

        }else{
            if(null != listener){
                listener.showFail();
            }
        }
    }

    @Override
    public void hide() {
        if(null != container){
            // Only hiding a visible ad counts as using it: loaded is cleared and a new request
            // starts. Hiding a container that is already hidden changes nothing else.
            if(container.getVisibility() == View.VISIBLE){
                loaded = false;
                load(null);
            }
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMargins(int leftMargin, int topMargin) {
        if (null == container) {
            return;
        }
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public void load(ADLoadListener loadListener) {
        this.loadListener = loadListener;
        // When the ad is already loaded or a request is in flight, only loadListener is replaced
        // and no callback fires here.
        if (!loaded) {
            if (!loading) {
                loading = true;
                loaded = false;

                if(null != atNative){
                    // width and height go to the SDK as local extras under key_width and
                    // key_height before each request.
                    Map<String, Object> localParams = new HashMap<>();
                    localParams.put("key_width", width);
                    localParams.put("key_height", height);
                    atNative.setLocalExtra(localParams);
                    atNative.makeAdRequest();
                }
            }
        }
    }

    /**
     * An inner class, so it can reach the outer activity and container.
     */
    public class NativeRenderer implements ATNativeAdRenderer<CustomNativeAd> {

        public NativeRenderer() {
        }

        @Override
        public View createView(Context context, int networkFirmId) {
            // Returns an empty placeholder view; the ad is shown through container, not through
            // this view.
            return new View(activity);
        }

        @Override
        public void renderAdView(View view, CustomNativeAd nativeAd) {

            View adMediaView = nativeAd.getAdMediaView();
            // The previous ad is cleared first, so container holds at most one ad's media view.
            container.removeAllViews();

            // Only express ads get their media view added; for other ads the container stays empty
            // after clearing.
            if (nativeAd.isNativeExpress()) {
                container.addView(adMediaView);
            }

        }

    }
}
