/*
 * Runs APK downloads through the system DownloadManager for one Activity. downloadApk records the
 * request as mDownloadApp. It then starts the download at once or asks for storage permission, and
 * the permission callback starts it once granted. downloadByUrl opens the app if it is already
 * installed, reuses a valid APK already on disk, or enqueues a new download. Each queue entry is
 * keyed by the target file path, and shared preferences store that path under the download id so
 * ZSDownloadSDK.receiverDownloadSuccess can find the entry. The fields and the HashMap have no
 * locking; OpenAdSdk.downloadApk posts its calls to the UI thread.
 */
package com.zalvaza.openadsdk.download;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.zalvaza.openadsdk.util.ZSAppUtil;
import com.zalvaza.openadsdk.util.ZSConstant;
import com.zalvaza.openadsdk.util.ZSDownloadUtils;
import com.zalvaza.openadsdk.util.ZSLog;
import com.zalvaza.openadsdk.util.ZSSharedPreferences;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZSDownloadMgr {
    private Activity mContext;
    private DownloadManager mDownloadManager;
    private ZSDownloadSDK.ZSDownloadListener mDownloadListener;
    @TargetApi(Build.VERSION_CODES.M)
    private String[] mPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Holds only the latest request; a second downloadApk call before permission is granted
     * replaces the first, so only the second starts.
     */
    private DownloadApp mDownloadApp;

    /**
     * Keys are absolute target file paths derived from the URL, so two requests for the same URL
     * share one key.
     */
    private Map<String, DownloadApp> mDownloadQueue = new HashMap<String, DownloadApp>();

    protected ZSDownloadMgr(Activity activity) {
        this.mContext = activity;
        cleanDownloadQueue();
        // Asks for permission up front with isHandOpen false: a grant only logs, and a permanent
        // denial shows no dialog.
        getPermissions(false);
    }

    protected void setDownloadListener(@NonNull ZSDownloadSDK.ZSDownloadListener downloadListener) {
        // The first listener set wins; later calls are ignored.
        if (mDownloadListener == null) {
            mDownloadListener = downloadListener;
        }
    }

    protected ZSDownloadSDK.ZSDownloadListener getDownloadListener() {
        return mDownloadListener;
    }

    protected void downloadApk(@NonNull String apkUrl, String pkg, @NonNull String appName,
                               @NonNull String appid, String logid) {
        mDownloadApp = new DownloadApp(appid, pkg, appName, apkUrl, logid);
        ZSLog.d("ZSSDK", "appId=" + appid + "logid=" + logid);
        if (isHasPermission(mPermissions)) {
            downloadByUrl(mContext, mDownloadApp);
        } else {
            // The request is asynchronous; the download starts in hasPermission, and only if every
            // permission was granted.
            getPermissions(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions(final boolean isHandOpen) {
        XXPermissions.with(mContext)
                .permission(mPermissions)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            ZSLog.d("ZSSDK", "获取权限成功");
                            // Starts the pending download only for a request made from
                            // downloadApk, not for the up-front request made in the constructor.
                            if (isHandOpen) {
                                if (mDownloadApp != null) {
                                    downloadByUrl(mContext, mDownloadApp);
                                }
                            }
                        } else {
                            ZSLog.d("ZSSDK", "获取权限成功，部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // When quick is true (logged as permanently denied) and a download asked
                        // for it, a dialog offers the app's permission settings. The pending
                        // download is not retried afterwards.
                        if (quick) {
                            ZSLog.d("ZSSDK", "被永久拒绝授权，请手动授予权限");
                            if (isHandOpen) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("开启权限引导");
                                builder.setMessage("被您永久禁用的权限为应用必要权限，是否需要引导您去手动开启权限呢？");
                                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //引导用户手动开启权限
                                        XXPermissions.gotoPermissionSettings(mContext);
                                    }
                                });
                                // The negative button does nothing beyond closing the dialog.
                                builder.setNegativeButton("下一次", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }
                        } else {
                            ZSLog.d("ZSSDK", "获取权限失败");
                        }
                    }
                });
    }

    private boolean isHasPermission(String[] permissions) {
        return XXPermissions.isHasPermission(mContext, permissions);
    }

    /**
     * Before adding, an existing entry for the same path that was already enqueued is checked.
     * checkStatus removes paused, pending or failed downloads, so the new request can take the
     * key. A running or finished entry stays, and the add fails. Example: the same URL requested
     * twice while its first download runs gives the same path, checkStatus shows a toast,
     * containsKey is true, and false is returned.
     */
    private boolean addDownloadQueue(String key, DownloadApp downloadApp) {
        DownloadApp old_app = getDownloadByKey(key);
        if (old_app != null && old_app.getDownloadid() != -1) {
            checkStatus(old_app);
        }
        boolean result = false;
        int dsize = mDownloadQueue.size();
        // 设置同时下载个数小于1
        if (dsize < ZSConstant.MAX_DOWNLOAD && !TextUtils.isEmpty(key)
                && !mDownloadQueue.containsKey(key)) {
            mDownloadQueue.put(key, downloadApp);
            result = true;
        }
        return result;
    }

    protected void removeDownloadByKey(String key) {
        if (mDownloadQueue.size() > 0 && !TextUtils.isEmpty(key)) {
            mDownloadQueue.remove(key);
        }
    }

    /**
     * Cancels the system task if a DownloadManager was ever obtained, drops the queue entry, and
     * deletes whatever file sits at the key path.
     */
    private void removeDownloadQueue(long id, String key) {
        if (mDownloadManager != null) {
            mDownloadManager.remove(id);
        }
        removeDownloadByKey(key);
        File file = new File(key);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns null for an empty key, an empty queue or an unknown key.
     */
    protected DownloadApp getDownloadByKey(String key) {
        DownloadApp downloadApp = null;
        if (mDownloadQueue.size() > 0 && !TextUtils.isEmpty(key)) {
            downloadApp = mDownloadQueue.get(key);
        }
        return downloadApp;
    }

    protected void cleanDownloadQueue() {
        if (mDownloadQueue.size() > 0) {
            mDownloadQueue.clear();
        }
    }

    private void downloadByUrl(Context context, DownloadApp downloadApp) {

        // A missing URL, appid or context reports ERROR_CODE_PARAM to the listener and stops.
        if (downloadApp == null || TextUtils.isEmpty(downloadApp.getUrl())
                || TextUtils.isEmpty(downloadApp.getAppid())
                || context == null) {
            String msg = "参数异常：apkUrl=" + downloadApp.getUrl() + "appid:"
                    + downloadApp.getAppid() + "pkg:" + downloadApp.getPkg();
            ZSLog.d("ZSSDK", msg);
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFailed(downloadApp.getAppid(), ZSConstant.ERROR_CODE_PARAM, msg);
            }
            return;
        }
        // An installed package is launched instead, and no listener callback fires.
        if (ZSAppUtil.isAppExist(context, downloadApp.getPkg())) {
            ZSLog.d("ZSSDK", "应用已经存在" + downloadApp.getPkg());
            ZSAppUtil.startupApp(context, downloadApp.getPkg());
            return;
        }
        String md5_url = ZSAppUtil.md5(downloadApp.getUrl());
        // The name is "zs", then the md5 value of the URL, then ".apk". The same URL always maps
        // to the same file, which is why the path can serve as the queue key.
        String filename = "zs" + md5_url + ".apk";
        String path;
        // Uses the public Downloads directory when external storage is present, else the app's own
        // external Downloads directory; mkdir creates only the last directory level.
        if (ZSAppUtil.isSdCardExist()) {// 判断sd卡是否存在
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir();
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + filename;
        } else {
            path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + filename;
        }
        boolean isAddQueue = addDownloadQueue(path, downloadApp);
        ZSLog.d("ZSSDK", "下载队列数:" + mDownloadQueue.size());
        if (isAddQueue) {
            File file = new File(path);
            // An existing file counts only if PackageManager can parse it as an APK; partial or
            // corrupt files fall through and are deleted below.
            if (file.exists() && context.getPackageManager().getPackageArchiveInfo(path, 0) != null) {
                // 回调下载完成
                if (mDownloadListener != null) {
                    mDownloadListener.onDownloadSuccess(downloadApp.getAppid(), downloadApp.getLogid());
                }
                // The entry is removed before installing because no system download is running for
                // it.
                removeDownloadByKey(path);
                ZSDownloadUtils.installApkO(mContext, path);
            } else {
                // Clears any stale or partial file so DownloadManager writes to a fresh
                // destination; deleting a missing file just returns false.
                file.delete();
                try {
                    Uri uri = Uri.parse(downloadApp.getUrl());
                    // Kept in a field so checkStatus and removeDownloadQueue can later query and
                    // cancel the same downloads.
                    mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // 显示下载界面
                    request.setVisibleInDownloadsUi(true);
                    request.setTitle(downloadApp.getAppName());
                    request.setDescription("下载中...");
                    request.setAllowedOverRoaming(true);
                    // 设置文件类型
                    request.setMimeType("application/vnd.android.package-archive");

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                        //通知栏中显示下载进度，下载完成后保留通知
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                    // The destination is a plain file path, which is why WRITE_EXTERNAL_STORAGE is
                    // requested first.
                    request.setDestinationUri(Uri.fromFile(file));
                    long downloadId = mDownloadManager.enqueue(request);
                    downloadApp.setDownloadid(downloadId);
                    downloadApp.setFilepath(path);
                    // Both values are stored under prefixed keys. Example: id 42 stores its path
                    // under DOWNLOAD_APK_PATH + "42", which receiverDownloadSuccess reads back to
                    // find the queue entry.
                    ZSSharedPreferences.getInstance(context).put(ZSConstant.DOWNLOAD_ID + downloadId, downloadId);
                    ZSSharedPreferences.getInstance(context).put(ZSConstant.DOWNLOAD_APK_PATH + downloadId, path);
                    // 回调开始下载
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadStart(downloadApp.getAppid());
                    }
                    ZSLog.d("ZSSDK", "开始下载任务:" + downloadId + " ..." + path);
                    ZSAppUtil.showToast(mContext, "开始下载:" + downloadApp.getAppName());
                } catch (Exception e) {
                    // Any exception, such as an unparsable URI or the service refusing the
                    // request, removes the entry and is reported as ERROR_CODE_NET.
                    removeDownloadByKey(path);
                    // 回调下载失败
                    if (mDownloadListener != null) {
                        mDownloadListener.onDownloadFailed(downloadApp.getAppid(), ZSConstant.ERROR_CODE_NET, "网络异常");
                    }
                    ZSLog.d("ZSSDK", "网络异常");
                }
            }
        } else {
            // The same failure covers a full queue, an empty key and a path already in the queue.
            ZSLog.d("ZSSDK", "下载队列已满，最多同时下载5个或者已经存在下载队列中");
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFailed(downloadApp.getAppid(), ZSConstant.ERROR_CODE_QUEUE, "下载队列已满，最多同时下载5个或者已经存在下载队列中");
            }
        }
    }

    /**
     * Looks up the entry's system download by id and acts on its status. No matching row means
     * nothing happens.
     */
    private void checkStatus(DownloadApp downloadInfo) {
        DownloadManager.Query query = new DownloadManager.Query();
        long downloadId = downloadInfo.getDownloadid();
        String key = downloadInfo.getFilepath();
        query.setFilterById(downloadId);
        // mDownloadManager is set here, because callers pass only entries whose id is not -1, and
        // an id is assigned only after enqueue obtained the manager.
        Cursor c = mDownloadManager.query(query);
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    ZSLog.d("ZSSDK", "下载暂停");
                    // Paused and pending downloads are cancelled and dropped, so the new request
                    // enqueues a fresh download.
                    removeDownloadQueue(downloadId, key);
                    break;
                case DownloadManager.STATUS_PENDING:
                    ZSLog.d("ZSSDK", "下载延迟");
                    removeDownloadQueue(downloadId, key);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    ZSLog.d("ZSSDK", "正在下载");
                    ZSAppUtil.showToast(mContext, "已在下载中:" + downloadInfo.getAppName());
                    break;
                // A finished entry stays queued, and repeat requests are rejected as duplicates
                // until receiverDownloadSuccess removes it.
                case DownloadManager.STATUS_SUCCESSFUL:
                    ZSLog.d("ZSSDK", "下载完成安装APK");
                    break;
                case DownloadManager.STATUS_FAILED:
                    removeDownloadQueue(downloadId, key);
                    ZSLog.d("ZSSDK", "下载失败");
                    break;
            }
        }
        // Closed on every path, including when the query found no row.
        c.close();
    }
}
