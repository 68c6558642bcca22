/*
 * Stand-in for the JD (JadYun) ad SDK's entry point, not the real SDK: it only keeps the app id
 * that it was initialised with, so that its ads (JadSplashAd, JadInterstitialAd) can answer.
 */
package com.jd.ad.sdk;

import android.app.Application;

public class JadYunSdk {
    /** The app id of the latest init; ads are served only when it is non-empty. */
    static String appId;

    public JadYunSdk() {
    }

    public static void init(Application application, JadYunSdkConfig config) {
        appId = config.appId;
    }
}
