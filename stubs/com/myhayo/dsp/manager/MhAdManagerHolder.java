/*
 * Stand-in for the Huoyan (myhayo) ad SDK's entry point, not the real SDK: it only keeps the app
 * id that it was initialised with, so that its ads (MhSplashAd, MhInterstitialAd) can answer.
 */
package com.myhayo.dsp.manager;

import android.app.Application;

public class MhAdManagerHolder {
    /** The app id of the latest init; ads are served only when it is non-empty. */
    static String appId;

    public static void init(Application application, String appId) {
        MhAdManagerHolder.appId = appId;
    }
}
