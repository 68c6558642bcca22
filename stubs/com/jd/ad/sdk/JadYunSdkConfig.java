/*
 * Stand-in for the JD (JadYun) ad SDK's configuration, not the real SDK.
 */
package com.jd.ad.sdk;

public class JadYunSdkConfig {
    final String appId;

    private JadYunSdkConfig(String appId) {
        this.appId = appId;
    }

    public static class Builder {
        private String appId;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Logging is not simulated. */
        public Builder setEnableLog(boolean enableLog) {
            return this;
        }

        public JadYunSdkConfig build() {
            return new JadYunSdkConfig(appId);
        }
    }
}
