/*
 * Stand-in for the Kuaishou ad SDK's entry point, not the real SDK: it remembers the app id of
 * the last init; loads answer with placeholder ads only when that id is non-empty.
 */
package com.kwad.sdk.api;

import android.content.Context;

import adstub.Placeholder;

public class KsAdSDK {
    private static String appId;

    public static void init(Context context, SdkConfig config) {
        appId = config.appId;
    }

    public static KsLoadManager getLoadManager() {
        return new KsLoadManager();
    }

    static boolean isReady() {
        return Placeholder.ready(appId);
    }
}
