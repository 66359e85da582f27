/*
 * Singleton front for ZSDownloadMgr. init builds the manager once from the first Activity, and the
 * other calls forward to it or do nothing before init. receiverDownloadSuccess links a system
 * download-complete id back to a queued request. It reads the file path saved under
 * DOWNLOAD_APK_PATH plus the id and finds the queue entry keyed by that path. Only when the
 * entry's stored id matches does it remove the entry, notify the listener and the script side
 * through OpenAdSdk.downloadCompleteApp, and show a toast.
 */
package com.zalvaza.openadsdk.download;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.zalvaza.openadsdk.OpenAdSdk;
import com.zalvaza.openadsdk.util.ZSAppUtil;
import com.zalvaza.openadsdk.util.ZSConstant;
import com.zalvaza.openadsdk.util.ZSSharedPreferences;

public class ZSDownloadSDK {
    private static ZSDownloadSDK mInstace;
    private Activity mContext;
    private ZSDownloadMgr mZSDownloadMgr;
    private boolean isInit = false;

    public static ZSDownloadSDK getInstance() {
        if (mInstace == null) {
            mInstace = new ZSDownloadSDK();
        }
        return mInstace;
    }

    private ZSDownloadSDK() {
    }

    /**
     * ZSDownloadMgr calls these from its download calls, which OpenAdSdk posts to the UI thread;
     * status carries a ZSConstant error code.
     */
    public interface ZSDownloadListener {
        @MainThread
        void onDownloadFailed(String appId, int status, String msg);

        @MainThread
        void onDownloadSuccess(String appId, String logid);

        @MainThread
        void onDownloadStart(String appId);
    }

    /**
     * 初始化，这里对传入的Activity做进行处理
     *
     * @param activity
     */
    public void init(Activity activity) {
        // Later calls are ignored, so the manager keeps the first Activity passed in.
        if (!isInit) {
            isInit = true;
            this.mContext = activity;
            this.mZSDownloadMgr = new ZSDownloadMgr(this.mContext);
        }
    }

    /**
     * 下载Apk
     *
     * @param apkUrl  apkUrl
     * @param pkg     包名，用于检测用户手机是否安装该应用
     * @param appName 应用名称，用于显示下载进度
     * @param appId   AppId
     * @param logid   日志
     */
    public void downloadApk(String apkUrl, String pkg, String appName, String appId, String logid) {
        // Dropped silently when init has not run.
        if (this.mZSDownloadMgr != null) {
            this.mZSDownloadMgr.downloadApk(apkUrl, pkg, appName, appId, logid);
        }
    }

    /**
     * 删除下载队列
     *
     * @param key 下载存储的Key
     */
    private void removeDownloadByKey(String key) {
        if (this.mZSDownloadMgr != null) {
            this.mZSDownloadMgr.removeDownloadByKey(key);
        }
    }

    /**
     * 获取下载队列中的任务
     *
     * @param key
     * @return
     */
    private DownloadApp getDownloadByKey(String key) {
        if (this.mZSDownloadMgr != null) {
            return this.mZSDownloadMgr.getDownloadByKey(key);
        }
        return null;
    }

    /**
     * 设置声明回调接口
     *
     * @param downloadListener 回调接口
     */
    public void setDownloadListener(@NonNull ZSDownloadListener downloadListener) {
        // Must come after init, or the listener is discarded.
        if (this.mZSDownloadMgr != null) {
            this.mZSDownloadMgr.setDownloadListener(downloadListener);
        }
    }

    /**
     * 得到声明回调接口
     */
    private ZSDownloadListener getDownloadListener() {
        ZSDownloadListener downloadListener = null;
        if (this.mZSDownloadMgr != null) {
            downloadListener = this.mZSDownloadMgr.getDownloadListener();
        }
        return downloadListener;
    }

    /**
     * 广播接收器接收到下载完成，判断此id是否在下载队列中，如果有则进行回调下载完成并删除下载队列
     *
     * @param downloadId 下载id
     */
    public void receiverDownloadSuccess(long downloadId) {
        // Falls back to "" when nothing was saved for this id, and getDownloadByKey returns null
        // for an empty key, so unknown ids do nothing.
        Object path = ZSSharedPreferences.getInstance(getContext()).getObject(ZSConstant.DOWNLOAD_APK_PATH + downloadId, "");
        DownloadApp app = getDownloadByKey(path.toString());
        // The id check skips a stale broadcast. Example: if the path is now owned by download 43,
        // a late completion for 42 is ignored.
        if (app != null && app.getDownloadid() == downloadId) {
            String appId = app.getAppid();
            String logid = app.getLogid();
            // The entry is removed before the callbacks, so a listener starting the same URL again
            // is not rejected as a duplicate.
            removeDownloadByKey(path.toString());

            // 回调下载完成
            ZSDownloadListener downloadListener = getDownloadListener();
            if (downloadListener != null) {
                downloadListener.onDownloadSuccess(appId, logid);
            }
            OpenAdSdk.downloadCompleteApp(appId, logid);
            ZSAppUtil.showToast(mContext, "下载成功！");
        }
    }

    public Activity getContext() {
        return mContext;
    }
}
