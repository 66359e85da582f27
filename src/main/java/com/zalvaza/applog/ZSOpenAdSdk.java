/*
 * Reports an app install once: init takes the app id from the manifest meta-data or from the
 * caller, and does nothing when it is empty or when ZSLogUtil.isOldUser returns true. Otherwise it
 * starts a background thread that POSTs user_id and link_id form fields to the install-log
 * endpoint. The user state is set to true only after the whole response has been read. An
 * IOException leaves it unchanged. The singleton and the Activity are static fields, shared by
 * both init overloads and read later by the worker thread.
 */
package com.zalvaza.applog;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZSOpenAdSdk {
    private static ZSOpenAdSdk mInstace;
    private static Activity mContext;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static ZSOpenAdSdk getInstance() {
        if (mInstace == null) {
            mInstace = new ZSOpenAdSdk();
        }
        return mInstace;
    }

    private ZSOpenAdSdk() {
    }

    public void init(Activity activity) {
        // The Activity goes into a static field, so whichever Activity was passed last is the one
        // installApp later uses to record the user state.
        this.mContext = activity;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // With no meta-data or no app id, init reports the missing AppId.
            Object appid = appInfo.metaData == null ? null : appInfo.metaData.get(ZSLogConf.KEY_APP_ID);
            // A missing key or missing meta-data arrives as null and is rejected by the empty
            // check in the two-argument init.
            init(activity, appid == null ? null : appid.toString());
        } catch (PackageManager.NameNotFoundException e) {
            ZSLog.d("初始化失败");
        }
    }

    /**
     * 初始化函数
     *
     * @param activity 当前Activity
     * @param appId    渠道ID
     */
    public void init(Activity activity, final String appId) {
        this.mContext = activity;

        // TextUtils.isEmpty covers both null and "", so either one ends init before any state is
        // read or any thread is started.
        if (TextUtils.isEmpty(appId)) {
            ZSLog.d("AppId获取失败");
            return;
        }
        boolean isOld = ZSLogUtil.isOldUser(this.mContext);
        if (!isOld) {
            // The POST runs off the calling thread because Android throws
            // NetworkOnMainThreadException for network I/O on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    installApp(appId);
                }
            }).start();
        } else {
            ZSLog.d("已经上报过数据");
        }
    }

    /**
     * 设置是否为测试模式
     *
     * @param isDebug
     */
    public void setZSDebug(boolean isDebug) {
        ZSLog.isDebug = isDebug;
    }

    private void installApp(String appId) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new
                    URL(ZSLogConf.APK_INSTALL_LOG_URL).openConnection();
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("connection", "keep-Alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(25000);
            // The connection opens before the body is written; the form fields go into the request
            // body, not the URL.
            conn.connect();
            String user_id = ZSLogUtil.getUDID();
            // Example: user id "u1" and app id "42" give the body "user_id=u1&link_id=42".
            String param = "user_id=" + user_id + "&link_id=" + appId;
            BufferedOutputStream bos = new BufferedOutputStream(conn.getOutputStream());
            bos.write(param.getBytes());
            bos.flush();
            bos.close();

            //读取返回信息
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String result = "";
            String readLine = null;
            while ((readLine = reader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line response is logged as one joined
                // string.
                result += readLine;
            }
            reader.close();
            ZSLog.d(result + param);
            // Reached only when the write and the full read both succeed, so a failed request
            // leaves the user state unset.
            ZSLogUtil.setUserState(mContext, true);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // also closes the streams that an error left open
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


}
