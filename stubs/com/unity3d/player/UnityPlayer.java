/*
 * Stand-in for Unity's player view, not the real Unity player: an empty FrameLayout in place of
 * the game, and UnitySendMessage only logs what the app sends to the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Logs "obj.method: msg" under the tag "Unity". */
    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + ": " + msg);
    }
}
