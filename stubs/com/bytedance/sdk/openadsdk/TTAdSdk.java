/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): its entry point. init logs the app
 * it was started for; every answer of the stand-in is posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        sAdManager.mInitialized = true;
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
