/*
 * Debug logging to Logcat, printed only while the shared isDebug flag is true.
 */
package com.zalvaza.openadsdk.util;

import android.util.Log;

/**
 * 日志，仅在测试模式下输出
 */
public class ZSLog {

    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
