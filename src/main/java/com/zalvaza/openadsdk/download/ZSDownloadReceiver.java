/*
 * Handles the system's download-complete broadcast by passing the download id to the download SDK,
 * which reports success, and then starting the installer for that id's APK.
 */
package com.zalvaza.openadsdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvaza.openadsdk.util.ZSDownloadUtils;

/**
 * 接收系统下载完成的广播
 */
public class ZSDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The value is -1 when the intent carries no id. The same id is then used for both the
        // success report and the install.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        ZSDownloadSDK.getInstance().receiverDownloadSuccess(id);
        ZSDownloadUtils.installApkById(ZSDownloadSDK.getInstance().getContext(), id);
    }
}
