/*
 * Forwards splash SDK callbacks to the owning TxSplashAd. A load result sets owner.loaded and goes
 * to owner.loadListener, a dismissal calls owner.listener.onClose(), and the other callbacks do
 * nothing. The owner's fields are read when each callback fires, so the latest listeners get the
 * results.
 */
package app.ad.tx;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zalvaza.ad.listener.ADLoadListener;

public class TxSplashListener implements SplashADListener {

    /**
     * Fixed at construction; every callback reads and writes this object's fields.
     */
    public final TxSplashAd owner;

    public TxSplashListener(TxSplashAd adSplash) {
        owner = adSplash;
    }

    /**
     * 广告展示回调。
     */
    @Override
    public void onADPresent() {

    }

    /**
     * 广告结束回调。
     */
    @Override
    public void onADDismissed() {
        if (owner.listener != null) {
            owner.listener.onClose();
        }
    }

    /**
     * 广告加载失败回调。
     *
     * @param adError 错误码返回值。
     */
    @Override
    public void onNoAD(AdError adError) {
        // A failed load clears readiness; this reports nothing to owner.listener, only to the load
        // listener.
        owner.loaded = false;

        if (owner.loadListener != null) {
            owner.loadListener.fail();
        }

    }

    /**
     * 广告点击回调。
     */
    @Override
    public void onADClicked() {

    }

    /**
     * 广告加载成功回调。
     *
     * @param expireTimestamp 广告过期时间。
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
        // The expireTimestamp argument is not stored; only the loaded flag is set.
        owner.loaded = true;

        if (owner.loadListener != null) {
            owner.loadListener.success();
        }
    }

    /**
     * 广告剩余时间回调。
     *
     * @param l 剩余显示时间
     */
    @Override
    public void onADTick(long l) {

    }

    /**
     * 广告曝光回调。
     */
    @Override
    public void onADExposure() {

    }
}
