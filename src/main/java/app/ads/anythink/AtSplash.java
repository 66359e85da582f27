/*
 * Holds a sized container for an SDK splash ad and creates the splash only when show() is called.
 * The constructor places the container over the activity's content at the base class's margins,
 * width and height. Readiness means only that the container exists. Each show() builds a new
 * ATSplashAd into the container and maps its no-ad, show and dismiss callbacks to showFail(),
 * showSuccess() and onClose().
 */
package app.ads.anythink;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.zalvaza.ad.listener.ADLoadListener;
import com.zalvaza.ad.listener.SplashADListener;
import com.zalvaza.ad.model.ADUnion;

import app.ads.base.SplashAdBase;

public class AtSplash extends SplashAdBase {

    public FrameLayout container;

    public AtSplash(Activity activity, String pid, int viewId, int vl, int web, int cd, SplashADListener listener) {
        super(activity, pid, viewId, vl, web, cd, listener);
        initSplash();
    }

    public final void initSplash() {

        if (!AtConfig.getInstance().enabled) return;

        if (TextUtils.isEmpty(unitId)) {
            return;
        }

        container = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.addContentView(container, layoutParams);

        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        // Unlike the other formats, the container itself gets the fixed size instead of wrapping
        // its content.
        layoutParams.width = width;
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
    }

    @Override
    public boolean isReady() {
        return (null != container);
    }

    @Override
    public ADUnion getUnion() {
        return ADUnion.AT;
    }

    @Override
    public void show() {

        // The ATSplashAd is not kept in a field; each call starts a new one for the same
        // container.
        new ATSplashAd(activity, container, unitId, new ATSplashAdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onNoAdError(AdError adError) {
                if (null != listener) {
                    listener.showFail();
                }
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                if (null != listener) {
                    listener.showSuccess();
                }
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {

            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo) {
                if (null != listener) {
                    listener.onClose();
                }
            }

            @Override
            public void onAdTick(long l) {

            }
        });
    }

    @Override
    public void load(ADLoadListener loadListener) {

        if (null == container) {
            if(null != loadListener){
                loadListener.fail();
            }
            return;
        }

        // The splash ad itself is only requested in show(); success is reported after a short delay.
        if(null != loadListener){

            // The Handler is created with no Looper argument, so success() runs 100 ms later on
            // the calling thread's looper, after load() has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadListener.success();
                }
            },100);

        }
    }


}
