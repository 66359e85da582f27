/*
 * Starts installing a downloaded APK. installApkById first checks that the preferences hold the
 * given download id under its own keyed entry. It then reads the stored file path for that id and
 * opens the system package installer on it. Both lookups go through the ZSSharedPreferences
 * singleton, so the DOWNLOAD_ID and DOWNLOAD_APK_PATH entries for the id must already be stored,
 * or nothing is installed.
 */
package com.zalvaza.openadsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalvaza.openadsdk.download.ZSFileProvider;

import java.io.File;

public class ZSDownloadUtils {

    public static void installApkById(Activity activity, long downloadId) {

        ZSLog.d(ZSConstant.TAG, "下载完成后的ID:" + downloadId);
        // An absent entry reads as 0, so for id 42 the install runs only if key "DOWNLOADID42"
        // holds 42.
        Long storedId = Long.valueOf(ZSSharedPreferences.getInstance(activity).getObject(ZSConstant.DOWNLOAD_ID + downloadId, 0L).toString());
        if (storedId == downloadId) {
            installApkO(activity, getDownloadFilePath(activity, downloadId));
        }
    }

    /**
     * Skips the id check and installs straight from a path, for a second attempt once install
     * permission has been granted.
     */
    public static void reinstallApk(Activity activity, String filePath) {
        ZSLog.d(ZSConstant.TAG, "获取安装权限后再次安装:" + filePath);
        installApkByFilePath(activity, filePath);
    }

    /**
     * Passes the path to installApkByFilePath on every SDK level; that method picks the URI
     * scheme.
     */
    public static void installApkO(Activity activity, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {      //针对8.0
            installApkByFilePath(activity, filePath);
        } else {
            installApkByFilePath(activity, filePath);
        }

    }


    private static void installApkByFilePath(Context context, String filePath) {
        // A null or empty path returns without launching anything, which includes the default from
        // getDownloadFilePath when no path was stored.
        if (TextUtils.isEmpty(filePath)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        ZSLog.d(ZSConstant.TAG, "安装路径==" + filePath);
        // From Android N on, a file URI cannot be handed to another app, so the file is wrapped in
        // a content URI whose authority is the package name plus ".FileProvider", and the
        // installer is granted read and write access to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = ZSFileProvider.getUriForFile(context,
                    ZSAppUtil.getAppPackageName(context) + ".FileProvider", file);
            // NEW_TASK is needed because the caller may pass a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }


    public static String getDownloadFilePath(Context context, long id) {
        return ZSSharedPreferences.getInstance(context).getObject(ZSConstant.DOWNLOAD_APK_PATH + id, "").toString();
    }
}
