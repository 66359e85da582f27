/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): a template ad. render() answers with
 * a plain solid-colour view of the slot's size; an interstitial show answers onAdShow; destroy()
 * takes that view off the screen.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mAdSlot;
    private ExpressAdInteractionListener mListener;
    private View mExpressView;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        mContext = context;
        mAdSlot = adSlot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    public void setSlideIntervalTime(int intervalTime) {
        // one creative a slot here: nothing to rotate
    }

    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                float density = mContext.getResources().getDisplayMetrics().density;
                mExpressView = new View(mContext);
                mExpressView.setBackgroundColor(Color.rgb(255, 152, 0));
                mExpressView.setLayoutParams(new ViewGroup.LayoutParams(
                        (int) (mAdSlot.getExpressWidth() * density), (int) (mAdSlot.getExpressHeight() * density)));
                mListener.onRenderSuccess(mExpressView, mAdSlot.getExpressWidth(), mAdSlot.getExpressHeight());
            }
        });
    }

    public void destroy() {
        if (mExpressView != null && mExpressView.getParent() != null) {
            ((ViewGroup) mExpressView.getParent()).removeView(mExpressView);
        }
        mExpressView = null;
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                Log.i("TTAdSdk", "show interstitial " + mAdSlot.getCodeId());
                mListener.onAdShow(mExpressView, 0);
            }
        });
    }
}
