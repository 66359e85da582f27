/*
 * String constants: a preference name and key, the install-log endpoint that ZSOpenAdSdk posts to,
 * and the manifest meta-data key it reads the app id from.
 */
package com.zalvaza.applog;

public class ZSLogConf {
    //配置文件常量
    public static final String ZSLOG_PREF = "ZSLOG_PREF";
    public static final String ZSLOG_USER_KEY = "ZSLOG_USER_KEY";
    public static final String APK_INSTALL_LOG_URL = "https://install-log.example/api/apk_ad/install_log";
    public static final String KEY_APP_ID = "ZS_APPID";
}
