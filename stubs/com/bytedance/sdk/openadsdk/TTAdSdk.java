/*
 * Stand-in for the Pangle ad SDK's entry point, not the real SDK: it remembers the app id of the
 * last init; its loader (TTAdNative) answers with placeholder ads only when that id is non-empty.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstub.Placeholder;

public class TTAdSdk {
    private static String appId;

    /** The context is not needed by the stand-in. */
    public static void init(Context context, TTAdConfig config) {
        appId = config.appId;
    }

    public static TTAdNative createAdNative() {
        return new TTAdNative();
    }

    static boolean isReady() {
        return Placeholder.ready(appId);
    }
}
