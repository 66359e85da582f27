/*
 * Stand-in for the ad SDK (an ad service, not rebuilt here): an ad request's slot. Only the
 * code id and the express view size are used by this stand-in.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String mCodeId;
    private final float mExpressWidth;
    private final float mExpressHeight;

    private AdSlot(Builder builder) {
        mCodeId = builder.mCodeId;
        mExpressWidth = builder.mExpressWidth;
        mExpressHeight = builder.mExpressHeight;
    }

    String getCodeId() {
        return mCodeId;
    }

    float getExpressWidth() {
        return mExpressWidth;
    }

    float getExpressHeight() {
        return mExpressHeight;
    }

    public static class Builder {
        private String mCodeId;
        private float mExpressWidth;
        private float mExpressHeight;

        public Builder setCodeId(String codeId) {
            mCodeId = codeId;
            return this;
        }

        /**
         * Size in dp of the rendered express view.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mExpressWidth = width;
            mExpressHeight = height;
            return this;
        }

        /**
         * This setter and the ones below it ignore their arguments, unlike the SDK's builder,
         * which keeps each value in the slot it builds.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
