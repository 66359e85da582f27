/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): its start settings. Only the app id
 * and app name are used by this stand-in.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private final String mAppId;
    private final String mAppName;

    private TTAdConfig(Builder builder) {
        mAppId = builder.mAppId;
        mAppName = builder.mAppName;
    }

    String getAppId() {
        return mAppId;
    }

    String getAppName() {
        return mAppName;
    }

    public static class Builder {
        private String mAppId;
        private String mAppName;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * This setter and the ones after it ignore their arguments, unlike the SDK, which applies
         * them to its configuration.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
