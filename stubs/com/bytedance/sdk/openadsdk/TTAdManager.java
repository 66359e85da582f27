/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): hands out the ad loader once the SDK
 * was initialised.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    boolean mInitialized;

    public void requestPermissionIfNecessary(Context context) {
        // the stand-in needs no permission of its own
    }

    public TTAdNative createAdNative(Context context) {
        return mInitialized ? new TTAdNative(context) : null;
    }
}
