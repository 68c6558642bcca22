/*
 * Stand-in for the GDT (Tencent Ads) SDK's entry point, not the real SDK: it remembers the app id
 * of the last init; its ads answer a load only when that id is non-empty.
 */
package com.qq.e.ads;

import android.content.Context;

import adstub.Placeholder;

public class GDTAdSdk {
    static final int NO_APP_ID = 6000;
    private static String appId;

    /** The context is not needed by the stand-in. */
    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    static boolean isReady() {
        return Placeholder.ready(appId);
    }

    static String noAppId(String posId) {
        return "GDT stand-in: no app id (pos id " + posId + ")";
    }
}
