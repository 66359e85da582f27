/*
 * Connects a Cocos2d-x JavaScript game to the download SDK. initZSOpenAdSdk stores the Activity
 * statically and initialises ZSDownloadSDK with it. It must run before downloadApk, which returns
 * silently without it. downloadApk is static so script code can call it, and it hands the work to
 * the UI thread. When ZSDownloadSDK reports a finished download, downloadCompleteApp evaluates a
 * script call on the GL thread, passing values escaped by toJsValue. The host Activity must
 * forward onActivityResult so an install can be retried from the saved temp file path.
 */
package com.zalvaza.openadsdk;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.zalvaza.openadsdk.download.ZSDownloadSDK;
import com.zalvaza.openadsdk.util.ZSConstant;
import com.zalvaza.openadsdk.util.ZSDownloadUtils;
import com.zalvaza.openadsdk.util.ZSLog;
import com.zalvaza.openadsdk.util.ZSSharedPreferences;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class OpenAdSdk {
    private static OpenAdSdk mInstace;
    private static Activity mContext;

    public static OpenAdSdk getInstance() {
        if (mInstace == null) {
            mInstace = new OpenAdSdk();
        }
        return mInstace;
    }

    private OpenAdSdk() {
    }

    /**
     * @param activity 当前Activity
     */
    public void initZSOpenAdSdk(Activity activity) {
        this.mContext = activity;
        // With a null Activity the download SDK stays uninitialised, and later download calls are
        // dropped.
        if (this.mContext != null) {
            ZSDownloadSDK.getInstance().init(this.mContext);
        }
    }

    /**
     * 设置声明回调接口
     *
     * @param downloadListener 回调接口
     */
    public void setDownloadListener(@NonNull ZSDownloadSDK.ZSDownloadListener downloadListener) {
        // If initZSOpenAdSdk has not run, ZSDownloadSDK has no manager and this listener is
        // silently discarded.
        ZSDownloadSDK.getInstance().setDownloadListener(downloadListener);
    }

    /**
     * 设置是否为测试模式
     *
     * @param isDebug
     */
    public void setZSDebug(boolean isDebug) {
        ZSLog.isDebug = isDebug;
    }

    /**
     * Activity结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data 参数
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result for the install request code; every other result is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == ZSConstant.REQUEST_INSTALL_CODE) {
            // Falls back to "" when no temp file path was ever saved.
            String tempFile = ZSSharedPreferences.getInstance(mContext).getObject(ZSConstant.DOWNLOAD_TEMP_FILE, "").toString();
            ZSDownloadUtils.reinstallApk(mContext, tempFile);
        }
    }

    /**
     * js调用此方法，触发下载
     *
     * @param apkUrl  apk下载地址
     * @param pkg     应用包名
     * @param appName 应用名称
     * @param appId   APPID
     * @param logid   下载日志
     */
    public static void downloadApk(final String apkUrl, final String pkg,
                                   final String appName, final String appId, final String logid) {
        // Returns without error or callback when initZSOpenAdSdk has not run.
        if (mContext == null) {
            return;
        }
        // Runs on the UI thread because the download manager may request permissions, show a
        // dialog and show toasts.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                ZSDownloadSDK.getInstance().downloadApk(apkUrl, pkg, appName, appId, logid);
            }
        });
    }

    /**
     * 下载完成回调
     *
     * @param appId   APPID
     * @param logid   下载日志
     */
    public static void downloadCompleteApp(final String appId, final String logid) {
        // Only a Cocos2dxActivity has runOnGLThread, so with any other Activity the completion
        // notice never reaches the script.
        if (mContext != null && mContext instanceof Cocos2dxActivity) {
            ((Cocos2dxActivity) mContext).runOnGLThread(new Runnable() {
                public void run() {
                    // Example: appId "42" and logid a"b produce
                    // window.MLF.http.adDownloadCompleteApp(42,"a\"b").
                    Cocos2dxJavascriptJavaBridge.evalString("window.MLF.http.adDownloadCompleteApp(" + toJsValue(appId) + "," + toJsValue(logid) + ")");
                }
            });
        }
    }

    private static String toJsValue(String value) {
        if (value == null) {
            return "null";
        }
        // Plain decimal strings such as "12" or "-3.5" pass through unquoted as numbers. "1e5" or
        // "+1" fail the pattern and are quoted.
        if (value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
