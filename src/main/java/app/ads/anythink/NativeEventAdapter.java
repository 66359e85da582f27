/*
 * Receives native ad events for AtNative and ignores all of them. The constructor drops its
 * argument and every callback body is empty, so impressions, clicks and video events reach no
 * listener.
 */
package app.ads.anythink;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;

public class NativeEventAdapter implements ATNativeEventListener {

    public NativeEventAdapter(AtNative nativeTemplate) {

    }


    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {

    }


    @Override
    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
    }


    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
    }


    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
    }
}
