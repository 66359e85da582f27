/*
 * Shared constants for the download and install helpers: a log tag, error codes, preference file
 * and key names, and a request code.
 */
package com.zalvaza.openadsdk.util;

/**
 * 常量集合
 */

public class ZSConstant {

    public static final String TAG = "ZSSDK";

    public static final int ERROR_CODE_PARAM = 4001;
    public static final int ERROR_CODE_NET = 4002;
    public static final int ERROR_CODE_QUEUE = 4003;

    /**
     * 同时执行的下载个数
     */
    public static final int MAX_DOWNLOAD = 1;

    /**
     * Key prefix that ZSDownloadUtils joins with a download id, so for id 7 the path is stored
     * under "APKPATH7".
     */
    public static final String DOWNLOAD_APK_PATH = "APKPATH";

    public static final String DOWNLOAD_ID = "DOWNLOADID";

    public static final String ZALVAZA_PREF = "ZHISEDOWNLOAD";

    public static final String DOWNLOAD_TEMP_FILE = "TEMPFILE";

    public static final int REQUEST_INSTALL_CODE = 996;

}
