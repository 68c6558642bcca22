/*
 * Stand-in for Umeng analytics, not the real SDK: an event is only logged under the tag "Umeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("Umeng", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("Umeng", eventId + ": " + label);
    }
}
